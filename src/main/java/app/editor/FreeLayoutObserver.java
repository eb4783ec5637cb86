/*
 * Builds the free-layout editing scene when a list of layout pages arrives. A splicing layer is
 * created from the first page, filled with one mirror image layer per selected image, and added to
 * the layer stack. A background path is then chosen, reusing the last edit key only on the first
 * load. The existing background layer is retargeted to that path, or a new one is created and
 * stacked. The resulting background task becomes the activity's current filter.
 */
package app.editor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.background.BackgroundTask;
import app.collage.free.LayoutCell;
import app.collage.free.LayoutPage;
import app.editor.layer.MirrorImageLayer;
import app.editor.utils.PageList;
import editor.layers.FreeBackgroundLayer;
import editor.layers.FreeSplicingLayer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imageprocs.ProcessStage;

import java.util.ArrayList;
import java.util.List;

public class FreeLayoutObserver implements Observer {
    public final PhotoEditorActivity activity;

    public FreeLayoutObserver(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        PageList pageList = (PageList) o;
        if (pageList != null && pageList.size() > 0) {
            LayoutPage layoutPage = (LayoutPage) pageList.getItem(0);
            activity.filterPresenter = pageList;
            // The splicing layer is given the application context, while a newly created
            // background layer below receives the activity itself.
            activity.freeSplicingLayer = new FreeSplicingLayer(activity.getApplicationContext(), activity.editorConfig);
            activity.freeSplicingLayer.setOverlay(activity.posterPanelListener);
            activity.freeSplicingLayer.tapListener = activity.freeLayerTapListener;
            FreeSplicingLayer splicingLayer = activity.freeSplicingLayer;
            ArrayList<Uri> imageUris = activity.imageUris;
            splicingLayer.imageUris.clear();
            splicingLayer.imageUris.addAll(imageUris);
            splicingLayer.splicer = layoutPage;
            // a layer per image, only when the page has exactly one cell per image
            List<Uri> uris = splicingLayer.imageUris;
            if (uris != null && uris.size() > 0 && layoutPage != null) {
                List<LayoutCell> cells = layoutPage.cells;
                // When the image count and cell count differ, no image layers are created, yet the
                // splicing layer is still added to the stack. This differs from the collage and
                // poster observers, which throw.
                if (cells != null && splicingLayer.imageUris.size() == cells.size()) {
                    for (int index = 0; index < splicingLayer.imageUris.size(); index++) {
                        LayoutCell cell = cells.get(index);
                        // Each cell records its position so that the image layer built on it takes
                        // the same index.
                        cell.index = index;
                        Uri uri = splicingLayer.imageUris.get(index);
                        MirrorImageLayer imageLayer = new MirrorImageLayer(splicingLayer, cell);
                        imageLayer.imageUri = uri;
                        imageLayer.index = cell.index;
                        splicingLayer.prepareLayer(imageLayer);
                        imageLayer.setState(16);
                        splicingLayer.layers.add(imageLayer);
                        if (splicingLayer.preview) {
                            ProcessStage mode = ProcessStage.Preview;
                            new ArrayList<>();
                        }
                    }
                }
            }
            activity.editLayerStack.addLayer(activity.freeSplicingLayer);
            String key;
            // The stored key is used once: the flag is cleared here, so later updates fall back to
            // the bundled default asset. A null or empty key also selects the default and leaves
            // the flag set.
            if (activity.isLayoutInitLoad && !TextUtils.isEmpty(activity.lastEditKey)) {
                activity.isLayoutInitLoad = false;
                key = activity.lastEditKey;
            } else {
                key = "file:///android_asset/editor_frees/freeCollage1/highRes/free_1.png";
            }

            BackgroundTask filterItem;
            // Both branches set the background the same way. Only a newly created layer is added
            // to the stack and followed by a refresh.
            if (activity.freeBackgroundLayer != null) {
                activity.freeBackgroundLayer.setShowColor(false);
                FreeBackgroundLayer backgroundLayer = activity.freeBackgroundLayer;
                                backgroundLayer.path = key;
                backgroundLayer.pathMode = 1;
                filterItem = backgroundLayer.createTaskFromPath(key);
            } else {
                activity.freeBackgroundLayer = new FreeBackgroundLayer(activity, activity.editorConfig);
                activity.freeBackgroundLayer.setShowColor(false);
                FreeBackgroundLayer backgroundLayer = activity.freeBackgroundLayer;
                                backgroundLayer.path = key;
                backgroundLayer.pathMode = 1;
                filterItem = backgroundLayer.createTaskFromPath(key);
                activity.editLayerStack.addLayer(activity.freeBackgroundLayer);
                activity.editLayerStack.refreshLayers(1);
            }
            // The task built from the chosen path becomes the current filter in either branch.
            activity.setCurrentFilter(filterItem);
        }
    }
}
