/*
 * Draws a poster template: a background image scaled to cover the layer, then each template text
 * placed by mapping its template coordinates through the same matrix. onResult supplies the loaded
 * background and its bounds, and updateBounds supplies the layer rectangle that text size is
 * scaled against. Each draw rebuilds the text hit rectangles, so a tap only finds texts after at
 * least one draw. A tap on an editable text opens the activity's single-line input, and
 * setSelectedText writes the typed text back into the matching template text.
 */
package editor.layers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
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

import app.editor.EditorViewBase;
import app.editor.utils.EditorUtils;
import app.filter.ResultCallback;
import editor.GestureHandler;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.pipeline.PipelineRequest;
import gesture.ContentItem;
import app.collage.poster.LayoutTemplate;
import app.collage.poster.PosterText;
import app.collage.poster.TextHitBox;
import element.TextSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @describe: 海报背景图层
 */
public class PosterBackgroundLayer extends BaseLayer implements ResultCallback, GestureHandler {

    public Context context;

    public Paint drawPaint;

    public AssetManager assets;

    /**
     * The loaded background; draw picks a bitmap path, a GIF first-frame path or a plain fill
     * according to its runtime type.
     */
    public Drawable background;

    /**
     * Set by onResult: the intrinsic image size for bitmaps and the view size for GIFs. Texts are
     * drawn only while this is non-null.
     */
    public RectF backgroundBounds;

    /**
     * Rebuilt on every bitmap draw and then reused to map each text's template point into layer
     * coordinates.
     */
    public Matrix imageMatrix;


    /**
     * Only written out by serialize; nothing else here reads it.
     */
    public boolean customImage = false;

    public String uri;

    public String path;

    //是否隐藏空的字图
    public boolean hideEmptyText = false;

    public LayoutTemplate poster;

    public TextPaint textPaint;

    //图片缩放
    public float scale = 1f;

    /**
     * Last source rectangle passed to updateBounds.
     */
    public RectF sourceRect = new RectF();

    /**
     * The first non-empty sourceRect, captured in draw; later text sizes scale by its width
     * against the current sourceRect width.
     */
    public RectF originRect = new RectF();

    /**
     * Cleared and refilled in poster.texts order on each draw; onSingleTapUp searches it in that
     * order.
     */
    public List<TextHitBox> hitBoxes = new ArrayList<>();

    //点击事件
    public TextHitBox selectedHit;

    /**
     * Copy of the length limit of the last tapped editable text.
     */
    public int maxLength = 0;

    /**
     * Must be a PhotoEditorActivity.PosterTextCallback at tap time, because onSingleTapUp casts it
     * to that type.
     */
    public EditorCallback listener;

    //text内边框
    public int textPadding = 10;

    public Paint fillPaint;

    public Paint strokePaint;

    //是否显示边框
    public boolean showBorders = false;

    public boolean enabled;

    public interface EditorCallback {
    }

    /**
     * Replaced on each setPoster that finds an editable text; any earlier one is cancelled first.
     */
    public ValueAnimator blinkAnimator;

    public boolean animating = false;

    /**
     * Copies text into the template text whose id equals the selected hit's source id, stopping at
     * the first match. Setting edited makes draw show this text verbatim instead of regenerating
     * date or month values. Does nothing when no text is selected or no poster is set.
     */
    public void setSelectedText(String text) {
        if (selectedHit != null && poster != null) {
            TextSource textSource = selectedHit.source;
            List<PosterText> postTextList = poster.texts;
            if (postTextList != null && textSource != null) {
                for (int i = 0; i < postTextList.size(); i++) {
                    PosterText posterText = postTextList.get(i);
                    if (posterText.getId() == textSource.getId()) {
                        posterText.edited = true;
                        posterText.text = text;
                        notifyChanged();
                        break;
                    }
                }
            }
        }
    }

    public PosterBackgroundLayer(Context context, EditorViewBase model) {
        super(context, model);
        this.context = context;

        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(2);

        imageMatrix = new Matrix();
        // The result is discarded; only imageMatrix is kept.
        new Matrix();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(15f);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        int panelColor = context.getResources().getColor(R.color.editor_theme_color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(panelColor);
        // setAlpha comes after setColor so that the theme color's own alpha is replaced by 40.
        fillPaint.setAlpha(40);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Dashes are 20 on and 20 off, with a phase of 10.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 10));
        strokePaint.setColor(panelColor);

