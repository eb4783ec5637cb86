package app.editor.utils;

import androidx.collection.SparseArrayCompat;

import java.util.Iterator;

/**
 * Items kept under an int key (a layout id, a line position); adapters walk them in key order
 * through getPageIndex/getItem.
 */
public class PageList<T> extends SparseArrayCompat<T> implements Iterable<T> {

    /** The key at an adapter position. */
    public int getPageIndex(int position) {
        return keyAt(position);
    }

    /** The item at an adapter position. */
    public T getItem(int position) {
        return valueAt(position);
    }

    /** The items in key order. */
    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            int index = 0;

            @Override
            public boolean hasNext() {
                return index < size();
            }

            @Override
            public T next() {
                return valueAt(index++);
            }
        };
    }
}
