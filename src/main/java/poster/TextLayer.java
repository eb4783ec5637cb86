package poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import app.filter.ComputeTask;

/**
 * Loads the picture behind a poster (kind 0) or a splicing cover/background (kind 1) from its
 * path: an asset (file:///android_asset/...), a content or file uri, or a plain file path. The
 * result goes to callback as a BitmapDrawable, or null when the picture can't be read. A kind 1
 * picture wider than layoutWidth is scaled down to it.
 */
public class TextLayer extends ComputeTask<Drawable> {
    public static final String ASSET_PREFIX = "file:///android_asset/";

    public final Context context;
    public final String text;
    public final int kind;
    public int layoutWidth;
    public int maxHeight;

    public TextLayer(Context context, String text, int kind) {
        this.context = context;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public Drawable compute() {
        if (context == null || text == null) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = open()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (kind == 1 && layoutWidth > 0 && bitmap.getWidth() > layoutWidth) {
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) layoutWidth / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, layoutWidth, height, true);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private InputStream open() throws IOException {
        if (text.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(text.substring(ASSET_PREFIX.length()));
        }
        Uri uri = Uri.parse(text);
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new java.io.File(text));
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + text);
        }
        return in;
    }
}
