/*
 * Paints a full-view background, either as a solid color or as an image loaded by a
 * BackgroundTask. createTaskFromUri and createTaskFromPath build a task whose callback is this
 * layer; onResult stores the delivered Drawable, derives bounds from its type and requests a
 * redraw. draw uses the solid color whenever showColor is set. Otherwise it centre-crops a bitmap,
 * draws a GIF's first frame into bounds, or falls back to the color. serialize records the source,
 * color flags, scale, current view size and radius, while every touch and gesture callback
 * declines.
 */
package editor.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.IOException;

import gesture.ContentItem;
import app.editor.EditorViewBase;
import app.filter.ResultCallback;
import app.background.BackgroundTask;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.pipeline.PipelineRequest;

public class FreeBackgroundLayer extends BaseLayer implements ResultCallback {

    /**
     * Fill color for the solid rectangle; as the paint color, its alpha also applies when a bitmap
     * is drawn with this paint.
     */
    public int color = -1;
    /**
     * Starts true, so draw shows only the color until setShowColor(false) is called, even after an
     * image has loaded.
     */
    public boolean showColor = true;
    /**
     * Passed to each BackgroundTask when it is created; setColor resets it to false.
     */
    public boolean customImage = false;

    public String uri;
    public String path;
    /**
     * Destination rectangle for GIF first frames, set by onResult; stays null until a drawable
     * arrives.
     */
    public RectF bounds;
    public Drawable drawable;
    public Paint paint;
    public float scale = 1;
    public int mode = -1;
    public int pathMode = 1;

    /**
     * Rebuilt on every bitmap draw, so any transform stored in it beforehand is replaced.
     */
    public Matrix matrix;
    /**
     * Passed to every BackgroundTask and written as RADIUS by serialize.
     */
    public int radius = 5;

    public FreeBackgroundLayer(Context context, EditorViewBase editorView) {
        super(context, editorView);
        paint = new Paint();
        paint.setStrokeWidth(2);

        matrix = new Matrix();
        Matrix matrix1 = new Matrix();
    }

    @Override
    public int getLayerType() {
        return 1;
    }

    /**
     * Only builds the task; the caller must run it, and the result reaches onResult because
     * callback is this layer.
     */
    public BackgroundTask createTaskFromUri(Uri uri) {
        BackgroundTask task = new BackgroundTask(
                this.context,
                uri,
                this.radius,
                this.customImage);
        task.callback = this;
        return task;
    }

    public BackgroundTask createTaskFromPath(String path) {
        BackgroundTask task = new BackgroundTask(
                this.context,
                path,
                this.radius,
                this.customImage);
        task.callback = this;
        return task;
    }

    /**
     * Leaves showColor as it is, so the new color shows as a fill only while showColor is true.
     */
    public void setColor(int color) {
        this.customImage=false;
        this.color = color;
        this.notifyChanged();
    }

    /**
     * Only records the path and mode values; loading needs a separate createTaskFromPath call, and
     * no redraw is requested.
     */
    public void setPath(String path) {
        this.mode=-1;
        this.pathMode= 1;
        this.path=path;
    }

    /**
     * Neither notifies nor redraws, so the caller must trigger a redraw for the switch to show.
     */
    public void setShowColor(boolean showColor) {
        this.mode=0;
        this.showColor = showColor;
    }

