/*
 * Holds a multi-image collage: one ImageOverlay per image URI, each clipped to a Shape taken from
 * a CollageTemplate, with outer, inner and fillet border sizes shared by all elements.
 * applyLayerState builds or rebinds the elements from the template. updateBounds and onTransform
 * then size each shape to the viewport and push the border sizes down to every element.
 * createRequest and buildFilterItems queue one preview task per element, with the element as its
 * callback, and refreshElements copies loaded bitmaps back into the elements. Taps pick or toggle
 * the active element through selectAt; pans, pinches, rotations and flips act only on that active
 * element, and swapElements exchanges images between the previous and current selection.
 */
package editor.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.ProcessStage;

import app.editor.EditorViewBase;
import app.editor.layer.ElementBase;
import app.editor.layer.ImageOverlay;
import app.editor2.CollageTemplate;
import app.editor2.QuadShape;
import app.editor2.Shape;
import app.filter.PresetTask;
import app.filter.TaskGroup;
import app.pipeline.PipelineRequest;
import editor.Adjustable;
import editor.GestureHandler;
import editor.SingleImageListener;
import editor.ImageFilterSource;
import editor.crop.CropOverlay;
import gesture.ContentItem;
import image.pool.BitmapHolder;
import image.pool.ImageCache;
import image.pool.ImageEffect;
import params.FilterParameter;
import flip.FlipMode;
import androidx.core.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  多张拼图
 */

