/*
 * Loads an image from a URL into a Drawable with Glide as a compute task, downsized to 500 by 500
 * and optionally blurred. compute builds the request options from the radius and blur fields and
 * submits the request. It then blocks until Glide delivers the result or fails.
 */
package app.background;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import app.filter.ComputeTask;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import transform.BlurTransformation;

public class ImageDrawableLoader extends ComputeTask<Drawable> {
    public String type;
    public String url;
    public Context context;
    public int radius = 5;
    public boolean blur = false;

    /**
     * The scale argument is stored as the blur flag.
     */
    public ImageDrawableLoader(Context context, String type, String url, int radius, boolean scale) {
        this.url = url;
        this.type = type;
        this.context = context;
        this.radius = radius;
        this.blur = scale;
    }

    @Override
    public Drawable compute() {
        RequestOptions stickerRequestOptions;
        // Blur is applied only when the radius is nonzero and the flag is set, so radius 5 with
        // blur false gives a plain resize.
        if (radius != 0 && blur) {
            RequestOptions stickerRequestOptions1 = new RequestOptions().override(500, 500);
            BlurTransformation gaussianBlurTransformation =
                new BlurTransformation(radius, 3);
            stickerRequestOptions =
                stickerRequestOptions1.transform(gaussianBlurTransformation);
        } else {
            stickerRequestOptions = new RequestOptions().override(500, 500);
        }
        FutureTarget<Drawable> requestBuilder;
        if ("photo".equals(type)) {
            requestBuilder = Glide
                .with(context)
                .asDrawable()
                .load(url)
                .apply(stickerRequestOptions)
                .submit();

        } else {
            requestBuilder = Glide
                .with(context)
                .asDrawable()
                .load(url)
                .apply(stickerRequestOptions)
                .submit();
        }
        try {
            // get blocks the calling thread until the load ends.
            return requestBuilder.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        // Null is returned whenever the load fails or is interrupted.
        return null;
    }
}