    @Override
    public void draw(Canvas canvas) {
        this.paint.setColor(this.color);
        if (this.showColor) {
            canvas.drawRect(0.0f, 0.0f, (float) getViewWidth(), (float) getViewHeight(), this.paint);
            return;
        }

        Drawable drawable = this.drawable;
        // A null drawable fails both instanceof tests and falls through to the color fill, as does
        // any drawable type other than BitmapDrawable and GifDrawable.
        if (!(drawable instanceof BitmapDrawable)) {
            if (drawable instanceof GifDrawable) {
                Bitmap b = ((GifDrawable) drawable).getFirstFrame();
                if (b != null) {
                    canvas.drawBitmap(b, (Rect) null, this.bounds, this.paint);
                }
            } else {
                canvas.drawRect(0.0f, 0.0f, (float) getViewWidth(), (float) getViewHeight(), this.paint);
            }

        } else {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (this.matrix != null) {
                float bitmapW = (float) bitmap.getWidth();
                float bitmapH = (float) bitmap.getHeight();
                float cw = (float) getViewWidth();
                float ch = (float) getViewHeight();
                float scale = ((float) 0);
                float left = ((float) 0);
                float top = ((float) 0);
                // centre-crop the bitmap into the layer bounds
                if (bitmapW * ch > cw * bitmapH) {
                    // Example: a 1080x1920 view with a 1000x1000 bitmap gives 1000*1920 >
                    // 1080*1000, so scale is 1.92, the scaled width is 1920 and left is
                    // (1080-1920)*0.5 = -420, overhanging both sides equally.
                    scale = ch / bitmapH;
                    left = cw - (bitmapW * scale);
                    left *= 0.5F;
                } else {
                    // Otherwise the width fills the view and the surplus height is split above and
                    // below, giving a top of zero or less.
                    scale = cw / bitmapW;
                    top = ch - (bitmapH * scale);
                    top *= 0.5F;
                }
                // The two cw / 2 terms cancel, so dx equals left and dy equals top; both are
                // rounded to whole pixels before translating.
                float dx = cw / 2 - cw / 2 + left;
                float dy = ch / 2 - ch / 2 + top;
                this.matrix.reset();
                this.matrix.setScale(scale, scale);
                Matrix matrix = this.matrix;
                matrix.postTranslate((float) Math.round(dx), (float) Math.round(dy));
                RectF rectF = new RectF();
                if (this.bounds != null) {
                    this.matrix.mapRect(rectF, this.bounds);
                }
            }
            canvas.drawBitmap(bitmap, this.matrix, this.paint);
        }
    }

    public void release() {
    }

    public void onIndexChanged(int index) {
    }

    /**
     * This and the remaining gesture callbacks consume nothing and change no state.
     */
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    public boolean onTouchDown(MotionEvent e) {
        return false;
    }

    public void onTouchMoved(MotionEvent e) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onItemSelected(ContentItem contentItem) {
        return false;
    }

    /**
     * Casts without checking, so the task must deliver a Drawable or null; a null leaves bounds
     * unchanged but still notifies. A BitmapDrawable gets its intrinsic size, a GIF gets the view
     * size when it has a first frame, and any other drawable gets a copy of its current bounds.
     */
    @Override
    public void onResult(Object result) {
        this.drawable = (Drawable) result;
        Drawable drawable = this.drawable;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                this.bounds = new RectF(0.0f, 0.0f, (float) this.drawable.getIntrinsicWidth(), (float) this.drawable.getIntrinsicHeight());
            } else if (drawable instanceof GifDrawable) {
                if (((GifDrawable) drawable).getFirstFrame() != null) {
                    this.bounds = new RectF(0.0F, 0.0F, (float) this.getViewWidth(), (float) this.getViewHeight());
                }
            } else {
                this.bounds = new RectF(this.drawable.copyBounds());
            }
        }
        this.notifyChanged();
    }

    public int getSubType() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void onFailure() {
    }

    /**
     * Writes a tagged object whose PARAMS hold URI and PATH only when they are non-null, followed
     * by color, flags, scale, the current view size and radius.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value("FREE_BACKGROUND");
        writer.name("PARAMS");
        writer.beginObject();

        if (this.uri != null) {
            writer.name("URI");
            writer.value(this.uri);
        }
        if (this.path != null) {
            writer.name("PATH");
            writer.value(path.toString());
        }

        writer.name("COLOR");
        writer.value(this.color);
        writer.name("SHOW_COLOR");
        writer.value(this.showColor);

        writer.name("CUSTOM_IMAGE");
        writer.value(this.customImage);

        writer.name("SCALE");
        writer.value(this.scale);
        writer.name("WIDTH");
        writer.value(this.getViewWidth());
        writer.name("HEIGHT");
        writer.value(this.getViewHeight());
        writer.name("RADIUS");
        writer.value(this.radius);

        writer.endObject();
        writer.endObject();
    }

    @Override
    public PipelineRequest createRequest() {
        return null;
    }
}
