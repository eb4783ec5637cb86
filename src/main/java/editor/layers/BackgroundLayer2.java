package editor.layers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import app.editor.EditorViewBase;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundLayer2 extends BaseLayer implements app.filter.ResultCallback {
    public BackgroundLayer2(Context context, EditorViewBase viewBase) { super(context, viewBase); }
    public void applySettings() {}
    public void refresh() {}
    public AssetManager assets;
    public String backgroundPath;
    public Bitmap bitmap;
    public float bottomHeight;
    public int color;
    public Context context;
    public boolean cropToBounds;
    public boolean customImage;
    public int imageSize;
    public float paddingTop;
    public String path;
    public float scale;
    public boolean showColor;
    public String uri;
    public boolean useTemplates;
    @Override
    public void onResult(Object result) {}
    @Override
    public int getLayerType() { return 1; }
}
