/*
 * Holds a text element's style in plain fields and turns it into drawing state in two steps.
 * First, update copies colours, alpha, stroke width and shadow into the fill, stroke, background
 * and shadow paints. Then updateLayout measures the characters and builds a StaticLayout with
 * padded bounds around it. Callers change fields and then call refresh, which lays the text out
 * again and asks the base view to redraw; clear and updateText change the characters without that
 * step. drawContent paints background, outline and fill through the one layout, and
 * serializeExtras and deserialize carry the same fields to and from the saved Params.
 */
package app.editor.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.ProcessStage;

import app.filter.GroupTask;
import editor.layers.BaseTextLayer;
import text.TextStyle;

/**
 * A text placed on the picture (kind and type 8): its characters, font, colour, stroke (outline),
 * shadow, alignment, background, letter and line spacing and opacity. It is moved, scaled, turned
 * and deleted like the other elements, drawn as a laid-out block of text, and written with its
 * style into the "Params" of the project so the save draws the same text.
 */
public class FontLoader extends BaseTransformView {
    /**
     * Shared style object; applyBackground keeps its bgIndex in step with this element's own
     * bgIndex.
     */
    public TextStyle style = new TextStyle();
    public String alignName = "center";
    /**
     * The layout uses this value; deserialize derives it from alignName, which is the form that
     * gets saved.
     */
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public Object callback;
    public final AtomicBoolean colorChanged = new AtomicBoolean();
    public final AtomicBoolean styleChanged = new AtomicBoolean();
    public boolean hasCollage;
    public boolean isCollage;
    public int kind = 8;
    public int type = 8;
    public int mode;
    public int shadowColor = Color.BLACK;
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius = 4f;
    public boolean shadowEnabled;
    public final TextPaint shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public int strokeColor = Color.BLACK;
    public boolean strokeEnabled;
    public final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also decides strokeEnabled in update and widens textBounds, so a wider outline grows the
     * element's bounds.
     */
    public float strokeWidth;
    public int textColor = Color.WHITE;
    /**
     * The StaticLayout is built with this paint; drawContent briefly overwrites it with the stroke
     * settings to draw the outline.
     */
    public final TextPaint fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int bgColor = Color.TRANSPARENT;
    public int bgAlpha = 255;
    public boolean bgEnabled;
    public int bgIndex = -1;
    public float baseTextSize = 60f;
    public float textSize = 60f;
    public float letterSpacing;
    public float lineSpacing;
    public float spacingScale = 1f;
    /**
     * Replaces the alpha of textColor on the fill paint; for example textColor 0x80FFFFFF with
     * alpha 255 draws opaque white.
     */
    public int alpha = 255;
    public String fontName;
    public String fontPath;
    public final SpannableStringBuilder text = new SpannableStringBuilder();
    /** 1 rows, 2 a column (one character per row). */
    public int alignMode = 1;
    public int minTextWidth = Integer.MAX_VALUE;
    public int extraWidth;
    public final Random random = new Random();

    public StaticLayout layout;
    /**
     * The laid-out block grown by strokeWidth + 8 on every side; computeBounds hands out this same
     * instance, and the background fills it.
     */
    public final RectF textBounds = new RectF();

    /**
     * Sets the base's centerPending and builds the first layout at once, so layout and bounds
     * exist before any character is added.
     */
    public FontLoader(BaseTextLayer layer) {
        super(layer);
        centerPending = true;
        collage = false;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        updateLayout();
    }

    public void append(CharSequence chars) {
        text.append(chars);
        refresh();
    }

    /**
     * Empties the characters only; layout and bounds stay stale until refresh or updateLayout
     * runs.
     */
    public void clear() {
        text.clear();
    }

