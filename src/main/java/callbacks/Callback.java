/*
 * Receives a single value of type T as a result.
 */
package callbacks;

public interface Callback<T> {
    void onResult(T value);
}
