/*
 * Shows a sticker on the editor canvas as a movable layer and draws its drawable into the `bounds`
 * rectangle. The drawable arrives later through `onResult`, which sets `bounds` from the
 * drawable's size and refreshes the transform. A fresh sticker is then shifted to a random spot
 * and bounced. A sticker rebuilt by `fromJson` is marked `restored` and keeps its saved place.
 * Single-finger drags collapse a tab listener held by weak reference. `serialize` writes the base
 * transform and the sticker data into one JSON object.
 */
package app.editor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

import editor.layers.BaseTextLayer;
import app.filter.ResultCallback;
import app.gif.DrawableWrapper;
import com.alibaba.fastjson.JSONObject;
import sticker.listener.TabListener;
import app.editor.sticker.EditorSticker;

public class EditorStickerView extends BaseTransformView implements ResultCallback {
    /**
     * Written by `serialize` after the base state; `fromJson` rebuilds it from the "EditorSticker"
     * entry.
     */
    public final EditorSticker stickerData;
    public Drawable drawable;
    public Paint paint;
    /**
     * Stays null until `onResult` or the first draw of a `DrawableWrapper` fills it;
     * `computeBounds` returns it unchanged, so it can be null before loading.
     */
    public RectF bounds;
    public Random random;
    /**
     * Only `fromJson` sets this to true; when it is true, `onResult` skips the random offset and
     * the bounce.
     */
    public boolean restored = false;
    /**
     * Each use checks both the reference and its referent for null, so a missing or collected
     * listener is simply skipped.
     */
    public WeakReference<TabListener> listenerRef;

    public EditorStickerView(BaseTextLayer textLayer, EditorSticker stickerData) {
        super(textLayer);
        this.stickerData = stickerData;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        random = new Random();
        noneId = 2;
    }

    /**
     * `restored` is set after `deserialize`, so a later `onResult` leaves the deserialized
     * position in place.
     */
    public static EditorStickerView fromJson(final BaseTextLayer textLayer, JSONObject obj) {
        EditorSticker sticker = EditorSticker.fromJson(obj.getJSONObject("EditorSticker"));
        EditorStickerView stickerView = new EditorStickerView(textLayer, sticker);
        stickerView.deserialize(obj, null);
        stickerView.restored = true;
        return stickerView;
    }

    @Override
    public RectF computeBounds() {
        return bounds;
    }

    @Override
    public void reset() {

    }

    @Override
    public int getElementType() {
        return -1;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, bounds, paint);
            } else if (drawable instanceof DrawableWrapper) {
                Bitmap bitmap = ((DrawableWrapper) drawable).getBitmap();
                if (bitmap != null) {
                    // `onResult` leaves `bounds` unset when the wrapper's bitmap was still null,
                    // so here it is created from the first bitmap that appears.
                    if (bounds == null) {
                        bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    }
                    canvas.drawBitmap(bitmap, null, bounds, paint);
                }
            } else {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        // Only one-pointer scrolls collapse the listener, so pinches do not; the method always
        // returns true.
        if (e2.getPointerCount() == 1) {
            TabListener tabListener = listenerRef != null?listenerRef.get():null;
            if (tabListener != null) {
                tabListener.collapse();
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        // Collapses only on a one-pointer move when the base class's `rotatable` is set; the base
        // result is returned unchanged.
        if (event.getAction() == MotionEvent.ACTION_MOVE &&
                event.getPointerCount()==1&& rotatable) {
            TabListener tabListener = listenerRef != null?listenerRef.get():null;
            if (tabListener != null) {
                tabListener.collapse();
            }
        }
        return b;
    }

    @Override
    public void serializeExtras(JsonWriter writer) {

    }


    @Override
    public void onResult(Object obj) {
        // A null result stores a null drawable and does nothing else; a non-Drawable object throws
        // `ClassCastException`.
        Drawable drawable1 = (Drawable) obj;
        this.drawable = drawable1;
        if (this.drawable != null) {
            if (drawable1 instanceof BitmapDrawable) {
                // Uses the intrinsic, density-scaled size, which `drawContent` then scales the
                // bitmap into.
                this.bounds = new RectF(0, 0,
                        drawable1.getIntrinsicWidth(),
                        drawable1.getIntrinsicHeight());
            } else if(drawable1 instanceof DrawableWrapper){
                Bitmap bitmap = ((DrawableWrapper) drawable1).getBitmap();
                if(bitmap != null) {
                    this.bounds = new RectF(0, 0,
                            bitmap.getWidth(), bitmap.getHeight());
                }
            }else {
                // For other drawables, keeps whatever bounds the drawable already has.
                this.bounds = new RectF(drawable1.copyBounds());
            }
            // The view is redrawn only when `updateTransform` reports a change.
            if (this.updateTransform()) {
                this.refreshView();
            }
            if (!restored) {
                // a new sticker lands at a random offset of up to 120 in each direction
                int x = random.nextInt(120);
                // `nextInt(120)` gives 0 to 119, and a second coin flip picks the sign, so each
                // axis lands in -119..119. For example, 57 with a flip of 0 becomes -57.
                x *= random.nextInt(2) == 1 ? 1 : -1;
                int y = random.nextInt(120);
                y *= random.nextInt(2) == 1 ? 1 : -1;
                this.translateBy(x, y);

                // Only new stickers animate, with arguments 1.0f and 1.1f.
                animateBounce(1.0f, 1.1f);
            }
        }
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // The base fields and `stickerData` share one object, which is the shape `fromJson` reads
        // back.
        writer.beginObject();
        super.serialize(writer);
        stickerData.serialize(writer);
        writer.endObject();
    }

}
