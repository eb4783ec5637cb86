package uh;

/**
 * Callback for a stream of T values that ends in completion or an error.
 */
public interface a_2<T> {
    void a(org.reactivestreams.Subscription upstream);
    void onNext(T value);
    void onComplete();
    void onError(Throwable e);
}
