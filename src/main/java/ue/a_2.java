package ue;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class a_2 {
    public static final Action a = new Action() {
        @Override public void run() { }

        @Override public String toString() { return "EmptyAction"; }
    };

    public static final Consumer<Object> b = new Consumer<Object>() {
        @Override public void accept(Object t) { }

        @Override public String toString() { return "EmptyConsumer"; }
    };

    /**
     * Wraps each error in OnErrorNotImplementedException and passes it to RxJavaPlugins.onError
     * instead of dropping it.
     */
    public static final Consumer<Throwable> c = new Consumer<Throwable>() {
        @Override public void accept(Throwable e) {
            RxJavaPlugins.onError(new io.reactivex.exceptions.OnErrorNotImplementedException(e));
        }
    };
}
