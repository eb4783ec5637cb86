/*
 * Adapts a Callable to a Job: compute() calls it once, so its result or thrown exception passes
 * through unchanged.
 */
package jobs;

import java.util.concurrent.Callable;

import async.Job;

/**
 * A Job whose work is a Callable.
 */
public class CallableJob<T> extends Job<T> {

    private final Callable<T> callable;

    public CallableJob(Callable<T> callable) {
        this.callable = callable;
    }

    @Override
    protected T compute() throws Exception {
        return callable.call();
    }
}
