/*
 * Sets up RxJava's standard schedulers through RxJavaPlugins. Each init call receives a Callable
 * that reads a holder class's DEFAULT, so a scheduler is built only when that callable runs.
 * SINGLE is assigned in its field initializer, which runs before the static block. The block then
 * registers computation, IO and new-thread in that order and keeps the IO result.
 */
package uf;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

public final class Schedulers {
    /**
     * The instance is created inside call(), so its holder class loads only when RxJavaPlugins
     * invokes it.
     */
    public static final Scheduler SINGLE =
            RxJavaPlugins.initSingleScheduler(new Callable<Scheduler>() {
        @Override public Scheduler call() {
            return SingleHolder.DEFAULT;
        }
    });

    public static final Scheduler IO;

    static {
        RxJavaPlugins.initComputationScheduler(new Callable<Scheduler>() {
            @Override public Scheduler call() {
                return ComputationHolder.DEFAULT;
            }
        });
        IO = RxJavaPlugins.initIoScheduler(new Callable<Scheduler>() {
            @Override public Scheduler call() {
                return IoHolder.DEFAULT;
            }
        });
        TrampolineScheduler ignored = TrampolineScheduler.instance();
        TrampolineScheduler ignoredAgain = TrampolineScheduler.instance();
        RxJavaPlugins.initNewThreadScheduler(new Callable<Scheduler>() {
            @Override public Scheduler call() {
                return NewThreadHolder.DEFAULT;
            }
        });
    }

    /**
     * Holder classes delay construction until first access, following Java class initialization
     * rules.
     */
    public static final class SingleHolder {
        /**
         * Built when SingleHolder is first initialized, which the JVM does once and thread-safely.
         */
        public static final Scheduler DEFAULT = new SingleScheduler();
    }

    public static final class ComputationHolder {
        public static final Scheduler DEFAULT = new ComputationScheduler();
    }

    public static final class IoHolder {
        public static final Scheduler DEFAULT = new IoScheduler();
    }

    public static final class NewThreadHolder {
        public static final Scheduler DEFAULT = new NewThreadScheduler();
    }
}
