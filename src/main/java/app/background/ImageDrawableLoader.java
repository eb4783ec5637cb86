package app.background;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imageprocs.ProcessStage;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class ImageDrawableLoader extends PipelineRequest<ProcessStage, Drawable, ImageDrawableLoader> {
    public final Context context;
    public final String type;
    public final String path;
    public final int radius;
    public final boolean custom;

    public ImageDrawableLoader(Context context, String type, String path, int radius, boolean custom) {
        super(ProcessStage.Extend);
        this.context = context;
        this.type = type;
        this.path = path;
        this.radius = radius;
        this.custom = custom;
    }

    public Drawable compute() { return null; }

    @Override public void serialize(JsonWriter writer) {}
}
