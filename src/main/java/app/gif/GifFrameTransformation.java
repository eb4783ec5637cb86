/*
 * Adapts a Bitmap transformation to GIF drawables. Only the first frame is transformed here. The
 * delegate and the transformed frame are then handed to the frame loader, which applies the same
 * transformation to every later frame as it loads. The cache key, equality and hash all come from
 * the delegate.
 */
package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;
import java.util.Objects;

public class GifFrameTransformation implements Transformation<DrawableWrapper> {
    public final Transformation<Bitmap> delegate;

    public GifFrameTransformation(Transformation<Bitmap> delegate) {
        this.delegate = Objects.requireNonNull(delegate, "Argument must not be null");
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        delegate.updateDiskCacheKey(digest);
    }

    @Override
    public Resource<DrawableWrapper> transform(Context context, Resource<DrawableWrapper> resource, int outWidth, int outHeight) {
        DrawableWrapper drawable = resource.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap bitmap = drawable.getFirstFrame();
        // Wraps the first frame so the delegate can consume it as a pooled Glide resource.
        BitmapResource bitmapResource = new BitmapResource(bitmap, bitmapPool);
        Resource<Bitmap> transformed = delegate.transform(context,bitmapResource,outWidth,outHeight);
        // 变换返回了新的资源时，回收原来的资源
        if(!bitmapResource.equals(transformed)){
            bitmapResource.recycle();
        }
        Bitmap transformedBitmap = transformed.get();
        // 把变换后的帧交给帧加载器
        drawable.state.frameLoader.setFrameTransformation(delegate, transformedBitmap);
        // The drawable resource is returned as is; what changed is the frame state its loader now
        // holds.
        return resource;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GifFrameTransformation) {
            GifFrameTransformation other = (GifFrameTransformation) o;
            // Two wrappers count as equal when their delegates do, which lets Glide treat them as
            // the same transformation.
            return delegate.equals(other.delegate);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
