package app.editor.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutionException;

import app.filter.ComputeTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads previewPath as a Drawable at width x height, 1000x1000 by default. Change the size before
 * compute runs.
 */
public class DrawableLoadTask extends ComputeTask {
    public final EditorSticker sticker;
    public Context context;
    public int width = 1000;
    public int height = 1000;

    public DrawableLoadTask(Context context, EditorSticker editorSticker) {
        this.sticker = editorSticker;
        this.context = context;
    }

    @Override
    public Object compute() {
        RequestOptions requestOptions = new RequestOptions().override(width, height);
        FutureTarget<Drawable> future = Glide.with(context)
                .asDrawable()
                .load(sticker.previewPath)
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
