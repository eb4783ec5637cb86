/*
 * Event node carrying data, its owning Subscription and a next link, recycled through a static
 * list shared by all instances.
 */
package app.media.cache;

import java.util.ArrayList;
import java.util.List;

public final class PooledEvent {
    public static final List<PooledEvent> POOL = new ArrayList<>();
    public Object data;
    public PooledEvent next;
    public Subscription owner;

    public PooledEvent(Object data, Subscription subscription) {
        this.data = data;
        this.owner = subscription;
    }

    /**
     * Reuses the last list entry under the list's lock, overwrites every field and clears next;
     * when the list is empty, a new instance is built instead.
     */
    public static PooledEvent obtain(Subscription subscription, Object data) {
        synchronized (POOL) {
            int size = POOL.size();
            if (size > 0) {
                PooledEvent pooled = POOL.remove(size - 1);
                pooled.data = data;
                pooled.owner = subscription;
                pooled.next = null;
                return pooled;
            }
        }
        return new PooledEvent(data, subscription);
    }
}
