package app.editor.sticker;

import android.content.Context;
import android.net.Uri;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imageprocs.ProcessStage;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class DrawableLoadTask extends PipelineRequest<ProcessStage, Object, DrawableLoadTask> {
    public Object element;
    public int height;
    public int width;

    public DrawableLoadTask(Context context, EditorSticker sticker) { super(ProcessStage.Extend); }

    public DrawableLoadTask(Context context, Uri uri) { super(ProcessStage.Extend); }

    @Override public void serialize(JsonWriter writer) {}
}
