/*
 * Describes one subscriber method with its event type, thread mode, priority and sticky flag. Two
 * instances are equal when their declaring class, method name and event type match, compared
 * through a lazily built signature string.
 */
package app.media.cache;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethod {
    public final Method method;
    public final Class<?> eventType;
    /** Used for efficient comparison / equals. Set lazily. */
    public String methodString;
    public final ThreadMode threadMode;
    public final int priority;
    public final boolean sticky;

    public SubscriberMethod(Method method,
                            Class<?> eventType,
                            ThreadMode threadMode,
                            int priority,
                            boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Synchronized so that concurrent first calls build the string once; a method onEvent in a.Foo
     * taking a.Bar gives a.Foo#onEvent(a.Bar.
     */
    public final synchronized void initMethodString() {
        if (methodString == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            methodString = builder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethod) {
            // Thread mode, priority and sticky play no part in equality.
            initMethodString();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.initMethodString();
            return methodString.equals(otherSubscriberMethod.methodString);
        } else {
            return false;
        }
    }

    /**
     * Method.hashCode combines the declaring class name and the method name, both of which the
     * signature string contains, so equal instances share a hash.
     */
    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
