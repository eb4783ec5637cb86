/*
 * Draws an editor layer for a splicing template and turns taps on its text areas into text editing
 * in the host activity. When useTemplates is set, it draws a picture fitted to the view. Otherwise
 * it draws decorations laid out in template units and scaled by viewBounds width over layout
 * width: a top icon, side bars, cover bitmaps and image texts placed around each element's clip
 * rect. It then draws the template's text items. Each draw rebuilds hitRegions; onSingleTapUp
 * searches it to set selectedItem, and updateText writes typed text back into that item.
 * updateBounds must supply viewBounds, and setLayout the template, before draw produces anything
 * useful.
 */
package editor.layers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import app.collage.layout.ElementGroup;
import app.collage.layout.ImageBlock;
import app.collage.layout.ImageCover;
import app.collage.layout.ImageText;
import app.collage.layout.SplicingTemplate;
import app.collage.layout.TextItem;
import app.editor.EditorViewBase;
import app.editor.layer.ImageLayer;
import app.editor.ui.SplicingOperateFragment;
import app.editor.ui.SplicingFragment;
import app.editor.utils.EditorUtils;
import app.filter.ResultCallback;
import editor.GestureHandler;
import app.gif.DrawableWrapper;
import app.pipeline.PipelineRequest;
import gesture.ContentItem;
import poster.TextLayer;
import element.TextSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements ResultCallback so a loader can deliver the background drawable through onResult, and
 * GestureHandler so the editor forwards touch gestures; of those, only single taps do work here,
 * and scrolls are consumed without effect.
 */
public class SplicingCoverLayer extends BaseLayer implements ResultCallback, GestureHandler {
    /**
     * Set by onResult; draw chooses how to paint it by its runtime type, BitmapDrawable or
     * DrawableWrapper, and paints a plain white rect for anything else.
     */
    public Drawable drawable;
    /**
     * Written out by serialize as CUSTOM_IMAGE.
     */
    public boolean customImage = false;
    /**
     * Written by serialize as URI only when non-null.
     */
    public String uri;
    /**
     * Written by serialize as PATH only when non-null.
     */
    public String path;
    /**
     * When true, draw places decorations and texts from heights summed by heightBefore and
     * elementHeight rather than from each element's clipBounds. It also rescales those clipBounds
     * in place, and it suppresses the highlight boxes for blank text.
     */
    public boolean templateMode = false;
    /**
     * Written by serialize as SCALE.
     */
    public float scale = 1;
    /**
     * Created afresh by setLayout, which cancels any earlier one first.
     */
    public ValueAnimator flashAnimator;
    /**
     * Copy of the destination rect from updateBounds; its width over layout.width is the
     * layout-to-pixel ratio used all through draw, e.g. 1080 over 540 gives 2.
     */
    public RectF viewBounds = new RectF();
    /**
     * Null until onResult runs; the text-item pass in draw is skipped entirely while it is null.
     */
    public RectF drawBounds;
    /**
     * Snapshot of viewBounds taken the first time draw sees it empty; text items then get sp size
     * divided by originWidth over viewWidth, so text shrinks or grows with later view resizes.
     */
    public RectF originBounds = new RectF();

    public Context context;

    public AssetManager assets;
    /**
     * Paint for the template's text items; its typeface, color, size and alignment are reset for
     * every item drawn.
     */
    public TextPaint textPaint;
    /**
     * Paint for image texts attached to elements; reconfigured per text, so no setting carries
     * over between texts.
     */
    public TextPaint elementTextPaint;
    /**
     * Used as the bitmap paint for all bitmaps and as the fill for the fallback rect; white,
     * anti-aliased, default fill style.
     */
    public Paint strokePaint;
    /**
     * Fill paint for the allLeft side bars; its color is set from each text's textColor before
     * drawing.
     */
    public Paint linePaint;
    /**
     * Dashed stroke drawn around editable text items while highlightEnabled is true.
     */
    public Paint dashPaint;
    /**
     * Translucent theme-colored fill for editable and blank text boxes.
     */
    public Paint highlightPaint;

    /**
     * Fit matrix rebuilt on every draw of a BitmapDrawable; text items reuse it when useTemplates
     * is true so their layout coordinates land on the fitted picture.
     */
    public Matrix drawMatrix;

    /**
     * Cleared and refilled on every draw: image-text regions use margin and are added first,
     * text-item regions use bounds. onSingleTapUp takes the first region in this order that
     * contains the point.
     */
    public List<ElementGroup> hitRegions = new ArrayList<>();
    public SplicingTemplate layout;
    /**
     * The region picked by the most recent tap, or null after a miss; updateText writes into the
     * TextItem or ImageText it refers to.
     */
    public ElementGroup selectedItem;
    /**
     * Copied from the tapped item's textLength in onSingleTapUp.
     */
    public int maxLength = 0;
    /**
     * Passed to new TextLayers by createTextLayer and written by serialize as MaxHeight.
     */
    public int maxHeight;
    /**
     * Pixels added above and below each text item's hit rect so taps just outside the glyphs still
     * select it.
     */
    public int textPadding = 10;
    /**
     * When true, every editable text item is drawn with a translucent fill and a dashed outline.
     */
    public boolean highlightEnabled = false;

    /**
     * Must be a PhotoEditorActivity.CoverListener, because onSingleTapUp casts it to that type to
     * reach the activity.
     */
    public SplicingListener listener;
    public boolean enabled;
    /**
     * Reset to false whenever setLayout cancels the previous animator; setLayout only builds a new
     * one while it is false.
     */
    public boolean animating = false;
    /**
     * Copied from the template's selected flag in setLayout; true draws the picture path, false
     * draws the template decorations, and both paths fall through to the text items.
     */
    public boolean useTemplates = false;

    /* 底部相关 */
    public RectF bitmapBounds = new RectF();
    /**
     * Reused transform for the top icon: scale by ratio, then translate in view pixels.
     */
    public Matrix coverMatrix = new Matrix();
    /**
     * Reused transform that places each cover bitmap: scale by ratio, then translate to the
     * computed left and top.
     */
    public Matrix textMatrix = new Matrix();
    /**
     * Image layers of the splice; heightBefore and elementHeight match them by layerIndex, not by
     * list position, while draw walks them in list order.
     */
    public List<ImageLayer> elements = new ArrayList<>();
    /**
     * Scratch sum rewritten by every heightBefore call.
     */
    public float accumulatedHeight;
    /**
     * Last ratio used in templateMode to rescale an element's clipBounds.
     */
    public float scaleFactor = 1;


