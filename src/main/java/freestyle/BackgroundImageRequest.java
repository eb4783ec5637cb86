package freestyle;

import android.content.Context;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imageprocs.ProcessStage;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundImageRequest extends PipelineRequest<ProcessStage, Object, BackgroundImageRequest> {
    public BackgroundImageRequest(Context context, String path, int radius, boolean custom) {
        super(ProcessStage.Extend);
    }

    @Override public void serialize(JsonWriter writer) {}
}
