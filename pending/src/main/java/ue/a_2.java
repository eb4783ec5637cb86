package ue;

import se.c_2;

public final class a_2 {
    public static final se.a_2 a = new se.a_2() {
        @Override public String toString() { return "EmptyAction"; }
    };

    public static final c_2<Object> b = new c_2<Object>() {
        @Override public void a(Object t) { }

        @Override public String toString() { return "EmptyConsumer"; }
    };

    /**
     * Wraps each error in re.c_2 and passes it to bf.a_2.b instead of dropping it.
     */
    public static final c_2<Throwable> c = new c_2<Throwable>() {
        @Override public void a(Throwable e) {
            bf.a_2.b(new re.c_2(e));
        }
    };
}
