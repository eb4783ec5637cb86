/*
 * Holds free-form collage pieces as MirrorImageLayer elements and turns them into processing work.
 * layers owns the element order, imageUris is rebuilt from it after a selecting tap, and the
 * inherited items list is reordered separately. createRequest and buildFilterItems emit one
 * PresetTask per element with that element as callback, so each result returns to its own piece.
 * processed and splicingEnabled form a one-shot gate: the first gesture end or bounds change
 * reports a change only if no request has been built yet and elements exist. onSingleTapUp
 * coordinates selection with the host activity's panels.
 */
package editor.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;

import android.view.View;
import androidx.annotation.NonNull;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imageprocs.ProcessStage;
import com.fenvaro.photos.imagefilters.ImageFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.editor.layer.BaseTransformView;
import app.editor.layer.MirrorImageLayer;
import app.editor.ui.CategoryFragment;
import app.editor.ui.FreeBackgroundFragment;
import app.editor.ui.FreeOperateFragment;
import app.editor.utils.EditorUtils;
import app.filter.EditorHost;
import app.filter.GroupTask;
import app.filter.PresetTask;
import app.filter.TaskGroup;
import app.collage.free.LayoutPage;
import editor.EditorCallback;
import editor.ImageFilterSource;
import params.FilterParameter;
import app.pipeline.PipelineRequest;
import androidx.core.util.Pair;
import image.pool.BitmapHolder;

public class FreeSplicingLayer extends ImageFilterCrop<MirrorImageLayer, List<GroupTask>> implements ImageFilterSource {

    /**
     * Writes its own entries into this layer's JSON object during serialize, so it must be set
     * before serializing.
     */
    public LayoutPage splicer;
    public List<MirrorImageLayer> layers;
    /**
     * Set by whichever of onGestureEnd or onBoundsChanged runs first and never cleared here, so at
     * most one of those calls can return true.
     */
    public boolean processed;
    /**
     * Cleared by createRequest; once it is false, the one-shot gate can no longer report a change.
     */
    public boolean splicingEnabled;
    /**
     * Rebuilt in layers order on each selecting tap; getUris returns this same list rather than a
     * copy.
     */
    public List<Uri> imageUris = new ArrayList<>();


    public FreeSplicingLayer(@NonNull Context context, @NonNull EditorHost editorHost) {
        super(context, editorHost);
        this.processed = false;
        this.layers = new ArrayList<>();
        this.splicingEnabled = true;
        super.handlesTouch = true;
    }

    /**
     * Follows the order of layers and skips elements whose currentResource is still null, so the
     * result can be shorter than layers or empty.
     */
    @Override
    public List<BitmapHolder> getPreviewItems() {
        List<BitmapHolder> bis = new ArrayList<>();
        for (MirrorImageLayer element : this.layers) {
            if (element.currentResource != null) {
                bis.add(element.currentResource);
            }
        }
        return bis;
    }

