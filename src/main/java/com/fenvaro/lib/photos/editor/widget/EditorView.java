/*
 * Sizes and hosts the photo-editing surface. onMeasure fits an editor area inside the parent size
 * minus padding, using the crop mode and the aspect of either the original or the crop bounds.
 * onLayout passes the display, original and crop rectangles to the EditorHost, and onDraw lets the
 * host draw its layers. Bounds arrive through setBounds or onProcessed, which store them and
 * request a layout; while scaling is set, measuring keeps the current size and bounds updates and
 * layout passes are dropped. Touch events go to the selected EditLayer or to the host's gesture
 * detectors, depending on the layer lock, white-balance mode and single mode.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imageprocs.CropRatio;
import com.fenvaro.photos.imageprocs.SaveOptions;

import app.editor.EditorViewBase;
import app.editor.LayerOverlay;
import app.filter.BoundsMapper;
import app.filter.EditLayer;
import app.filter.EditorHost;

import editor.EditorCallback;
import editor.ImageProcessListener;
import editor.crop.CropOverlay;

import androidx.core.util.Pair;

final public class EditorView extends View
    implements BoundsMapper, ImageProcessListener {

    /**
     * Inset in pixels on each side, replaced in the constructor by the editor_edit_padding
     * dimension; onMeasure subtracts it twice from each axis.
     */
    private int padding = 5;
    /**
     * Width-to-height ratio for the Free, Poster and Splicing modes; 0 means unset, and Poster and
     * Splicing then fall back to 1.
     */
    private float radio = 0.0f;
    /**
     * Size chosen by the last onMeasure; onLayout builds displayBounds and the overlay crop rect
     * from it, and it stays the measured size while scaling.
     */
    private int editorWidth;
    private int editorHeight;
    private EditorHost editor;
    private LayerOverlay layerOverlay;
    /**
     * Crop mode that picks the sizing branch in onMeasure; null or any mode without its own branch
     * uses the aspect-fit branch.
     */
    private EditorCallback.CropMode editorType;
    /**
     * Original and crop bounds are written only by setBounds; until then all three rectangles are
     * copies of the unit rect.
     */
    private RectF originalBounds = new RectF(CropOverlay.UNIT_RECT);
    private RectF cropBounds = new RectF(CropOverlay.UNIT_RECT);
    private RectF displayBounds = new RectF(CropOverlay.UNIT_RECT);
    /**
     * True once setBounds gets completed=true; onMeasure then sizes from cropBounds, and onLayout
     * stops resetting the overlay crop rect.
     */
    private boolean useFinalBounds = false;
    /**
     * Set by the first layout pass that is not skipped; setEditor and setLayerOverEditor apply the
     * current size at once only after this.
     */
    private boolean laidOut;

    /**
     * Largest bitmap size the drawing canvas accepts, captured on each onDraw; zero before the
     * first draw.
     */
    private int maxWidth;
    private int maxHeight;

    private boolean singleMode = false;
    private boolean canScale = true;
    /**
     * While true, onMeasure keeps editorWidth/editorHeight, and setBounds, onProcessed and
     * onLayout return at once, so bounds sent meanwhile are lost.
     */
    private boolean scaling = false;
    private CropRatio ratio;

    private VelocityTracker velocityTracker;

    /**
     * In Splicing mode, allows the height to be capped at the available height with the width
     * shrunk to match.
     */
    private boolean exchangeMode = false;
    /**
     * Fallback height for onMeasure when the spec height minus padding is not positive.
     */
    private int screenHeight = 0;

    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorView(Context context,
        AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // On API levels up to N the view draws through a hardware layer; setTypeOfEditor removes
        // it again for Splicing mode.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        padding = getResources()
                        .getDimensionPixelSize(R.dimen.editor_edit_padding);

        ViewConfiguration.get(context).getScaledTouchSlop();
        // Obtained here and again in onAttachedToWindow, because detaching recycles the tracker
        // and clears the field.
        velocityTracker = VelocityTracker.obtain();
        getResources().getDimensionPixelSize(R.dimen.editor_single_speed_adjust);
    }

    @Override public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * Ignored while scaling. Otherwise the ratio is turned into a pixel size by the P1024 max size
     * and used as both the original and the crop bounds, not completed, so the next measure takes
     * its aspect from originalBounds.
     */
    @Override
    public void onProcessed(int processId, CropRatio ratio) {
        if (scaling) {
            return;
        }
        this.ratio = ratio;

        Pair<Integer, Integer> d =
            SaveOptions.MaxSize.P1024.convert(this.ratio);
        RectF bounds = new RectF(0, 0, d.first, d.second);
        setBounds(bounds, bounds, false);
    }

    @Override public void onReset() {

    }

    @Override public void refresh() {
        postInvalidate();
    }

    /**
     * RectF.set copies the values, so callers may reuse their rectangles; requestLayout makes
     * onMeasure and onLayout pick up the new aspect.
     */
    @Override
    public void setBounds(RectF original, RectF crop, boolean completed) {
        if (scaling) {
            return;
        }

        originalBounds.set(original);
        cropBounds.set(crop);
        useFinalBounds = completed;
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public int getEditorHeight() {
        return editorHeight;
    }

    public int getEditorWidth() {
        return editorWidth;
    }

    @Override public Bitmap getFinalBitmap() {
        return null;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public CropRatio getRatio() {
        return ratio;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
    }

    @Override protected void onDetachedFromWindow() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * The canvas limits are recorded before the host draws, so getMaxWidth/getMaxHeight reflect
     * the most recent draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            maxHeight = canvas.getMaximumBitmapHeight();
            maxWidth = canvas.getMaximumBitmapWidth();
        }
        if (null != editor) {
            editor.drawLayers(canvas);
        }

    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            event.getAction();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * The layout arguments are ignored; displayBounds comes from the size stored by onMeasure, so
     * it depends on measure running first in the same pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
        int bottom) {
        if (scaling) {
            return;
        }

        if (!laidOut) {
            laidOut = true;
        }

        displayBounds
            .set(0, 0, editorWidth, editorHeight);

        if (null != editor) {
            editor.updateRects(displayBounds, originalBounds, cropBounds,
                useFinalBounds);
        }


        // Until final bounds arrive, the overlay crop rect is reset to the full editor area; the
        // overlay must be a CropControllerView for the cast to succeed.
        if (!useFinalBounds) {
            if (null != layerOverlay) {
                float w = editorWidth;
                float h = editorHeight;
                CropControllerView view = (CropControllerView) layerOverlay;
                view.cropBounds.set(0, 0, w, h);
                view.cropHelper.setCropRect(view.cropBounds);
                view.alignMatrices();
                view.invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a default measured size first. While scaling, the current editor size is
        // kept as the measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scaling) {
            setMeasuredDimension(editorWidth, editorHeight);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // For example, a 1080-pixel spec width with padding 5 leaves 1070.
        width = width - padding * 2;
        height = height - padding * 2;

        // A height of zero or less, as an unspecified spec of size 0 gives, falls back to
        // screenHeight, or to the width for a square area.
        if (height <= 0)
            height = screenHeight > 0 ? screenHeight : width;

        float effectWidth;
        float effectHeight;

        if (useFinalBounds) {
            effectWidth = cropBounds.width();
            effectHeight = cropBounds.height();
        } else {
            effectWidth = originalBounds.width();
            effectHeight = originalBounds.height();
        }

        // Source aspect ratio; a 4000×3000 image gives 1.333.
        float bright =
            effectWidth / effectHeight;

        // Free mode forces a 2:3 portrait ratio. On a 1070×1800 area the width stays 1070 and the
        // height becomes 1605. If 1.5 × width is more than the height, the height is used and the
        // width becomes two thirds of it. In landscape areas the height is used first; if the
        // derived width reaches the available width, the width is used and the height becomes
        // width × radio.
        if (editorType == EditorCallback.CropMode.Free) {
            radio = 2.0f / 3.0f;

            if (width <= height) {
                editorWidth = width;
                editorHeight = (int)(width * 1.5f);
                if (editorHeight > height) {
                    editorHeight = height;
                    editorWidth = (int)(height * radio);
                }
            } else {
                editorHeight = height;
                editorWidth = (int)(height * radio);
                if (editorWidth >= width) {
                    editorWidth = width;
                    editorHeight = (int)(width * radio);
                }
            }
        } else if (editorType == EditorCallback.CropMode.Poster) {
            // The ratio comes from setRadio. For example, radio 0.75 on a 1070×1800 area gives
            // 1070×1426, and the width shrinks only if the derived height reaches the available
            // height.
            if (radio == 0.0f) {
                radio = 1.0f;
            }
            if (width < height) {
                editorWidth = width;
                editorHeight = (int)(width / radio);
                if (editorHeight >= height) {
                    editorHeight = height;
                    editorWidth = (int)(height * radio);
                }
            } else {
                editorHeight = height;
                editorWidth = (int)(height * radio);
                if (editorWidth >= width) {
                    editorWidth = width;
                    editorHeight = (int)(width / radio);
                }
            }
        } else if (editorType == EditorCallback.CropMode.Splicing) {
            if (radio == 0.0f) {
                radio = 1.0f;
            }
            // The full width is always used and the height follows the ratio. Only in exchange
            // mode is the result capped at the available height, so otherwise the measured height
            // can be larger than the area.
            editorWidth = width;
            editorHeight = (int)(width / radio);
            if (exchangeMode && editorHeight >= height) {
                editorHeight = height;
                editorWidth = (int)(height * radio);
            }
        } else {

            // Aspect fit. A wide source fills the width, so 4000×3000 in 1070×1800 gives 1070×802.
            // A tall source fills the height, and each falls back to the other axis when it
            // overflows. A square source takes the smaller side. A zero aspect, from a zero-width
            // source, fills the whole area.
            if (bright != 0.0f) {
                if (bright > 1.0f) {
                    editorWidth = width;
                    editorHeight = (int)(width / bright);
                    if (editorHeight > height) {
                        editorHeight = height;
                        editorWidth = (int)(height * bright);
                    }
                } else if (bright == 1.0f) {
                    if (width >= height) {
                        editorWidth = height;
                        editorHeight = height;
                    } else {
                        editorWidth = width;
                        editorHeight = width;
                    }
                } else {
                    editorHeight = height;
                    editorWidth = (int)(height * bright);
                    if (editorWidth > width) {
                        editorWidth = width;
                        editorHeight = (int)(width * 1 / bright);
                    }
                }
            } else {
                editorWidth = width;
                editorHeight = height;
            }
        }
        setMeasuredDimension(editorWidth, editorHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();


        // Without an editor nothing is consumed. With one, the event counts as consumed unless a
        // detector or layer below returns otherwise.
        boolean consumed = false;
        if (null != editor) {
            final boolean exelSingle = this.singleMode;
            final boolean exelCanScale = this.canScale;

            EditLayer top = editor.layerStack.selected;
            final int actionMasked = event.getActionMasked();
            consumed = true;
            // layer states: 8 selected, 4 background, 0 normal
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                editor.layerSelected = false;
                if (!editor.wbalance) {
                    boolean hitTop = false;
                    if (null != top
                        && top.getState() == 8) {
                        hitTop = top.onDown(event);
                    }

                    final int count = editor.layerStack.size();
                    if (!hitTop && editor.allowHit) {
                        for (int i = count - 1; i >= 0; i--) {
                            EditLayer l = editor.layerStack.getLayer(i);
                            if (l.onDown(event)) {
                                if (null != top) {
                                    top.setState(0);
                                }
                                editor.layerStack.selectLayer(i);
                                top = editor.layerStack.selected;
                                top.setState(8);
                                break;
                            }
                        }
                    }
                }
            }

            // Recomputed on every event: true only when there is a target and some layer in the
            // stack is in state 8.
            boolean layerSelected = false;
            if (null != top) {
                for(EditLayer layer: editor.layerStack) {
                    if (layer.getState() == 8) {
                        layerSelected = true;
                        break;
                    }
                }
            }
            editor.layerSelected = layerSelected;

            // In white-balance mode layer 0 is always the target, whatever was hit.
            if (editor.wbalance) {
                editor.layerStack.selectLayer(0);
                top = editor.layerStack.selected;
            }

            if (null != top && event.getAction() == MotionEvent.ACTION_UP) {
                if (!editor.wbalance) {
                    top.onUp(event);
                }
            }

            // With no target or a locked target, the event feeds the host's velocity tracker and
            // scale detector. The gesture detector sees it only while not dragging, pinching or in
            // white balance; in white balance the target's onMove handles it.
            if (null == top || top.isLocked()) {
                editor.velocity.track(event);
                editor.scaleDetector.onTouchEvent(event);

                if (!editor.dragging && !editor.pinching && !editor.wbalance) {
                    consumed = editor.gestureDetector.onTouchEvent(event);
                } else if (!editor.layerSelected && exelSingle
                    && exelCanScale) {

                } else if (editor.wbalance) {
                    if (null != top) {
                        consumed = top.onMove(event);
                    }
                }
            } else {
                // An unlocked target gets the event directly, via onMove in white balance and
                // onTouchEvent otherwise. The exception is single mode with scaling allowed and no
                // selected layer, where the event stays consumed without further handling.
                if (!editor.layerSelected && exelSingle
                    && exelCanScale) {

                } else {
                    if (editor.wbalance) {
                        consumed = top.onMove(event);
                    } else {
                        consumed = top.onTouchEvent(event);
                    }
                }

            }


        }

        return consumed;
    }

    public void setCanScale(boolean enable) {
        this.canScale = enable;
    }

    /**
     * The editor must be an EditorViewBase. If this view has already been laid out, its size is
     * pushed to the host before the field is replaced; before the first layout, onLayout supplies
     * the rectangles instead.
     */
    public void setEditor(EditorHost editor) {
        if (laidOut && null != editor) {
            final float iw = getWidth();
            final float ih = getHeight();
            EditorViewBase editorViewBase = (EditorViewBase) editor;
            RectF layoutBounds = editorViewBase.layoutBounds;
            // re-apply the layout only when the view size differs
            if (!(layoutBounds.left == 0 && layoutBounds.top == 0
                && layoutBounds.right == iw && layoutBounds.bottom == ih)) {
                editorViewBase
                    .applyLayout(0, 0, iw, ih, useFinalBounds);
                editorViewBase.layoutChanged = true;
                editorViewBase.layoutBounds.set(0, 0, iw, ih);
            }
        }
        this.editor = editor;
    }



    /**
     * Only the Splicing branch of onMeasure reads this, through the layout it requests.
     */
    public void setExchangeMode(boolean exchangeMode) {
        this.exchangeMode = exchangeMode;
        requestLayout();
    }

    /**
     * Applies the same crop-rect reset as onLayout, using the current view size, but only after
     * the first layout pass; before that onLayout performs it.
     */
    public void setLayerOverEditor(LayerOverlay layerOverlay) {
        if (laidOut && null != layerOverlay) {
            float w = getWidth();
            float h = getHeight();
            CropControllerView view = (CropControllerView) layerOverlay;
            view.cropBounds.set(0, 0, w, h);
            view.cropHelper.setCropRect(view.cropBounds);
            view.alignMatrices();
            view.invalidate();
        }
        this.layerOverlay = layerOverlay;
    }

    /**
     * Used by the Poster and Splicing modes; Free mode overwrites it with 2/3 on each measure.
     */
    public void setRadio(float radio) {
        this.radio = radio;
        requestLayout();
    }

    /**
     * Requests no layout. After clearing, only a later setBounds, onProcessed or layout request
     * resizes the view.
     */
    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Single mode enables the singleMode touch branch. No layout is requested, so the new sizing
     * rule applies on the next layout pass.
     */
    public void setTypeOfEditor(EditorCallback.CropMode editorType) {
        this.editorType = editorType;
        if (editorType == EditorCallback.CropMode.Single) {
            singleMode = true;
        } else {
            singleMode = false;
        }

        if (editorType == EditorCallback.CropMode.Splicing) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                setLayerType(View.LAYER_TYPE_NONE,
                    null);
            }
        }
    }

    /**
     * Enabling sets every layer except index 0 to state 4, and disabling sets them to 0; layer 0
     * is left as is because the loop stops above it. On disabling, the highest-index layer becomes
     * selected before the host refreshes.
     */
    public void setWBalanceMode(boolean enable) {
        if (null != editor) {
            editor.wbalance = enable;
            int count = editor.layerStack.size();
            final int start = count - 1;
            for (int i = start; i > 0; i--) {
                EditLayer layer = editor.layerStack.getLayer(i);
                if (editor.wbalance) {
                    layer.setState(4);
                } else {
                    layer.setState(0);
                }
            }
            if (!editor.wbalance) {
                editor.layerStack.selectLayer(start);
            }
            editor.refreshLayers();
        }
    }
}
