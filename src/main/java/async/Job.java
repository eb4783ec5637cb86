package async;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import dispatch.ExecutorWorker;

/**
 * A piece of work computed on one executor (runOn) whose result is handed to a consumer on
 * another (deliverOn); subscribe starts it. A failed computation delivers nothing.
 */
public abstract class Job<T> {

    private Executor runExecutor = Runnable::run;

    private ExecutorWorker deliverWorker;

    public Job<T> runOn(Executor executor) {
        this.runExecutor = executor;
        return this;
    }

    public Job<T> deliverOn(ExecutorWorker worker) {
        this.deliverWorker = worker;
        return this;
    }

    public void subscribe(Consumer<? super T> consumer) {
        runExecutor.execute(() -> {
            final T result;
            try {
                result = compute();
            } catch (Exception e) {
                return;
            }
            Runnable delivery = () -> consumer.accept(result);
            if (deliverWorker != null) {
                deliverWorker.executor.execute(delivery);
            } else {
                delivery.run();
            }
        });
    }

    protected abstract T compute() throws Exception;
}
