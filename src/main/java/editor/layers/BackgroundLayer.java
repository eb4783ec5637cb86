package editor.layers;

import app.background.ImageDrawableLoader;

import app.background.Background;

import android.net.Uri;

import android.graphics.RectF;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundLayer extends BaseLayer implements app.filter.ResultCallback<Object> {
    public BackgroundLayer(android.content.Context context, app.editor.EditorViewBase host) { super(context, host); }
    @Override public void onResult(Object result) { notifyChanged(); }
    @Override public int getLayerType() { return 1; }
    public ImageDrawableLoader createLoader(Background p0) { return null; }
    public app.background.BackgroundLoadRequest createLoader(Uri p0) { return null; }
    public app.pipeline.PipelineRequest createRequest(Uri p0) { return null; }
    public ImageDrawableLoader getDrawableLoader() { return null; }
        public int backgroundType;
    public int blurLevel;
    public int blurRadius;
    public RectF bounds;
    public int canvasHeight;
    public int canvasWidth;
    public int color;
    public int colorPosition;
    public boolean configured;
    public boolean customImage;
    public android.graphics.drawable.Drawable drawable;
    public int imageHeight;
    public String imagePath;
    public String imageType;
    public int imageWidth;
    public boolean isCustomImage;
    public boolean isShowColor;
    public int pageSelectPosition;
    public String path;
    public boolean pending;
    public boolean resized;
    public float scale;
    public int selectColor;
    public int selectPosition;
    public int selectedPosition;
    public boolean showColor;
    public String sourcePath;
    public String sourceType;
    public boolean useBlur;
    public boolean useColor;
}
