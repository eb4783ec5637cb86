package app.editor.layer;

import elements.BlendElement;

import editor.layers.DualExposureLayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import app.editor.sticker.EditorSticker;
import lantelix.ShopStickerTiming;

/**
 * One picture blended over the image in a dual-exposure layer: the picture (source, or imageUri
 * when read back from a project), its blend (blendElement: mode, alpha and the paint that draws
 * them) and a mask whose clear parts keep the image as it was. The picture arrives later through
 * onResult and is stretched over the layer's bounds. Written as one entry of the layer's
 * "DualExposureElement" array.
 */
public class BlendLayer implements app.filter.ResultCallback, ElementBase {

    /** Hears the blend layer's changes; the editor host keeps one (blendLayerListener). */
    public interface Listener extends app.editor.callback.LayerCallback {}

    public final DualExposureLayer layer;
    public final BlendElement blendElement;
    public EditorSticker source;
    public Uri imageUri;
    public Bitmap bitmap;
    /** Mask over the picture: opaque where the blend shows, clear where the image is kept. */
    public Bitmap maskBitmap;
    public boolean blending;
    public int state;
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BlendLayer(DualExposureLayer layer, EditorSticker source) {
        this.layer = layer;
        this.source = source;
        this.blendElement = new BlendElement(this);
        if (source != null && source.previewPath != null) {
            imageUri = Uri.parse(source.previewPath);
            if (imageUri.getScheme() == null) {
                imageUri = Uri.fromFile(new java.io.File(source.previewPath));
            }
        }
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** Reads one entry written by serialize. */
    public static BlendLayer fromJson(DualExposureLayer layer, JSONObject json) {
        ShopStickerTiming sticker = new ShopStickerTiming(0L, "sticker", json.getString("path"));
        sticker.type = 2;
        sticker.previewPath = json.getString("path");
        BlendLayer blend = new BlendLayer(layer, new EditorSticker(sticker));
        blend.blendElement.setBlendMode(json.getIntValue("mode"));
        blend.blendElement.setAlpha(json.containsKey("alpha") ? json.getIntValue("alpha") : 255);
        return blend;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("path").value(source != null ? source.previewPath : String.valueOf(imageUri));
        writer.name("mode").value(blendElement.blendMode);
        writer.name("alpha").value(blendElement.alpha);
        writer.endObject();
    }

    /** The loaded picture (a Drawable from DrawableLoadTask). */
    @Override
    public void onResult(Object result) {
        if (result instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) result).getBitmap();
        } else if (result instanceof Drawable) {
            Drawable drawable = (Drawable) result;
            int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        } else if (result instanceof image.pool.BitmapHolder) {
            bitmap = ((image.pool.BitmapHolder) result).bitmap;
        }
        refreshLayer();
    }

    /** Where the picture is drawn on the editor view. */
    public RectF getDrawRect() {
        return layer.bounds;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = getDrawRect();
        if (bitmap == null || rect.isEmpty()) {
            return;
        }
        Bitmap picture = bitmap;
        if (maskBitmap != null) {
            // The picture is cut by the mask first, so its clear parts leave the image untouched.
            picture = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas masked = new Canvas(picture);
            masked.drawBitmap(bitmap, null, new RectF(0, 0, picture.getWidth(), picture.getHeight()), null);
            masked.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }
        canvas.drawBitmap(picture, null, rect, blendElement.paint);
    }

    /** A touch on the view while this picture is current; the mask-edited element takes it. */
    public boolean onTouch(android.view.MotionEvent event) {
        return false;
    }

    public void setBlending(boolean blending) {
        this.blending = blending;
    }

    public void selectElement(BlendElement element) {
        element.previewing = blending;
        layer.currentElement = this;
    }

    public void refreshLayer() {
        layer.notifyChanged();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
