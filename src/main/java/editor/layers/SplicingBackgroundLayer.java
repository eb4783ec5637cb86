/*
 * Paints the background of a splicing layout and writes its settings into a project. Callers set
 * the public fields, such as color, showColor, bitmap, paddingTop, bottomHeight and useTemplates,
 * and draw reads them on each frame to pick a single fill. onResult takes a loaded drawable,
 * measures it into drawableBounds and asks for a redraw, which lets draw center-crop or stretch
 * it. updateBounds keeps its own copy of the layer bounds, trimmed by paddingTop when cropToBounds
 * is set. serialize records the settings along with the current view size, and every touch and
 * gesture callback is inert, so input passes through this layer.
 */
package editor.layers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.editor.EditorViewBase;
import app.filter.ResultCallback;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.pipeline.PipelineRequest;
import editor.crop.CropOverlay;
import gesture.ContentItem;

import java.io.IOException;

/**
 * Fills the layer with a solid color, a tiled bitmap or a loaded drawable. In template mode it
 * always fills white.
 */
public class SplicingBackgroundLayer extends BaseLayer implements ResultCallback {
    /**
     * Kept for the resources used to wrap the tiled bitmap in draw.
     */
    public Context context;
    public AssetManager assets;
    public Drawable drawable;
    /**
     * Tiled over the layer when it is set and showColor is false; it is ignored while showColor is
     * true.
     */
    public Bitmap bitmap;
    public Paint strokePaint;
    /**
     * The fill color. draw copies it into strokePaint on every frame, so its alpha also applies to
     * the bitmaps drawn with that paint.
     */
    public int color;
    public boolean showColor;
    public boolean customImage;
    public boolean cropToBounds;
    /**
     * In this class it is only written out by serialize; the scale used for drawing is a separate
     * local computed in draw.
     */
    public float scale;
    /**
     * Reused on every frame: draw resets it and rebuilds it from the current bitmap and view size.
     */
    public Matrix matrix;
    /**
     * The loaded drawable's size as measured by onResult; it stays null until a drawable arrives.
     */
    public RectF drawableBounds;
    public boolean useTemplates;
    /**
     * Starts as a copy of CropOverlay.UNIT_RECT and is overwritten on each updateBounds call.
     */
    public final RectF bounds = new RectF(CropOverlay.UNIT_RECT);
    public String uri;
    public String path;
    public int imageSize;
    public float paddingTop;
    public float bottomHeight;
    public String backgroundPath;
    public int getFlags() { return 0; }
    /**
     * None of the touch or gesture callbacks act, and those that return a value return false, so
     * this layer never claims an event.
     */
    public void onShowPress(MotionEvent event) { }
    public boolean onSingleTapUp(MotionEvent event) { return false; }
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) { return false; }

    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent event) { }

    @Override
    public boolean onDown(MotionEvent event) { return false; }
    @Override
    public int getLayerType() { return 1; }
    public boolean consumeTouch(MotionEvent event) { return false; }
    @Override
    public boolean onTouchEvent(MotionEvent event) { return false; }
    public boolean onScale(ScaleGestureDetector detector) { return false; }
    public boolean onRotate(ContentItem contentItem) { return false; }

    /**
     * The mode is ignored, and getMode reports 0 whatever was passed here.
     */
    public void setMode(int mode) {
    }

    @Override
    public int getMode() { return 0; }

    public void resetScale(MotionEvent event) { }

    @Override
    public void refresh() { }

    /**
     * Starts in color mode with a white fill, no padding and no template; the paint's color is
     * assigned in draw, not here.
     */
    public SplicingBackgroundLayer(Context context, EditorViewBase viewBase) {
        super(context, viewBase);
        this.context = context;
        color = Color.WHITE;
        showColor = true;
        customImage = false;
        cropToBounds = false;
        this.scale = 1.0f;
        useTemplates = false;
        imageSize = 3;
        paddingTop = 0f;
        bottomHeight = 0f;
        backgroundPath = "";
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        this.matrix = new Matrix();
        new Matrix();
        assets = context.getAssets();

    }

    @Override
    public void draw(Canvas canvas) {
        // Priority order: template mode, then showColor, then a tiled bitmap, then the drawable.
        if (!useTemplates) {
            // Set before branching because the color rect, the fallback rect and both drawBitmap
            // calls share this paint.
            strokePaint.setColor(this.color);
            if (this.showColor) {
                // The color fill extends bottomHeight below the layer height.
                canvas.drawRect(0.0f, 0.0f, (float) this.getViewWidth(), (float) this.getViewHeight() + this.bottomHeight, this.strokePaint);
            } else if (this.bitmap != null) {
                // A new wrapper is built around the current bitmap on every draw and tiles it on
                // both axes. Example: a view height of 1000 with paddingTop 40 and bottomHeight
                // 100 gives a tile area 1060 pixels tall, truncated to int.
                BitmapDrawable d1 = new BitmapDrawable(this.context.getResources(), this.bitmap);
                d1.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                d1.setDither(true);
                // The tile height drops paddingTop and adds bottomHeight.
                d1.setBounds(0, 0, this.getViewWidth(), (int) ((float) this.getViewHeight() - this.paddingTop + this.bottomHeight));
                d1.draw(canvas);
            } else {
                float width;
                float height;
                final float offsetWidth;
                final float offsetHeight;
                // A null drawable matches neither type test and falls through to the plain color
                // rect.
                final Drawable base = this.drawable;
                if (base instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) base).getBitmap();
                    if (this.matrix != null) {
                        float scale;
                        float bitmapWidth = bitmap.getWidth();
                        float bitmapHeight = bitmap.getHeight();
                        final float targetWidth = getViewWidth();
                        final float targetHeight = getViewHeight();
                        // Only one of width and height is computed below and the other stays 0, so
                        // the bitmap is centered on one axis and flush on the other.
                        width = 0;
                        height = 0;
                        // center-crop the bitmap into the layer
                        if ((bitmapWidth * targetHeight) > (targetWidth * bitmapHeight)) {
                            // Scale to the longer side and center the overflow. Example: a 200x100
                            // bitmap in a 100x100 layer gives 200*100 > 100*100, so scale = 1 and
                            // x offset = (100 - 200) / 2 = -50.
                            scale = targetHeight / bitmapHeight;
                            width = (targetWidth - (bitmapWidth * scale)) * 0.5f;

                        } else {
                            // A taller or equal aspect fits the width and centers vertically.
                            // Example: a 100x200 bitmap in a 100x100 layer gives scale 1 and a y
                            // offset of (100 - 200) / 2 = -50, and an exact aspect match gives an
                            // offset of 0.
                            scale = targetWidth / bitmapWidth;
                            height = (targetHeight - (bitmapHeight * scale)) * 0.5f;
                        }
                        // The half-size terms cancel, so each offset equals the centering gap.
                        offsetWidth = (width + ((targetWidth / 2.0f) - (targetWidth / 2.0f))) ;
                        offsetHeight = (height + ((targetHeight / 2.0f) - (targetHeight / 2.0f))) ;
                        // The scale is set before the translation is appended, so the offsets stay
                        // in layer pixels instead of being scaled as well.
                        this.matrix.reset();
                        this.matrix.setScale(scale, scale);
                        // Offsets are rounded to whole pixels.
                        this.matrix.postTranslate((float) Math.round(offsetWidth), (float) Math.round(offsetHeight));
                        final RectF result = new RectF();
                        if (this.drawableBounds != null) {
                            this.matrix.mapRect(result, this.drawableBounds);
                        }
                    }
                    canvas.drawBitmap(bitmap, this.matrix, this.strokePaint);
                } else if (base instanceof GifDrawable) {
                    // Only the first frame is drawn, so the GIF does not animate here, and without
                    // a frame nothing is painted.
                    Bitmap bitmap = ((GifDrawable) base).getFirstFrame();
                    if (bitmap != null) {
                        // Stretched into drawableBounds, which onResult sets to the layer size for
                        // this type.
                        canvas.drawBitmap(bitmap, null, this.drawableBounds, this.strokePaint);
                    }
                } else {
                    // Any other drawable is not drawn itself; the layer gets the color fill,
                    // without the bottomHeight extension used above.
                    canvas.drawRect(0.0f, 0.0f, (float) this.getViewWidth(), (float) this.getViewHeight(), this.strokePaint);
                }
            }
        } else {
            // Template mode ignores color, bitmap and drawable; this white is replaced again on
            // the next non-template draw.
            this.strokePaint.setColor(Color.WHITE);
            canvas.drawRect(0.0f, 0.0f, (float) this.getViewWidth(), (float) this.getViewHeight(), this.strokePaint);
        }
    }

    @Override
    public boolean updateBounds(RectF bounds, RectF intersection, RectF oldBounds, boolean force) {
        // The base class update runs first, and this override then returns false whatever the
        // parent did.
        super.updateBounds(bounds, intersection, oldBounds, force);
        // cropToBounds trims paddingTop off the bottom edge.
        if (this.cropToBounds) {
            // Example: a bottom of 1000 with paddingTop 40 is stored as 960.
            this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom - this.paddingTop);
        } else {
            this.bounds.set(bounds);
        }
        return false;
    }

    @Override
    public PipelineRequest createRequest() {
        return null;
    }

    @Override
    public void onResult(Object result) {
        // The result must be a Drawable or null, or the cast throws. A null result keeps the
        // previous drawableBounds but still triggers a redraw.
        this.drawable = ((Drawable) result);
        if (this.drawable != null) {
            if (this.drawable instanceof BitmapDrawable) {
                // A BitmapDrawable is measured by its intrinsic size, a wrapper holding a bitmap
                // by the layer size, and anything else by its current bounds.
                this.drawableBounds = new RectF(0.0f, 0.0f, (float) this.drawable.getIntrinsicWidth(), (float) this.drawable.getIntrinsicHeight());
            } else if (this.drawable instanceof GifDrawable) {
                // A GIF without a first frame leaves drawableBounds at its previous value.
                Bitmap bitmap = ((GifDrawable) this.drawable).getFirstFrame();
                if (bitmap != null) {
                    this.drawableBounds = new RectF(0.0f, 0.0f, (float) this.getViewWidth(), (float) this.getViewHeight());
                }
            } else {
                // copyBounds gives a copy of the drawable's integer bounds, which are converted to
                // floats here.
                this.drawableBounds = new RectF(this.drawable.copyBounds());
            }
        }
        notifyChanged();
    }

    /**
     * A cancel changes nothing, and the previous drawable stays in place.
     */
    public void onCancel() {
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Writes an outer object that names the layer type, with all settings in a nested PARAMS
        // object; key casing varies, so a reader must match these names exactly.
        writer.beginObject();
        writer.name("LAYER").value("SPLICING_BACKGROUND");
        writer.name("PARAMS");
        writer.beginObject();
        // URI and PATH are written only when set. BackgroundPath is always written and defaults to
        // empty.
        if (this.uri != null) {
            writer.name("URI").value(this.uri);
        }

        if (this.path != null) {
            writer.name("PATH").value(this.path.toString());
        }

        writer.name("COLOR").value(this.color);
        writer.name("SHOW_COLOR").value(this.showColor);
        writer.name("CUSTOM_IMAGE").value(this.customImage);
        writer.name("SCALE").value((double) this.scale);
        // WIDTH and HEIGHT come from the current view size, not from the bounds field.
        double width = this.getViewWidth();
        writer.name("WIDTH").value(width);
        double height = this.getViewHeight();
        writer.name("HEIGHT").value(height);
        writer.name("IsUseTemplates").value(this.useTemplates);
        writer.name("ImageSize").value((long)this.imageSize);
        writer.name("PaddingTop").value((double)this.paddingTop);
        writer.name("BackgroundPath").value(this.backgroundPath);
        writer.name("BottomHeight").value((double)this.bottomHeight);
        writer.endObject();
        writer.endObject();
    }
}
