package tasks;

/** Work that saves something and reports the result (run by single.AsyncResult). */
public interface SaveTask<T> {
    void save(SaveResult<T> result);
}
