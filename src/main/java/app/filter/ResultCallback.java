package app.filter;

/**
 * Receives either a result or a cancellation notice.
 */
public interface ResultCallback<T> {

    void onResult(T result);

    /** The request failed or was cancelled. */
    default void onFailure() {
    }

}
