package dispatch;

import java.util.concurrent.Executor;

/**
 * Where a job delivers its result.
 */
public class ExecutorWorker {

    public final Executor executor;

    public ExecutorWorker(Executor executor) {
        this.executor = executor;
    }
}
