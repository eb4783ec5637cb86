/*
 * Looks up a Glide ResourceEncoder by resource class: get scans encoders in list order and returns
 * the first entry whose class is the requested class or a supertype of it, or null when none
 * matches.
 */
package v3;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {

    public final List<Entry<?>> encoders =
            new ArrayList<>();

    @SuppressWarnings("unchecked")
    public synchronized <Z> ResourceEncoder<Z> get(
            Class<Z> resourceClass) {

        int size = encoders.size();
        for (int i = 0; i < size; i++) {
            Entry<?> entry = encoders.get(i);
            // An earlier entry for Object matches a request for Bitmap, so it wins over a later
            // Bitmap entry.
            if (entry.resourceClass.isAssignableFrom(resourceClass)) {
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }

        return null;
    }


    public static final class Entry<T> {
        public final ResourceEncoder<T> encoder;
        public final Class<T> resourceClass;

        public Entry(Class<T> resourceClass,
              ResourceEncoder<T> encoder) {
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }
    }
}
