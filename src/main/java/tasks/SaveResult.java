/*
 * Callback that receives either the saved value or the failure.
 */
package tasks;

public interface SaveResult<T> {
    void onSuccess(T value);

    void onError(Throwable error);
}
