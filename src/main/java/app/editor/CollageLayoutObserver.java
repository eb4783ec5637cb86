/*
 * Reacts to a newly loaded list of collage templates by building a collage layer from the first
 * template. The activity's selected image URIs are copied into the layer, and each URI is paired
 * with the template shape at the same position as an image overlay. The layer then gets the
 * activity's cell-selection listener and is pushed onto the edit layer stack. Null or empty lists
 * are ignored.
 */
package app.editor;

import android.net.Uri;
import android.view.InflateException;

import androidx.lifecycle.Observer;

import app.editor2.CollageTemplate;
import app.editor2.Shape;
import app.editor.layer.ImageOverlay;
import app.editor.utils.PageList;
import editor.layers.CollageLayer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.util.ArrayList;
import java.util.List;

public class CollageLayoutObserver implements Observer {
    public final PhotoEditorActivity activity;

    public CollageLayoutObserver(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        PageList pageList = (PageList) o;
        if (pageList != null && pageList.size() > 0) {
            activity.adapterItems = pageList;
            CollageTemplate collageLayout = (CollageTemplate) pageList.getItem(0);
            // A new layer is built on every non-empty update, replacing the activity's previous
            // reference.
            activity.collageController = new CollageLayer(activity, activity.editorConfig);
            activity.collageController.applyLayerState(collageLayout);
            CollageLayer collageLayer = activity.collageController;
            ArrayList<Uri> imageUris = activity.imageUris;
            collageLayer.imageUris.clear();
            // Clearing and then adding copies the current selection into the layer, so the layer
            // ends with exactly the activity's URIs in the same order.
            collageLayer.imageUris.addAll(imageUris);
            // one overlay per selected image, each bound to the layout shape at the same index
            CollageTemplate layout = collageLayer.layerState;
            if (layout != null) {
                List shapes = layout.shapes;
                int size = collageLayer.imageUris.size();
                // The template must have exactly one shape per image. For example, 3 images
                // against a 4-shape template throw InflateException before any overlay is created.
                if (shapes.size() != size) {
                    throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
                }
                for (int index = 0; index < size; index++) {
                    Shape shape = (Shape) shapes.get(index);
                    shape.reset();
                    ImageOverlay overlay = new ImageOverlay(collageLayer, shape);
                    overlay.imageUri = collageLayer.imageUris.get(index);
                    collageLayer.elements.add(overlay);
                }
            }
            collageLayer.selectionListener = activity.collageCellListener;
            // The layer is added to the stack only after its overlays and listener are in place.
            activity.editLayerStack.addLayer(collageLayer);
        }
    }
}