    /**
     * Walks the inherited items list rather than layers and touches only views in state 8, moving
     * them to 32 and refreshing them; a null items list does nothing.
     */
    public void refreshLayers() {
        if (this.items != null) {
            Iterator<MirrorImageLayer> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                BaseTransformView view = iterator.next();
                if (view.state == 8) {
                    view.setState(32);
                    view.refreshView();
                }
            }
        }
    }

    @Override
    public PipelineRequest createRequest() {
        // Clearing this before building means any later gesture end or bounds change returns
        // false.
        this.splicingEnabled = false;
        TaskGroup taskGroup = new TaskGroup<>(ProcessStage.Preview);
        for (MirrorImageLayer layer : this.layers) {
            // One Preview task per element, carrying that element's URI; the callback sends the
            // result straight back to the element. With no elements the group is empty.
            PresetTask task = new PresetTask(ProcessStage.Preview, 1);
            task.uri = layer.imageUri;
            task.callback = layer;
            taskGroup.addChild(task);


        }
        return taskGroup;
    }

    @Override
    public boolean onGestureEnd(boolean scaleMove, float translateX, float translateY, float scaleX, float scaleY, Matrix matrix, boolean enableScale) {
        // The parent handles the gesture first; its return value is ignored, and the result comes
        // only from the one-shot gate.
        super.onGestureEnd(scaleMove, translateX, translateY, scaleX, scaleY, matrix, enableScale);
        boolean change = false;
        if (!this.processed) {
            this.processed = true;
            if (this.splicingEnabled && this.layers.size() > 0) {
                change = true;
            }
        }

        return change;
    }


    @Override
    public List<Uri> getUris() {
        return imageUris;
    }

    @Override
    public boolean onBoundsChanged(RectF currentvalue, RectF startValue, RectF destValue, boolean animate) {
        super.onBoundsChanged(currentvalue, startValue, destValue, animate);
        boolean change = false;
        if (!this.processed) {
            this.processed = true;
            if (this.splicingEnabled && this.layers.size() > 0) {
                change = true;
            }
        }

        return change;
    }


    @Override
    public List<PresetTask> buildFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filters, boolean preset) {
        List<PresetTask> list = new ArrayList<>();

        for (MirrorImageLayer layer : this.layers) {
            PresetTask task = new PresetTask(ProcessStage.Preview, 2);
            task.uri = layer.imageUri;
            // Each task's filters are cleared and refilled with the same given list; unlike
            // createRequest, the second task argument is 2, preset is ignored and splicingEnabled
            // stays unchanged.
            task.filters.clear();
            task.filters.addAll(filters);
            task.callback = layer;
            list.add(task);
        }
        return list;
    }


    @Override
    public void serialize(JsonWriter writer) throws IOException {

        writer.beginObject();
        writer.name("LAYER");
        writer.value("FreeEffectSplicingLayer");

        // The splicer writes its entries inside this same object before the FreeElement array, and
        // a null splicer throws here.
        this.splicer.serialize(writer);

        writer.name("FreeElement");
        writer.beginArray();
        for (MirrorImageLayer layer : this.layers) {
            layer.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onTouchMoved(MotionEvent event) {

    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public int getTitleResId() {
        return R.string.fenvaro_stickers;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // selectedItem is read after the super call, so any selection the parent makes for this
        // tap is seen.
        this.tapped = true;
        boolean canEdit = super.onSingleTapUp(event);
        BaseTransformView currentLayer = this.selectedItem;
        if (this.tapListener != null) {
            // Assumes the listener is a FreeLayerTapListener; any other type throws
            // ClassCastException.
            PhotoEditorActivity.FreeLayerTapListener listener = (PhotoEditorActivity.FreeLayerTapListener) this.tapListener;
            listener.activity.activeLayer = null;
            PhotoEditorActivity activity = listener.activity;
            // Selection logic runs only when EditorUtils reports the 200 interval has elapsed and
            // the editor is in free crop mode; otherwise the else branch only refreshes layers
            // while no operate panel is open.
            if (EditorUtils.isIntervalElapsed(200) && activity.editMode == EditorCallback.CropMode.Free) {
                if (activity.suppressNextSelection) {
                    // A pending suppression is used up by this tap: the layers are refreshed and
                    // nothing is selected.
                    activity.suppressNextSelection = false;
                    // Works on the activity's splicing layer reference, which need not be this
                    // instance.
                    FreeSplicingLayer splicingLayer = activity.freeSplicingLayer;
                    if (splicingLayer != null) {
                        splicingLayer.refreshLayers();
                    }
                } else {
                    MirrorImageLayer selected = (MirrorImageLayer) currentLayer;
                    activity.selectedFreeImage = selected;
                    FreeSplicingLayer splicingLayer = activity.freeSplicingLayer;
                    if (splicingLayer != null) {
                        List<MirrorImageLayer> splicedLayers = splicingLayer.layers;
                        if (splicedLayers != null && splicedLayers.size() > 0) {
                            // move the tapped element to the top of the drawing order
                            MirrorImageLayer found = null;
                            int foundIndex = 0;
                            // Compares by identity, so equal but distinct elements are not
                            // matched. Example: layers [A, B, C] with A tapped become [B, C, A],
                            // and imageUris becomes [uri B, uri C, uri A]. If the tapped element
                            // is absent, the order stays the same but the URIs are still rebuilt.
                            for (int i = 0; i < splicingLayer.layers.size(); i++) {
                                if (selected == splicingLayer.layers.get(i)) {
                                    found = splicingLayer.layers.get(i);
                                    foundIndex = i;
                                    break;
                                }
                            }
                            if (found != null) {
                                splicingLayer.layers.remove(foundIndex);
                                splicingLayer.layers.add(found);
                            }
                            List<Uri> uris = splicingLayer.imageUris;
                            if (uris != null) {
                                uris.clear();
                                for (MirrorImageLayer element : splicingLayer.layers) {
                                    splicingLayer.imageUris.add(element.imageUri);
                                }
                            }
                        }
                    }
                    // With no lock set, an editable tap opens or reuses the operate panel and
                    // hides the bottom bar, while a non-editable tap removes the
                    // panel. Under a lock, only the removal happens.
                    if (!activity.selectionLocked && !activity.singleSelectionLocked) {
                        if (canEdit) {
                            FreeOperateFragment operateFragment = activity.freeOperateFragment;
                            // With no operate panel yet, the category selection, tool fragments
                            // and background panel are cleared before a new FreeOperateFragment is
                            // shown; an existing panel is only made current.
                            if (operateFragment == null) {
                                CategoryFragment categoryFragment = activity.activePanel;
                                if (categoryFragment != null) {
                                    categoryFragment.clearSelection();
                                }
                                PhotoEditorActivity.clearToolFragments(activity);
                                FreeBackgroundFragment backgroundFragment = listener.activity.freeBackgroundPanel;
                                if (backgroundFragment != null) {
                                    backgroundFragment.dismissPanel();
                                }
                                listener.activity.freeOperateFragment = new FreeOperateFragment();
                                PhotoEditorActivity editorActivity = listener.activity;
                                editorActivity.showPanel(editorActivity.freeOperateFragment);
                            } else {
                                activity.currentFragment = operateFragment;
                            }
                            listener.activity.bottomBar.setVisibility(View.GONE);
                        } else {
                            FreeOperateFragment operateFragment = activity.freeOperateFragment;
                            if (operateFragment != null) {
                                activity.removeFragment(operateFragment);
                                listener.activity.freeOperateFragment = null;
                            }
                        }
                    } else if (!canEdit) {
                        FreeOperateFragment operateFragment = activity.freeOperateFragment;
                        if (operateFragment != null) {
                            activity.removeFragment(operateFragment);
                            listener.activity.freeOperateFragment = null;
                        }
                    }
                }
            } else {
                PhotoEditorActivity editorActivity = listener.activity;
                FreeSplicingLayer splicingLayer = editorActivity.freeSplicingLayer;
                if (splicingLayer != null && editorActivity.freeOperateFragment == null) {
                    splicingLayer.refreshLayers();
                }
            }
        }

        // Even without a tap listener, the selected view is also moved to the end of the inherited
        // items list, so it ends up last there as well.
        if (currentLayer != null && this.items != null && this.items.size() > 0) {
            MirrorImageLayer layer = null;
            int index = 0;
            for (int i = 0; i < this.items.size(); i++) {
                if (currentLayer == this.items.get(i)) {
                    layer = this.items.get(i);
                    index = i;
                    break;
                }
            }

            if (layer != null) {
                this.items.remove(index);
                this.items.add(layer);
            }
        }
        // The result is the parent's edit decision; none of the reordering above changes it.
        return canEdit;
    }
}
