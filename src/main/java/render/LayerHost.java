package render;

import app.filter.BoundsMapper;
import editor.EditorCallback;

/**
 * What a layer sees of the document it belongs to: the view or offscreen target that maps its
 * bounds, the editor callback that takes its render requests, and a redraw.
 */
public abstract class LayerHost {

    public BoundsMapper boundsMapper;

    public EditorCallback editorCallback;

    public abstract void refresh();
}
