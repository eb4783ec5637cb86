/*
 * Builder-style runner that calls a SaveTask's save on the runOn executor and posts its outcome to
 * the callbacks on deliverOn. Both executors default to running inline, so without runOn, start
 * blocks the caller until save returns. Each outcome calls onSuccess or onError first, then the
 * done action if one is set.
 */
package single;

import java.util.concurrent.Executor;

import callbacks.Callback;
import functions.Action;
import tasks.SaveResult;
import tasks.SaveTask;

/** Runs a task on one executor and hands its result (or error) to callbacks on another, then the done action. */
public class AsyncResult<T> {
    private final SaveTask<T> task;
    private Executor runOn = Runnable::run;
    private Executor deliverOn = Runnable::run;
    private Action done;

    public AsyncResult(SaveTask<T> task) {
        this.task = task;
    }

    public AsyncResult<T> runOn(Executor executor) {
        runOn = executor;
        return this;
    }

    public AsyncResult<T> deliverOn(Executor executor) {
        deliverOn = executor;
        return this;
    }

    public AsyncResult<T> doOnDone(Action action) {
        done = action;
        return this;
    }

    public void start(final Callback<T> onSuccess, final Callback<Throwable> onError) {
        runOn.execute(() -> {
            try {
                // save may report from any thread; each result is re-posted through deliverOn.
                task.save(new SaveResult<T>() {
                    @Override
                    public void onSuccess(T value) {
                        deliverOn.execute(() -> {
                            onSuccess.onResult(value);
                            if (done != null) done.run();
                        });
                    }

                    @Override
                    public void onError(Throwable error) {
                        deliverOn.execute(() -> {
                            onError.onResult(error);
                            if (done != null) done.run();
                        });
                    }
                });
            } catch (RuntimeException e) {
                // A RuntimeException thrown by save itself goes to onError like a reported
                // failure; Errors are not caught here.
                deliverOn.execute(() -> {
                    onError.onResult(e);
                    if (done != null) done.run();
                });
            }
        });
    }
}
