package uf;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

public final class a_2 {
    /**
     * The instance is created inside call(), so its holder class loads only when RxJavaPlugins
     * invokes it.
     */
    public static final Scheduler a =
            RxJavaPlugins.initSingleScheduler(new Callable<Scheduler>() {
        @Override public Scheduler call() {
            return h_2.a;
        }
    });

    public static final Scheduler b;

    static {
        RxJavaPlugins.initComputationScheduler(new Callable<Scheduler>() {
            @Override public Scheduler call() {
                return e_2.a;
            }
        });
        b = RxJavaPlugins.initIoScheduler(new Callable<Scheduler>() {
            @Override public Scheduler call() {
                return f_2.a;
            }
        });
        TrampolineScheduler ignored = TrampolineScheduler.instance();
        TrampolineScheduler ignoredAgain = TrampolineScheduler.instance();
        RxJavaPlugins.initNewThreadScheduler(new Callable<Scheduler>() {
            @Override public Scheduler call() {
                return g_2.a;
            }
        });
    }

    /**
     * Holder classes delay construction until first access, following Java class initialization
     * rules.
     */
    public static final class h_2 {
        public static final Scheduler a = new SingleScheduler();
    }

    public static final class e_2 {
        public static final Scheduler a = new ComputationScheduler();
    }

    public static final class f_2 {
        public static final Scheduler a = new IoScheduler();
    }

    public static final class g_2 {
        public static final Scheduler a = new NewThreadScheduler();
    }
}
