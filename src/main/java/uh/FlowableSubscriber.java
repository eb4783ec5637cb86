/*
 * Subscriber in the Reactive Streams style that receives a subscription, then items, then
 * completion or an error.
 */
package uh;

public interface FlowableSubscriber<T> {
    void onSubscribe(org.reactivestreams.Subscription upstream);
    void onNext(T value);
    void onComplete();
    void onError(Throwable e);
}