    /**
     * Builds every paint once so draw allocates none per frame; the highlight and dash paints
     * share the theme color from resources.
     */
    public SplicingCoverLayer(Context context, EditorViewBase editorView) {
        super(context, editorView);
        new RectF();
        this.context = context;
        Resources resources = context.getResources();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(2);
        drawMatrix = new Matrix();
        new Matrix();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(15);
        elementTextPaint = new TextPaint();
        elementTextPaint.setAntiAlias(true);
        elementTextPaint.setColor(Color.RED);
        elementTextPaint.setTextSize(15);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        int highlightColor = resources.getColor(R.color.editor_theme_color);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(highlightColor);
        // Alpha must be applied after setColor, because setColor replaces the alpha with the
        // color's own; 40 of 255 keeps the fill see-through.
        highlightPaint.setAlpha(40);
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 20 px on and 20 px off, starting 10 px into the pattern.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 10));
        dashPaint.setColor(highlightColor);
        enabled = true;
        // Shared AssetManager used for the font files in loadTypeface and for the decoration
        // bitmaps in draw.
        assets = context.getAssets();
    }

    /**
     * Returns a TextLayer for the sample text; when a template is set, it is sized to the template
     * width and maxHeight, and this layer is registered as its callback.
     */
    public TextLayer createTextLayer(String sampleText) {
        TextLayer textLayer = new TextLayer(this.context, sampleText, 1);
        SplicingTemplate currentLayout = layout;
        if (currentLayout != null) {
            textLayer.layoutWidth = currentLayout.width;
            textLayer.maxHeight = this.maxHeight;
        }
        textLayer.callback = this;
        return textLayer;
    }

    /**
     * Maps a font name to a Typeface: null, empty or default gives the default face, DEFAULT_BOLD
     * the default bold face, and BOLD a bold sans-serif. Any other name is loaded as a file under
     * editor_font/ in assets.
     */
    public final Typeface loadTypeface(String path) {
        if (!"default".equals(path) && !TextUtils.isEmpty(path)) {
            return "DEFAULT_BOLD".equals(path)
                    ? Typeface.DEFAULT_BOLD
                    : "BOLD".equals(path)
                    ? Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                    : Typeface.createFromAsset(assets, "editor_font/" + path);
        } else {
            return Typeface.DEFAULT;
        }
    }

    /* 获取底部相关 */

    /**
     * 动态计算底部元素高度
     *
     * @param width 原图的宽度
     * @param index 元素下标
     * @return 下标之前所有元素的高度加上顶部高度
     */
    public float heightBefore(float width, int index) {
        // Result is also kept in accumulatedHeight; only the sum is reset per call, and px and
        // topHeight are recomputed locally.
        accumulatedHeight = 0;
        float px = 0;
        float topHeight = 0;
        for (ImageLayer element : elements) {
            // Zero marks the top height as not yet found, so the first element with a nonzero
            // topHeight supplies it. If every element has zero, the top adds nothing.
            if (topHeight == 0) {
                px = viewBounds.width() / layout.width;
                topHeight = element.topHeight * px;
            }
            // Example: width 1080, layout width 540 gives px 2; a preceding 500x1000 bitmap with
            // paddingTop 10 adds 1000*2.16 plus 20 = 2180. A topHeight of 30 then makes
            // heightBefore 2180 plus 60 = 2240.
            if (element.layerIndex < index) {
                float v = width / element.bitmapWidth;
                accumulatedHeight = element.bitmapHeight * v + accumulatedHeight + element.paddingTop * px;

            }
        }

        return accumulatedHeight + topHeight;
    }

    /**
     * 获取对应下标元素的高度
     */
    public final float elementHeight(float width, int index) {
        // Scales the first element whose layerIndex matches to the given width, e.g. a 500x1000
        // bitmap at width 1080 is 2160 tall; returns 0 when no element has that index.
        float height = 0;
        for (ImageLayer element : elements) {
            if (element.layerIndex == index) {
                float bw = width / element.bitmapWidth;
                height = element.bitmapHeight * bw;
                break;
            }
        }
        return height;
    }

    /**
     * Does nothing until a tap has set selectedItem and a template is loaded; the text reaches the
     * item through whichever of textItem or imageText the region carries.
     */
    public void updateText(String text) {
        if (selectedItem != null && layout != null) {
            TextSource textSource = selectedItem.textItem;
            List<TextItem> textItems = layout.texts;
            if (textItems != null && textSource != null) {
                for (int i = 0; i < textItems.size(); i++) {
                    TextItem textItem = textItems.get(i);
                    // Only the first TextItem with the same id is changed; isChange stops draw
                    // from regenerating date or month content over the user's text.
                    if (textItem.getId() == textSource.getId()) {
                        textItem.isChange = true;
                        textItem.content = text;
                        invalidate();
                        break;
                    }
                }
            }
            ImageText imageText1 = selectedItem.imageText;
            List<ImageBlock> images = layout.images;
            if (images != null && imageText1 != null) {
                for (int i = 0; i < images.size(); i++) {
                    ImageBlock imageBlock = images.get(i);
                    List<ImageText> imageTexts = imageBlock.imageTexts;
                    // The break leaves only this block's list, so a matching id in a later block
                    // is updated too.
                    for (ImageText imageText : imageTexts) {
                        if (imageText.id == imageText1.id) {
                            imageText.imageChanged = true;
                            if (TextUtils.isEmpty(text)) {
                                // Blank input is stored as one space because draw skips image
                                // texts with empty content; the space keeps the text drawn and its
                                // tap region alive, shown as a highlight box.
                                text = " ";
                            }
                            imageText.content = text;
                            invalidate();
                            break;
                        }
                    }
                }
            }
        }
    }

    public int getType() {
        return 0;
    }

    /**
     * Installs the template and, if any text is editable, starts a flash animation whose value
     * runs 0 to 120, linear over 1000 ms, repeated once for two passes. The update and end
     * listeners receive this layer.
     */
    public void setLayout(SplicingTemplate layout2) {
        this.useTemplates = layout2.selected;
        boolean hasEditableText = false;
        this.layout = layout2;
        // The texts list must be non-null here, because the loop reads it without a check.
        for (TextItem textItem : layout2.texts) {
            if (textItem != null && textItem.isEdit) {
                hasEditableText = true;
                break;
            }
        }
        // A running flash from the previous template is cancelled before the new one is
        // considered.
        if (flashAnimator != null) {
            flashAnimator.cancel();
            animating = false;
        }
        if (hasEditableText && !animating) {
            flashAnimator = ValueAnimator.ofInt(0, 0x78);
            if (!flashAnimator.isRunning()) {
                flashAnimator.setDuration(1000);
                flashAnimator.setInterpolator(new LinearInterpolator());
                flashAnimator.setRepeatCount(1);
                flashAnimator.addUpdateListener(new IntAlphaUpdateListener(this));
                flashAnimator.addListener(new IntAlphaAnimatorListener(this));
                flashAnimator.start();
            }
        }

    }

    /**
     * viewBounds is updated before the base class call so the next draw scales against the new
     * rect; the method returns false whatever the base class returns.
     */
    @Override
    public boolean updateBounds(RectF desRect, RectF destinationRect, RectF srcRect, boolean refresh) {
        if (desRect != null && viewBounds != null) {
            viewBounds.set(desRect);
        }
        super.updateBounds(desRect, destinationRect, srcRect, refresh);
        return false;
    }


    @Override
    public void draw(Canvas canvas) {
        // Picture path: a BitmapDrawable is center-cropped to the view, a DrawableWrapper's bitmap
        // is stretched into drawBounds, and anything else becomes a full white rect.
        if (useTemplates) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (drawMatrix != null) {
                    float bW = bitmap.getWidth();
                    float bH = bitmap.getHeight();
                    float vW = getWidth();
                    float vH = getHeight();
                    float offsetX = 0;
                    float offsetY = 0;
                    float scalex;
                    // Compares aspect ratios by cross-multiplying. Example: bitmap 2000x1000 in a
                    // 1000x1000 view gives 2e6 > 1e6, so scale is 1000/1000 = 1 and offsetX is
                    // (1000 - 2000)/2 = -500, cropping both sides equally.
                    if (bW * vH > vW * bH) {
                        scalex = vH / bH;
                        offsetX = (vW - bW * scalex) * 0.5F;
                    } else {
                        scalex = vW / bW;
                        offsetY = (vH - bH * scalex) * 0.5F;
                    }
                    float centeredX = vW / 2;
                    float centeredY = vH / 2;
                    offsetX = centeredX - centeredX + offsetX;
                    offsetY = centeredY - centeredY + offsetY;
                    drawMatrix.reset();
                    drawMatrix.setScale(scalex, scalex);
                    // Offsets are rounded to whole pixels before translating.
                    drawMatrix.postTranslate(Math.round(offsetX), Math.round(offsetY));
                    RectF size = new RectF();
                    if (drawBounds != null) {
                        drawMatrix.mapRect(size, drawBounds);
                    }
                }
                canvas.drawBitmap(bitmap, drawMatrix, strokePaint);
            } else if (drawable instanceof DrawableWrapper) {
                Bitmap bitmap = ((DrawableWrapper) drawable).getBitmap();
                if (bitmap != null) {
                    // drawBounds is the full view size here, as set by onResult for wrappers.
                    canvas.drawBitmap(bitmap, null, drawBounds, strokePaint);
                }
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), strokePaint);
            }
        }


        // Regions are rebuilt from scratch so taps only ever hit what this frame laid out.
        if (hitRegions != null) {
            hitRegions.clear();
        }
        /* 绘制底部 */
        if (layout != null && !useTemplates) {
            // Takes the first non-empty viewBounds as the reference size for text scaling.
            if (originBounds.width() == 0) {
                originBounds.set(viewBounds);
            }
            SplicingTemplate layout2 = layout;
            List<ImageBlock> images = layout2.images;
            float layoutWidth = layout2.width;

            if (images != null && images.size() > 0) {
                // Only the first image block decides whether a top icon is drawn.
                ImageBlock imageBlock = images.get(0);
                if (imageBlock != null && imageBlock.showTop) {
                    String bg = imageBlock.iconTop;
                    float iconMarginTop = imageBlock.iconMarginTop;
                    /* 底部图像路径 */
                    Bitmap loadAssetBitmap = EditorUtils.loadAssetBitmap(assets, "editor_splicing/layouts2/" + bg);
                    String align = imageBlock.topAlign;
                    float ratio = viewBounds.width() / layoutWidth;
                    if (loadAssetBitmap != null) {
                        bitmapBounds.set(0, 0, loadAssetBitmap.getWidth(), loadAssetBitmap.getHeight());
                        // Centered by default using the scaled bitmap width; any other topAlign
                        // puts the left edge at iconMarginLeft as given, without multiplying by
                        // ratio.
                        float rLeft = viewBounds.centerX() - loadAssetBitmap.getWidth() * ratio / 2;
                        float top = iconMarginTop * ratio;
                        if (!"center".equals(align)) {
                            rLeft = imageBlock.iconMarginLeft;
                        }
                        // Scale first, then translate, so rLeft and top stay in view pixels.
                        coverMatrix.reset();
                        coverMatrix.setScale(ratio, ratio);
                        coverMatrix.postTranslate(rLeft, top);
                        canvas.drawBitmap(loadAssetBitmap, coverMatrix, strokePaint);
                    }
                }
                if (imageBlock != null) {
                    float ratio = viewBounds.width() / layoutWidth;
                    if (elements != null) {
                        int size = elements.size();

                        for (int i = 0; i < size; i++) {
                            ImageLayer imageLayer = elements.get(i);
                            ImageBlock borderStyle = imageLayer.borderStyle;
                            RectF clipRectf = imageLayer.clipBounds;
                            if (templateMode) {
                                // clipBounds is overwritten in place with a copy scaled by
                                // viewBounds.width() / viewBoundsWidth. Example: 1080 over 540
                                // doubles the rect. The width is then the rect's new baseline, so
                                // the next draw at the same width leaves it as it is.
                                scaleFactor = viewBounds.width() / imageLayer.viewBoundsWidth;
                                Matrix imagMatrix = new Matrix();
                                imagMatrix.setScale(scaleFactor, scaleFactor);
                                RectF drawRect = new RectF();
                                imagMatrix.mapRect(drawRect, clipRectf);
                                clipRectf.set(drawRect);
                                imageLayer.viewBoundsWidth = viewBounds.width();
                            }
                            // Side bars come only from texts marked allLeft on the first element
                            // in the list.
                            List<ImageText> imageTexts2 = borderStyle.imageTexts;
                            for (ImageText imageText : imageTexts2) {
                                String specialMark = imageText.special;
                                if (!TextUtils.isEmpty(specialMark) && i == 0 && "allLeft".equals(specialMark)) {
                                    float height;

                                    // The bar runs down to the first text of the last element: in
                                    // templateMode from heightBefore of that element's index,
                                    // otherwise from its clip top, each plus that text's scaled
                                    // marginTop. A last element without texts makes the bar end at
                                    // y 0.
                                    if (templateMode) {
                                        List<ImageLayer> imageLayers2 = elements;
                                        int indexs = imageLayers2.size() - 1;
                                        ImageLayer imageLayerto = imageLayers2.get(indexs);
                                        ImageBlock blockImageLayer = imageLayerto.borderStyle;
                                        List<ImageText> textItemList = blockImageLayer.imageTexts;
                                        if (textItemList != null && textItemList.size() > 0) {
                                            ImageText imageText1 = textItemList.get(0);
                                            float marginTop = imageText1.marginTop;
                                            float v = heightBefore(viewBounds.width(), indexs);
                                            height = v + marginTop * ratio;
                                        } else {
                                            height = 0;
                                        }

                                    } else {
                                        List<ImageLayer> imageLayers2 = elements;
                                        int indexs = imageLayers2.size() - 1;
                                        ImageLayer imageLayerto = imageLayers2.get(indexs);
                                        RectF clipRectf2 = imageLayerto.clipBounds;
                                        ImageBlock blockImageLayer = imageLayerto.borderStyle;
                                        List<ImageText> textItemList = blockImageLayer.imageTexts;
                                        if (textItemList != null && textItemList.size() > 0) {
                                            ImageText imageText1 = textItemList.get(0);
                                            float marginTop = imageText1.marginTop;
                                            height = clipRectf2.top + marginTop * ratio;
                                        } else {
                                            height = 0;
                                        }
                                    }
                                    float marginTop = imageText.marginTop;
                                    float marginLeft = imageText.marginLeft;
                                    float textSize = imageText.textSize;
                                    String color = imageText.textColor;
                                    // The text size, scaled and converted from dp, becomes the
                                    // bar's width.
                                    float textsize = EditorUtils.dpToPx(context, textSize * ratio);
                                    // Color.parseColor throws IllegalArgumentException for a color
                                    // string it cannot parse.
                                    linePaint.setColor(Color.parseColor(color));
                                    canvas.drawRect(marginLeft * ratio, marginTop * ratio, marginLeft * ratio + textsize, height, linePaint);
                                }
                            }
                            // Cover bitmaps are drawn only when special is empty and imageIcon
                            // names an asset that loads.
                            List<ImageCover> imageCovers4 = imageLayer.borderStyle.imageCovers;
                            for (ImageCover imageCover : imageCovers4) {
                                String special = imageCover.special;
                                if (TextUtils.isEmpty(special)) {
                                    String coverBitmapPath = imageCover.imageIcon;
                                    if (!TextUtils.isEmpty(coverBitmapPath)) {
                                        String coverPath = "editor_splicing/layouts2/" + coverBitmapPath;
                                        Bitmap coverBitmap = EditorUtils.loadAssetBitmap(assets, coverPath);
                                        if (coverBitmap != null) {
                                            // Cover size in view pixels; textMatrix applies the
                                            // same ratio, so the drawn bitmap matches coverWidth
                                            // by coverHeight.
                                            float coverWidth = coverBitmap.getWidth() * ratio;
                                            float coverHeight = ratio * coverBitmap.getHeight();
                                            String align = imageCover.imageAlign;
                                            float marginTop = imageCover.marginTop * ratio;
                                            float marginLeft = imageCover.marginLeft * ratio;
                                            float marginRight = imageCover.marginRight * ratio;
                                            RectF rightRect = clipRectf;
                                            RectF drawCoverRect = new RectF();
                                            float left;
                                            float top;
                                            // Centers the cover in the gap between x 0 and the
                                            // clip's left edge. Example: clip left 200, coverWidth
                                            // 100 gives (200 - 100)/2 = 50, spanning 50 to 150,
                                            // then marginLeft is added.
                                            if ("left".equals(align)) {
                                                left = (rightRect.left - coverWidth) / 2 + marginLeft;
                                                top = rightRect.top;
                                                if (templateMode) {
                                                    top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                }
                                                top += marginTop;
                                                drawCoverRect.set(left, top, coverWidth + left, top + coverHeight);
                                            } else if ("right".equals(align)) {
                                                // Centers the cover in the gap between the clip's
                                                // right edge and the view's right edge, then shifts
                                                // it by marginLeft minus marginRight.
                                                left = rightRect.right + (viewBounds.width() - rightRect.right - coverWidth) / 2 + marginLeft - marginRight;
                                                top = rightRect.top;
                                                if (templateMode) {
                                                    top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                }
                                                top += marginTop;
                                                drawCoverRect.set(left, top, coverWidth + left, top + coverHeight);
                                            } else if ("leftAngleTop".equals(align)) {
                                                // Centers the cover on the clip's top-left corner;
                                                // the margins are not applied in this case.
                                                left = rightRect.left - coverWidth / 2;
                                                top = rightRect.top;
                                                if (templateMode) {
                                                    top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                }
                                                top -= coverHeight / 2;
                                                drawCoverRect.set(left, top, coverWidth + left, top + coverHeight);
                                            } else if ("rightAngleTop".equals(align)) {
                                                // Centers the cover on the clip's top-right corner,
                                                // then applies both horizontal margins and
                                                // marginTop.
                                                left = rightRect.right - coverWidth / 2 + marginLeft - marginRight;
                                                top = rightRect.top;
                                                if (templateMode) {
                                                    top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                }
                                                top = top - coverHeight / 2 + marginTop;
                                                drawCoverRect.set(left, top, coverWidth + left, top + coverHeight);
                                            } else if ("leftBottom".equals(align)) {
                                                // Hangs the cover below the element, at the clip
                                                // bottom or, in templateMode, at the summed top plus
                                                // the element height.
                                                left = rightRect.left;
                                                if (templateMode) {
                                                    float topValue = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                    float bottomValue = elementHeight(viewBounds.width(), imageLayer.layerIndex);
                                                    top = topValue + bottomValue;
                                                } else {
                                                    top = rightRect.bottom;
                                                }
                                                drawCoverRect.set(left, top, coverWidth + left, top + coverHeight);
                                            } else if ("rightBottom".equals(align)) {
                                                // Centers horizontally on the clip's right edge;
                                                // outside templateMode it also centers vertically on
                                                // the bottom edge, while in templateMode its top
                                                // sits at the computed bottom.
                                                left = rightRect.right - coverWidth / 2;
                                                if (templateMode) {
                                                    float topValue = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                    float bottomValue = elementHeight(viewBounds.width(), imageLayer.layerIndex);
                                                    top = topValue + bottomValue;
                                                } else {
                                                    top = rightRect.bottom - coverHeight / 2;
                                                }
                                                drawCoverRect.set(left, top, coverWidth + left, top + coverHeight);
                                            } else if ("leftTop".equals(align)) {
                                                // Puts the cover's bottom at the element's top, then
                                                // adds marginTop and marginLeft.
                                                left = rightRect.left + marginLeft;
                                                top = rightRect.top;
                                                if (templateMode) {
                                                    top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                }
                                                top = top - coverHeight;
                                                top = top + marginTop;
                                                drawCoverRect.set(left, top, coverWidth + left, top + coverHeight);
                                            } else if ("rightTop".equals(align)) {
                                                // Starts at the clip's right edge, with its top at
                                                // the element top plus marginTop.
                                                left = rightRect.right;
                                                top = rightRect.top;
                                                if (templateMode) {
                                                    float h4 = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                    top = h4;
                                                }
                                                top += marginTop;
                                                drawCoverRect.set(left, top, coverWidth + left, top + coverHeight);
                                            } else if ("topCenter".equals(align)) {
                                                left = rightRect.left;
                                                top = rightRect.top;
                                                if (templateMode) {
                                                    top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                }
                                                top += marginTop;
                                                drawCoverRect.set(left, top - coverHeight, coverWidth + left, top);
                                            } else {
                                                left = 0;
                                                top = left;
                                            }
                                            // The bitmap is placed with its top-left at (left,
                                            // top) through this matrix.
                                            textMatrix.reset();
                                            textMatrix.setScale(ratio, ratio);
                                            textMatrix.postTranslate(left, top);
                                            canvas.drawBitmap(coverBitmap, textMatrix, strokePaint);
                                        }
                                    }
                                }
                            }
                            // Image texts with an empty special are drawn here, and each one
                            // becomes a tap region.
                            List<ImageText> imageTexts3 = imageLayer.borderStyle.imageTexts;
                            for (ImageText imageText : imageTexts3) {
                                String specialMark = imageText.special;
                                if (TextUtils.isEmpty(specialMark)) {
                                    String textContent = imageText.content;
                                    if (!TextUtils.isEmpty(textContent)) {
                                        String align = imageText.textAlign;
                                        String color = imageText.textColor;
                                        // Template size is scaled by ratio, then converted from sp
                                        // to pixels.
                                        float textSize = EditorUtils.spToPx(context, imageText.textSize * ratio);
                                        String fontName = imageText.textFont;
                                        int contentType = imageText.contentType;
                                        float maxWidth = imageText.maxWidth * ratio;
                                        elementTextPaint.setTextSize(textSize);
                                        Typeface typeface = loadTypeface(fontName);
                                        elementTextPaint.setTypeface(typeface);
                                        elementTextPaint.setColor(Color.parseColor(color));
                                        // Content type 2 is refreshed on every draw until the user
                                        // edits it: short month name, a dot, day of month, a space
                                        // and comma, and the year. The result is stored back into
                                        // content.
                                        if (2 == contentType && !imageText.imageChanged) {  // 日期
                                            Calendar calendar = Calendar.getInstance();
                                            int year = calendar.get(Calendar.YEAR);
                                            textContent = EditorUtils.getShortMonthName() + "." + calendar.get(Calendar.DAY_OF_MONTH) + " ," + year;
                                            imageText.content = textContent;
                                        }
                                        float textwidth = EditorUtils.measureTextWidth(elementTextPaint, textContent);
                                        // Non-blank text makes the box exactly as wide as the
                                        // measured text; blank text keeps the template maxWidth so
                                        // the empty field still has a tappable box.
                                        if (!TextUtils.isEmpty(textContent.trim())) {
                                            maxWidth = textwidth;
                                        }
                                        float marginLeft = imageText.marginLeft;
                                        float marginTop = imageText.marginTop;
                                        float textsize = imageText.textHeight;
                                        String positionAlign = imageText.positionAlign;
                                        marginLeft *= ratio;
                                        marginTop *= ratio;
                                        textsize *= ratio;
                                        RectF drawTextRect = new RectF();
                                        float left = 0;
                                        float top = 0;
                                        float right = 0;
                                        float bottom = 0;
                                        // Each positionAlign builds the text box from the clip
                                        // rect, or from summed heights in templateMode; an unknown
                                        // value leaves an empty box at the origin.
                                        if ("left".equals(positionAlign)) {
                                            left = marginLeft;
                                            top = clipRectf.top;
                                            right = clipRectf.left;
                                            if (templateMode) {
                                                top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                            }
                                            top += marginTop;
                                            // For left, the box is one text height tall, centered
                                            // on the element top plus marginTop, and spans from
                                            // marginLeft to the clip's left edge.
                                            bottom = top + textsize / 2;
                                            top -= (textsize / 2);
                                        } else if ("right".equals(positionAlign)) {
                                            left = clipRectf.right;
                                            top = clipRectf.top;
                                            if (templateMode) {
                                                top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                            }
                                            right = viewBounds.right;
                                            bottom = top + marginTop + textsize / 2;
                                            top = top - textsize / 2 + marginTop;
                                        } else if ("topCenter".equals(positionAlign)) {
                                            top = clipRectf.top;
                                            if (templateMode) {
                                                top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                            }
                                            top += marginTop;
                                            // For topCenter, the box is centered on the view and
                                            // sits just above the element top plus marginTop.
                                            left = viewBounds.centerX() - maxWidth / 2;
                                            right = viewBounds.centerX() + maxWidth / 2;
                                            bottom = top;
                                            top -= textsize;
                                        } else if ("leftTop".equals(positionAlign)) {
                                            left = clipRectf.left + marginLeft;
                                            top = clipRectf.top;
                                            if (templateMode) {
                                                top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                            }
                                            top += marginTop;
                                            right = clipRectf.left + maxWidth + marginLeft;
                                            bottom = top;
                                            top -= textsize;
                                        } else if ("rightTop".equals(positionAlign)) {
                                            left = clipRectf.right - marginLeft - maxWidth;
                                            top = clipRectf.top;
                                            if (templateMode) {
                                                top = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                            }
                                            top += marginTop;
                                            right = clipRectf.right - marginLeft;
                                            bottom = top;
                                            top -= textsize;
                                        } else if ("leftBottom".equals(positionAlign)) {
                                            left = clipRectf.left + marginLeft;
                                            float h7 = clipRectf.bottom;
                                            if (templateMode) {
                                                float h = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                float h1 = elementHeight(viewBounds.width(), imageLayer.layerIndex);
                                                h7 = h + h1;
                                            }
                                            top = h7 + marginTop;
                                            right = clipRectf.left + maxWidth + marginLeft;
                                            bottom = top;
                                            top -= textsize;
                                        } else if ("rightBottom".equals(positionAlign)) {
                                            left = clipRectf.right - marginLeft - maxWidth;
                                            float h7 = clipRectf.bottom;
                                            if (templateMode) {
                                                float v = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                float v1 = elementHeight(viewBounds.width(), imageLayer.layerIndex);
                                                h7 = v + v1;
                                            }
                                            top = h7 + marginTop;
                                            right = clipRectf.right - marginLeft;
                                            bottom = top;
                                            top -= textsize;

                                        } else if ("bottomCenter".equals(positionAlign)) {
                                            float h7 = clipRectf.bottom;
                                            if (templateMode) {
                                                float v = heightBefore(viewBounds.width(), imageLayer.layerIndex);
                                                float v1 = elementHeight(viewBounds.width(), imageLayer.layerIndex);
                                                h7 = v + v1;
                                            }
                                            top = h7 + marginTop;
                                            left = viewBounds.centerX() - marginLeft - maxWidth / 2;
                                            right = viewBounds.centerX() - marginLeft + maxWidth / 2;
                                            bottom = top + textsize;
                                        }
                                        drawTextRect.set(left, top, right, bottom);
                                        // textAlign picks the anchor: left edge, right edge, or
                                        // center at the box's vertical middle; center instead uses
                                        // the box bottom as the baseline.
                                        if ("left".equals(align)) {
                                            elementTextPaint.setTextAlign(Paint.Align.LEFT);
                                            canvas.drawText(textContent, drawTextRect.left, drawTextRect.centerY(), elementTextPaint);
                                        } else if ("right".equals(align)) {
                                            elementTextPaint.setTextAlign(Paint.Align.RIGHT);
                                            canvas.drawText(textContent, drawTextRect.right, drawTextRect.centerY(), elementTextPaint);
                                        } else if ("topCenter".equals(align)) {
                                            elementTextPaint.setTextAlign(Paint.Align.CENTER);
                                            canvas.drawText(textContent, drawTextRect.centerX(), drawTextRect.centerY(), elementTextPaint);
                                        } else if ("center".equals(align)) {
                                            elementTextPaint.setTextAlign(Paint.Align.CENTER);
                                            canvas.drawText(textContent, drawTextRect.centerX(), drawTextRect.bottom, elementTextPaint);

                                        } else {
                                            elementTextPaint.setTextAlign(Paint.Align.CENTER);
                                            canvas.drawText(textContent, drawTextRect.centerX(), drawTextRect.centerY(), elementTextPaint);
                                        }
                                        // A blank text is marked by a highlight box so the user
                                        // can find it, except in templateMode.
                                        if (TextUtils.isEmpty(textContent.trim()) && !templateMode) {
                                            canvas.drawRect(drawTextRect, highlightPaint);
                                        }
                                        // Stored with margin rather than bounds so onSingleTapUp
                                        // can route the tap to the image-text editor.
                                        ElementGroup region = new ElementGroup();
                                        region.imageText = imageText;
                                        region.margin = drawTextRect;
                                        hitRegions.add(region);

                                    }
                                }
                            }
                        }
                    }
                }
            }

        }


        /* 绘制文字相关 */
        if (drawBounds != null && layout != null) {
            SplicingTemplate layout2 = layout;
            List<TextItem> textItems = layout2.texts;
            // Also captures the reference size when the decoration path was skipped because
            // useTemplates is on.
            if (originBounds.width() == 0) {
                originBounds.set(viewBounds);
            }
            if (textItems != null && context != null && hitRegions != null) {
                for (int i = 0; i < textItems.size(); i++) {
                    TextItem textItem = textItems.get(i);
                    if (textItem != null) {
                        String colorStr = textItem.color;
                        String contsFont = textItem.textFont;
                        float height = textItem.bottom - textItem.top;
                        float width = textItem.right - textItem.left;
                        String typeTime = textItem.timeType;
                        String alignTmp = textItem.align;
                        int textLength = textItem.textLength;
                        float size = EditorUtils.spToPx(context, textItem.size);
                        // Anchor x follows the item's alignment: left edge, right edge, or
                        // midpoint.
                        float posX = "left".equals(textItem.align) ? textItem.left : "right".equals(textItem.align) ? textItem.right : (textItem.left + textItem.right) / 2;
                        // posY sits half a box height below the bottom; drawing at posY minus half
                        // the height puts the baseline on the item's bottom. Example: top 100,
                        // bottom 140 gives posY 160 and baseline 140.
                        float posY = textItem.bottom + (textItem.bottom - textItem.top) / 2;
                        int contentType = textItem.contentType;
                        int maxWidth = textItem.maxWidth;
                        boolean isChange = textItem.isChange;

                        String typeText = textItem.content;
                        /* 用户编辑其他内容 */
                        if (isChange) {
                            typeText = textItem.content;
                        } else if (contentType == 0) {
                            typeText = textItem.content;
                        } else if (contentType == 2) {   // 日期
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(typeTime);
                            typeText = simpleDateFormat.format(new Date());
                            textItem.content = typeText;
                        } else if (contentType == 1) {  //纯文字
                            typeText = textItem.content;
                        } else if (contentType == 3) {  //月份
                            typeText = EditorUtils.getShortMonthName();
                            textItem.content = typeText;
                        } else if (contentType == 4) {   //getFullMonthName
                            typeText = EditorUtils.getFullMonthName();
                            textItem.content = typeText;

                        }
                        float layoutScale = viewBounds.width() / layout.width;
                        Matrix matrix = new Matrix();
                        float[] value = new float[2];
                        // With a picture, layout coordinates are mapped through the fit matrix;
                        // otherwise they are scaled by layoutScale and the matrix stays identity.
                        if (useTemplates) {
                            matrix.set(drawMatrix);
                        } else {
                            posX *= layoutScale;
                            posY *= layoutScale;
                            height *= layoutScale;
                            width *= layoutScale;
                        }
                        float[] values = {posX, posY};
                        matrix.mapPoints(value, values);
                        Typeface typeface = loadTypeface(contsFont);
                        textPaint.setTypeface(typeface);
                        textPaint.setColor(Color.parseColor(colorStr));
                        float originWidth = originBounds.width();
                        float viewWidth = viewBounds.width();
                        // Example: origin width 1080 and view width 540 halve the text size, so
                        // text tracks the first-seen view size.
                        textPaint.setTextSize(size / (originWidth / viewWidth));
                        int textWidth;
                        // value[1] over posY is the mapped-to-layout ratio along y, which is 1
                        // with the identity matrix; the same ratio scales the box height and the
                        // maximum width.
                        height *= value[1] / posY;
                        int assignHeight = (int) height;
                        // Empty text takes its width from the template box so the hit area keeps a
                        // size.
                        if (TextUtils.isEmpty(typeText)) {
                            textWidth = (int) (width * (value[1] / posY));
                        } else {
                            textWidth = EditorUtils.measureTextWidth(textPaint, typeText);
                        }
                        float maxWidthValue = maxWidth;
                        float positionScale = value[1] / posY;
                        int maxTextWidth = (int) (maxWidthValue * positionScale);
                        // 可编辑且已修改的文字超出最大宽度时截断并加省略号
                        if (!TextUtils.isEmpty(typeText) && textWidth > maxTextWidth && contentType <= 1 && textItem.isEdit && isChange) {
                            try {
                                if (!TextUtils.isEmpty(typeText) && typeText.length() > 0) {
                                    // Tries prefixes from longest to shortest; the first one that
                                    // fits with index above 1 is cut by one more character and
                                    // given "...". Example: if "ABCD" of "ABCDEFG" fits, the
                                    // result is "ABC...". If only one character fits, the text is
                                    // left unchanged.
                                    for (int index = typeText.length(); index > 0; index--) {
                                        String substring = typeText.substring(0, index);
                                        int textwidthstr = EditorUtils.measureTextWidth(textPaint, substring);
                                        if (textwidthstr <= maxTextWidth) {
                                            if (index > 1) {
                                                typeText = typeText.substring(0, index - 1) + "...";
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (StringIndexOutOfBoundsException e) {
                                // Fallback: fits as many characters as the first character's width
                                // allows within the maximum, capped at textLength, then appends
                                // "...".
                                if (!TextUtils.isEmpty(typeText) && typeText.length() > 0) {
                                    String substring = typeText.substring(0, 1);
                                    int charCount = Math.abs(maxTextWidth / EditorUtils.measureTextWidth(textPaint, substring));
                                    if (charCount > textLength) {
                                        charCount = textLength;
                                    }
                                    typeText = typeText.substring(0, charCount) + "...";
                                }
                            }
                        }

                        // Re-measures after truncation so the hit rect matches the shortened text.
                        if (textWidth > maxTextWidth) {
                            textWidth = EditorUtils.measureTextWidth(textPaint, typeText);
                        }

                        int textHeight = assignHeight;
                        int rectWidth = textWidth;
                        RectF drawTextRect = new RectF();
                        // The hit rect spans one text height above the baseline, padded by
                        // textPadding. Example: value[1] 160, height 40, padding 10 gives top 90,
                        // bottom 150 around a baseline at 140.
                        if ("left".equals(alignTmp)) {
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            drawTextRect.set(value[0],
                                    value[1] - textHeight * 1.5F - textPadding,
                                    value[0] + rectWidth,
                                    value[1] - textHeight / 2 + textPadding);
                        } else if ("right".equals(alignTmp)) {
                            textPaint.setTextAlign(Paint.Align.RIGHT);
                            drawTextRect.set(value[0] - rectWidth,
                                    value[1] - textHeight * 1.5F - textPadding,
                                    value[0],
                                    value[1] - textHeight / 2 + textPadding);
                        } else {
                            textPaint.setTextAlign(Paint.Align.CENTER);
                            drawTextRect.set(value[0] - rectWidth / 2,
                                    value[1] - textHeight * 1.5F - textPadding,
                                    value[0] + rectWidth / 2, value[1] - textHeight / 2 + textPadding);
                        }

                        // Text-item regions use bounds, which onSingleTapUp checks before margin.
                        ElementGroup region = new ElementGroup();
                        region.textItem = textItem;
                        region.bounds = drawTextRect;
                        hitRegions.add(region);
                        // Editable items are outlined while the flash is on; blank ones get an
                        // extra fill outside templateMode.
                        if (textItem.isEdit && highlightEnabled) {
                            canvas.drawRect(drawTextRect, highlightPaint);
                            canvas.drawRect(drawTextRect, dashPaint);
                        }
                        if (TextUtils.isEmpty(typeText) && !templateMode) {
                            canvas.drawRect(drawTextRect, highlightPaint);
                        }
                        // Draws at the mapped anchor, lifted by half the box height so the
                        // baseline lands on the item's bottom.
                        canvas.drawText(typeText, value[0], value[1] - textHeight / 2, textPaint);
                    }
                }

            }
        }
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    /**
     * Returns true so scrolls are consumed without moving anything.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    /**
     * Finds the first region, in draw order, whose bounds or margin strictly contains the tap, so
     * points on an edge miss. It then opens the single-line text input on the host activity with
     * that item's length limit.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        ElementGroup activeRegion = null;
        boolean handled = false;
        if (hitRegions != null) {
            int i = 0;
            while (true) {
                if (i >= hitRegions.size()) {
                    break;
                }
                RectF bounds = hitRegions.get(i).bounds;
                if (bounds != null && x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom) {
                    activeRegion = hitRegions.get(i);
                    break;
                }
                //底部和文字
                RectF margin = hitRegions.get(i).margin;
                if (margin != null && x > margin.left && x < margin.right && y > margin.top && y < margin.bottom) {
                    activeRegion = hitRegions.get(i);
                    break;
                }
                ++i;

            }
        }
        // A miss clears the selection, so a later updateText changes nothing.
        selectedItem = activeRegion;
        if (activeRegion != null) {
            ImageText imageText = activeRegion.imageText;
            TextItem textItem = activeRegion.textItem;
            // Text items open the editor only when isEdit is set; image texts are not checked for
            // an edit flag.
            if (listener != null && textItem != null && textItem.isEdit) {
                maxLength = textItem.textLength;
                PhotoEditorActivity activity = ((PhotoEditorActivity.CoverListener) listener).activity;
                SplicingOperateFragment operateFragment = activity.splicingFragment;
                // A pending operate fragment is shown and forgotten, and exchange mode is turned
                // off.
                if (operateFragment != null) {
                    activity.showFragment(operateFragment);
                    activity.splicingFragment = null;
                    activity.editorView.setExchangeMode(false);
                }
                int textLength = textItem.textLength;
                String content = textItem.content;
                // The counter always starts at zero over the limit, whatever the current content.
                activity.textSizeView.setText("0/" + textLength);
                // The length filter also applies to setText below, so content longer than
                // textLength is cut; this is why the cursor is capped at textLength.
                activity.textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
                activity.rootLayout.setAlpha(1.0F);
                // The input row is shown while the bottom menu is hidden.
                activity.rootLayout.setVisibility(View.VISIBLE);
                activity.textSizeView.setVisibility(View.VISIBLE);
                activity.bannerAdLayout.setVisibility(View.GONE);
                activity.textInput.setText("" + content);
                activity.textInput.setHint(content);
                activity.textInput.setMaxLines(1);
                activity.textInput.setSingleLine(true);
                // Any exception while placing the cursor is swallowed, including a null content.
                try {
                    if (content.length() <= textLength) {
                        activity.textInput.setSelection(content.length());
                    } else {
                        activity.textInput.setSelection(textLength);
                    }
                } catch (Exception ignored) {
                }
                // Type 2 gets the date/time keyboard, type 3 a text keyboard with the URI
                // variation, and any other type a plain text keyboard.
                int contentType = textItem.contentType;
                if (contentType == 2) {
                    activity.textInput.setInputType(InputType.TYPE_CLASS_DATETIME);
                } else if (contentType == 3) {
                    activity.textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                } else {
                    activity.textInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                activity.textInput.setFocusable(true);
                activity.textInput.setFocusableInTouchMode(true);
                activity.textInput.requestFocus();
                activity.inputMethodManager.showSoftInput(activity.textInput, 0);
                // An open layout fragment is removed with animation, and the splicing controller's
                // selection is cleared.
                SplicingFragment splicingFragment = activity.splicingLayoutFragment;
                if (splicingFragment != null) {
                    activity.removeFragmentWithAnimation(splicingFragment);
                    LayerController splicingLayer = activity.splicingController;
                    if (splicingLayer != null) {
                        splicingLayer.clearSelection();
                    }
                    activity.splicingLayoutFragment = null;
                }
            } else if (listener != null && imageText != null) {
                // Same setup for image texts, except the content is trimmed so the placeholder
                // space shows as empty. The input type is not set, so it keeps whatever an earlier
                // tap left.
                maxLength = imageText.textLength;
                PhotoEditorActivity activity = ((PhotoEditorActivity.CoverListener) listener).activity;
                SplicingOperateFragment operateFragment = activity.splicingFragment;
                if (operateFragment != null) {
                    activity.showFragment(operateFragment);
                    activity.splicingFragment = null;
                    activity.editorView.setExchangeMode(false);
                }
                int textLength = imageText.textLength;
                String content = imageText.content.trim();
                activity.textSizeView.setText("0/" + textLength);
                activity.textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
                activity.rootLayout.setAlpha(1.0F);
                activity.rootLayout.setVisibility(View.VISIBLE);
                activity.textSizeView.setVisibility(View.VISIBLE);
                activity.bannerAdLayout.setVisibility(View.GONE);
                activity.textInput.setText("" + content);
                activity.textInput.setHint(content);
                activity.textInput.setMaxLines(1);
                activity.textInput.setSingleLine(true);
                try {
                    if (content.length() <= textLength) {
                        activity.textInput.setSelection(content.length());
                    } else {
                        activity.textInput.setSelection(textLength);
                    }
                } catch (Exception ignored) {
                }
                activity.textInput.setFocusable(true);
                activity.textInput.setFocusableInTouchMode(true);
                activity.textInput.requestFocus();
                activity.inputMethodManager.showSoftInput(activity.textInput, 0);
                SplicingFragment splicingFragment = activity.splicingLayoutFragment;
                if (splicingFragment != null) {
                    activity.removeFragmentWithAnimation(splicingFragment);
                    LayerController splicingLayer = activity.splicingController;
                    if (splicingLayer != null) {
                        splicingLayer.clearSelection();
                    }
                    activity.splicingLayoutFragment = null;
                }
            }
            // Reports handled whenever a region was hit, even if no listener is set.
            handled = true;
        }
        // Always redraws so highlight changes show at once.
        invalidate();
        return handled;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onTouchUp(MotionEvent event) {
    }

    @Override
    public boolean isLocked() {
        // Always reports locked.
        return true;
    }

    /**
     * Redraws by notifying the base layer of a change.
     */
    public void invalidate() {
        notifyChanged();
    }

    public int getWidth() {
        return getViewWidth();
    }

    public int getHeight() {
        return getViewHeight();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onTouchDown(MotionEvent event) {

    }

    public boolean onTouchMove(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onContentDrop(ContentItem item) {
        return false;
    }

    public PipelineRequest getDecoration() {
        // No decoration request is produced by this layer.
        return null;
    }

    @Override
    public int getLayerType() {
        // Fixed layer type code for this cover layer.
        return 3;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void onPageSelected(int page) {
    }


    /**
     * The result must be a Drawable or the cast throws; a null result clears drawable but keeps
     * the old drawBounds.
     */
    @Override
    public void onResult(Object result) {
        drawable = (Drawable) result;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // A bitmap's bounds are in its own pixels, the space that drawMatrix maps from
                // when text items are drawn.
                drawBounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else if (drawable instanceof DrawableWrapper) {
                Bitmap bitmap = ((DrawableWrapper) drawable).getBitmap();
                if (bitmap != null) {
                    // Wrapped bitmaps are stretched over the whole view, so their bounds are the
                    // view size.
                    drawBounds = new RectF(0, 0, getWidth(), getHeight());
                }
            } else {
                drawBounds = new RectF(drawable.copyBounds());
            }
        }
        invalidate();
    }

    /**
     * Writes an object with LAYER and a PARAMS object; the template, its texts and image blocks,
     * and every element are written only when a template with a non-null text list is set.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value("SPLICING_COVER");

        writer.name("PARAMS");
        writer.beginObject();

        if (uri != null) {
            writer.name("URI");
            writer.value(uri);
        }

        if (path != null) {
            writer.name("PATH");
            writer.value(path.toString());
        }

        writer.name("CUSTOM_IMAGE");
        writer.value(customImage);

        writer.name("SCALE");
        writer.value(scale);

        writer.name("WIDTH");
        writer.value(getWidth());

        writer.name("HEIGHT");
        writer.value(getHeight());

        writer.name("IsUseTemplates");
        writer.value(useTemplates);

        writer.name("MaxHeight");
        writer.value(maxHeight);

        if (originBounds != null) {
            writer.name("ORIGIN_WIDTH");
            writer.value(originBounds.width());
            writer.name("ORIGIN_HEIGHT");
            writer.value(originBounds.height());
        }

        if (layout != null ) {
            if(layout.texts != null) {

                writer.name("origin_height");
                // Written under origin_height, this is the current view height, not the
                // originBounds height written above.
                writer.value(viewBounds.height());
                writer.name("splicingLayoutId");
                writer.value(layout.id);
                writer.name("layoutWidth");
                writer.value(layout.width);
                List<TextItem> texts = layout.texts;
                if (texts != null) {
                    writer.name("splicingCoverText");
                    writer.beginArray();
                    for (TextItem textItem : texts) {
                        textItem.serialize(writer);
                    }
                    writer.endArray();
                }
                List<ImageBlock> images = layout.images;
                if (images != null) {
                    writer.name("splicingCoverImage");

                    writer.beginArray();
                    for (ImageBlock imageBlock : images) {
                        imageBlock.serialize(writer);

                    }
                    writer.endArray();
                }
                writer.name("splicingCoverElement");
                writer.beginArray();
                for (ImageLayer element : elements) {
                    element.serialize(writer);
                }
                writer.endArray();
            }

        }

        writer.endObject();
        writer.endObject();
    }

    /**
     * Marker type for the listener; onSingleTapUp expects the PhotoEditorActivity.CoverListener
     * implementation.
     */
    public interface SplicingListener {
    }


}
