package editor.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.util.Pair;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.ProcessStage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.collage.layout.ImageBlock;
import app.collage.layout.SplicingTemplate;
import app.collage.layout.PathShape;
import app.editor.EditorViewBase;
import app.editor.layer.ImageLayer;
import app.filter.PresetTask;
import app.filter.TaskGroup;
import app.pipeline.PipelineRequest;
import editor.GestureHandler;
import editor.ImageFilterSource;
import editor.LayerEventListener;
import flip.FlipMode;
import gesture.ContentItem;
import image.pool.BitmapHolder;
import link.ImageSize;
import params.FilterParameter;

/**
 * The splicing (long image) layer: one {@link ImageLayer} per photo, laid one under another at the
 * view's width, from the layout's top height down, with the layout's spacing between them and its
 * bottom height below the last. In template mode the photos fill the layout's path shapes instead.
 */
public class LayerController extends BaseLayer implements ImageFilterSource, ImageLayer.Callback, GestureHandler {
    public List<ImageLayer> elements = new ArrayList<>();
    public List<Uri> imageUris = new ArrayList<>();
    public SplicingTemplate layout;
    /** The layout's size in layout units. */
    public ImageSize canvasSize;
    /** The view rectangle the photos are laid out in. */
    public final RectF viewBounds = new RectF();
    public LayerEventListener listener;
    public ImageLayer activeElement;
    /** The element under the finger while a photo is dragged over the others (swap target). */
    public ImageLayer targetElement;
    public boolean hitSelected;
    /** The photo picked before the active one. */
    public ImageLayer previousElement;
    public boolean imageReplaced;
    public Object pendingReplacement;
    public boolean useTemplates;
    /** Set by the swap operation: the photo picked next trades places with the active one. */
    public boolean enabled;
    public boolean hidden;
    public boolean ready = true;
    public boolean scrollLocked;
    public float spacing;
    public float lastOffset;
    public float layoutOffset;
    /** Photos loaded since the layout was last reported. */
    public int loadedCount;
    public boolean layoutSuspended;
    public boolean forceLayout;
    public boolean layoutPending;
    public int editMode = 8;

    public LayerController(Context context, EditorViewBase host) {
        super(context, host);
    }

    /**
     * Takes a new layout: each photo gets the shape and slot at its index, the template flag and the
     * layout's top height and spacing; then the photos are laid out again.
     */
    public void applyLayout(SplicingTemplate layout, boolean refresh) {
        this.layout = layout;
        useTemplates = layout.selected;
        spacing = layout.spacing;
        canvasSize = new ImageSize(layout.width, layout.height);
        List<ImageBlock> blocks = layout.images;
        for (int i = 0; i < elements.size(); i++) {
            ImageLayer element = elements.get(i);
            if (i < layout.pathShapes.size()) {
                PathShape shape = layout.pathShapes.get(i);
                element.shape = shape;
                shape.setListener(element);
            }
            element.usesTemplate = useTemplates;
            element.layoutWidth = layout.width;
            element.paddingTop = layout.spacing;
            if (blocks != null && i < blocks.size() && !useTemplates) {
                element.topHeight = blocks.get(0).offset;
                element.setBorderStyle(blocks.get(i));
            } else {
                element.topHeight = layout.topHeight;
                element.setBorderStyle(null);
            }
        }
        if (refresh) {
            layoutElements();
            reportLayout();
        }
    }

    /**
     * The height above the photo at index (the layout's top plus every photo before it and its
     * spacing); with total, the whole content height including the layout's bottom.
     */
    public float computeImageTop(int index, boolean total) {
        float width = viewBounds.width();
        float layoutScale = layout != null && layout.width > 0 ? width / layout.width : 1.0f;
        float contentHeight = 0;
        float top = 0;
        for (ImageLayer element : elements) {
            if (top == 0) {
                top = element.topHeight * layoutScale;
            }
            if (element.layerIndex < index && element.bitmapWidth > 0) {
                contentHeight += element.bitmapHeight * (width / element.bitmapWidth) + element.paddingTop * layoutScale;
            }
        }
        float height = contentHeight + top;
        if (total && layout != null) {
            height += layout.bottomHeight * layoutScale;
        }
        return height;
    }

    /** Redraws the long image. */
    public void invalidate() {
        notifyChanged();
    }

