/*
 * Supplies the title string for free crop mode and otherwise does nothing: serialize writes
 * nothing, touch handling declines, drawing is empty and createRequest returns null.
 */
package editor.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.lib.photos.editor.R;

import app.editor.layer.CanvasBoundsLayer;
import app.filter.EditorHost;
import app.pipeline.PipelineRequest;

public class FreeCropLayer extends ImageFilterCrop<CanvasBoundsLayer, Void> {


    public FreeCropLayer(@NonNull Context context, @NonNull EditorHost editorHost) {
        super(context, editorHost);

    }


    /**
     * Adds nothing to the writer, so a caller expecting an object per layer gets none from this
     * one.
     */
    @Override
    public void serialize(JsonWriter writer) {

    }


    @Override
    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onTouchMoved(MotionEvent event) {

    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public int getTitleResId() {
        return R.string.imgprocs_cropFree;
    }

    @Nullable
    @Override
    public PipelineRequest createRequest() {
        return null;
    }
}
