/*
 * Holds blend elements for a double-exposure effect and loads their drawables in one render pass.
 * onTransform and updateBounds report that rendering is needed only on the first call of either,
 * and only when elements exist and no render task has been created yet. createRenderTask builds a
 * GroupTask with one DrawableLoadTask per element, sized to the layer bounds, and clears
 * renderable. Serialization writes nothing when there are no elements.
 */
package editor.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imageprocs.ProcessStage;

import app.editor.layer.BaseTransformView;
import app.editor.layer.BlendLayer;
import app.editor.layer.ElementBase;
import app.editor.sticker.DrawableLoadTask;
import app.editor.sticker.EditorSticker;
import app.filter.EditorHost;
import app.filter.GroupTask;
import app.pipeline.PipelineRequest;
import gesture.ContentItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *  双重曝光
 */

public class DualExposureLayer extends ElementLayer<BlendLayer, List<DrawableLoadTask>> {

    public final List<EditorSticker> filters = new ArrayList<>();
    /**
     * Set by the first onTransform or updateBounds, so only that first call can request rendering.
     */
    public boolean initialized = false;
    /**
     * Cleared by createRenderTask, so a first bounds call after it returns false.
     */
    public boolean renderable = true;
    public DualExposureLayer(Context context, EditorHost editorHost) {
        super(context, editorHost);
        context.getAssets();
        interactive = true;
    }

    /**
     * Preview mode turns interaction off, and leaving it turns interaction back on.
     */
    public void setPreviewEnabled(boolean flag) {
        if (flag) {
            interactive = false;
        } else {
            interactive = true;
        }
        previewEnabled = flag;
    }

    @Override
    public boolean onTransform(boolean viewportChanged, float centerX, float centerY, float scale, float rotationDegrees, Matrix matrix, boolean suppressFade) {
        super.onTransform(viewportChanged, centerX, centerY, scale, rotationDegrees, matrix, suppressFade);
        boolean needsRendering = false;
        if(!initialized){
            initialized = true;
            needsRendering = renderable && elements.size() > 0;
        }
        return needsRendering;
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        if (elements != null) {
            for (ElementBase t1 : elements) {
                if (t1 instanceof BaseTransformView) {
                    ((BaseTransformView) t1).resetGuides(event);
                }
            }
        }
    }

    @Override
    public boolean updateBounds(RectF viewportBounds, RectF worldBounds, RectF unused, boolean suppressFade) {
        super.updateBounds(viewportBounds, worldBounds, unused, suppressFade);
        boolean needsRendering = false;
        if(!initialized){
            initialized = true;
            needsRendering = renderable && elements.size() > 0;
        }
        return needsRendering;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // An empty layer writes nothing at all, not even an empty object.
        if (elements.size() > 0) {
            jsonWriter.beginObject();
            jsonWriter.name("LAYER");
            jsonWriter.value("DualExposureLayer");
            jsonWriter.name("DualExposureElement");
            jsonWriter.beginArray();
            for (BlendLayer t1 : elements) {
                t1.serialize(jsonWriter);
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
        }
    }
    @Override
    public int getTitleResId() {
        return R.string.editor_dual_exposure;
    }

    @Override
    public PipelineRequest createRenderTask() {
        renderable = false;
        GroupTask taskGroup = new GroupTask<>(ProcessStage.Extend,null);
        for (BlendLayer t1 : elements) {
            DrawableLoadTask drawableLoadTask = new DrawableLoadTask(context,t1.source);
            drawableLoadTask.width = (int) bounds.width();
            drawableLoadTask.height = (int) bounds.height();
            drawableLoadTask.callback = t1;
            taskGroup.addChild(drawableLoadTask);
        }
        return taskGroup;
    }

    public interface DualExposureMarker {
    }


    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onRotate(ContentItem rotateGestureDetector) {
        return false;
    }

    @Override
    public boolean onPointerEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void drawControls(Canvas canvas) {
    }
}
