package threads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * mainThread runs each task on the main looper.
 */
public final class TaskExecutors {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static final Executor mainThread = MAIN::post;

    private TaskExecutors() {
    }
}
