package jobs;

import java.util.concurrent.Callable;

import async.Job;

/**
 * A job whose result is a callable's.
 */
public class CallableJob<T> extends Job<T> {
    public final Callable<T> callable;

    public CallableJob(Callable<T> callable) {
        this.callable = callable;
    }

    @Override
    public T compute() throws Exception {
        return callable.call();
    }
}
