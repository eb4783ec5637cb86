/*
 * Hosts a crop overlay on top of an image layer. It draws the overlay translated so the crop
 * bounds sit centred in the view, and feeds touches back through the inverse translation. Drawing
 * and touch handling run only while cropEnabled is true and an overlay exists. setCropRatio
 * rebuilds the crop rect at a chosen aspect ratio, centred in the overlay bounds.
 * setCurrentParameter and applyCrop push results to the layer registered through
 * setOnCropParamsChangeListener, which must be a SingleImageLayer because both methods cast it to
 * that type. onLayout refreshes viewRect and realigns the matrices on each layout.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.photos.imagefilters.ImageFilterCrop;

import com.fenvaro.photos.imageprocs.crop.CropRatio;

import flip.FlipMode;

import app.filter.BoundsMapper;
import app.filter.EditorHost;

import app.editor.LayerOverlay;

import editor.GestureHandler;
import editor.CropEditor;

import editor.crop.CropCornerHandle;
import editor.crop.CropEdgeHandle;
import editor.crop.CropOverlay;

import editor.layers.SingleImageLayer;

public class CropControllerView extends View implements LayerOverlay, CropEditor {
    public CropOverlay cropHelper;
    public CropRatio cropRatio;
    public ImageFilterCrop.CropParameter currentParameter;
    /**
     * viewRect is this view's size in pixels after layout, and cropBounds is the rect handed to
     * CropOverlay. lastCropRect is only returned by getLastCropRect; no method here changes it.
     */
    public RectF viewRect, cropBounds, lastCropRect;
    public Matrix matrix, inverseMatrix;
    public PaintFlagsDrawFilter drawFilter;
    public boolean cropEnabled = false;

    public GestureHandler cropParamsListener;

    public CropControllerView(Context context) {
        this(context, null);
    }

    public CropControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewRect = new RectF(CropOverlay.UNIT_RECT);
        cropBounds = new RectF(CropOverlay.UNIT_RECT);
        cropRatio = CropRatio.Free;
        matrix = new Matrix();
        inverseMatrix = new Matrix();
        // Adds bitmap filtering and anti-aliasing to every paint used while this filter is set on
        // the canvas, smoothing the overlay's lines and scaled bitmaps.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG |
                Paint.ANTI_ALIAS_FLAG);
        lastCropRect = new RectF(CropOverlay.UNIT_RECT);

        this.cropHelper = new CropOverlay(getContext(), cropBounds);
        setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void setCropState(boolean isCrop) {

    }

    public void setShowAll(boolean isShowAll) {
    }

    /**
     * Centres the crop bounds in the view rect.
     * Sets canvas transformation ({@link #matrix}) and inverse ({@link #inverseMatrix}) matrix.
     */
    public final void alignMatrices() {
        matrix.reset();
        inverseMatrix.reset();
        // For example, a view centred at (540, 600) and bounds centred at (500, 400) give a
        // translation of (40, 200), and the inverse moves touch points by (−40, −200).
        float alignDX = viewRect.centerX() - cropBounds.centerX();
        float alignDY = viewRect.centerY() - cropBounds.centerY();
        matrix.postTranslate(alignDX, alignDY);
        inverseMatrix.postTranslate(-alignDX, -alignDY);
    }

    public void applyCrop() {
        if (cropParamsListener != null) {
            // Any GestureHandler other than a SingleImageLayer makes this cast throw
            // ClassCastException.
            SingleImageLayer layer = (SingleImageLayer)cropParamsListener;
            // A fitRect equal to the unit rect leaves the layer unlocked; otherwise the bounds are
            // locked and mapped. viewRect is copied into fitRect only when it is wider than 2, so
            // a layer not yet sized keeps its previous fitRect.
            if (!CropOverlay.UNIT_RECT.equals(layer.fitRect)) {
                EditorHost editorHost = layer.layerHost;
                if (editorHost != null) {
                    BoundsMapper bm = editorHost.boundsMapper;
                    if (bm != null) {
                        layer.boundsLocked = true;
                        if (layer.viewRect.width() > 2)
                            layer.fitRect.set(layer.viewRect);
                        bm.setBounds(layer.originalRect, layer.fitRect, true);
                    }
                }
            } else {
                layer.boundsLocked = false;
            }
        }
        if (cropHelper != null) {
            // Resets the overlay's handleMode to 0 and redraws, whether or not a layer was
            // updated.
            cropHelper.handleMode = 0;
            invalidate();
        }
    }

    public void setCurrentParameter(ImageFilterCrop.CropParameter currentParameter) {
        if (this.cropParamsListener != null) {
            SingleImageLayer layer = (SingleImageLayer)this.cropParamsListener;
            // currentParameter must be non-null here. Its matrix maps originalRect into
            // displayRect and replaces the layer's draw matrix, after which the layer is notified.
            // Without a listener nothing is stored, so getCurrentParameter keeps returning the
            // earlier value.
            Matrix newDrawMatrix = currentParameter.computeMatrix(layer.originalRect, layer.displayRect);
            layer.prevScale = currentParameter.scale;
            layer.transform = currentParameter;
            layer.drawMatrix.set(newDrawMatrix);
            layer.notifyChanged();
            this.currentParameter = currentParameter;
        }
    }

    public void setCropRatio(CropRatio r) {
        if (this.cropHelper != null) {
            cropRatio = r;
            CropOverlay ch = this.cropHelper;
            CropRatio free = CropRatio.Free;
            ch.ratioMode = cropRatio;

            // Each fixed ratio builds the largest rect of that ratio that fits the bounds, trying
            // full width first and otherwise full height, and stores aspectRatio as width divided
            // by height. E.g. for 1000×800 bounds and Ratio169, v43w = 1000/16×9 = 562.5 fits
            // under 800, giving 1000×562.5 and aspectRatio ≈ 1.78. Free keeps the whole bounds and
            // the previous aspectRatio, and Origin uses the bounds' own ratio.
            RectF newCrop = new RectF();
            float width = ch.bounds.width();
            float height = ch.bounds.height();
            float minSide = Math.min(width, height);
            Math.min(width, height);
            switch (r) {
                case Ratio11:
                    ch.aspectRatio = 1f;
                    newCrop.set(0, 0, minSide, minSide);
                    break;
                case Ratio169:
                    float v43w = width / 16f * 9f;
                    float v43h = height / 9f * 16f;
                    if (v43w <= height) {
                        newCrop.set(0, 0, width, v43w);
                        ch.aspectRatio = width / v43w;
                    } else if (v43h <= width) {
                        newCrop.set(0, 0, v43h, height);
                        ch.aspectRatio = v43h / height;
                    }
                    break;
                // The portrait case tries full height first: 1000×800 bounds give v23w = 800/16×9
                // = 450, so the rect is 450×800 and aspectRatio is 0.5625.
                case Ratio916:
                    float v23w = height / 16f * 9f;
                    float v23h = width / 9f * 16f;
                    if (v23w <= width) {
                        newCrop.set(0, 0, v23w, height);
                        ch.aspectRatio = v23w / height;
                    } else if (v23h <= height) {
                        newCrop.set(0, 0, width, v23h);
                        ch.aspectRatio = width / v23h;
                    }
                    break;
                case Ratio43:
                    v43w = width / 4f * 3f;
                    v43h = height / 3f * 4f;
                    if (v43w <= height) {
                        newCrop.set(0, 0, width, v43w);
                        ch.aspectRatio = width / v43w;
                    } else if (v43h <= width) {
                        newCrop.set(0, 0, v43h, height);
                        ch.aspectRatio = v43h / height;
                    }
                    break;
                case Ratio34:
                    v23w = height / 4f * 3f;
                    v23h = width / 3f * 4f;
                    if (v23w <= width) {
                        newCrop.set(0, 0, v23w, height);
                        ch.aspectRatio = v23w / height;
                    } else if (v23h <= height) {
                        newCrop.set(0, 0, width, v23h);
                        ch.aspectRatio = width / v23h;
                    }
                    break;
                case Ratio32:
                    v43w = width / 3f * 2f;
                    v43h = height / 2f * 3f;
                    if (v43w <= height) {
                        newCrop.set(0, 0, width, v43w);
                        ch.aspectRatio = width / v43w;
                    } else if (v43h <= width) {
                        newCrop.set(0, 0, v43h, height);
                        ch.aspectRatio = v43h / height;
                    }
                    break;
                case Ratio23:
                    v23w = height / 3f * 2f;
                    v23h = width / 2f * 3f;
                    if (v23w <= width) {
                        newCrop.set(0, 0, v23w, height);
                        ch.aspectRatio = v23w / height;
                    } else if (v23h <= height) {
                        newCrop.set(0, 0, width, v23h);
                        ch.aspectRatio = width / v23h;
                    }
                    break;
                // The fallback to full height needs no check: when width/2 exceeds height,
                // 2×height is below width, so the rect still fits.
                case Ratio21:
                    v23w = width / 2f;
                    if (v23w <= height) {
                        newCrop.set(0, 0, width, v23w);
                        ch.aspectRatio = width / v23w;
                    } else {
                        v23h = 2f * height;
                        newCrop.set(0, 0, v23h, height);
                        ch.aspectRatio = v23h / height;
                    }
                    break;
                case Ratio12:
                    v23w = height / 2f;
                    v23h = 2f * width;
                    if (v23w <= width) {
                        newCrop.set(0, 0, v23w, height);
                        ch.aspectRatio = v23w / height;
                    } else if (v23h <= height) {
                        newCrop.set(0, 0, width, v23h);
                        ch.aspectRatio = width / v23h;
                    }
                    break;
                case Free:
                    newCrop.set(ch.bounds);
                    break;
                case Origin:
                    ch.aspectRatio = width / height;
                    newCrop.set(0, 0, width, height);
                    break;
                default:
                    // Any ratio not handled above throws IllegalArgumentException after cropRatio
                    // and ratioMode have already been changed.
                    throw new IllegalArgumentException("Crop ratio is not supported!");
            }
            // newCrop was built at the origin, and this offset moves its centre onto the bounds'
            // centre.
            float dx = ch.bounds.centerX() - newCrop.centerX();
            float dy = ch.bounds.centerY() - newCrop.centerY();
            newCrop.offset(dx, dy);

            if (r != free) {
                // For fixed ratios the overlay's minSize is lowered to the crop's shorter side
                // when that is smaller, so the minimum never exceeds the rect just set. minSize is
                // never raised here.
                float side = Math.min(newCrop.width(), newCrop.height());
                if (side < ch.minSize) {
                    ch.minSize = side;
                }
            }

            // During an active touch with a zero-width cropRect, only touchActive is cleared and
            // cropRect stays as it was; the handles below are still moved to newCrop.
            if (ch.touchActive && ch.cropRect.width() == 0) {
                ch.touchActive = false;
            } else {
                ch.cropRect.set(newCrop);
            }

            CropEdgeHandle.updateEdges(ch.corners, newCrop);
            CropCornerHandle.updateCorners(ch.edges, newCrop);
            ch.cropMode = r;
            invalidate();
        }
    }

    public CropRatio getCropRatio(){
        return cropRatio;
    }

    /**
     * Returns the current crop rect, or null without a crop overlay.
     *
     * @return crop rect
     */
    public RectF getCropRectF() {
        // Returns the overlay's own rect rather than a copy, so any change the caller makes alters
        // the crop state directly.
        if (cropHelper != null) {
            return cropHelper.cropRect;
        }
        return null;
    }

    @Override
    public ImageFilterCrop.CropParameter getCurrentParameter() {
        return currentParameter;
    }

    public RectF getLastCropRect() {
        return lastCropRect;
    }

    public FlipMode getMirror() {
        // Without a parameter, getMirror reports FlipMode.NONE and getStrength reports 0.
        if (currentParameter != null) {
            return currentParameter.flipMode;
        } else {
            return FlipMode.NONE;
        }
    }

    public void setOnCropParamsChangeListener(GestureHandler l) {
        this.cropParamsListener = l;
    }

    public float getStrength() {
        if (currentParameter != null) {
            return currentParameter.strength;
        } else {
            return 0;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cropEnabled && cropHelper != null) {
            canvas.setDrawFilter(drawFilter);
            int c = canvas.save();
            // The overlay draws in crop-bounds coordinates, so the centring matrix is applied
            // first. The saved state is restored afterwards, so later drawing is not shifted.
            canvas.concat(matrix);
            cropHelper.drawCropOverlay(canvas);
            canvas.restoreToCount(c);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // viewRect is rebuilt from the new size before alignMatrices, which reads its centre. The
        // overlay's editorRect is kept equal to it when present.
        viewRect.set(0, 0, right - left, bottom - top);
        if (cropHelper != null) {
            RectF editorRect = cropHelper.editorRect;
            if (editorRect != null) {
                editorRect.set(viewRect);
            }
        }
        alignMatrices();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropEnabled && cropHelper != null) {
            // Transforms the event in place from view coordinates into crop-bounds coordinates,
            // undoing the translation used in onDraw.
            event.transform(inverseMatrix);
            if (cropHelper.handleTouch(event)) {
                invalidate();
            }
            // While enabled, every event is consumed even when the overlay ignores it, so the
            // gesture stays with this view. When disabled, returning false lets touches reach the
            // views below.
            return true;
        }
        return false;
    }

    public void setDrawCoverJust(boolean isShowCoverJust) {
        if (cropHelper != null) {
            cropHelper.drawCoverJust = isShowCoverJust;
        }
    }

    public void setFirstInit(boolean firstInit) {
    }

    public void setFirstSate(boolean firstSate) {
        setFirstInit(false);
    }

}
