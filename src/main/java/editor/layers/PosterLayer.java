/*
 * Arranges a list of images inside the shapes of a layout template, with one TransformLayer per
 * image URI, index-matched to imageUris and the template's shapes. Taps pick an element through
 * selectAt; drags, scales, rotations and flips then act on that selected element. setPoster builds
 * or rebinds the elements, updateBounds sizes them, and createRequest or buildFilterItems turn
 * each element's URI into a preview task whose callback is the element itself. draw fills the
 * background, then draws every element, then every border.
 */
package editor.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import app.editor.EditorViewBase;
import app.editor.layer.ElementBase;
import app.editor.layer.TransformLayer;
import app.filter.PresetTask;
import app.filter.TaskGroup;
import app.pipeline.PipelineRequest;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.ProcessStage;
import app.collage.poster.LayoutTemplate;
import app.collage.layout.PathShape;
import editor.ImageFilterSource;
import editor.LayerListener;
import editor.GestureHandler;
import editor.crop.CropOverlay;
import androidx.core.util.Pair;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import params.FilterParameter;
import flip.FlipMode;
import gesture.ContentItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PosterLayer extends BaseLayer implements ImageFilterSource, GestureHandler {
    public int paintColor;
    public Paint paint;
    public Context context;
    /**
     * Interaction mode; setMode drops the selection for any value other than 8.
     */
    public int mode;
    public List<Uri> imageUris;
    public LayoutTemplate poster;
    public TransformLayer selected;
    /**
     * Time of the previous single tap in milliseconds, which onSingleTapUp compares against to
     * detect a double tap.
     */
    public long lastTapTime;
    public boolean doubleTap;
    public LayerListener listener;
    public List<TransformLayer> elements;
    /**
     * Rotation of the selected element captured on touch down; onRotate adds the gesture angle to
     * it, so a rotation continues from where the element already was.
     */
    public float rotationBase;
    /**
     * Cleared by createRequest, and returned as the result of onTransform and updateBounds.
     */
    public boolean ready;
    /**
     * The element that was selected before the current one, recorded by selectAt when the
     * selection moves; swapSelected exchanges images between it and the current selection.
     */
    public TransformLayer lastSelected;
    /**
     * Gates swapSelected; deselectAll and swapSelected both reset it to false.
     */
    public boolean swapPending;
    /**
     * Set by updateBounds; after that, setPoster rebinds existing elements in place instead of
     * rebuilding them.
     */
    public boolean attached;
    public boolean needsRedraw;
    // set by the host: a template being applied, its key, the cell a drag is over
    public boolean editing;
    public Object key;
    public boolean hitSelected;
    public TransformLayer targetElement;
    public Object pendingReplacement;

    public PosterLayer(Context context, EditorViewBase viewBase) {
        super(context, viewBase);
        imageUris = new ArrayList<>();
        ready = true;
        elements = new ArrayList<>();
        doubleTap = false;
        rotationBase = 0;
        swapPending = false;
        paintColor = Color.WHITE;
        mode = 0;
        this.context = context;
        // Background paint, filled white, drawn over the whole view before any element.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        needsRedraw = false;

    }

    /**
     * Collects the loaded resource of each element and skips elements with none yet, so the list
     * can be shorter than elements.
     */
    @Override
    public List<BitmapHolder> getPreviewItems() {
        ArrayList<BitmapHolder> items = new ArrayList<>();
        for (TransformLayer transformLayer : elements) {
            if (transformLayer.currentResource != null) {
                items.add(transformLayer.currentResource);
            }
        }
        return items;
    }

    /**
     * Returns each selected element to idle and notifies its host. It also cancels a pending swap,
     * even when nothing was selected.
     */
    public void deselectAll() {
        if (elements != null) {
            for (TransformLayer layer : elements) {
                // 8: selected, 32: idle
                if (layer.state == 8) {
                    layer.state = 32;
                    layer.notifyHost();
                    selected = null;
                }
            }
        }
        swapPending = false;
    }

    public void setFlip(FlipMode flip) {
        if (selected != null) {
            selected.flipMode = flip;
            // Maps the flip mode to a sign per axis before the matrix is rebuilt; for example,
            // HORIZONTAL gives flipX -1 and flipY 1.
            switch (flip) {
                case BOTH:
                    selected.flipX = -1;
                    selected.flipY = -1;
                    break;
                case NONE:
                    selected.flipX = 1;
                    selected.flipY = 1;
                    break;
                case HORIZONTAL:
                    selected.flipX = -1;
                    selected.flipY = 1;
                    break;
                case VERTICAL:
                    selected.flipX = 1;
                    selected.flipY = -1;
                    break;
            }
            selected.updateMatrix();
            notifyChanged();
        }
    }

    public void setPoster(LayoutTemplate poster) {

        // The argument must not be null. Applying a template whose id matches the current one does
        // nothing.
        if (this.poster != null && this.poster.id == poster.id) return;
        this.poster = poster;
        // With no image URIs the template is only stored; elements are created later by a call
        // made once images exist.
        if (imageUris.size() > 0) {

            List<PathShape> shapes = this.poster.shapes;
            int count = imageUris.size();
            // Each image needs exactly one shape. Three images with a four-shape template, for
            // example, aborts with InflateException.
            if (shapes.size() != count)
                throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
            // Once the layer is laid out and the counts match, existing elements are kept and only
            // rebound to the new shapes, so their URIs and loaded resources carry over. Otherwise
            // every element is rebuilt from scratch.
            if (attached && elements.size() == shapes.size()) {
                for (int i = 0; i < count; i++) {
                    TransformLayer layer = elements.get(i);
                    layer.resetValues();
                    PathShape shape1 = shapes.get(i);
                    // The shape is swapped only when the element has no shape or the shape id
                    // differs. A newly bound shape takes the element as its listener and, if the
                    // host is attached, is sized from the element's stored origin bounds.
                    boolean typeChanged = layer.editorView == null || layer.editorView.id != shape1.id;
                    if (typeChanged) {
                        layer.editorView = shape1;
                        shape1.listener = (app.editor2.Shape.ShapeListener) layer;
                        if (layer.editorHost != null && layer.editorHost.attached) {
                            shape1.setBounds(layer.originBounds.left, layer.originBounds.top, layer.originBounds.right, layer.originBounds.bottom, null);
                            layer.viewBounds.set(layer.editorView.getBounds());
                            if (layer.bitmap != null)
                                layer.updateMatrix();
                        }
                    }


                }
                notifyChanged();
            } else {
                // Rebuilds one new element per URI, paired by index with the template's shapes.
                elements.clear();
                for (int i = 0; i < count; i++) {
                    PathShape shape = shapes.get(i);
                    TransformLayer layer = new TransformLayer(this, shape);
                    layer.imageUri = imageUris.get(i);
                    layer.resetValues();
                    elements.add(layer);
                }
            }
        }

    }

    /**
     * Builds one preview task per element, each carrying the same filter list and using the
     * element as callback so every result returns to its own element. endEdit is not read.
     */
    @Override
    public List<PresetTask> buildFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> mFilterItems, boolean endEdit) {
        List<PresetTask> tasks = new ArrayList<>();
        for (TransformLayer layer : elements) {
            PresetTask task = new PresetTask(ProcessStage.Preview, 2);
            task.uri = layer.imageUri;
            task.filters.clear();
            task.filters.addAll(mFilterItems);
            task.callback = layer;
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Only a selected element can be scaled.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selected != null) {

            float scaleFactor = detector.getScaleFactor();
            // Multiplies the stored touch values by the gesture factor before calling scaleBy.
            // Because resetScale sets those values to 1, a factor of 1.2 right after a reset gives
            // scaleBy(1.2, 1.2).
            selected.scaleBy(selected.lastTouchX * scaleFactor, selected.lastTouchY * scaleFactor);
            return true;
        }
        return false;
    }

    public boolean onRotate(ContentItem item) {
        if (selected != null) {
            // The angle is relative to the rotation captured in onDown, so a base of 30 plus a
            // gesture of 15 sets 45.
            float angle = item.getAngle() + rotationBase;
            selected.setRotation(angle);
            return true;
        }
        return false;


    }

    /**
     * Any mode other than 8 drops the selection; the element's own state field is left as it is.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode != 8) {
            selected = null;
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * Sets the stored scale values of the selection back to 1, which is what onScale multiplies.
     * The event is not used.
     */
    public void resetScale(MotionEvent event) {
        if (selected != null) {
            selected.lastTouchX = 1;
            selected.lastTouchY = 1;
        }
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float dx, float dy) {

        // A drag moves the selected element only while the finger stays inside it. dx and dy are
        // negated because the scroll distance points opposite to the finger's motion.
        if (selected != null && selected.containsPoint(currentEvent.getX(), currentEvent.getY())) {
            selected.dirty = true;
            selected.translateX += -dx;
            selected.translateY += -dy;
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // With a listener and at most one element, a long press only clears the selection.
        if (elements != null && elements.size() <= 1) {
            if (listener != null) {
                ((PhotoEditorActivity.ElementCallback) listener).onSelectionCleared();
                return;
            }
        }
        if (listener != null) {
            // A long press inside the current selection keeps it. Anywhere else, selectAt picks
            // the element under the finger first, and that element is then forced to the selected
            // state.
            if (selected != null && selected.containsPoint(x, y)) {
                ((PhotoEditorActivity.ElementCallback) listener).onElementLongPress(event);
                return;
            }
            selectAt(x, y);
            ((PhotoEditorActivity.ElementCallback) listener).onElementLongPress(event);
            if (selected != null) selected.state = 8;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // a second tap within 300 ms counts as a double tap
        long offSet = System.currentTimeMillis() - lastTapTime;
        // A second tap within 300 ms of the last counts as a double tap.
        if (offSet > 300) {
            doubleTap = false;
        } else doubleTap = true;
        // selectAt reads doubleTap, so doubleTap must be set before this call. The timestamp is
        // stored afterwards for the next tap.
        boolean click = selectAt(event.getX(), event.getY());
        lastTapTime = System.currentTimeMillis();
        // The listener is told the selection is cleared when the tap hit nothing or toggled off
        // the tapped element.
        if (selected == null || !click) {
            if (listener != null)
                ((PhotoEditorActivity.ElementCallback) listener).onSelectionCleared();
        }
        return click;
    }

    /**
     * Captures the rotation base for a later rotate gesture and forwards the event to the selected
     * element. It always returns false.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        if (selected != null) {
            rotationBase = selected.rotation;
            selected.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is restored to this depth at the end, so any saves made by element drawing
        // are undone.
        final int saveCount = canvas.getSaveCount();
        final float left = 0;
        final float top = 0;
        final float right = getViewWidth();
        final float bottom = getViewHeight();

        // Every element is drawn before any border is drawn, so no element paints over a
        // neighbour's border.
        canvas.drawRect(left, top, right, bottom, paint);
        for (ElementBase base : elements) {
            base.draw(canvas);
        }
        for (ElementBase base : elements) {
            base.drawBorder(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTransform(boolean forceAll, float width, float height, float parentWidth, float parentHeight, Matrix matrix, boolean refreshAll) {
        super.onTransform(forceAll, width, height, parentWidth, parentHeight, matrix, refreshAll);
        // With forceAll, each element must be non-null, or requireNonNull throws. The method
        // returns ready.
        if (forceAll) {
            for (TransformLayer layer : elements) {
                Objects.requireNonNull(layer);
            }
        }
        return ready;
    }

    public boolean consumeTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selected != null) {
            selected.onTouchEvent(event);
        }
        return false;

    }

    @Override
    public List<Uri> getUris() {
        return imageUris;
    }

    /**
     * Hit-tests from the last element to the first, so the topmost (last-drawn) element wins.
     * Elements checked before the hit and all those after it are set idle. Tapping a different
     * element selects it and stores the old one in lastSelected, while tapping the selected one
     * deselects it. Returns whether any element was hit.
     */
    public final boolean selectAt(float x, float y) {
        int index = elements.size() - 1;
        boolean click = false;

        while (index >= 0) {
            TransformLayer layer = elements.get(index);
            if (!click) {
                // The hit test uses the shape's hit region, with coordinates truncated to int.
                click = layer.editorView.hitRegion.contains((int) x, (int) y);
                if (click) {
                    if (doubleTap) {
                        // double tap: hand the element to the listener and clear the selection
                        if (listener != null) {
                            layer.prepareReplace();
                            ((PhotoEditorActivity.ElementCallback) listener).onElementSelected(layer, false);
                            if (selected != null) {
                                selected.state = 32;
                                selected = null;
                            }
                        }

                        break;
                    }
                    // A tap on an unselected element selects it and remembers the previous
                    // selection for swapSelected; a tap on the selected one toggles it off.
                    if (selected != layer) {
                        if (lastSelected != selected) {
                            lastSelected = selected;
                        }
                        selected = layer;
                        selected.state = 8;
                        if (listener != null) ((PhotoEditorActivity.ElementCallback) listener).onElementSelected(layer, true);
                    } else if (selected == layer) {
                        if (selected != null && listener != null)
                            ((PhotoEditorActivity.ElementCallback) listener).onElementSelected(selected, false);
                        selected = null;
                        layer.state = 32;
                    }
                } else {
                    layer.state = 32;
                }
            } else {
                layer.state = 32;
            }
            index--;
        }
        // needsRedraw is only set here, never cleared.
        if (selected != null) {
            needsRedraw = true;
        }
        return click;
    }

    /**
     * Marks the layer attached, then gives every element the same bounds. A scale matrix from old
     * to new bounds is passed along when the element needs recentering or its origin bounds differ
     * from the unit rect; for example, 100x200 to 300x400 gives scale 3 by 2. Otherwise no matrix
     * is passed.
     */
    @Override
    public boolean updateBounds(RectF bounds, RectF intersect, RectF parentBounds, boolean force) {
        super.updateBounds(bounds, intersect, parentBounds, force);
        attached = true;
        List<TransformLayer> templateLayers = elements;
        for (TransformLayer layer : templateLayers) {
            Matrix matrix = null;
            if (layer.needsRecenter || !CropOverlay.UNIT_RECT.equals(layer.originBounds)) {
                float scaleX = bounds.width() / layer.originBounds.width();
                float scaleY = bounds.height() / layer.originBounds.height();
                matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
            }
            layer.originBounds.set(bounds);
            layer.editorView.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom, matrix);
            layer.viewBounds = layer.editorView.getBounds();
            if (layer.bitmap != null) {
                layer.updateMatrix();

            }
        }
        return ready;
    }

    /**
     * Clears ready and returns one preview group holding a task per element, each using the
     * element as callback. Unlike buildFilterItems, it attaches no filters.
     */
    @Override
    public PipelineRequest createRequest() {
        ready = false;
        TaskGroup group = new TaskGroup<>(ProcessStage.Preview);
        for (TransformLayer layer : elements) {
            PresetTask task = new PresetTask(ProcessStage.Preview, 1);
            task.uri = layer.imageUri;
            task.callback = layer;
            group.addChild(task);
        }
        return group;
    }

    /**
     * Acts only while a swap is pending. If there are both a previous and a current selection, the
     * two exchange URIs and resources, each gets a fresh load task for its new URI, and their
     * positions in imageUris are swapped so the list still matches elements. Otherwise it shows a
     * toast. Either way the pending flag is cleared, and it returns true only after a swap.
     */
    public boolean swapSelected(PhotoEditorActivity editor) {
        if (swapPending) {
            if (lastSelected != null) {
                if (selected != null) {
                    TransformLayer layer2 = selected;
                    if (lastSelected != null) {
                        Uri tempUri = lastSelected.imageUri;
                        BitmapHolder item = lastSelected.currentResource;
                        lastSelected.imageUri = layer2.imageUri;
                        lastSelected.setResource(layer2.currentResource);
                        layer2.imageUri = tempUri;
                        layer2.setResource(item);
                        ImageEffect task1 = editor.loadBitmap(layer2.imageUri);
                        ImageEffect task2 = editor.loadBitmap(lastSelected.imageUri);
                        task1.bindElement(layer2);
                        task2.bindElement(lastSelected);

                        int index1 = 0;
                        int index2 = 0;

                        // Finds each URI's index after the exchange, so if layer2 now holds the
                        // URI at index 2 and lastSelected the one at 0, positions 0 and 2 swap. A
                        // URI that is not found leaves its index at 0.
                        for (int i = 0; i < imageUris.size(); i++) {
                            if (layer2.imageUri.equals(imageUris.get(i)))
                                index1 = i;
                            if (lastSelected.imageUri.equals(imageUris.get(i)))
                                index2 = i;
                        }
                        Collections.swap(imageUris, index1, index2);
                    }
                    // The previous selection gets the editor border colour back and is dropped, so
                    // a later swap needs a newly recorded previous selection.
                    lastSelected.borderColor = editor.getResources().getColor(R.color.editor_color_bolder);
                    lastSelected.notifyHost();
                    lastSelected = null;
                    swapPending = false;
                    return true;
                }
            }
            Toast.makeText(context, context.getText(R.string.editor_no_select), Toast.LENGTH_SHORT).show();
            swapPending = false;
        }
        return false;
    }

    @Override
    public int getLayerType() {
        return 1;
    }

    public int getFlags() {
        return 0;
    }

    /**
     * Writes the template size, then the template's own fields, then each element in list order
     * under PosterElement. poster must be set before calling this.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("PosterLayer");
        writer.name("Width").value(poster.width);
        writer.name("Height").value(poster.height);
        poster.serialize(writer);
        writer.name("PosterElement");
        writer.beginArray();
        for (TransformLayer layer : elements) {
            layer.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onTouchUp(MotionEvent event) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * A dropped item is treated as a rotation and applied to the selected element through
     * onRotate.
     */
    @Override
    public boolean onContentDrop(ContentItem item) {
        return onRotate(item);
    }
}
