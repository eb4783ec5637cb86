package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import e3.i_2;

import g3.v_2;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * Applies a bitmap transformation to a GIF by transforming its first frame and passing the same
 * delegate to the frame loader, so frames loaded later get it too.
 */
public class GifFrameTransformation implements i_2<DrawableWrapper> {
    public final i_2<Bitmap> delegate;

    public GifFrameTransformation(i_2<Bitmap> delegate) {
        this.delegate = Objects.requireNonNull(delegate, "Argument must not be null");
    }

    @Override
    public void a(MessageDigest digest) {
        // Only the delegate writes to the digest, so this wrapper and its delegate yield identical
        // digests.
        delegate.a(digest);
    }

    @Override
    public v_2<DrawableWrapper> b(Context context, v_2<DrawableWrapper> resource, int outWidth, int outHeight) {
        DrawableWrapper drawable = resource.get();
        h3.c_2 bitmapPool = Glide.get(context).bitmapPool;
        Bitmap bitmap = drawable.getFirstFrame();
        n3.c_2 bitmapResource = new n3.c_2(bitmap, bitmapPool);
        v_2<Bitmap> transformed = delegate.b(context,bitmapResource,outWidth,outHeight);
        // 变换返回了新的资源时，回收原来的资源
        if(!bitmapResource.equals(transformed)){
            bitmapResource.a();
        }
        Bitmap transformedBitmap = transformed.get();
        // 把变换后的帧交给帧加载器
        drawable.state.frameLoader.setFrameTransformation(delegate, transformedBitmap);
        // The drawable is changed in place, so the incoming resource is returned unchanged.
        return resource;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend only on the delegate, keeping them consistent with the
        // digest.
        if (o instanceof GifFrameTransformation) {
            GifFrameTransformation other = (GifFrameTransformation) o;
            return delegate.equals(other.delegate);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
