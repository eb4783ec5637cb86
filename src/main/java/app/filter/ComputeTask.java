/*
 * Abstract pipeline request whose work is the compute() method, which returns an R; it passes a
 * null config and serializes nothing.
 */
package app.filter;

import android.util.JsonWriter;

import app.pipeline.PipelineProcessor;
import app.pipeline.PipelineRequest;

public abstract class ComputeTask<R> extends PipelineRequest<PipelineProcessor.ProcessorPolicy, R, Void> {

    public ComputeTask() {
        super(null);
    }

    public abstract R compute();

    @Override
    public final void serialize(JsonWriter writer) {

    }

}
