package org.lasque.tusdkpulse.cx.hardware.utils;

import android.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

/**
 * 相机尺寸表，按比例分组
 *
 */
public class TuCameraSizeMap {
    /**
     * Keys are reduced ratios. Each TreeSet orders and deduplicates sizes by TuSdkSize's
     * compareTo.
     */
    private final ArrayMap<TuCameraAspectRatio, SortedSet<TuSdkSize>> sizesByRatio = new ArrayMap<>();

    /**
     * add support
     *
     * @param size width, height of the frame
     * @return true if added, false if duplicated
     */
    public boolean add(TuSdkSize size) {
        // Iterates through all known ratios and adds the size to the one that matches it
        for (TuCameraAspectRatio ratio : sizesByRatio.keySet()) {
            // Keys are reduced and distinct, so at most one ratio matches and the first match
            // decides.
            if (ratio.matches(size)) {
                final SortedSet<TuSdkSize> sizes = sizesByRatio.get(ratio);
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }

        // A new ratio, keyed by this size's own ratio
        SortedSet<TuSdkSize> sizes = new TreeSet<>();
        sizes.add(size);
        // of() reduces the size, so later sizes with the same proportions land in this set.
        sizesByRatio.put(TuCameraAspectRatio.of(size.width, size.height), sizes);
        return true;
    }


    public void clear() {
        sizesByRatio.clear();
    }

    public boolean isEmpty() {
        return sizesByRatio.isEmpty();
    }

    public Set<TuCameraAspectRatio> ratios() {
        // Live key view of the map. Removing through it removes that ratio's sizes.
        return sizesByRatio.keySet();
    }

    public void remove(TuCameraAspectRatio ratio) {
        sizesByRatio.remove(ratio);
    }


    /**
     * Returns null for a ratio never added or already removed.
     */
    public SortedSet<TuSdkSize> sizes(TuCameraAspectRatio ratio) {
        return sizesByRatio.get(ratio);
    }
}