public class CollageLayer extends BaseLayer implements
        ImageOverlay.ImageListener, Adjustable, ImageFilterSource, GestureHandler {
    public Context context;
    /**
     * Elements in template order; when applyLayerState builds them, index i pairs with imageUris
     * index i and layerState.shapes index i.
     */
    public List<ImageOverlay> elements = new ArrayList<>();
    /**
     * Must hold as many entries as the template has shapes, or applyLayerState throws.
     */
    public List<Uri> imageUris = new ArrayList<>();
    public CollageTemplate<Shape> layerState;
    /**
     * Rotation of the active element captured in onDown; onRotate adds the gesture angle to it so
     * that rotation continues from the element's current angle.
     */
    public float touchOffset = 0;
    /**
     * setMode clears the active element for any mode other than 8.
     */
    public int mode = 0;
    /**
     * When true, the next viewport change scales the border sizes by the ratio of the new layer
     * size to the stored one, then clears itself.
     */
    public boolean needsRescale = false;
    /**
     * Element with state 8 that pan, pinch, rotate and flip act on; null when nothing is selected.
     */
    public ImageOverlay activeElement;
    /**
     * swapElements acts only while this is true and clears it whenever it was true; clearSelection
     * and a repeated tap in selectAt also clear it.
     */
    public boolean swapMode = false;
    /**
     * The element that was active before the current one, recorded by selectAt; it is the other
     * side of a swap.
     */
    public ImageOverlay previousElement;
    /**
     * Time of the last single tap in milliseconds, compared in onSingleTapUp to detect a double
     * tap.
     */
    public long lastTapTime;
    public SingleImageListener selectionListener;
    /**
     * Mirrors the template's enabled flag each time applyLayerState installs a new template.
     */
    public boolean fitToBounds = true;

    public int reservedA = 0;
    public int reservedB = 0;
    /**
     * Layer size at the last viewport change; used as the denominator when rescaling borders, and
     * serialized.
     */
    public float layerWidth;
    public float layerHeight;
    /**
     * Border sizes in pixels, first read from dimension resources. Outer becomes each shape's left
     * inset, inner its top inset, and fillet its stroke width or corner radius.
     */
    public int outerBorderSize;
    public int innerBorderSize;
    public int filletBorderSize;
    public boolean pendingFlag = false;
    public boolean doubleTapped = false;
    /**
     * Returned by onTransform and updateBounds. createRequest sets it to false, so once preview
     * tasks are queued, later bounds changes report that no rendering is needed.
     */
    public boolean canRender = true;
    public boolean gestureEnabled;
    /**
     * Set by the first updateBounds; applyLayerState keeps and rebinds existing elements only
     * after this is true.
     */
    public boolean attached;
    public boolean handlesVisible = true;

    /**
     * Reads the three border sizes in pixels from dimension resources and starts with gestures
     * enabled.
     */
    public CollageLayer(Context context, EditorViewBase editorViewBase) {
        super(context, editorViewBase);
        gestureEnabled = true;
        this.context = context;
        outerBorderSize = context.getResources().getDimensionPixelSize(R.dimen.editor_outer_border_size);
        innerBorderSize = context.getResources().getDimensionPixelSize(R.dimen.editor_inner_border_size);
        filletBorderSize = context.getResources().getDimensionPixelSize(R.dimen.editor_fillet_border_size);
    }

    /**
     * On a viewport change, rescales the borders if needed, pushes them to every element and
     * records the new layer size; it returns canRender either way.
     */
    @Override
    public boolean onTransform(boolean viewportChanged, float centerX, float centerY, float scale, float rotationDegrees, Matrix matrix, boolean suppressFade) {
        super.onTransform(viewportChanged, centerX, centerY, scale, rotationDegrees, matrix, suppressFade);
        if (viewportChanged) {
            if(needsRescale) {
                needsRescale = false;
                if (outerBorderSize > 0 || innerBorderSize > 0) {
                    // Takes the larger ratio so the borders follow the dimension that grew most.
                    // Going from 500x400 to 1000x600 gives max(2, 1.5) = 2, so an outer border of
                    // 6 becomes 12. The sizes are ints, so fractions are truncated.
                    float scaleFactor = Math.max(layerBounds.width() / layerWidth, layerBounds.height() / layerHeight);
                    outerBorderSize *= scaleFactor;
                    innerBorderSize *= scaleFactor;
                    filletBorderSize *= scaleFactor;
                }
            }

            // Each element gets outer as range, inner as value and fillet as selection, the same
            // mapping this layer's own setters use.
            for (ImageOverlay element : elements) {
                element.setRange(outerBorderSize);
                element.setValue(innerBorderSize);
                element.setSelection(filletBorderSize);
            }
            // Stored after scaling, so the next rescale is relative to this size.
            layerWidth = layerBounds.width();
            layerHeight = layerBounds.height();
        }
        return canRender;
    }

    /**
     * Writes one object: the layer tag, then a PARAMS object with the layer size and the three
     * border widths, then whatever the template writes, then a ShapeElement array in element
     * order. layerState must already be set.
     */
    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("LAYER");
        jsonWriter.value("COLLAGE");
        jsonWriter.name("PARAMS");
        jsonWriter.beginObject();
        jsonWriter.name("LayerWidth");
        jsonWriter.value(layerWidth);
        jsonWriter.name("LayerHeight");
        jsonWriter.value(layerHeight);
        jsonWriter.name("InnerBorderWidth");
        jsonWriter.value(innerBorderSize);
        jsonWriter.name("OuterBorderWidth");
        jsonWriter.value(outerBorderSize);
        jsonWriter.name("FilletBorderWidth");
        jsonWriter.value(filletBorderSize);
        jsonWriter.endObject();

        layerState.serialize(jsonWriter);

        jsonWriter.name("ShapeElement");
        jsonWriter.beginArray();
        for (ImageOverlay element : elements) {
            element.serialize(jsonWriter);
        }
        jsonWriter.endArray();
        jsonWriter.endObject();
    }

    public void applyLayerState(CollageTemplate collageParam) {
        // A template with the same id as the current one is ignored, so reapplying it keeps
        // element state untouched.
        if (layerState != null && layerState.id == collageParam.id) return;
        layerState = collageParam;
        fitToBounds = collageParam.enabled;
        // Type 2 templates drop the outer border; any other type restores the default outer size
        // if it had been zeroed.
        if(collageParam.type == 2){
            outerBorderSize = 0;
        }
        else {
            if (outerBorderSize == 0 && context != null) {
                outerBorderSize = context.getResources().getDimensionPixelSize(R.dimen.editor_outer_border_size);
            }
        }

        // With no image URIs the template is stored, but no elements are built or rebound.
        if (imageUris.size() > 0) {
            List<Shape> shapes = layerState.shapes;
            final int size = imageUris.size();
            // Shape and URI counts must match; for example, 3 images with a 4-shape template throw
            // InflateException.
            if (shapes.size() != size) {
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            }

            // Once attached with the same element count, the existing elements and their images
            // are kept and only their shapes change; otherwise the whole list is rebuilt.
            if (attached && elements.size() == shapes.size()) {
                for (int i = 0; i < size; i++) {
                    ImageOverlay element = elements.get(i);
                    Shape shape = shapes.get(i);
                    // Each shape is reset and then given the current border sizes before it is
                    // bound.
                    shape.reset();
                    shape.setLeftInset(outerBorderSize);
                    shape.setTopInset(innerBorderSize);
                    shape.setStrokeWidth(filletBorderSize);
                    Shape imageOverlay = shapes.get(i);
                    element.regularShape = collageParam.enabled;
                    // An element is rebound only when it has no shape yet or its shape id differs
                    // from the new one.
                    if (element.shape == null || element.shape.getId() != imageOverlay.getId()) {
                        element.shape = imageOverlay;
                        // Quad shapes get handle drawables built for them; any other shape leaves
                        // the element with an empty handle list.
                        if (imageOverlay instanceof QuadShape) {
                            ImageOverlay.buildHandles(element.drawables, (QuadShape) imageOverlay, element.resources, element.iconSize);
                        } else {
                            element.drawables.clear();
                        }
                        element.shape.setListener(element);
                        // When the element's editor is attached, the new shape takes the element's
                        // stored bounds at once, and the image is refitted only if a bitmap is
                        // loaded.
                        if (element.editor != null && element.editor.attached) {
                            Shape shape2 = element.shape;
                            RectF rectF = element.originBounds;
                            shape2.setBounds(rectF.left, rectF.top, rectF.right, rectF.bottom, null);
                            element.viewRect = element.shape.getBounds();
                            if (element.bitmap != null)
                                element.fitImage();
                            element.positionHandles();
                        }
                    }
                }
                notifyChanged();
            } else {
                // Fresh elements each get a reset shape and the URI at the same index; their shape
                // bounds are set later by updateBounds.
                elements.clear();
                for (int i = 0; i < size; i++) {
                    Shape shape = shapes.get(i);
                    shape.reset();
                    ImageOverlay imageOverlay = new ImageOverlay(this, shape);
                    imageOverlay.imageUri = imageUris.get(i);
                    elements.add(imageOverlay);
                }
            }
        }
    }

    // True when every element is wider (or, if offset is false, taller) than 50 px.
    public boolean isLargeEnough(boolean offset) {

        // A null or empty list counts as large enough.
        if (elements != null) {
            for (ImageOverlay imageOverlay : elements) {
                RectF rectF = imageOverlay.viewRect;
                if (offset) {
                    if ((rectF.right - rectF.left) <= 50) {
                        return false;
                    }
                } else {
                    if ((rectF.bottom - rectF.top) <= 50) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public PipelineRequest createRequest() {
        TaskGroup taskGroup = new TaskGroup(ProcessStage.Preview);
        for (ImageOverlay element : elements) {
            PresetTask task = new PresetTask(ProcessStage.Preview, 1);
            task.uri = element.imageUri;
            task.callback = element;
            taskGroup.addChild(task);
        }
        canRender = false;
        return taskGroup;
    }

    @Override
    public int getLayerType() {
        return 2;
    }

    /** The collage takes its taps, pans and pinches through the document's gesture detectors. */
    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * Deselects the selected element, notifies it and clears activeElement and swap mode;
     * previousElement is left as it is.
     */
    public void clearSelection() {
        if (elements != null) {
            for (ImageOverlay element : elements) {
                // 8 marks the selected element, 32 an unselected one
                if (element.state == 8) {
                    element.state = 32;
                    element.notifyChanged();
                    activeElement = null;
                }
            }
        }
        swapMode = false;
    }

    @Override
    public boolean updateBounds(RectF viewportBounds, RectF worldBounds, RectF unused, boolean suppressFade) {
        super.updateBounds(viewportBounds, worldBounds, unused, suppressFade);
        attached = true;

        if (needsRescale) {
            needsRescale = false;
            if (outerBorderSize > 0 || innerBorderSize > 0) {
                float scaleFactor = Math.max(layerBounds.width() / layerWidth, layerBounds.height() / layerHeight);
                outerBorderSize *= scaleFactor;
                innerBorderSize *= scaleFactor;
                filletBorderSize*=scaleFactor;
            }
        }

        for (ImageOverlay element : elements) {
            element.setRange(outerBorderSize);
            element.setValue(innerBorderSize);
            element.setSelection(filletBorderSize);

            // An element's shape content needs scaling when the element is flagged pendingRescale
            // or when its stored bounds are not the unit rect.
            boolean update = element.pendingRescale ||
                    !CropOverlay.UNIT_RECT.equals(element.originBounds);

            Matrix matrix = null;

            if (update) {
                // The matrix maps the old bounds onto the new ones: stored bounds of 200x100 going
                // into a 400x300 viewport give sx 2 and sy 3. Without an update, a null matrix is
                // passed.
                float sx = viewportBounds.width() / element.originBounds.width();
                float sy = viewportBounds.height() / element.originBounds.height();
                matrix = new Matrix();
                matrix.postScale(sx, sy);
            }

            // The stored bounds become this viewport, so the next call scales relative to it.
            element.originBounds.set(viewportBounds);
            element.shape.setBounds(viewportBounds.left, viewportBounds.top, viewportBounds.right,
                    viewportBounds.bottom, matrix);
            element.viewRect = element.shape.getBounds();
            // The image is refitted only once a bitmap is loaded; handles are repositioned
            // regardless.
            if (element.bitmap != null)
                element.fitImage();
            element.positionHandles();
        }
        layerWidth = layerBounds.width();
        layerHeight = layerBounds.height();
        return canRender;
    }

    /**
     * For each element that has a loaded image, uses its bitmap, sets the source rect to the full
     * bitmap, restores the transform fields from the element's saved values, refits and notifies.
     * Elements without a currentImage are skipped.
     */
    public void refreshElements() {
        for (ImageOverlay element : elements) {
            BitmapHolder image = element.currentImage;
            if (image != null) {
                element.bitmap = image.bitmap;
                if (element.bitmap != null) {
                    element.sourceRect = new RectF(0, 0, element.bitmap.getWidth(), element.bitmap.getHeight());
                    element.rotation = element.pivotX;
                    element.translateX = element.pivotY;
                    element.translateY = element.startX;
                    element.flipX = element.startY;
                    element.flipY = element.endX;
                    element.scaleX = element.endY;
                    element.scaleY = element.velocity;
                    element.transformMode = element.pendingTransformMode;
                    element.fitImage();
                }
                element.notifyChanged();
            }
        }
    }

    /**
     * Exchanges URI and image between the previous and active elements, rebinds each cache entry
     * to its element, swaps the two positions in imageUris and resets the previous element's
     * border colour. It returns true only when a swap happened; swap mode without both elements
     * shows a toast instead.
     */
    public boolean swapElements(ImageCache imageCache) {
        if (swapMode && previousElement != null && activeElement != null) {
            Uri previousUri = previousElement.imageUri;
            BitmapHolder previousImage = previousElement.currentImage;
            previousElement.imageUri = activeElement.imageUri;
            previousElement.setCurrentImage(activeElement.currentImage);
            activeElement.imageUri = previousUri;
            activeElement.setCurrentImage(previousImage);
            // Looked up after the exchange, so each element binds to the cache entry of its new
            // URI.
            ImageEffect imageList = imageCache.entryFor(activeElement.imageUri);
            ImageEffect imageList2 = imageCache.entryFor(previousElement.imageUri);
            imageList.bindElement(activeElement);
            imageList2.bindElement(previousElement);

            //交换Uri
            int A = 0, B = 0;
            // Finds the index of each URI. A URI that is not found leaves its index at 0, and if a
            // URI appears twice the last match wins.
            for (int i = 0; i < imageUris.size(); i++) {
                if (activeElement.imageUri.equals(imageUris.get(i))) {
                    A = i;
                }
                if (previousElement.imageUri.equals(imageUris.get(i))) {
                    B = i;
                }
            }
            // Keeps the order of imageUris in line with the URIs the elements now hold.
            Collections.swap(imageUris, A, B);

            previousElement.borderColor = context.getResources().getColor(R.color.editor_color_bolder);
            previousElement.notifyChanged();
            previousElement = null;
            swapMode = false;
            return true;
        } else if (swapMode) {
            Toast.makeText(context, context.getText(R.string.editor_no_select), Toast.LENGTH_SHORT).show();
            swapMode = false;
        }
        return false;
    }

    /**
     * Hit-tests from the last element back to the first, so later elements win where shapes
     * overlap. Only the first hit is acted on, and every other element is marked unselected (32).
     */
    public final boolean selectAt(float x, float y) {
        boolean hit = false;
        for (int i = elements.size() - 1; i >= 0; i--) {
            ImageOverlay element = elements.get(i);

            if (!hit) {
                hit = element.shape.containsPoint(x, y);
                if (hit) {
                    ImageOverlay pretElement;
                    if (doubleTapped) {
                        // A double tap hands the element to the listener and stops here
                        if (selectionListener != null) {
                            element.resetTouchState();
                            selectionListener.onElementSelected(element, false);
                            // The double tap also drops the current selection.
                            if (activeElement != null) {
                                activeElement.state = 32;
                                activeElement = null;
                                return hit;
                            }
                        }
                        return hit;
                    } else if (activeElement != element) {
                        pretElement = activeElement;
                        if (previousElement != pretElement) {
                            previousElement = pretElement;
                        }
                        activeElement = element;
                        element.state = 8;
                        if (selectionListener != null) {
                            selectionListener.onElementSelected(element, true);
                        }
                    } else {
                        // Tapping the active element again deselects it, tells the listener, and
                        // ends swap mode.
                        pretElement = activeElement;
                        if (pretElement != null) {
                            if (selectionListener != null) {
                                selectionListener.onElementSelected(pretElement, false);
                            }
                        }
                        activeElement = null;
                        swapMode = false;
                        element.state = 32;
                    }

                } else {
                    element.state = 32;
                }
            } else {
                element.state = 32;
            }
        }
        return hit;
    }

    @Override
    public void setSelection(int size) {
        filletBorderSize = size;
        for (ImageOverlay element : elements) {
            element.cornerRadius = size;
            element.notifyChanged();
        }
        notifyChanged();
    }

    @Override
    public void setRange(int size) {
        outerBorderSize = size;
        for (ImageOverlay element : elements) {
            Shape shape = element.shape;
            if (shape != null) shape.setLeftInset(size);
        }
        notifyChanged();
    }

    @Override
    public void setValue(int size) {
        innerBorderSize = size;
        for (ImageOverlay element : elements) {
            Shape shape = element.shape;
            if (shape != null) shape.setTopInset(size);
        }
        notifyChanged();
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        for (ElementBase element : elements) {
            element.draw(canvas);
        }

        for (ElementBase element : elements) {
            element.drawBorder(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * Any mode other than 8 drops the active element.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode != 8) {
            activeElement = null;
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.editor_collage;
    }

    @Override
    public List<Uri> getUris() {
        return imageUris;
    }

    @Override
    public int getValue() {
        return layerState != null ? layerState.type : 0;
    }

    @Override
    public List<BitmapHolder> getPreviewItems() {
        List<BitmapHolder> items = new ArrayList<>();
        for (ImageOverlay element : elements) {
            BitmapHolder editItem = element.currentImage;
            if (editItem != null) {
                items.add(editItem);
            }
        }
        return items;
    }

    /**
     * Sets an absolute rotation: the gesture angle plus the rotation saved in onDown. For example,
     * an element at 30 with a gesture angle of 15 gets 45.
     */
    public boolean onRotate(ContentItem rotateGestureDetector) {
        if (activeElement != null) {
            float degree = rotateGestureDetector.getAngle() + touchOffset;
            activeElement.setRotation(degree);
            return true;
        }
        return false;
    }

    public void dispatchTouch(MotionEvent event) {

    }

    public boolean onPointerEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (activeElement != null) {
            float scale;
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            activeElement.zoom(scale = scaleFactor, scale);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent event2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (selectionListener != null) {
            if (activeElement != null) {
                if (activeElement.containsPoint(x, y)) {
                    selectionListener.onDragStart(motionEvent);
                } else {
                    selectAt(x, y);
                    selectionListener.onDragStart(motionEvent);
                }
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (activeElement != null) {
            if (activeElement.containsPoint(e2.getX(), e2.getY())) {
                activeElement.isModified = true;
                activeElement.translateX += -(distanceX);
                activeElement.translateY += -(distanceY);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        if (activeElement != null) {
            touchOffset = activeElement.rotation;
            gestureEnabled = true;
            activeElement.onTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        // A second tap within 300 ms counts as a double tap
        if ((System.currentTimeMillis() - lastTapTime) > 300) {
            doubleTapped = false;
        } else {
            doubleTapped = true;
        }

        // selectAt reads doubleTapped, so the flag must be set first; lastTapTime is updated only
        // afterwards.
        boolean initialPick = selectAt(event.getX(), event.getY());
        lastTapTime = System.currentTimeMillis();
        return initialPick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (activeElement != null) {
            activeElement.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public List<PresetTask> buildFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filterSpecs, boolean lazyLoad) {
        List<PresetTask> filterItems = new ArrayList<>();
        for (ImageOverlay element : elements) {
            PresetTask filterItem = new PresetTask(ProcessStage.Preview, 2);
            filterItem.uri = element.imageUri;
            filterItem.filters.clear();
            filterItem.filters.addAll(filterSpecs);
            filterItem.callback = element;
            filterItems.add(filterItem);
        }
        return filterItems;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        for (ElementBase element : elements) {
            element.drawHandles(canvas);
        }
    }

    /**
     * Records the flip mode and sets the sign of each axis: -1 mirrors that axis and 1 leaves it.
     * An unlisted mode keeps the previous signs; in every case the image is refitted.
     */
    public void flipActive(FlipMode flipMode) {
        if (activeElement != null) {
            activeElement.transformMode = flipMode;
            switch (flipMode) {
                case NONE:
                    activeElement.flipX = 1.0f;
                    activeElement.flipY = 1.0f;
                    break;
                case HORIZONTAL:
                    activeElement.flipX = -1.0f;
                    activeElement.flipY = 1.0f;
                    break;
                case VERTICAL:
                    activeElement.flipX = 1.0f;
                    activeElement.flipY = -1.0f;
                    break;
                case BOTH:
                    activeElement.flipX = -1.0f;
                    activeElement.flipY = -1.0f;
                    break;
                default:
            }
            activeElement.fitImage();
            notifyChanged();
        }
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

    @Override
    public boolean onContentDrop(ContentItem item) {
        return false;
    }
}
