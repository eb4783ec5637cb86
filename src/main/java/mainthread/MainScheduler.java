/*
 * Executor that posts each command to a main-looper Handler, so commands run in order on the UI
 * thread, never inline, through one shared instance.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs work on the main thread. */
public class MainScheduler implements Executor {
    private static final MainScheduler INSTANCE = new MainScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainScheduler get() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
