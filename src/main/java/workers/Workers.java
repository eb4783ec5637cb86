package workers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executors jobs run on: background is a shared pool for work off the main thread.
 */
public final class Workers {

    public static final Executor background = Executors.newCachedThreadPool();

    private Workers() {
    }
}
