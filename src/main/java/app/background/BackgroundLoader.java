package app.background;

import android.content.Context;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imageprocs.ProcessStage;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundLoader extends PipelineRequest<ProcessStage, Object, BackgroundLoader> implements Runnable {
    public boolean started;
    public Context context;
    public Listener listener;
    public String uri;
    public int radius;
    public boolean custom;

    public BackgroundLoader(Context context, Listener listener) {
        super(ProcessStage.Extend);
        this.context = context;
        this.listener = listener;
    }

    public BackgroundLoader(int state, android.net.Uri uri, int radius, boolean custom) {
        super(ProcessStage.Extend);
        this.uri = String.valueOf(uri);
        this.radius = radius;
        this.custom = custom;
    }

    @Override public void run() {}

    @Override public void serialize(JsonWriter writer) {}

    public interface Listener {}
}
