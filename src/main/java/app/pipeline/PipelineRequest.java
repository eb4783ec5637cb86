/*
 * Request carrying a policy config, a result callback, an owner to notify on finish, and an
 * optional progress listener. Progress is posted through a ProgressHandler on the main looper.
 * That handler exists only after setListener, so progress sent before any listener is set is
 * discarded.
 */
package app.pipeline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.filter.ResultCallback;

import java.lang.ref.WeakReference;

public abstract class PipelineRequest<T extends PipelineProcessor.ProcessorPolicy, Result, Req> implements app.json.JsonSerializable<Req> {
    public final T config;

    /**
     * Does nothing when no owner is set.
     */
    public final void notifyFinish() {
        if (owner != null) owner.onFinish(this);
    }

    public ProgressListener listener;
    public ResultCallback<Result> callback;
    public boolean finished  = false;
    public boolean cancelled = false;
    public Handler handler;
    public PipelineCallback owner;

    public static class ProgressHandler extends Handler {
        /**
         * Held weakly so a pending progress message does not keep the request alive; once it is
         * collected, messages are dropped.
         */
        public final WeakReference<PipelineRequest> requestRef;

        public ProgressHandler(PipelineRequest r) {
            super(Looper.getMainLooper());
            requestRef = new WeakReference<PipelineRequest>(r);
        }

        @Override
        public void handleMessage(Message msg) {
            PipelineRequest r = requestRef.get();
            if (r == null) return;
            // Only what 1 is acted on, and arg1 holds the progress value.
            if (r.listener != null && msg.what == 1) r.listener.onProgress(r, msg.arg1);
        }
    }

    public void setListener(ProgressListener l) {
        listener = l;
        // The handler is created once, on the first setListener; later calls only swap the
        // listener, and a null listener still creates it.
        if (handler == null) handler = new ProgressHandler(this);
    }

    public PipelineRequest(T config) {
        this.config = config;
    }

    public final void sendProgress(int progress) {
        if (handler != null)
            handler.obtainMessage(1, progress, 0).sendToTarget();
    }
}