    /** The background's top padding in view units. */
    public float getPaddingTop() {
        if (layout == null || layout.width == 0) {
            return 0f;
        }
        return layout.topHeight * viewBounds.width() / layout.width;
    }

    /** Tells the editor the new content size so that the view grows to hold every photo. */
    public void reportLayout() {
        if (listener != null && !useTemplates && layout != null) {
            listener.onRatioChanged(viewBounds.width(), computeImageTop(imageUris.size(), true), elements);
        } else if (listener != null && layout != null) {
            listener.onRatioChanged(layout.width, layout.height, elements);
        }
    }

    public void layoutElements() {
        for (ImageLayer element : elements) {
            element.originBounds.set(viewBounds);
            if (useTemplates && element.shape != null) {
                element.shape.setBounds(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom, null);
                element.clipBounds = element.shape.getBounds();
            }
            if (element.bitmap != null) {
                element.bitmapWidth = element.bitmap.getWidth();
                element.bitmapHeight = element.bitmap.getHeight();
                element.updateMatrix();
            }
        }
        notifyChanged();
    }

    @Override
    public boolean updateBounds(RectF bounds, RectF origin, RectF target, boolean animate) {
        super.updateBounds(bounds, origin, target, animate);
        viewBounds.set(bounds);
        layoutElements();
        return ready;
    }

    @Override
    public PipelineRequest createRequest() {
        TaskGroup taskGroup = new TaskGroup(ProcessStage.Preview);
        for (ImageLayer element : elements) {
            PresetTask task = new PresetTask(ProcessStage.Preview, 1);
            task.uri = element.imageUri;
            task.callback = element;
            taskGroup.addChild(task);
        }
        ready = false;
        return taskGroup;
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        for (ImageLayer element : elements) {
            int count = canvas.save();
            element.draw(canvas);
            canvas.restoreToCount(count);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        for (ImageLayer element : elements) {
            element.drawSelection(canvas);
        }
    }

    @Override
    public int getLayerType() {
        return 2;
    }

    @Override
    public int getTitleResId() {
        return R.string.intl_function_name_filmstrip;
    }

    @Override
    public int getMode() {
        return editMode;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    /** Deselects every photo and leaves swap mode. */
    public void clearSelection() {
        for (ImageLayer element : elements) {
            element.state = 32;
            element.setHighlight(false);
        }
        activeElement = null;
        targetElement = null;
        enabled = false;
        hitSelected = false;
    }

    /** The operate panel was closed: drops the selection and any pending swap. */
    public void cancel() {
        clearSelection();
        notifyChanged();
    }

    /**
     * After a swap was asked for from the operate panel, the photo picked next trades places with
     * the one picked before; true when photos changed places.
     */
    public boolean isAttachedTo(PhotoEditorActivity activity) {
        boolean swapped = enabled && previousElement != null && activeElement != null && previousElement != activeElement;
        if (swapped) {
            swap(previousElement, activeElement);
        }
        enabled = false;
        return swapped;
    }

    /**
     * A photo dragged onto another (the target under the finger) trades places with it; true when
     * photos changed places.
     */
    public boolean swapSelected(PhotoEditorActivity activity) {
        boolean swapped = hitSelected && activeElement != null && targetElement != null && activeElement != targetElement;
        if (swapped) {
            swap(activeElement, targetElement);
            targetElement.setHighlight(false);
            targetElement = null;
        }
        hitSelected = false;
        return swapped;
    }

    /** The two photos trade their pictures, their uris and their places in imageUris. */
    private void swap(ImageLayer a, ImageLayer b) {
        int indexA = imageUris.indexOf(a.imageUri);
        int indexB = imageUris.indexOf(b.imageUri);
        Uri uriA = a.imageUri;
        BitmapHolder holderA = a.bitmapSource;
        a.imageUri = b.imageUri;
        b.imageUri = uriA;
        swapBitmap(a, b.bitmapSource);
        swapBitmap(b, holderA);
        if (indexA >= 0 && indexB >= 0) {
            Collections.swap(imageUris, indexA, indexB);
        }
        layoutElements();
        reportLayout();
    }

    private void swapBitmap(ImageLayer element, BitmapHolder holder) {
        if (holder == null) {
            return;
        }
        element.bitmapSource = holder;
        element.bitmap = holder.bitmap;
        element.bitmapWidth = holder.bitmap.getWidth();
        element.bitmapHeight = holder.bitmap.getHeight();
        element.bitmapBounds = new RectF(0, 0, holder.bitmap.getWidth(), holder.bitmap.getHeight());
    }

    /** Mirrors the active photo. */
    public void setFlipMode(FlipMode flipMode) {
        ImageLayer element = activeElement;
        if (element == null) {
            return;
        }
        element.flipMode = flipMode;
        element.flipX = flipMode == FlipMode.HORIZONTAL || flipMode == FlipMode.BOTH ? -1.0f : 1.0f;
        element.flipY = flipMode == FlipMode.VERTICAL || flipMode == FlipMode.BOTH ? -1.0f : 1.0f;
        element.transformDirty = true;
        element.updateMatrix();
        notifyChanged();
    }

    /** The photo under the point, the last drawn first. */
    public ImageLayer elementAt(float x, float y) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            ImageLayer element = elements.get(i);
            if (element.containsPoint(x, y)) {
                return element;
            }
        }
        return null;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        ImageLayer hit = elementAt(event.getX(), event.getY());
        if (hit == null) {
            // a tap beside the photos goes to the cover and title texts
            for (app.filter.EditLayer layer : layerHost.layerStack) {
                if (layer instanceof SplicingCoverLayer) {
                    return ((SplicingCoverLayer) layer).onSingleTapUp(event);
                }
            }
            return false;
        }
        if (hit == activeElement) {
            hit.state = 32;
            activeElement = null;
            if (listener != null) {
                listener.onLayerSelected(hit, false);
            }
        } else {
            for (ImageLayer element : elements) {
                element.state = 32;
            }
            hit.state = 8;
            previousElement = activeElement;
            activeElement = hit;
            if (listener != null) {
                listener.onLayerSelected(hit, true);
            }
        }
        notifyChanged();
        return true;
    }

