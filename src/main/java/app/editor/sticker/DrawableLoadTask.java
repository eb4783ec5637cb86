package app.editor.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.concurrent.ExecutionException;

import app.filter.ComputeTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the sticker's previewPath (or a picked photo's uri) as a Drawable at width x height, 1000x1000
 * by default. Change the size before
 * compute runs.
 */
public class DrawableLoadTask extends ComputeTask {
    public final EditorSticker sticker;
    // a picked photo (the dual exposure's second image) when there is no sticker
    public Uri uri;
    public Context context;
    public int width = 1000;
    public int height = 1000;

    public DrawableLoadTask(Context context, Uri uri) {
        this(context, (EditorSticker) null);
        this.uri = uri;
    }

    public DrawableLoadTask(Context context, EditorSticker editorSticker) {
        this.sticker = editorSticker;
        this.context = context;
    }

    @Override
    public Object compute() {
        RequestOptions requestOptions = new RequestOptions().override(width, height);
        FutureTarget<Drawable> future = Glide.with(context)
                .asDrawable()
                .load(sticker != null ? sticker.previewPath : uri)
                .apply(requestOptions)
                .submit();
        Drawable drawable = null;
        try {
            // get() blocks the calling thread until the load ends. On failure or interruption the
            // result is null.
            drawable = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return drawable;
    }
}
