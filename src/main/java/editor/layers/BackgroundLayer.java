package editor.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;

import java.io.IOException;

import com.fenvaro.lib.photos.editor.R;

import app.background.Background;
import app.background.BackgroundLoadRequest;
import app.background.ImageDrawableLoader;
import app.editor.EditorViewBase;
import app.filter.ResultCallback;
import app.pipeline.PipelineRequest;

/**
 * The collage background behind the cells: a solid colour, a pattern of the bundled groups, a
 * picked photo or the first opened photo, blurred on request. A picture fills the layer,
 * centre-cropped. The saved values are the ones last confirmed in the background panel; cancel
 * goes back to them.
 */
public class BackgroundLayer extends BaseLayer implements ResultCallback {
    /** Colour mode: the layer is filled with color, the picture is not drawn. */
    public boolean useColor = true;
    public int color = Color.WHITE;
    public boolean useBlur = false;
    public int blurLevel = 5;
    /** The drawn picture (asset, file or content Uri) and its type: a pattern type or "photo". */
    public String path;
    public String imageType;
    /** The photo the user picked; empty when the blur takes the first opened photo. */
    public String imagePath;
    /** The panel's selection: colour, group (tab) and item in the group; -1 means none. */
    public int colorPosition = 1;
    public int selectedPosition = 0;
    public int pageSelectPosition = -1;
    public int backgroundType;
    public boolean configured;
    public float scale = 1.0f;
    public Drawable drawable;
    public RectF bounds;

    public boolean savedUseColor = true;
    public int savedColor = Color.WHITE;
    public int savedBlur = 0;
    public String savedImage;
    public String savedType;
    public String savedImagePath;
    public int savedColorPosition = 1;
    public int savedGroupPosition = 0;
    public int savedItemPosition = -1;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Matrix matrix = new Matrix();

    public BackgroundLayer(Context context, EditorViewBase host) {
        super(context, host);
    }

    @Override
    public int getLayerType() {
        return 1;
    }

    @Override
    public int getTitleResId() {
        return R.string.editor_background;
    }

    @Override
    public void draw(Canvas canvas) {
        float width = getViewWidth();
        float height = getViewHeight();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (useColor || drawable == null) {
            paint.setColor(color);
            canvas.drawRect(0.0f, 0.0f, width, height, paint);
        } else if (bitmap != null) {
            // centre-crop the picture into the layer
            float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) * 0.5f, (height - bitmap.getHeight() * scale) * 0.5f);
            canvas.drawBitmap(bitmap, matrix, paint);
        } else {
            drawable.setBounds(0, 0, (int) width, (int) height);
            drawable.draw(canvas);
        }
    }

    /** A pattern or a photo chosen in the panel, loaded unblurred. */
    public ImageDrawableLoader createLoader(Background background) {
        useBlur = false;
        imageType = background.type;
        if (background.localPath != null) {
            path = background.localPath;
            imagePath = background.localPath;
        } else {
            path = "file:///android_asset/editor_backgrounds/" + background.groupName + "/" + background.highRes;
        }
        ImageDrawableLoader loader = new ImageDrawableLoader(context, imageType, path, blurLevel, false);
        loader.callback = this;
        return loader;
    }

    /** A photo picked in the gallery (picker request 5), blurred when blur is on. */
    public BackgroundLoadRequest createLoader(Uri uri) {
        path = uri.toString();
        imagePath = path;
        imageType = "photo";
        BackgroundLoadRequest request = new BackgroundLoadRequest(context, uri, blurLevel, useBlur);
        request.callback = this;
        return request;
    }

    /** The first opened photo, blurred with blurLevel. */
    public PipelineRequest createRequest(Uri uri) {
        path = uri.toString();
        imageType = "photo";
        ImageDrawableLoader loader = new ImageDrawableLoader(context, "photo", path, blurLevel, true);
        loader.callback = this;
        return loader;
    }

    /** Goes back to the saved values; the loader reloads their picture, or null for a colour. */
    public ImageDrawableLoader getDrawableLoader() {
        useColor = savedUseColor;
        color = savedColor;
        useBlur = savedBlur > 0;
        if (useBlur) {
            blurLevel = savedBlur;
        }
        path = savedImage;
        imageType = savedType;
        imagePath = savedImagePath;
        colorPosition = savedColorPosition;
        selectedPosition = savedGroupPosition;
        pageSelectPosition = savedItemPosition;
        notifyChanged();
        if (useColor || path == null) {
            return null;
        }
        ImageDrawableLoader loader = new ImageDrawableLoader(context, imageType, path, blurLevel, useBlur);
        loader.callback = this;
        return loader;
    }

    @Override
    public void onResult(Object result) {
        drawable = (Drawable) result;
        if (drawable != null) {
            bounds = new RectF(0.0f, 0.0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        notifyChanged();
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("BACKGROUND");
        writer.name("PARAMS");
        writer.beginObject();
        writer.name("SHOW_COLOR").value(useColor);
        writer.name("IMAGE_TYPE").value(imageType);
        writer.name("PATH").value(path);
        writer.name("COLOR").value(color);
        writer.name("CUSTOM_IMAGE").value(useBlur);
        writer.name("SCALE").value(scale);
        writer.name("BLUR_RADIUS").value(blurLevel);
        writer.name("WIDTH").value(getViewWidth());
        writer.name("HEIGHT").value(getViewHeight());
        writer.endObject();
        writer.endObject();
    }
}
