package observers;

import h0.f_2;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import pe.h_2;

import se.c_2;

/**
 * The AtomicReference holds the upstream disposable. Once it holds DISPOSED, every later callback
 * is dropped.
 */
public final class LambdaObserver<T> extends AtomicReference<qe.b_2> implements h_2<T>, qe.b_2 {
    private static final long serialVersionUID = -7251123623727029452L;
    public final c_2<? super T> onNext;
    public final c_2<? super Throwable> onError;
    public final se.a_2 onComplete;
    public final c_2<? super qe.b_2> onSubscribe;
    public LambdaObserver(c_2<? super T> onNext,
                          c_2<? super Throwable> onError,
                          se.a_2 onComplete,
                          c_2<? super qe.b_2> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(qe.b_2 d) {
        if (te.c_2.setOnce(this, d)) {
            try {
                onSubscribe.a(this);
            } catch (Throwable ex) {
                f_2.j(ex);
                // A throwing subscribe callback is routed to onError, which also ends this
                // observer.
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNext.a(t);
            } catch (Throwable e) {
                f_2.j(e);
                // A throwing onNext handler ends the stream through onError. Later items are then
                // dropped because isDisposed returns true.
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            // Marked terminated before the handler runs, so a re-entrant onNext or a second
            // terminal call from inside it is ignored.
            lazySet(te.c_2.DISPOSED);

            try {
                onError.a(t);
            } catch (Throwable e) {
                f_2.j(e);
                // The error handler's own failure has no downstream, so it is passed on together
                // with the original error.
                bf.a_2.b(new re.a_2(t, e));
            }
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(te.c_2.DISPOSED);

            try {
                Objects.requireNonNull(onComplete);
            } catch (Throwable e) {
                f_2.j(e);
                bf.a_2.b(e);
            }
        }
    }

    @Override
    public void dispose() {

        te.c_2.dispose(this);
    }

    public boolean isDisposed() {

        // Only the DISPOSED marker counts; null or a live upstream means still active.
        return get() == te.c_2.DISPOSED;
    }
}
