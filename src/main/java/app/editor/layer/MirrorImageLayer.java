/*
 * Shows a free-collage image through transform2 and mirrors it on either or both axes. deserialize
 * restores the cell, the saved source size and the mirror mode, and returns a GroupTask of preset
 * tasks that deliver bitmaps back through onResult. The first bitmap that arrives with a cell set
 * builds bounds and transform2 from the cell scale, with fitMatrix drawing a bitmap of any size
 * onto the saved source rectangle; later bitmaps only redraw. setMirrorMode needs those bounds, so
 * it takes effect only after that first load.
 */
package app.editor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.fenvaro.photos.imageprocs.ProcessStage;

import java.io.IOException;

import app.editor.EditorViewBase;
import app.filter.GroupTask;
import app.filter.PresetTask;
import app.filter.ResultCallback;
import flip.FlipMode;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import editor.layers.BaseTextLayer;
import app.collage.free.LayoutCell;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import app.collage.free.CellParser;

public class MirrorImageLayer extends BaseTransformView implements ResultCallback {
    public LayoutCell sourceInfo;
    public Uri imageUri;
    /**
     * Holder whose bitmap is shown; onResult returns it to the pool when the next result arrives.
     */
    public BitmapHolder currentResource;
    /**
     * Holder of the first delivered result, replaced again only while resetMirror is set.
     */
    public BitmapHolder pendingResource;
    public Bitmap bitmap;

    public RectF bounds;

    public Paint paint;// 画笔
    /**
     * Set by deserialize; makes onResult fit the bitmap onto the saved sourceRect and reapply the
     * saved mirrorMode.
     */
    public boolean applyMirrorOnLoad = false;
    public FlipMode mirrorMode = FlipMode.NONE;
    public float scaleX2 = 1, scaleY2 = 1;

