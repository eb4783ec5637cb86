package async;

/**
 * Where a job's work or its result delivery runs.
 */
public interface Worker {
    void execute(Runnable runnable);
}
