package app.background;

import android.content.Context;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imageprocs.ProcessStage;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundTask extends PipelineRequest<ProcessStage, Object, BackgroundTask> {
    public final Context context;
    public final String uri;
    public final int radius;
    public final boolean custom;

    public BackgroundTask(Context context, String uri, int radius, boolean custom) {
        super(ProcessStage.Extend);
        this.context = context;
        this.uri = uri;
        this.radius = radius;
        this.custom = custom;
    }

    @Override public void serialize(JsonWriter writer) {}

    public interface Listener {}
}
