package v3;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entries are grouped by bucket name; list a keeps the order buckets were first added, which sets
 * lookup order.
 */
public class c_2 {
    public final List<String> a = new ArrayList<>();
    public final Map<String, List<a_2<?, ?>>> b = new HashMap<>();

    /**
     * Collects the resource classes of matching entries in bucket order, then registration order,
     * with no duplicates. Buckets listed in a but absent from b are skipped. The result is empty
     * when nothing matches.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<Class<R>> b(Class<T> dataClass,
                                               Class<R> resourceClass) {

        List<Class<R>> transcodeClasses = new ArrayList<>();
        for (String key : a) {
            List<a_2<?, ?>> entries = b.get(key);

            if (entries == null) {
                continue;
            }

            for (a_2<?, ?> entry : entries) {
                if (entry.a(dataClass, resourceClass)) {
                    if (!transcodeClasses.contains((Class<R>) entry.b)) {
                        transcodeClasses.add((Class<R>) entry.b);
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
    public final synchronized List<a_2<?, ?>> a(String bucket) {
        if (!a.contains(bucket)) {
            a.add(bucket);
        }
        List<a_2<?, ?>> entries = b.get(bucket);
        if (entries == null) {
            entries = new ArrayList<>();
            b.put(bucket, entries);
        }

        return entries;
    }

    public static class a_2<T, R> {
        public final Class<T> a;
        public final Class<R> b;
        public final ResourceDecoder<T, R> c;

        public a_2(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> decoder) {
            this.a = dataClass;
            this.b = resourceClass;
            this.c = decoder;
        }

        /**
         * Data must be a subtype of this.a and this.b a subtype of resourceClass. For example,
         * entry (Object, String) matches (Integer, CharSequence).
         */
        public boolean a(Class<?> dataClass, Class<?> resourceClass) {
            return this.a.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.b);
        }
    }
}
