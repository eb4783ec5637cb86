/*
 * Shared no-op callbacks and a default error handler for RxJava. The no-ops print readable names,
 * and the handler routes errors to the global RxJavaPlugins hook.
 */
package ue;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class Functions {
    /**
     * Does nothing when run. One shared instance serves wherever an Action is required but no work
     * is wanted.
     */
    public static final Action EMPTY_ACTION = new Action() {
        @Override public void run() { }

        @Override public String toString() { return "EmptyAction"; }
    };

    public static final Consumer<Object> EMPTY_CONSUMER = new Consumer<Object>() {
        @Override public void accept(Object t) { }

        @Override public String toString() { return "EmptyConsumer"; }
    };

    /**
     * Wraps each error in OnErrorNotImplementedException and passes it to RxJavaPlugins.onError
     * instead of dropping it.
     */
    public static final Consumer<Throwable> ON_ERROR_MISSING = new Consumer<Throwable>() {
        @Override public void accept(Throwable e) {
            RxJavaPlugins.onError(new io.reactivex.exceptions.OnErrorNotImplementedException(e));
        }
    };
}
