package dispatch;

import java.util.concurrent.Executor;

import async.Worker;

/**
 * A worker that runs on an executor.
 */
public class ExecutorWorker implements Worker {
    public final Executor executor;

    public ExecutorWorker(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
