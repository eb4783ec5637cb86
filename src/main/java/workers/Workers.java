package workers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import async.Worker;
import dispatch.ExecutorWorker;

/**
 * The shared workers: background runs loading work off the main thread.
 */
public class Workers {
    public static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    public static final Worker background = new ExecutorWorker(backgroundExecutor);
}
