package v3;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    public final List<a_2<?>> a =
            new ArrayList<>();

    /**
     * Returns the first entry whose class is resourceClass or a supertype of it, so earlier
     * entries win; null when none match.
     */
    @SuppressWarnings("unchecked")
    public synchronized <Z> ResourceEncoder<Z> a(
            Class<Z> resourceClass) {

        int size = a.size();
        for (int i = 0; i < size; i++) {
            a_2<?> entry = a.get(i);
            if (entry.a.isAssignableFrom(resourceClass)) {
                return (ResourceEncoder<Z>) entry.b;
            }
        }

        return null;
    }


    public static final class a_2<T> {
        public final ResourceEncoder<T> b;
        public final Class<T> a;

        public a_2(Class<T> resourceClass,
              ResourceEncoder<T> encoder) {
            this.a = resourceClass;
            this.b = encoder;
        }
    }
}
