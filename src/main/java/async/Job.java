package async;

import java.util.function.Consumer;

/**
 * A piece of work computed on one worker and handed to a consumer on another (the main thread by
 * default the caller names). Runs once subscribe is called.
 */
public abstract class Job<T> {
    public Worker runWorker;
    public Worker deliverWorker;

    /** Computes the result; an exception ends the job without delivery. */
    public abstract T compute() throws Exception;

    public Job<T> runOn(Worker worker) {
        this.runWorker = worker;
        return this;
    }

    public Job<T> deliverOn(Worker worker) {
        this.deliverWorker = worker;
        return this;
    }

    public void subscribe(Consumer<T> consumer) {
        Runnable work = () -> {
            T result;
            try {
                result = compute();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (deliverWorker != null) {
                deliverWorker.execute(() -> consumer.accept(result));
            } else {
                consumer.accept(result);
            }
        };
        if (runWorker != null) {
            runWorker.execute(work);
        } else {
            work.run();
        }
    }
}
