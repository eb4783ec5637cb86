/*
 * Runs ComputeTask work on its own foreground-priority HandlerThread and returns each result to
 * resultHandler. That handler is bound to the looper of the thread that constructs this object, so
 * construction must happen on a thread that has a Looper. The worker posts the task and its result
 * together as a Pair with what 1. The result side then calls the task's callback and notifyFinish
 * in that order.
 */
package app.pipeline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import app.filter.ComputeTask;
import app.filter.ResultCallback;

import androidx.core.util.Pair;

public class ExtendPipelineHandler implements Handler.Callback {

    public HandlerThread thread = null;
    public Handler       handler       = null;

    // Delivers computed results on the thread that created this handler
    public final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Anything that is not what 1 carrying a Pair whose first is a ComputeTask is
            // dropped. notifyFinish runs even when there is no callback.
            do {
                if (msg == null) break;
                Object obj = msg.obj;
                if (!(obj instanceof Pair)) break;
                if (1 != msg.what) break;
                if (!(((Pair) obj).first instanceof ComputeTask)) break;
                // The task travels with its result, so this side reaches the task's callback
                // without any shared state.
                ComputeTask r = (ComputeTask) ((Pair) obj).first;
                Object      b = ((Pair) obj).second;
                ResultCallback cb = r.callback;
                if (cb != null) cb.onResult(b);
                // Runs after the callback, so the result is delivered before the finish is
                // signalled.
                r.notifyFinish();
            } while (false);
        }
    };

    public ExtendPipelineHandler() {
        thread = new HandlerThread("ExtendPipeline", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        // Bound to the worker looper with this object as callback, so handleMessage below runs on
        // the ExtendPipeline thread.
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof ComputeTask) {
            ComputeTask r = (ComputeTask) obj;
            // If compute() throws, no result message is posted for that task.
            Object      b = r.compute();
            Message resultMsg = resultHandler.obtainMessage();
            resultMsg.what = 1;
            resultMsg.obj = new Pair<>(r, b);
            resultHandler.sendMessage(resultMsg);
        }

        // Returns true for every message, including ones whose obj is not a ComputeTask, so those
        // are consumed silently.
        return true;
    }
}
