package app.editor.sticker;

import android.content.Context;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imageprocs.ProcessStage;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class AssetDrawableLoader extends PipelineRequest<ProcessStage, Object, AssetDrawableLoader> {
    public final Context context;
    public final EditorSticker sticker;

    public AssetDrawableLoader(Context context, EditorSticker sticker) {
        super(ProcessStage.Extend);
        this.context = context;
        this.sticker = sticker;
    }

    @Override public void serialize(JsonWriter writer) {}
}
