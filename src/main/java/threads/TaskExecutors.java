package threads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * mainThread posts to the main looper.
 */
public class TaskExecutors {
    public static final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
}