        enabled = true;
        assets = context.getAssets();
    }

    /**
     * Stores the template and starts the blink animation only if at least one of its texts is
     * editable.
     */
    public void setPoster(LayoutTemplate poster) {
        this.poster = poster;
        //是否显示编辑框
        boolean showBorder = false;
        if (poster != null) {
            List<PosterText> texts = poster.texts;
            for (PosterText posterText : texts) {
                if (posterText != null && posterText.editable) {
                    showBorder = true;
                    break;
                }
            }
        }
        // 取消闪烁动画
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            animating = false;
        }
        if (showBorder && !animating) {
            // Counts 0 to 120 linearly over 1000 ms; a repeat count of 1 runs it twice, about two
            // seconds in all.
            blinkAnimator = ValueAnimator.ofInt(0, 120);
            if (!blinkAnimator.isRunning()) {
                blinkAnimator.setDuration(1000);
                blinkAnimator.setInterpolator(new LinearInterpolator());
                blinkAnimator.setRepeatCount(1);
                blinkAnimator.addUpdateListener(new AlphaUpdateListener(this));
                blinkAnimator.addListener(new FadeAnimatorListener(this));
                blinkAnimator.start();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Cover scaling: the side that would leave a gap is fitted and the other side is centered
        // and cropped. For a 1000x500 bitmap in a 400x400 view, 1000*400 > 400*500, so scale =
        // 400/500 = 0.8, the image becomes 800 wide, and dx = (400 - 800) / 2 = -200.
        if (background instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            if (imageMatrix != null) {
                float dwidth = bitmap.getWidth();
                float dheight = bitmap.getHeight();

                float viewWidth = getViewWidth();
                float viewHeight = getViewHeight();
                float scale;
                float dx = 0, dy = 0;
                if (dwidth * viewHeight > viewWidth * dheight) {
                    scale = viewHeight / dheight;
                    dx = (viewWidth - dwidth * scale) * 0.5f;
                } else {
                    scale = viewWidth / dwidth;
                    dy = (viewHeight - dheight * scale) * 0.5f;
                }
                dx = viewWidth * 0.5f - viewWidth * 0.5f + dx;
                dy = viewHeight * 0.5f - viewHeight * 0.5f + dy;

                imageMatrix.reset();
                imageMatrix.setScale(scale, scale);
                imageMatrix.postTranslate(Math.round(dx), Math.round(dy));

                // This local rectangle is not the sourceRect field; below this block, sourceRect
                // refers to the field set by updateBounds.
                RectF sourceRect = new RectF();
                if (backgroundBounds != null) {
                    imageMatrix.mapRect(sourceRect, backgroundBounds);
                }

            }
            canvas.drawBitmap(bitmap, imageMatrix, drawPaint);
        } else if (background instanceof GifDrawable) {
            Bitmap gifBitmap = ((GifDrawable) background).getFirstFrame();
            if (gifBitmap != null)
                canvas.drawBitmap(gifBitmap, null, backgroundBounds, drawPaint);
        } else
            canvas.drawRect(0, 0, getViewWidth(), getViewHeight(), drawPaint);


        if (backgroundBounds != null && poster != null) {
            List<PosterText> posterTextList = poster.texts;
            if (originRect.width() == 0) {
                originRect.set(sourceRect);
            }
            if (posterTextList != null && context != null && hitBoxes != null) {
                hitBoxes.clear();
                for (int i = 0; i < posterTextList.size(); i++) {
                    PosterText posterText = posterTextList.get(i);
                    if (posterText != null) {
                        String color = posterText.color;
                        String font = posterText.fontName;
                        float textHeight = posterText.getTextHeight();
                        float textWidth = posterText.getTextWidth();
                        String format = posterText.dateFormat;
                        String textAlign = posterText.textAlign;
                        int maxLength = posterText.maxLength;
                        int fontSize = EditorUtils.spToPx(context, posterText.textSize);
                        float degreesX = posterText.getX();
                        float degreesY = posterText.getY();
                        int type = posterText.type;
                        int posterTextWidth = posterText.maxWidth;

                        String text;
                        if (posterText.edited) {//已修改过的文字
                            text = posterText.text;
                        } else {
                            // Types 2, 3 and 4 generate text from the current date (a
                            // SimpleDateFormat pattern, a short month name, a full month name) and
                            // store it back. Type 0, type 1 and unknown types use the stored text.
                            // Text the user has already edited skips all of this.
                            if (type == 0) {
                                text = posterText.text;
                            } else if (type == 2) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                                Date now = new Date();
                                text = simpleDateFormat.format(now);
                                posterText.text = text;
                            } else if (type == 1) {
                                text = posterText.text;
                            } else if (type == 3) {
                                text = EditorUtils.getShortMonthName();
                                posterText.text = text;
                            } else if (type == 4) {
                                text = EditorUtils.getFullMonthName();
                                posterText.text = text;
                            } else {
                                text = posterText.text;
                            }
                        }

                        Matrix temp = new Matrix();
                        float[] values = new float[2];
                        temp.set(imageMatrix);
                        temp.mapPoints(values, new float[]{degreesX, degreesY});
                        Typeface tf;
                        // Names other than the three built-in keywords are loaded as asset files
                        // under editor_font/.
                        if ("default".equals(font) || TextUtils.isEmpty(font)) {
                            tf = Typeface.DEFAULT;
                        } else if ("DEFAULT_BOLD".equals(font)) {
                            tf = Typeface.DEFAULT_BOLD;
                        } else if ("BOLD".equals(font)) {
                            tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                        } else {
                            tf = Typeface.createFromAsset(assets, "editor_font/" + font);
                        }
                        textPaint.setTypeface(tf);

                        // A color string that Color.parseColor cannot read makes it throw.
                        textPaint.setColor(android.graphics.Color.parseColor(color));
                        // Keeps text size in step with layer size. For example, an origin width of
                        // 500 and a current width of 1000 give 0.5, so a 30 px font becomes 60 px.
                        float scale = originRect.width() / sourceRect.width();
                        textPaint.setTextSize(fontSize / scale);

                        // Template-to-layer ratio, taken from the matrix scale without its
                        // translation. For example, a scale of 0.5 gives rate 0.5, so textHeight
                        // 60 becomes 30.
                        float rate = imageMatrix.mapRadius(1f);
                        int adjustTextHeight = (int) (rate * textHeight);
                        int adjustTextWidth = TextUtils.isEmpty(text) ? (int) (rate * textWidth) : EditorUtils.measureTextWidth(textPaint, text);
                        int adjustTextMaxWidth = (int) (posterTextWidth * rate);
                        // Only edited, editable texts of type 0 or 1 that are wider than their
                        // scaled maximum are shortened.
                        if (!TextUtils.isEmpty(text) && adjustTextWidth > adjustTextMaxWidth && type <= 1) {
                            if (posterText.editable && posterText.edited) {
                                try {
                                    if (!TextUtils.isEmpty(text) && text.length() > 0) {
                                        // Walks back from the full length to the longest prefix
                                        // that fits, then drops one more character to make room
                                        // for the ellipsis. If "ABCDEFG" fits only up to "ABCDE",
                                        // the result is "ABCD...". A single-character prefix never
                                        // triggers the cut.
                                        for (int j = text.length(); j > 0; j--) {
                                            int lineWidth = EditorUtils.measureTextWidth(textPaint, text.substring(0, j));
                                            //截断到可显示的长度
                                            if (lineWidth <= adjustTextMaxWidth && j > 1) {
                                                text = text.substring(0, j - 1) + "...";
                                                break;
                                            }
                                        }
                                    }
                                } catch (StringIndexOutOfBoundsException e) {
                                    if (!TextUtils.isEmpty(text) && text.length() > 0) {
                                        // Fallback estimate: the number of characters is the
                                        // maximum width divided by the width of the first
                                        // character, capped at the text's maxLength.
                                        int singleTextWidth = EditorUtils.measureTextWidth(textPaint, text.substring(0, 1));
                                        int length = Math.abs(adjustTextMaxWidth / singleTextWidth);
                                        text = text.substring(0, length > maxLength ? maxLength : length) + "...";
                                    }
                                }
                            }
                        }
                        // Re-measures the text after any shortening, so the hit box matches what
                        // is drawn.
                        if (adjustTextWidth > adjustTextMaxWidth) {
                            adjustTextWidth = EditorUtils.measureTextWidth(textPaint, text);
                        }
                        RectF hitBox = new RectF();
                        if ("left".equals(textAlign)) {
                            textPaint.setTextAlign(Paint.Align.LEFT);

                            // Each box spans one text height above the drawn baseline, plus
                            // padding. With y = 300, height 40 and padding 10, the box runs from
                            // 230 to 290 and the baseline is at 280. The horizontal extent starts
                            // at the point for left alignment, ends at it for right alignment, and
                            // is centered on it otherwise.
                            hitBox.set(values[0], values[1] - adjustTextHeight * 1.5f - textPadding, values[0] + adjustTextWidth, values[1] - adjustTextHeight / 2 + textPadding);
                        } else if ("right".equals(textAlign)) {
                            textPaint.setTextAlign(Paint.Align.RIGHT);

                            hitBox.set(values[0] - adjustTextWidth, values[1] - adjustTextHeight * 1.5f - textPadding, values[0], values[1] - adjustTextHeight / 2 + textPadding);
                        } else {
                            textPaint.setTextAlign(Paint.Align.CENTER);

                            hitBox.set(values[0] - adjustTextWidth / 2, values[1] - adjustTextHeight * 1.5f - textPadding, values[0] + adjustTextWidth / 2, values[1] - adjustTextHeight / 2 + textPadding);
                        }

                        TextHitBox textHitBox = new TextHitBox();
                        textHitBox.source = posterText;
                        textHitBox.bounds = hitBox;

                        hitBoxes.add(textHitBox);

                        if (posterText.editable && showBorders) {
                            canvas.drawRect(hitBox, fillPaint);
                            canvas.drawRect(hitBox, strokePaint);
                        }
                        // Unless hideEmptyText is set, an empty text still shows its tinted box so
                        // that there is something to tap.
                        if (TextUtils.isEmpty(text) && !hideEmptyText) {
                            //传文字为空仍需显示框框
                            canvas.drawRect(hitBox, fillPaint);
                        }
                        canvas.drawText(text, values[0], values[1] - adjustTextHeight / 2, textPaint);
                    }
                }
            }
        }
    }

    @Override
    public boolean updateBounds(RectF source, RectF originImage, RectF originLimit, boolean init) {
        // Records the layer rectangle before the base class handles the update; draw uses it to
        // scale text.
        if (source != null && sourceRect != null)
            sourceRect.set(source);
        super.updateBounds(source, originImage, originLimit, init);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    public void onTouchMove(MotionEvent event) {

    }

    public boolean onContentDrop(ContentItem clipInfo) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    /**
     * Hit testing uses strict inequalities against boxes from the last draw, and the first box in
     * list order wins. A miss clears the selection. Any hit returns true, even on a non-editable
     * text, and the layer is redrawn either way.
     */
    public boolean onSingleTapUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean handled = false;

        TextHitBox selectedHit = null;
        if (hitBoxes != null) {
            for (int i = 0; i < hitBoxes.size(); i++) {
                RectF hitBox = hitBoxes.get(i).bounds;
                if (hitBox != null) {
                    if (x > hitBox.left && x < hitBox.right && y > hitBox.top && y < hitBox.bottom) {
                        selectedHit = hitBoxes.get(i);
                        break;
                    }
                }
            }
        }
        this.selectedHit = selectedHit;
        if (selectedHit != null) {
            PosterText posterText = selectedHit.source;
            if (listener != null && posterText != null && posterText.editable) {
                this.maxLength = posterText.maxLength;

                PhotoEditorActivity.PosterTextCallback listener = (PhotoEditorActivity.PosterTextCallback) this.listener;
                // An open poster panel is removed before the text input is shown.
                if (listener.owner.posterFragment != null) {
                    listener.owner.removeFragment(listener.owner.posterFragment);
                    listener.owner.posterFragment = null;
                    listener.owner.activePanel.clearSelection();
                }
                listener.owner.editingPosterText = posterText;

                int maxLength = posterText.maxLength;
                String defaultText = posterText.text;
                // The counter starts at 0, and the length filter stops typing past the text's
                // maxLength.
                listener.owner.textSizeView.setText("0/" + maxLength);
                listener.owner.textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                listener.owner.rootLayout.setAlpha(1);
                listener.owner.rootLayout.setVisibility(View.VISIBLE);
                listener.owner.textSizeView.setVisibility(View.VISIBLE);
                listener.owner.keyboardCancelView.setVisibility(View.GONE);

                // The input starts with the current text, and the same text is also used as the
                // hint.
                listener.owner.textInput.setText("" + defaultText);
                listener.owner.textInput.setHint(defaultText);
                listener.owner.textInput.setMaxLines(1);
                listener.owner.textInput.setSingleLine(true);

                try {
                    // The cursor is placed at the end of the text, but never past maxLength. Any
                    // exception from this is ignored, so the input still opens.
                    if (defaultText.length() <= maxLength) {
                        listener.owner.textInput.setSelection(defaultText.length());
                    } else {
                        listener.owner.textInput.setSelection(maxLength);
                    }
                } catch (Exception e) {

                }
                int type = posterText.type;
                // Date texts get a date/time keyboard; type 3 gets a URI-style text keyboard.
                if (type == 2) {//日期
                    listener.owner.textInput.setInputType(InputType.TYPE_CLASS_DATETIME);
                } else if (type == 3) {
                    listener.owner.textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                } else {
                    listener.owner.textInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                listener.owner.textInput.setFocusable(true);
                listener.owner.textInput.setFocusableInTouchMode(true);
                listener.owner.textInput.requestFocus();
                listener.owner.inputMethodManager.showSoftInput(listener.owner.textInput, 0);

                // posterOperatingFragment is shown only once and then cleared.
                if (listener.owner.posterOperatingFragment != null) {
                    listener.owner.showFragment(listener.owner.posterOperatingFragment);
                    if (listener.owner.posterController != null) {
                        listener.owner.posterController.deselectAll();
                    }
                    listener.owner.posterOperatingFragment = null;
                }
            }
            handled = true;
        } else {
            if (listener != null) {
                PhotoEditorActivity.PosterTextCallback listener = (PhotoEditorActivity.PosterTextCallback) this.listener;
            }
        }
        notifyChanged();
        return handled;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    public void onTouchUp(MotionEvent event) {
    }

    /** The poster takes its taps (on its texts and, below it, on its cells) through the document's gesture detectors. */
    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public PipelineRequest createRequest() {
        return null;
    }

    @Override
    public int getLayerType() {
        return 3;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public void onRelease() {

    }

    public void onPageSelected(int position) {

    }

    @Override
    public void onResult(Object r) {
        // The result must be a Drawable or null; any other type makes the cast throw. A null
        // result clears the background but keeps the old bounds.
        background = (Drawable) r;
        if (background != null) {
            if (background instanceof BitmapDrawable) {
                // Bitmap bounds stay in image pixels, because draw maps them through imageMatrix.
                backgroundBounds = new RectF(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
            } else if (background instanceof GifDrawable) {
                Bitmap bitmap = ((GifDrawable) background).getFirstFrame();
                if (bitmap != null)
                    backgroundBounds = new RectF(0, 0, getViewWidth(), getViewHeight());
            } else {
                backgroundBounds = new RectF(background.copyBounds());
            }
        }
        notifyChanged();
    }

    @Override
    public void serialize(JsonWriter w) throws IOException {
        w.beginObject();
        w.name("LAYER").value("POSTER_BACKGROUND");
        w.name("PARAMS").beginObject();

        if (uri != null)
            w.name("URI").value(uri);

        if (path != null)
            w.name("PATH").value(path.toString());

        w.name("CUSTOM_IMAGE").value(customImage);

        w.name("SCALE").value(scale);

        w.name("WIDTH").value(getViewWidth());
        w.name("HEIGHT").value(getViewHeight());

        if (originRect != null) {
            w.name("ORIGIN_WIDTH").value(originRect.width());
            w.name("ORIGIN_HEIGHT").value(originRect.height());
        }

        if (poster != null && poster.texts != null) {
            // This key holds the current sourceRect height, unlike ORIGIN_HEIGHT, which comes from
            // originRect.
            w.name("origin_height").value(sourceRect.height());
            w.name("posterLayoutId").value(poster.layoutId);
            List<PosterText> postList = poster.texts;
            if (postList != null) {
                w.name("postCoverText");
                w.beginArray();
                for (PosterText posterText : postList) {
                    posterText.serialize(w);
                }
                w.endArray();
            }
        }

        w.endObject();
        w.endObject();
    }
}
