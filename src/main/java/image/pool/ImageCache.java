/*
 * Keeps one ImageEffect per Uri, created on first request, all sharing a single BitmapPool and
 * EntryRegistry. The registry holds weak references to BitmapHolder objects in two collections:
 * refsByKey for holders that are not yet cached, and refs for registered ones. purge moves cached
 * holders from the first into the second.
 */
package image.pool;

import android.net.Uri;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ImageCache {

    public final Map<Uri, ImageEffect> entries = new HashMap<Uri, ImageEffect>();
    public final EntryRegistry    registry    = new EntryRegistry();
    public final BitmapPool       bitmapPool  = new BitmapPool();

    /**
     * Lazily creates and stores the entry, so later calls with an equal Uri return the same
     * object; unlike the registry, this method is not synchronized.
     */
    public ImageEffect entryFor(Uri uri) {
        ImageEffect entry = entries.get(uri);
        if (entry == null) {
            entry = new ImageEffect(bitmapPool, registry);
            entries.put(uri, entry);
        }
        return entry;
    }

    public final class EntryRegistry {
        public final ArrayList<WeakReference<BitmapHolder>> refs = new ArrayList<WeakReference<BitmapHolder>>();
        public final SparseArray<WeakReference<BitmapHolder>> refsByKey = new SparseArray<WeakReference<BitmapHolder>>();


        /**
         * Drops cleared or cached entries from refsByKey, registering the cached ones.
         */
        public final synchronized void purge() {
            int i = 0;
            // i advances only when an element stays, because a removal shifts the next entry into
            // slot i.
            for (; i < refsByKey.size(); ) {

                BitmapHolder next = refsByKey.valueAt(i).get();
                if (next != null && !next.cached) {
                    i++;
                } else {
                    int key = refsByKey.keyAt(i);
                    // Collected holders are simply dropped; cached ones are also registered.
                    refsByKey.remove(key);
                    if (next != null) {
                        register(next);
                    }
                }
            }

        }

        /**
         * @return Returns true if the entry was already present in the registry
         */
        public synchronized boolean register(BitmapHolder entry) {
            // Matches by identity, so two distinct holders are both added even if equal.
            for (int i = 0; i < refs.size(); i++) {
                WeakReference<BitmapHolder> ref = refs.get(i);
                if (ref.get() == entry) {
                    return true;
                }
            }
            refs.add(new WeakReference<BitmapHolder>(entry));
            return false;
        }

    }
}
