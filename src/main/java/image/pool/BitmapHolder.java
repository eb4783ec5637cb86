/*
 * Wraps a rendered bitmap with its request, Uri and a histogram, and moves the bitmap in and out
 * of a BitmapPool. copy draws the bitmap into a pooled bitmap of the same size while holding the
 * pool's lock. recycleToPool files the bitmap in the pool's bucket for its width and height, using
 * the cached flag so this happens at most once per holder.
 */
package image.pool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;

import app.pipeline.PipelineRequest;

public class BitmapHolder {
    // Data needed for the rendering
    public PipelineRequest source;
    public Bitmap         bitmap;
    public int[]          histogram;

    public Uri     uri;
    public BitmapPool pool;
    public boolean cached;
    public boolean destroyed;
    public boolean paused;
    /** The holder was written into a saved project. */
    public boolean saved;

    public BitmapHolder(PipelineRequest source, Uri uri) {
        cached = false;
        this.uri = uri;
        paused = false;
        // Room for three blocks of 256 counts, 768 ints.
        histogram = new int[256 * 3];
        this.source = source;
    }

    public final Bitmap copy() {
        Bitmap output = null;
        if (bitmap != null) {
            if (pool != null) {
                // Locks the same monitor as BitmapPool's synchronized obtain, so copy and
                // recycleToPool cannot interleave on the pool.
                synchronized (pool) {
                    Bitmap newBitmap = pool.obtain(bitmap.getWidth(), bitmap.getHeight());
                    try {
                        Canvas canvas = new Canvas(newBitmap);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        output = newBitmap;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        // If drawing fails, the source bitmap itself is returned, so the caller
                        // shares it rather than owning a copy.
                        output = bitmap;
                    }
                }
            }

            // WARNING: we might return a "non mutable" bitmap in the following case: no bitmapPool is set
            if (output == null) {
                output = Bitmap.createBitmap(bitmap);
            }
        }
        return output;
    }

    /**
     * Hands the bitmap to the pool once; recycles it if the pool already holds it.
     */
    public void recycleToPool() {
        // cached is set before any other step, so a second call, or a call once destroyed is set,
        // does nothing.
        if (!destroyed && !cached && bitmap != null && pool != null) {
            cached = true;

            boolean recycle = true;

            synchronized (pool) {
                // An immutable bitmap is only logged; recycle stays true, so it is recycled below.
                if (!bitmap.isMutable()) {
                    Log.e("BitmapPools", "Trying to cache a non mutable bitmap");
                } else {
                    // Width goes in the high 32 bits and height in the low, the same key
                    // BitmapPool.obtain builds; e.g. 100x50 gives (100L << 32) | 50.
                    long hash = (((long) bitmap.getWidth()) << 32) | bitmap.getHeight();
                    BitmapPool.BitmapBucket sizeBuckets = pool.pools.get(hash);
                    if (sizeBuckets == null) {
                        sizeBuckets = pool.new BitmapBucket();
                        pool.pools.put(hash, sizeBuckets);
                    }

                    // release returns true only when this bitmap is already in the bucket; when
                    // the bucket holds 36 it returns false without storing, so the bitmap is kept,
                    // not recycled.
                    recycle = sizeBuckets.release(bitmap);
                }
            }

            // Recycling and clearing the field happen outside the pool lock.
            if (recycle) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }


}
