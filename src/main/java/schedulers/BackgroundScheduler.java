/*
 * Hands each submitted runnable to one shared cached thread pool, which reuses idle threads and
 * creates new ones as needed, so tasks can run concurrently.
 */
package schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a background thread. */
public class BackgroundScheduler implements Executor {
    public static final BackgroundScheduler INSTANCE = new BackgroundScheduler();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
