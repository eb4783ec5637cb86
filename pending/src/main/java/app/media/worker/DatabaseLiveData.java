package app.media.worker;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A {@link LiveData} implementation that works with the database's invalidation tracker.
 * <p>
 * While there are active observers, the computation runs after each invalidation of the
 * observed tables and also when the LiveData becomes active ({@link #h()}). The tracker
 * observer is registered the first time the computation runs.
 */
public class DatabaseLiveData<T> extends LiveData<T> {

    public final androidx.room.e_2 database;

    public final boolean inTransaction;

    public final Callable<T> computation;

    public final s_2 observers;

    public final AtomicBoolean invalid = new AtomicBoolean(true);
    public final AtomicBoolean computing = new AtomicBoolean(false);
    public final AtomicBoolean dispatched = new AtomicBoolean(false);

    @SuppressLint("RestrictedApi")
    public DatabaseLiveData(androidx.room.e_2 database, s_2 observers,
                            boolean inTransaction, Callable<T> computeFunction,
                            String[] tableNames) {
        this.database = database;
        this.observers = observers;
        this.inTransaction = inTransaction;
        computation = computeFunction;
        // The callback can arrive on any thread; invalidationRunnable runs inline when
        // taskExecutor.b() is true and is handed to c otherwise.
        observer = new t_2.c_2(tableNames) {
            @Override
            public void a(Set<String> tables) {
                i.a_2 taskExecutor = i.a_2.d();
                Runnable runnable = invalidationRunnable;
                if (taskExecutor.b()) {
                    runnable.run();
                } else {
                    taskExecutor.c(runnable);
                }
            }
        };
    }

    public final t_2.c_2 observer;

    public final Runnable computeRunnable = new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            boolean computed;
            // dispatched makes the tracker observer be added only on the first run, however many
            // computations follow.
            if (dispatched.compareAndSet(false, true)) {
                t_2 tracker = database.e;
                t_2.c_2 trackerObserver = observer;
                Objects.requireNonNull(tracker);
                tracker.a(new t_2.e_2(tracker, trackerObserver));
            }
            // Only the thread that wins the compareAndSet on computing runs the computation.
            while (true) {
                computed = false;
                if (computing.compareAndSet(false, true)) {
                    try {
                        T value = null;
                        // Recomputes as long as an invalidation arrived during the previous call;
                        // only the last value is passed to j.
                        while (invalid.compareAndSet(true, false)) {
                            try {
                                value = computation.call();
                                computed = true;
                            } catch (Exception e) {
                                // A failing computation propagates on the executor thread, and the
                                // finally block still clears computing.
                                throw new RuntimeException(
                                        "Exception while computing database live data.", e);
                            }
                        }
                        if (computed) {
                            j(value);
                        }
                    } finally {
                        computing.set(false);
                    }
                } // if !computing, we don't need any action, another thread will continue.
                // in some edge cases, it might miss invalidation, so we also re-check if
                // invalid is set.
                // Either the other thread sees invalid = true or we see computing = false.
                // Worst case we don't compute twice but in most common case this should be
                // a simple volatile read.
                if (!computed || !invalid.get()) {
                    break;
                }
            }
        }
    };

    public final Runnable invalidationRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isActive = e();
            // Only the first invalidation since the last computation schedules work. While
            // inactive, invalid stays true, so h() recomputes on the next activation.
            if (invalid.compareAndSet(false, true)) {
                if (isActive) {
                    Executor executor;
                    if (inTransaction) {
                        // The executor choice must match the one in h().
                        executor = database.c;
                    } else {
                        executor = database.b;
                    }
                    executor.execute(computeRunnable);
                }
            }
        }
    };

    @Override
    public void h() {
        ((Set) observers.b).add(this);
        Executor executor;
        if (inTransaction) {
            executor = database.c;
        } else {
            executor = database.b;
        }
        // Always schedules a run; with invalid false it only adds the tracker observer, and only
        // if that has not happened yet.
        executor.execute(computeRunnable);
    }

    @Override
    public void i() {
        ((Set) observers.b).remove(this);
    }
}
