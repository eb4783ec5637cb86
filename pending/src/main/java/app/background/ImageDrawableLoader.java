package app.background;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import app.filter.ComputeTask;

import request.RequestBuilder;
import request.RequestFuture;
import app.request.StickerRequestOptions;

import transform.BlurTransformation;

public class ImageDrawableLoader extends ComputeTask<Drawable> {
    public String type;
    public String url;
    public Context context;
    public int radius = 5;
    public boolean blur = false;

    public ImageDrawableLoader(Context context, String type, String url, int radius, boolean scale) {
        this.url = url;
        this.type = type;
        this.context = context;
        this.radius = radius;
        this.blur = scale;
    }

    @Override
    public Drawable compute() {
        StickerRequestOptions stickerRequestOptions;
        if (radius != 0 && blur) {
            StickerRequestOptions stickerRequestOptions1 = StickerRequestOptions.create().size(500, 500);
            BlurTransformation gaussianBlurTransformation =
                new BlurTransformation(radius, 3);
            stickerRequestOptions =
                new StickerRequestOptions().transform(gaussianBlurTransformation, true);
        } else {
            stickerRequestOptions = StickerRequestOptions.create().size(500, 500);
        }
        RequestBuilder<Drawable> requestBuilder;
        if ("photo".equals(type)) {
            requestBuilder = Glide
                .f(context)
                .f()
                .V(url)
                .I_2(stickerRequestOptions)
                .Y();

        } else {
            requestBuilder = Glide
                .f(context)
                .f()
                .V(url)
                .I_2(stickerRequestOptions)
                .Y();
        }
        try {
            return (Drawable) ((RequestFuture) requestBuilder).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
