package app.editor.layer;

import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.ProcessStage;
import text.TextStyle;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class FontLoader {
    public TextStyle style = new TextStyle();
    public String alignName;
    public Layout.Alignment alignment;
    public Object callback;
    public final AtomicBoolean colorChanged = new AtomicBoolean();
    public final AtomicBoolean styleChanged = new AtomicBoolean();
    public boolean hasCollage;
    public boolean isCollage;
    public int kind;
    public int type;
    public int shadowColor;
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;
    public boolean shadowEnabled;
    public final Paint shadowPaint = new Paint();
    public int strokeColor;
    public boolean strokeEnabled;
    public final Paint strokePaint = new Paint();
    public float strokeWidth;
    public int textColor;
    public final SpannableStringBuilder text = new SpannableStringBuilder();

    public FontLoader() {}

    public FontLoader(editor.layers.BaseTextLayer layer) {}

    public void append(CharSequence chars) { text.append(chars); }
    public void applyStrokeColor(int color) { strokePaint.setColor(color); }
    public void clear() { text.clear(); }
    public void deserialize(JSONObject json, ProcessStage stage) {}
    public void refresh() {}
    public void setMode(int mode) {}
    public void update() {}
    public void updateShadow() {}
}
