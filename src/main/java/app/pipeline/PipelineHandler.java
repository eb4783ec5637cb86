/*
 * Hosts the worker thread and result handler shared by PipelineProcessors, routing messages by
 * msg.what through the processors map. A request submitted by a processor is processed on the
 * worker thread. Its result is posted with the same key and arg1 1 to the processor's
 * resultHandler, which is this object's resultHandler. There the processor is looked up again and
 * its deliver method is called.
 */
package app.pipeline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.fenvaro.photos.imageprocs.ProcessStage;

import java.util.HashMap;

public class PipelineHandler implements Handler.Callback {

    public HandlerThread thread = null;
    public Handler       handler       = null;

    /**
     * Both handlers look processors up here by msg.what, so each processor must be registered
     * under its policy's stage value before it submits.
     */
    public HashMap<Integer, PipelineProcessor> processors = new HashMap<Integer, PipelineProcessor>();

    public final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 1 carries a result for deliver, arg1 2 is accepted and ignored, any other value
            // is logged; messages for unregistered keys are dropped.
            PipelineProcessor p = processors.get(msg.what);
            do {
                if (p == null) break;
                if (1 == msg.arg1) p.deliver(msg.obj);
                else if (2 == msg.arg1) {
                }
                else
                    Log.w("Pipeline", "received unknown message! " + msg.arg1);
            } while (false);
        }
    };

    public PipelineHandler() {
        thread = new HandlerThread("Pipeline", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // p is used without a null check, so the processor must already be in processors under
        // this key.
        PipelineProcessor p = processors.get(msg.what);
        PipelineRequest   r = (PipelineRequest) msg.obj;

        PipelineProcessor.ProcessorPolicy policy = p.getPolicy();
        // When the policy is null, the request is dropped and no result is posted.
        if (policy != null) {
            int  key = ((ProcessStage) policy).getValue();
            Object b   = p.process(r);
            // The reply goes out under the same stage key it came in on, which lets resultHandler
            // find the processor again.
            Message  u   = p.resultHandler.obtainMessage(key);
            u.obj = b;
            u.arg1 = 1;
            p.resultHandler.sendMessage(u);
        }

        return true;
    }
}
