/*
 * Single-method callback taking a Subscription and an arbitrary object argument.
 */
package app.media.cache;

public interface EventCallback {

    void invoke(Subscription eventContext, Object lamdb);
}
