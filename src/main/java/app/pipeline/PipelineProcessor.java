/*
 * Base for one pipeline stage that borrows its host's worker and result handlers. submit posts a
 * request to the worker under the policy's stage value. The host then calls process on its worker
 * thread and deliver on the thread of its resultHandler.
 */
package app.pipeline;

import android.os.Handler;
import android.os.Message;

import com.fenvaro.photos.imageprocs.ProcessStage;

public abstract class PipelineProcessor<Req extends PipelineRequest, Update, Result> {

    public interface ProcessorPolicy {
    }


    public final Handler workHandler;
    public final Handler resultHandler;

    /**
     * Copies the host's handlers, so several processors share one worker thread and one result
     * handler.
     */
    public PipelineProcessor(PipelineHandler host) {
        workHandler   = host.handler;
        resultHandler = host.resultHandler;
    }

    /**
     * Returns false and queues nothing when getPolicy returns null; otherwise the policy must be a
     * ProcessStage, and its value becomes msg.what.
     */
    public boolean submit(Req r) {
        ProcessorPolicy policy = getPolicy();
        if (policy != null) {
            int     key = ((ProcessStage) policy).getValue();
            Message msg = workHandler.obtainMessage(key);
            msg.obj = r;
            workHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    public abstract ProcessorPolicy getPolicy();

    /**
     * Called on the host's worker thread; the value it returns is what deliver later receives.
     */
    public abstract Result process(Req task);

    public abstract void deliver(Result b);
}
