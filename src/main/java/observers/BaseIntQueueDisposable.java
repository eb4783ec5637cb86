/*
 * Base for queue-fusion disposables that carry an int state through AtomicInteger. Both offer
 * methods always throw, so values only leave through poll, and subclasses supply polling,
 * clearing, fusion and disposal.
 */
package observers;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseIntQueueDisposable<T> extends AtomicInteger implements io.reactivex.internal.fuseable.QueueDisposable<T> {
    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }

    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called");
    }
    @Override
    public abstract T poll();

    @Override
    public abstract void clear();

    @Override
    public abstract int requestFusion(int mode);

    public abstract boolean isDisposed();

    @Override
    public abstract boolean isEmpty();
    @Override
    public abstract void dispose();
}
