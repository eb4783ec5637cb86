package app.editor.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The layouts (or templates) offered for one image count, in pages of pageSize items.
 */
public class PageList<T> {

    public final List<T> items = new ArrayList<>();

    public int pageSize = 8;

    public int size() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public int getPageIndex(int index) {
        return pageSize > 0 ? index / pageSize : 0;
    }
}
