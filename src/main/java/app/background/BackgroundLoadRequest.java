package app.background;

import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imageprocs.ProcessStage;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundLoadRequest extends PipelineRequest<ProcessStage, Object, BackgroundLoadRequest> {
    public BackgroundLoadRequest() { super(ProcessStage.Extend); }

    @Override public void serialize(JsonWriter writer) {}
}
