/*
 * Sets up poster editing when a list of poster templates arrives. The first template's size fixes
 * the editor view's aspect ratio. On the first update only, a poster layer is created, given one
 * transform layer per selected image matched to the template's shapes, and stacked. Every
 * non-empty update then adds a poster layer from a bundled asset chosen by image count. When a
 * fragment manager and active panel exist, it also resets that panel's selection and swaps in a
 * fresh poster fragment with arguments describing the selection.
 */
package app.editor;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.poster.LayoutTemplate;
import app.collage.layout.PathShape;
import app.editor.layer.TransformLayer;
import app.editor.ui.PosterFragment;
import app.editor.utils.PageList;
import editor.layers.PosterLayer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.EditorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PosterLayoutObserver implements Observer {
    public final PhotoEditorActivity activity;

    public PosterLayoutObserver(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        PageList pageList = (PageList) o;
        if (pageList != null && pageList.size() > 0) {
            activity.filterItems = pageList;
            LayoutTemplate layoutTemplate = (LayoutTemplate) pageList.getItem(0);

            int width = layoutTemplate.width;
            int height = layoutTemplate.height;
            final EditorView editorView = activity.editorView;
            if (editorView != null) {
                // Multiplying by 1.0f avoids integer division, so a 1080 by 1920 template gives
                // 0.5625 rather than 0. A height of 0 yields infinity or NaN.
                editorView.setRadio(width * 1.0f / height);
            }
            // The controller is built only once; later updates keep the existing poster layer and
            // its elements even when the first template differs.
            if (activity.posterController == null) {
                activity.posterController = new PosterLayer(activity, activity.editorConfig);
                activity.posterController.setPoster(layoutTemplate);
                PosterLayer posterLayer = activity.posterController;
                ArrayList<Uri> imageUris = activity.imageUris;
                posterLayer.imageUris.clear();
                posterLayer.imageUris.addAll(imageUris);
                // one element per selected image, each bound to the template shape at the same index
                LayoutTemplate template = posterLayer.poster;
                if (template != null) {
                    List shapes = template.shapes;
                    int size = posterLayer.imageUris.size();
                    // A shape count that differs from the image count aborts the update with
                    // InflateException, for example 2 images against a 3-shape template.
                    if (shapes.size() != size) {
                        throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
                    }
                    for (int index = 0; index < size; index++) {
                        PathShape shape = (PathShape) shapes.get(index);
                        // A null shape entry fails here with NullPointerException before a layer
                        // is built on it.
                        Objects.requireNonNull(shape);
                        TransformLayer element = new TransformLayer(posterLayer, shape);
                        element.imageUri = posterLayer.imageUris.get(index);
                        posterLayer.elements.add(element);
                    }
                }
                posterLayer.listener = activity.posterCellListener;
                activity.editLayerStack.addLayer(posterLayer);
            }

            int selectLayoutSize = activity.imageUris.size();
            String str;
            // The image count appears twice in the asset path; with 3 images it ends in
            // posterCollage3/highRes/poster_3_1.webp.
            str = "file:///android_asset/editor_posters/posterCollage" + selectLayoutSize + "/highRes/poster_" + selectLayoutSize + "_1.webp";
            PhotoEditorActivity.addPosterLayer(activity, str, width, height, layoutTemplate);
            if (activity.fragmentManager != null) {
                if (activity.activePanel != null) {
                    RecyclerView.Adapter<?> adapter = activity.activePanel.adapter;
                    if (adapter != null) {
                        // Resets the selection to the first item and refreshes that row and the
                        // previously selected one.
                        int previousPosition = activity.activePanel.selectedPosition;
                        activity.activePanel.selectedPosition = 0;
                        adapter.notifyItemRangeChanged(0, 1, null);
                        // Row 0 was already refreshed, so only an earlier selection above 0 needs
                        // its own refresh; values of 0 or below are skipped.
                        if (previousPosition > 0) {
                            adapter.notifyItemRangeChanged(previousPosition, 1, null);
                        }
                    }
                    FragmentManager fragmentManager = activity.fragmentManager;
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Controls are made visible before the new fragment is created and committed.
                    activity.setControlsVisible(true);
                    PosterFragment posterFragment3 = new PosterFragment();
                    activity.posterFragment = posterFragment3;
                    activity.lastToolPanel = posterFragment3;
                    activity.categoryFloatLayout.setBackgroundColor(Color.TRANSPARENT);
                    Bundle arguments = new Bundle();
                    arguments.putInt("layoutSelectPosition", activity.currentIndex);
                    ArrayList<Uri> imageUris = activity.imageUris;
                    if (imageUris != null) {
                        arguments.putInt("posterImageSize", imageUris.size());
                    }
                    // The fragment receives the init flag before it is cleared, so only the first
                    // poster fragment shown after loading sees true.
                    arguments.putBoolean("layoutInitLoad", activity.isLayoutInitLoad);
                    activity.isLayoutInitLoad = false;
                    activity.posterFragment.setArguments(arguments);
                    transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                    // Replace removes whatever fragment occupies the float container, so repeated
                    // updates do not pile up fragments.
                    transaction.replace(R.id.editor_categoryFloatFragment, activity.posterFragment);
                    transaction.commit();
                }
            }
        }
    }
}