    /** Takes every press on the long image: a tap beside the photos is handed on to the cover texts. */
    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (activeElement != null && activeElement.containsPoint(e2.getX(), e2.getY())) {
            activeElement.translateX -= distanceX;
            activeElement.translateY -= distanceY;
            activeElement.transformDirty = true;
            notifyChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (activeElement != null && listener != null && activeElement.containsPoint(event.getX(), event.getY())) {
            listener.onLayerTouch(event);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (activeElement != null) {
            activeElement.onScale(detector);
            notifyChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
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
    public boolean onTouchEvent(MotionEvent event) {
        return activeElement != null && activeElement.onTouchEvent(event);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public boolean onContentDrop(ContentItem item) {
        return false;
    }

    @Override
    public List<PresetTask> buildFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> params, boolean revert) {
        List<PresetTask> items = new ArrayList<>();
        for (ImageLayer element : elements) {
            PresetTask item = new PresetTask(ProcessStage.Preview, 2);
            item.uri = element.imageUri;
            item.filters.clear();
            item.filters.addAll(params);
            item.callback = element;
            items.add(item);
        }
        return items;
    }

    @Override
    public List<BitmapHolder> getPreviewItems() {
        List<BitmapHolder> items = new ArrayList<>();
        for (ImageLayer element : elements) {
            if (element.bitmapSource != null) {
                items.add(element.bitmapSource);
            }
        }
        return items;
    }

    @Override
    public List<Uri> getUris() {
        return imageUris;
    }

    /** Written under the keys ProjectDocument reads back for "SplicingLayer". */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("SplicingLayer");
        writer.name("Width").value(layout != null ? layout.width : 0);
        writer.name("Height").value(layout != null ? layout.height : 0);
        writer.name("isUseTemplates").value(useTemplates);
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id").value(layout != null ? layout.id : 0);
        writer.name("Icon").value(layout != null ? layout.title : null);
        writer.name("PathShape");
        writer.beginArray();
        if (layout != null) {
            for (PathShape shape : layout.pathShapes) {
                writer.beginObject();
                writer.name("Id").value(shape.id);
                writer.name("Path").value(shape.pathData);
                writer.endObject();
            }
        }
        writer.endArray();
        writer.name("Image");
        writer.beginArray();
        if (layout != null && layout.images != null) {
            for (ImageBlock block : layout.images) {
                block.serialize(writer);
            }
        }
        writer.endArray();
        writer.endObject();
        writer.name("SplicingElement");
        writer.beginArray();
        for (ImageLayer element : elements) {
            element.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }
}
