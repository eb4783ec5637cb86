/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.filter;

import java.util.Map;
import java.util.TreeMap;

/**
 * An ordered chain of filters in numbered slots. Without a GPU here, process() hands on a new image of the same
 * texture and size; the enabled filters are the ones the frame would pass through.
 */
public class FilterPipe {
    private final TreeMap<Integer, Filter> filters = new TreeMap<>();
    private FilterContext context;

    public boolean create() {
        context = new FilterContext(this);
        return true;
    }

    public FilterContext getContext() {
        return context;
    }

    public synchronized Filter getFilter(int id) {
        return filters.get(id);
    }

    /** Adds a filter to an empty slot; false when the slot is taken. */
    public synchronized boolean addFilter(int id, Filter filter) {
        if (filter == null || filters.containsKey(id)) return false;
        filters.put(id, filter);
        return true;
    }

    public synchronized boolean deleteFilter(int id) {
        return filters.remove(id) != null;
    }

    public synchronized int enabledCount() {
        int n = 0;
        for (Map.Entry<Integer, Filter> e : filters.entrySet()) if (e.getValue().isEnable()) n++;
        return n;
    }

    public Image process(Image image) {
        if (image == null) return null;
        return new Image(image.getGLTexture(), image.GetWidth(), image.GetHeight(), 0, 0);
    }

    public synchronized void clearFilters() {
        filters.clear();
    }

    public void destroy() {
        context = null;
    }
}