    public void applyStrokeColor(int color) {
        strokeColor = color;
        strokePaint.setColor(color);
        refresh();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Applies the style fields to the paints. */
    public void update() {
        fillPaint.setColor(textColor);
        fillPaint.setAlpha(alpha);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        // strokeEnabled follows strokeWidth: any positive width turns the outline on, and zero or
        // below turns it off, whatever was set before.
        strokeEnabled = strokeWidth > 0;
        bgPaint.setColor(bgColor);
        bgPaint.setAlpha(bgAlpha);
        updateShadow();
    }

    public void updateShadow() {
        // A nonzero offset shows a shadow even while shadowEnabled is false; with neither, only
        // the fill paint's shadow is cleared and shadowPaint keeps the last one set.
        if (shadowEnabled || shadowDx != 0 || shadowDy != 0) {
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            fillPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            fillPaint.clearShadowLayer();
        }
    }

    /**
     * Replaces the characters without a new layout, so call refresh afterwards.
     */
    public void updateText(String value) {
        text.clear();
        text.append(value);
    }

    /** Shows the background under the text: 0 none, else the one-based item of the list. */
    public void applyBackground(int index) {
        bgIndex = index;
        style.bgIndex = index;
        // For example, index 3 turns the background on and 0 or -1 turns it off; the colour drawn
        // comes from bgColor, not from the index.
        bgEnabled = index > 0;
        refresh();
    }

    /** The face of the font file at the path (a file or an asset), or the default face. */
    public Typeface loadTypeface(String path) {
        fontPath = path;
        loadTypeface();
        return fillPaint.getTypeface();
    }

    /** The font file of the chosen font, or the default face. */
    public void loadTypeface() {
        Typeface typeface = Typeface.DEFAULT;
        // A file that exists wins; otherwise the path is tried as an asset name through the host's
        // context, and only when host is set.
        if (fontPath != null && new File(fontPath).exists()) {
            typeface = Typeface.createFromFile(fontPath);
        } else if (fontPath != null && host != null) {
            try {
                typeface = Typeface.createFromAsset(host.context.getAssets(), fontPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        fillPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
    }

    /** Lays the text out again after its characters, size or spacing changed. */
    public void updateLayout() {
        fillPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);
        fillPaint.setLetterSpacing(letterSpacing);
        strokePaint.setLetterSpacing(letterSpacing);
        update();
        // Width starts at 1 so an empty text still gets a valid layout width.
        int width = 1;
        // Each line is measured on its own and the widest sets the layout width, so shorter lines
        // align within it; for "Hi" over "Hello", "Hi" is centred across the width of "Hello".
        for (String line : text.toString().split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(Layout.getDesiredWidth(line, fillPaint)));
        }
        CharSequence shown = text;
        // Column mode puts a newline after every character but the last, so "ABC" becomes three
        // rows, and the width is that of the widest single character.
        if (alignMode == 2) {
            StringBuilder column = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                column.append(text.charAt(i)).append(i + 1 < text.length() ? "\n" : "");
            }
            shown = column;
            width = 1;
            for (int i = 0; i < text.length(); i++) {
                width = Math.max(width, (int) Math.ceil(fillPaint.measureText(text, i, i + 1)));
            }
        }
        // lineSpacing is extra pixels between lines with a multiplier of 1; includePad keeps room
        // for tall glyphs at top and bottom.
        layout = StaticLayout.Builder.obtain(shown, 0, shown.length(), fillPaint, width)
                .setAlignment(alignment)
                .setLineSpacing(lineSpacing, 1f)
                .setIncludePad(true)
                .build();
        // For example, strokeWidth 4 and a 200 by 80 layout give bounds from (-12, -12) to (212,
        // 92).
        float pad = strokeWidth + 8;
        textBounds.set(-pad, -pad, layout.getWidth() + pad, layout.getHeight() + pad);
        dirty.set(true);
    }

    public void refresh() {
        updateLayout();
        refreshView();
    }

    @Override
    public RectF computeBounds() {
        // Returns the live field, so changing the returned rectangle changes the element's bounds.
        return textBounds;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (layout == null) {
            return;
        }
        // Background first, then outline, then fill, so the fill covers the inner half of the
        // stroke.
        if (bgEnabled) {
            canvas.drawRect(textBounds, bgPaint);
        }
        if (strokeEnabled && strokeWidth > 0) {
            // The layout keeps its reference to fillPaint, so the outline is drawn by copying
            // strokePaint into fillPaint, drawing, and restoring the saved copy; this pass
            // therefore carries no shadow.
            TextPaint fill = new TextPaint(fillPaint);
            fillPaint.set(strokePaint);
            layout.draw(canvas);
            fillPaint.set(fill);
        }
        layout.draw(canvas);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.serialize(writer);
        writer.endObject();
    }

    @Override
    public void serializeExtras(JsonWriter writer) throws IOException {
        // Keys must match those deserialize reads; alignment is saved by name, and a null fontPath
        // is written as JSON null.
        writer.name("Text").value(text.toString())
                .name("TextColor").value(textColor).name("Alpha").value(alpha)
                .name("TextSize").value(textSize).name("LetterSpacing").value(letterSpacing)
                .name("LineSpacing").value(lineSpacing).name("Align").value(alignName)
                .name("StrokeColor").value(strokeColor).name("StrokeWidth").value(strokeWidth)
                .name("ShadowColor").value(shadowColor).name("ShadowRadius").value(shadowRadius)
                .name("ShadowDx").value(shadowDx).name("ShadowDy").value(shadowDy)
                .name("ShadowEnabled").value(shadowEnabled)
                .name("BgEnabled").value(bgEnabled).name("BgColor").value(bgColor).name("BgAlpha").value(bgAlpha)
                .name("FontPath").value(fontPath).name("AlignMode").value(alignMode);
    }

    @Override
    public GroupTask deserialize(JSONObject root, ProcessStage stage) {
        super.deserialize(root, stage);
        centerPending = false;
        JSONObject params = root.getJSONObject("Params");
        // Without Params the fields keep their values and no new layout is built.
        if (params != null) {
            text.clear();
            text.append(params.getString("Text") != null ? params.getString("Text") : "");
            // fastjson gives 0 or false for a missing key, so only Alpha (255) and AlignMode (1)
            // have real fallbacks; a missing TextSize lays out at size 0.
            textColor = params.getIntValue("TextColor");
            alpha = params.containsKey("Alpha") ? params.getIntValue("Alpha") : 255;
            textSize = params.getFloatValue("TextSize");
            letterSpacing = params.getFloatValue("LetterSpacing");
            lineSpacing = params.getFloatValue("LineSpacing");
            alignName = params.getString("Align");
            // Any other name, including a missing one, centres the text.
            alignment = "left".equals(alignName) ? Layout.Alignment.ALIGN_NORMAL
                    : "right".equals(alignName) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
            strokeColor = params.getIntValue("StrokeColor");
            strokeWidth = params.getFloatValue("StrokeWidth");
            shadowColor = params.getIntValue("ShadowColor");
            shadowRadius = params.getFloatValue("ShadowRadius");
            shadowDx = params.getFloatValue("ShadowDx");
            shadowDy = params.getFloatValue("ShadowDy");
            shadowEnabled = params.getBooleanValue("ShadowEnabled");
            bgEnabled = params.getBooleanValue("BgEnabled");
            bgColor = params.getIntValue("BgColor");
            bgAlpha = params.getIntValue("BgAlpha");
            fontPath = params.getString("FontPath");
            alignMode = params.containsKey("AlignMode") ? params.getIntValue("AlignMode") : 1;
            // The face is loaded before the layout so measuring uses the restored font.
            loadTypeface();
            updateLayout();
            // the saved matrix already places the laid-out text
            dirty.set(false);
        }
        return null;
    }
}
