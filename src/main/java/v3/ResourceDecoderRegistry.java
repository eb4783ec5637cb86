package v3;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entries are grouped by bucket name; bucketPriorityList keeps the order buckets were first added, which sets
 * lookup order.
 */
public class ResourceDecoderRegistry {
    public final List<String> bucketPriorityList = new ArrayList<>();
    public final Map<String, List<Entry<?, ?>>> decoders = new HashMap<>();

    /**
     * Collects the resource classes of matching entries in bucket order, then registration order,
     * with no duplicates. Buckets listed in bucketPriorityList but absent from decoders are skipped. The result is empty
     * when nothing matches.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> dataClass,
                                               Class<R> resourceClass) {

        List<Class<R>> transcodeClasses = new ArrayList<>();
        for (String key : bucketPriorityList) {
            List<Entry<?, ?>> entries = decoders.get(key);

            if (entries == null) {
                continue;
            }

            for (Entry<?, ?> entry : entries) {
                if (entry.handles(dataClass, resourceClass)) {
                    if (!transcodeClasses.contains((Class<R>) entry.resourceClass)) {
                        transcodeClasses.add((Class<R>) entry.resourceClass);
                    }
                }
            }
        }

        return transcodeClasses;
    }

    /**
     * Appends the bucket to the order only if it is new, and returns its live entry list for the
     * caller to fill.
     */
    public final synchronized List<Entry<?, ?>> getOrAddEntryList(String bucket) {
        if (!bucketPriorityList.contains(bucket)) {
            bucketPriorityList.add(bucket);
        }
        List<Entry<?, ?>> entries = decoders.get(bucket);
        if (entries == null) {
            entries = new ArrayList<>();
            decoders.put(bucket, entries);
        }

        return entries;
    }

    public static class Entry<T, R> {
        public final Class<T> dataClass;
        public final Class<R> resourceClass;
        public final ResourceDecoder<T, R> decoder;

        public Entry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }

        /**
         * Data must be a subtype of dataClass and resourceClass a subtype of resourceClass. For example,
         * entry (Object, String) matches (Integer, CharSequence).
         */
        public boolean handles(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
