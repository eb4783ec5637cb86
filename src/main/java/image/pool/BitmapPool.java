package image.pool;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.util.Pools;

/**
 * Pools ARGB_8888 bitmaps by exact size, one BitmapBucket of weak references per size key.
 */
public class BitmapPool {

    public HashMap<Long, BitmapBucket> pools = new HashMap<Long, BitmapBucket>();

    /**
     * Returns an ARGB_8888 bitmap of the given size, reusing a pooled one when available.
     */
    public synchronized Bitmap obtain(int width, int height) {
        Bitmap bItmap = null;

        // Width fills the high 32 bits and height the low ones, so 100x50 gives
        // 0x0000006400000032. Sizes must be non-negative: a negative height sign-extends over the
        // width bits.
        long hash = (((long) width) << 32) | height;
        BitmapBucket sizeBuckets = pools.get(hash);
        if (sizeBuckets != null) {
            bItmap = sizeBuckets.acquire();
            // Empty bucket apparently, remove it from the bitmapPool
            if (bItmap == null || sizeBuckets.bitmaps.size() == 0) {
                pools.remove(hash);
            }
        }

        // A new bitmap is made when nothing was pooled or the pooled one has another size.
        try {
            //Check wrong size
            if (bItmap == null || bItmap.getWidth() != width || bItmap.getHeight() != height) {
                bItmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        } catch (OutOfMemoryError e) {
            // The pooled bitmap is recycled and creation retried once; a second failure
            // propagates. When nothing was pooled, null is returned.
            if (bItmap != null && !bItmap.isRecycled()) {
                bItmap.recycle();
                bItmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }
        return bItmap;
    }

    public final class BitmapBucket implements Pools.Pool<Bitmap> {

        /**
         * Once 36 references are held, release adds nothing and returns false.
         */
        private static final int MAX_BUCKET_SIZE = 36;

        /**
         * Weak references let pooled bitmaps be collected when nothing else holds them.
         */
        public final ArrayList<WeakReference<Bitmap>> bitmaps = new ArrayList<WeakReference<Bitmap>>();

        /**
         * Removes and returns a pooled bitmap.
         *
         * @return a pooled bitmap or null
         */
        @Override
        public Bitmap acquire() {

            // When retrieving we clean up the empty references
            for (int i = 0; i < bitmaps.size(); ) {
                // i advances only when nothing was removed, so no entry is skipped after a shift.
                if (bitmaps.get(i).get() == null)
                    bitmaps.remove(i);
                else
                    i++;
            }

            Bitmap bitmap = null;
            if (bitmaps.size() > 0) {
                // Takes the oldest entry; it is null only if collected since the sweep.
                bitmap = bitmaps.remove(0).get();
            }

            return bitmap;
        }

        /**
         * Adds the bitmap while the bucket has room.
         *
         * @return true if the bitmap was already in this bucket
         */
        @Override
        public boolean release(Bitmap toRelease) {

            // Duplicates are found by identity; a full bucket skips the check and returns false.
            if (bitmaps.size() < MAX_BUCKET_SIZE) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i).get() == toRelease) {
                        return true;
                    }
                }

                bitmaps.add(new WeakReference<Bitmap>(toRelease));
            }
            return false;
        }

    }

}
