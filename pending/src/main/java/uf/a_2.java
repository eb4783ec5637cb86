package uf;

import java.util.concurrent.Callable;

import pe.i_2;

import ze.d_2;
import ze.k_2;
import ze.l_2;

public final class a_2 {
    /**
     * The instance is created inside call(), so its holder class loads only when bf.a_2.a invokes
     * it.
     */
    public static final i_2 a =
            bf.a_2.a(new Callable<i_2>() {
        @Override public i_2 call() {
            return h_2.a;
        }
    });

    public static final i_2 b;

    static {
        bf.a_2.a(new Callable<i_2>() {
            @Override public i_2 call() {
                return e_2.a;
            }
        });
        b = bf.a_2.a(new Callable<i_2>() {
            @Override public i_2 call() {
                return f_2.a;
            }
        });
        l_2 ignored = l_2.a;
        l_2 ignoredAgain = l_2.a;
        bf.a_2.a(new Callable<i_2>() {
            @Override public i_2 call() {
                return g_2.a;
            }
        });
    }

    /**
     * Holder classes delay construction until first access, following Java class initialization
     * rules.
     */
    public static final class h_2 {
        public static final i_2 a = new k_2();
    }

    public static final class e_2 {
        public static final i_2 a = new ze.a_2();
    }

    public static final class f_2 {
        public static final i_2 a = new d_2();
    }

    public static final class g_2 {
        public static final i_2 a = new ze.e_2();
    }
}
