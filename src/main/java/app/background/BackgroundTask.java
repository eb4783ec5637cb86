/*
 * Loads a background picture through Glide as a Drawable, from either a path or a Uri, and compute
 * blocks the calling thread until Glide finishes. The blur setting changes both the target size
 * and the transformation.
 */
package app.background;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

import app.filter.ComputeTask;
import transform.BlurTransformation;

/**
 * Loads a free-collage background picture (a downloaded background or a picked photo) for the
 * background layer, blurred with the radius when blur is set.
 */
public class BackgroundTask extends ComputeTask<Drawable> {
    public final Context context;
    /**
     * Holds a String or a Uri, and Glide's load(Object) accepts either.
     */
    public final Object source;
    public final int radius;
    public final boolean blur;

    public BackgroundTask(Context context, String path, int radius, boolean blur) {
        this.context = context;
        this.source = path;
        this.radius = radius;
        this.blur = blur;
    }

    public BackgroundTask(Context context, Uri uri, int radius, boolean blur) {
        this.context = context;
        this.source = uri;
        this.radius = radius;
        this.blur = blur;
    }

    @Override
    public Drawable compute() {
        RequestOptions options = new RequestOptions().override(1080, 1080);
        // Blurring needs both blur and a positive radius; blur with radius 0 keeps the plain 1080
        // by 1080 request.
        if (blur && radius > 0) {
            options = new RequestOptions().override(500, 500).transform(new BlurTransformation(radius, 3));
        }
        FutureTarget<Drawable> future = Glide.with(context).asDrawable().load(source).apply(options).submit();
        try {
            // Waits for the load; a failed load returns null.
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the caught exception cleared, so callers can still
            // see the interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return null;
    }
}
