/*
 * Holds the ordered edit layers and tells registered listeners about inserts, moves and visibility
 * changes. addLayer places each layer by its type. refreshLayers then makes layers below the new
 * index VISIBLE, the new one GONE and selected, and later ones INVISIBLE. moveLayer reorders only
 * layers of other types, and selectLayer changes selected without any notification.
 */
package app.filter;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of edit layers. addLayer keeps a type 1 layer only at index 0. A type 2 layer is
 * inserted at index 0 or 1 but can shift later, so its duplicate check scans the whole list.
 */
public class LayerStack implements Iterable<EditLayer> {

    public final List<EditLayer> layers = new ArrayList<>();

    /**
     * Called in list order, after layers has already been changed.
     */
    public final List<LayerListener> listeners = new ArrayList<>();

    public EditLayer selected;

    /**
     * Index of the last refresh. It starts at 0, so a first insert at index 0 sends no onChanged.
     */
    public int lastIndex;

    // Layer types: 1 is the background layer, 2 the image layer.
    public boolean addLayer(EditLayer layer) {
        int index;
        if (layer.getLayerType() == 1) {
            if (size() > 0 && getLayer(0).getLayerType() == 1) {
                throw new IllegalArgumentException("Duplicate [Background]layers are not allowed.");
            }
            index = 0;
        } else if (layer.getLayerType() == 2) {
            if (size() > 0) {
                // With one existing layer, a type 2 throws, a type 3 puts the new layer in front,
                // and any other type puts it at index 1.
                if (size() == 1) {
                    EditLayer temp0 = getLayer(0);
                    if (temp0.getLayerType() == 2) {
                        throw new IllegalArgumentException("Duplicate [Image]layers are not allowed.");
                    } else if (temp0.getLayerType() != 3) {
                        index = 1;
                    } else {
                        index = 0;
                    }
                } else {
                    EditLayer temp0 = getLayer(0);
                    EditLayer temp1 = getLayer(1);
                    // A later type 1 insert can push a type 2 layer past index 1, so every
                    // slot is checked.
                    if (containsLayerType(2)) {
                        throw new IllegalArgumentException("Duplicate [Image]layers are not allowed.");
                    } else if (temp0.getLayerType() == 1) {
                        index = 1;
                    } else {
                        index = 0;
                    }
                }
            } else {
                index = 0;
            }
        } else {
            // Other types are appended at the end.
            index = size();
        }
        // Inserting shifts every later layer up by one before listeners hear onInserted(index).
        layers.add(index, layer);
        for (LayerListener listener : listeners) {
            listener.onInserted(index);
        }
        refreshLayers(index);
        return true;
    }


    public EditLayer getLayer(int index) {
        return layers.get(index);
    }

    private boolean containsLayerType(int type) {
        for (EditLayer layer : layers) {
            if (layer.getLayerType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares by identity rather than equals and keeps scanning, so the last match wins; the
     * result is -1 when the layer is absent.
     */
    public int indexOf(EditLayer layer) {
        int index = -1;
        if (layers != null) {
            for (int i = 0; i < layers.size(); i++) {
                if (layers.get(i) == layer)
                    index = i;
            }
        }
        return index;
    }

    // Background and image layers cannot be moved.
    public boolean moveLayer(int from, int to) {
        if (from < 0 || to < 0 || from >= size() || to >= size()) {
            throw new IllegalArgumentException("The parameter(from, to) is out of range.");
        }
        EditLayer temp0 = layers.get(from);
        EditLayer temp1 = layers.get(to);
        // Returns false, with no change and no notification, if either end holds a type 1 or type
        // 2 layer.
        if (temp0.getLayerType() == 1 || temp0.getLayerType() == 2 ||
                temp1.getLayerType() == 1 || temp1.getLayerType() == 2) {
            return false;
        }
        // Remove then insert: moving 0 to 2 in [a, b, c] gives [b, c, a].
        EditLayer temp = layers.remove(from);
        layers.add(to, temp);
        for (LayerListener listener : listeners) {
            listener.onMoved(from, to);
        }
        return true;
    }

    /**
     * An index outside the list leaves selected unchanged.
     */
    public void selectLayer(int index) {
        for (int i = 0, length = layers.size(); i < length; i++) {
            EditLayer layer = layers.get(i);
            if (i == index) {
                selected = layer;
            }
        }
    }


    public void refreshLayers(int index) {
        for (int i = 0, length = layers.size(); i < length; i++) {
            EditLayer layer = layers.get(i);
            if (i < index) {
                layer.setVisibility(View.VISIBLE);
            } else if (i == index) {
                layer.setVisibility(View.GONE);
                selected = layer;
            } else if (i > index) {
                layer.setVisibility(View.INVISIBLE);
            }
        }
        if (lastIndex != index) {
            // Reports from the lower of the old and new index to the end: lastIndex 3, index 1 and
            // size 5 give onChanged(1, 4).
            int pos = Math.min(lastIndex, index);
            int count = size() - pos;
            for (LayerListener listener : listeners) {
                listener.onChanged(pos, count);
            }
            lastIndex = index;
        }
    }

    @Override
    public Iterator<EditLayer> iterator() {
        return layers.iterator();
    }

    public int size() {
        return layers.size();
    }

    public interface LayerListener {
        void onMoved(int from, int to);

        void onInserted(int start);

        void onChanged(int start, int count);

        void onRemoved(int start, int count);
    }

}