    public Matrix transform2 = new Matrix();
    public int index = 0;
    /** The rectangle of the bitmap the element showed when it was saved. */
    public RectF sourceRect;
    /** Maps the delivered bitmap onto sourceRect (identity unless a restored element gets a bitmap of another size). */
    public final Matrix fitMatrix = new Matrix();
    /**
     * While set, onResult records each holder as pendingResource; the next first load clears
     * mirrorMode to NONE and then clears this flag.
     */
    public boolean resetMirror = false;
    public MirrorImageLayer(BaseTextLayer editorLayer,LayoutCell sourceInfo) {
        super(editorLayer);

        this.sourceInfo = sourceInfo;

        CornerPathEffect cornerPathEffect = new CornerPathEffect(2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setPathEffect(cornerPathEffect);

        borderVisible = true;
        tapDisabled = true;
        noneId = 4;


    }

    @Override
    public RectF computeBounds(){
        return bounds;
    }

    @Override
    public void dispose() {

    }

    @Override
    public Paint.Align getAlign() {
        return null;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (bitmap != null)
            canvas.drawBitmap(bitmap, transform2, paint);

    }

    @Override
    public void draw(Canvas canvas) {
        iconsHidden = true;
        super.draw(canvas);
    }

    /**
     * Example: saved sourceRect 1000x800, delivered bitmap 500x400, cell scale 0.5: fitMatrix
     * doubles both axes, bounds become (250,200,750,600) around (500,400), and transform2 maps the
     * bitmap corner (500,400) to (750,600).
     */
    @Override
    public void onResult(Object o) {
        BitmapHolder holder = (BitmapHolder)o;
        if(currentResource != null)
            currentResource.recycleToPool();
        if(pendingResource == null || resetMirror)
            pendingResource = holder;
        currentResource = holder;
        bitmap = holder.bitmap;
        // Here bitmap and currentResource already hold the new, empty result, so drawContent draws
        // nothing while bounds keep their old value.
        if(bitmap == null)
            return;
        // An OutOfMemoryError from here on is caught and ignored, leaving whatever fields were
        // already set.
        try {
            RectF srcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // A restored element (the saved picture) draws its bitmap, loaded at another size, onto
            // the rectangle of the bitmap it showed in the editor, so its place and size stay.
            fitMatrix.setRectToRect(srcRect, applyMirrorOnLoad && sourceRect != null ? sourceRect : srcRect, Matrix.ScaleToFit.FILL);
            // A restored element sizes bounds from the saved rectangle; otherwise the delivered
            // size becomes sourceRect, which serializeExtras writes.
            if (applyMirrorOnLoad && sourceRect != null) {
                srcRect = sourceRect;
            } else {
                sourceRect = srcRect;
            }
            // The first loaded bitmap defines the bounds and the base transform.
            if (sourceInfo != null && bounds ==null) {

                reset(applyMirrorOnLoad) ;
                final Matrix t = new Matrix();
                    bounds = new RectF();
                    // Scaling about the source center keeps bounds centered there, which lets
                    // setMirrorMode pivot on the center of bounds later.
                    t.postScale(sourceInfo.scale, sourceInfo.scale, srcRect.centerX(), srcRect.centerY());
                    t.mapRect(bounds, srcRect);
                    pendingTransform = sourceInfo;
                transform2.reset();
                transform2.set(t);
                // Pixels pass through fitMatrix into source coordinates first, then through the
                // cell scale.
                transform2.preConcat(fitMatrix);
                updateTransform();

                if (resetMirror) {
                    mirrorMode = FlipMode.NONE;
                    resetMirror = false;
                }

                // With NONE, setMirrorMode rebuilds the same matrix as t, since both scale by the
                // cell scale about the same center.
                if (applyMirrorOnLoad) {
                    setMirrorMode(mirrorMode);
                } else {
                    refreshView();
                }
            } else {
                // Later bitmaps, or any that arrive without a cell, keep bounds and transform2 and
                // only redraw.
                refreshView();
            }
        } catch (OutOfMemoryError e) {

        }

    }

    /**
     * Writes the base fields, then the image URI, any effects the editor model holds for it, the
     * cell values, index and mirror mode, all into one object. imageUri and sourceInfo must be set
     * and layerHost must be an EditorViewBase, or this throws.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.serialize(writer);
        {
            writer.name("IMAGE");
            writer.value(imageUri.toString());
            EditorViewBase editor = (EditorViewBase) host.layerHost;
            ImageEffect imageEffect = editor.model.loadBitmap(imageUri);
            if(imageEffect != null){
                imageEffect.serialize(writer);
            }
            writer.name("Id");
            writer.value(sourceInfo.id);
            writer.name("X");
            writer.value(sourceInfo.x);
            writer.name("Y");
            writer.value(sourceInfo.y);
            writer.name("Rotate");
            writer.value(sourceInfo.rotate);
            writer.name("Width");
            writer.value(sourceInfo.width);
            writer.name("Height");
            writer.value(sourceInfo.height);
            writer.name("Scale");
            writer.value(sourceInfo.scale);
            writer.name("index");
            writer.value(index);
            if(mirrorMode != null){
                writer.name("FreeMirror");
                writer.value(mirrorMode.value());
            }
        }
        writer.endObject();
    }

    /**
     * Written only once sourceRect exists, after the first bitmap or a restore; deserialize reads
     * these keys from Params.
     */
    @Override
    public void serializeExtras(JsonWriter writer) throws IOException {
        if (sourceRect != null) {
            writer.name("SourceWidth").value(sourceRect.width());
            writer.name("SourceHeight").value(sourceRect.height());
        }
    }

    /**
     * Returns a GroupTask for the image URI holding one cached PresetTask per PRESETS entry, each
     * reporting to onResult.
     */
    @Override
    public GroupTask deserialize(JSONObject jsonObject, ProcessStage stage) {
        super.deserialize(jsonObject, stage);
        applyMirrorOnLoad = true;
        JSONObject params = jsonObject.getJSONObject("Params");
        // Without SourceWidth, sourceRect stays null and onResult adopts the delivered size.
        if (params != null && params.containsKey("SourceWidth")) {
            sourceRect = new RectF(0, 0, params.getFloatValue("SourceWidth"), params.getFloatValue("SourceHeight"));
        }

        imageUri = Uri.parse(jsonObject.getString("IMAGE"));
        sourceInfo = CellParser.parseCell(jsonObject);
        GroupTask group_task = new GroupTask(stage, imageUri);
        mirrorMode = FlipMode.fromValue((char) jsonObject.getIntValue("FreeMirror"));

        JSONArray presetJson = jsonObject.getJSONArray("PRESETS");
        if(presetJson != null)
        {
            for (int k = 0, size = presetJson.size(); k < size; k++)
            {
                JSONObject obj = presetJson.getJSONObject(k);
                int processId = obj.getIntValue("ProcessType");
                PresetTask presetTask = new PresetTask(stage,processId);
                presetTask.uri = imageUri;
                presetTask.callback = this;
                presetTask.useCache = true;
                presetTask.parsePreset(obj);
                group_task.addChild(presetTask);
            }
        }

        return group_task;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    /**
     * Rebuilds transform2 from scratch as the signed cell scale about the center of bounds,
     * applied after fitMatrix. Example: HORIZONTAL, scale 0.5, center (500,400) maps source x 250
     * to 625 instead of 375. Without bounds or a cell, only a redraw happens.
     */
    public void setMirrorMode(FlipMode newFlipMode) {
        if (newFlipMode != null && transform2 != null && bounds != null && sourceInfo != null) {
            mirrorMode = newFlipMode;
            switch (newFlipMode) {
                case NONE:
                    scaleX2 = scaleY2 = 1;
                    break;
                case HORIZONTAL:
                    scaleX2 = -1;
                    scaleY2 = 1;
                    break;
                case VERTICAL:
                    scaleX2 = 1;
                    scaleY2 = -1;
                    break;
                case BOTH:
                    scaleX2 = -1;
                    scaleY2 = -1;
                    break;
                default:
                    break;
            }

            float scale = sourceInfo.scale;
            transform2.setScale(scaleX2 * scale, scaleY2 * scale, bounds.centerX(), bounds.centerY());
            transform2.preConcat(fitMatrix);
        }
        refreshView();
    }
}
