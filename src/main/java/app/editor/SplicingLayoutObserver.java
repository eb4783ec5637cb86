/*
 * Sets up splicing editing when a list of splicing templates arrives. The first template becomes
 * the activity's current item and sets the editor view's aspect ratio. On the first update only, a
 * layer controller is built with one image layer per selected image, styled from the template's
 * image blocks, and stacked. Each non-empty update then adds a frame layer from a bundled asset
 * and recolors the splicing background from the template. When panels are available, it resets the
 * panel selection and shows a fresh splicing fragment. The last edit key is cleared at the end.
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

import app.collage.layout.ImageBlock;
import app.collage.layout.PathShape;
import app.collage.layout.SplicingTemplate;
import app.editor.layer.ImageLayer;
import app.editor.ui.SplicingFragment;
import app.editor.utils.PageList;
import editor.layers.SplicingBackgroundLayer;
import editor.layers.LayerController;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.EditorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SplicingLayoutObserver implements Observer {
    public final PhotoEditorActivity activity;

    public SplicingLayoutObserver(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        PageList pageList = (PageList) o;
        if (pageList != null && pageList.size() > 0) {
            activity.stickerItems = pageList;
            SplicingTemplate splicingLayout = (SplicingTemplate) pageList.getItem(0);
            activity.currentItem = splicingLayout;
            int width = splicingLayout.width;
            int height = splicingLayout.height;
            EditorView editorView = activity.editorView;
            if (editorView != null) {
                // The float multiply keeps the fraction, for example 1080 by 1350 gives 0.8
                // instead of 0.
                editorView.setRadio((width * 1f) / height);
            }
            // Only the first update builds the controller; later templates change the frame and
            // background but not the existing image layers.
            if (activity.splicingController == null) {
                activity.splicingController = new LayerController(activity, activity.editorConfig);
                activity.splicingController.applyLayout(splicingLayout, false);
                LayerController controller = activity.splicingController;
                ArrayList<Uri> imageUris = activity.imageUris;
                controller.imageUris.clear();
                controller.imageUris.addAll(imageUris);
                // one layer per selected image; block settings are applied unless the controller ignores them
                SplicingTemplate layout = controller.layout;
                if (layout != null) {
                    List shapes = layout.pathShapes;
                    List<ImageBlock> blocks = layout.images;
                    int size = controller.imageUris.size();
                    // Only the shape count is checked against the images. A mismatch throws
                    // InflateException before any layer is built.
                    if (shapes.size() != size) {
                        throw new InflateException("deSerialize SplicingHelper failed:[Shape.size != element.Size]");
                    }
                    for (int index = 0; index < size; index++) {
                        PathShape shape = (PathShape) shapes.get(index);
                        Objects.requireNonNull(shape);
                        ImageLayer imageLayer = new ImageLayer(controller, shape);
                        // Block styling applies only when blocks exist and the controller is not
                        // using templates; otherwise each layer gets a null border style.
                        if (blocks != null && !controller.useTemplates && blocks.size() > 0) {
                            // Blocks are read at the same position as shapes, so the block list
                            // needs an entry for every image.
                            ImageBlock block = blocks.get(index);
                            imageLayer.setBorderStyle(block);
                            // The block's offset is stored as the layer's top height and kept for
                            // the last-block check below.
                            float offset = imageLayer.topHeight = block.offset;
                            SplicingTemplate currentLayout = controller.layout;
                            imageLayer.paddingTop = currentLayout.spacing;
                            imageLayer.layoutWidth = currentLayout.width;
                            // Only the last block updates the controller's offsets. For example,
                            // with 3 blocks, index 2 sets lastOffset. When there are more blocks
                            // than images, this branch is never reached.
                            if (index == blocks.size() - 1) {
                                controller.lastOffset = offset;
                                controller.layoutOffset = controller.layout.offset;
                            }
                        } else {
                            imageLayer.setBorderStyle(null);
                        }
                        imageLayer.imageUri = controller.imageUris.get(index);
                        // Each layer records the same template flag that chose its styling branch
                        // above.
                        imageLayer.usesTemplate = controller.useTemplates;
                        imageLayer.layerIndex = index;
                        controller.elements.add(imageLayer);
                    }
                }
                controller.listener = activity.layerEventListener;
                activity.editLayerStack.addLayer(controller);
            }
            int selectLayoutSize = activity.imageUris.size();
            // With 2 images the asset path ends in splicingCollage2/highRes/splicing_2_1.webp.
            String str = "file:///android_asset/editor_splicings/splicingCollage" + selectLayoutSize + "/highRes/splicing_" + selectLayoutSize + "_1.webp";
            PhotoEditorActivity.addFrameLayer(activity, str, width, height, splicingLayout);
            SplicingBackgroundLayer backgroundLayer2 = activity.splicingBackgroundLayer;
            // The background is updated only if it already exists: it takes the template's
            // selection flag and background color, then refreshes.
            if (backgroundLayer2 != null) {
                backgroundLayer2.useTemplates = splicingLayout.selected;
                String backgroundColor = splicingLayout.backgroundColor;
                backgroundLayer2.customImage = false;
                // Color.parseColor throws IllegalArgumentException on an unparseable string, which
                // would stop the rest of this update, including the fragment swap.
                backgroundLayer2.color = Color.parseColor(backgroundColor);
                backgroundLayer2.refresh();
            }

            if (activity.fragmentManager != null) {
                if (activity.activePanel != null) {
                    RecyclerView.Adapter<?> adapter = activity.activePanel.adapter;
                    if (adapter != null) {
                        // Resets the selection to row 0, refreshes it, and refreshes the previous
                        // row only when it was above 0.
                        int previousPosition = activity.activePanel.selectedPosition;
                        activity.activePanel.selectedPosition = 0;
                        adapter.notifyItemRangeChanged(0, 1, null);
                        if (previousPosition > 0) {
                            adapter.notifyItemRangeChanged(previousPosition, 1, null);
                        }
                    }
                    FragmentManager fragmentManager = activity.fragmentManager;
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    activity.setControlsVisible(true);
                    SplicingFragment imageSplicingFragment = new SplicingFragment();
                    activity.splicingLayoutFragment = imageSplicingFragment;
                    activity.lastToolPanel = imageSplicingFragment;
                    activity.categoryFloatLayout.setBackgroundColor(Color.TRANSPARENT);
                    Bundle arguments = new Bundle();
                    arguments.putInt("layoutSelectPosition", activity.currentIndex);
                    ArrayList<Uri> imageUris = activity.imageUris;
                    if (imageUris != null) {
                        arguments.putInt("splicingImageSize", imageUris.size());
                    }
                    arguments.putBoolean("layoutInitLoad", activity.isLayoutInitLoad);
                    // Unlike the poster flow, the fragment also receives the last edit key, which
                    // is read here before it is cleared at the end of the update.
                    arguments.putString("initSelectPath", activity.lastEditKey);
                    activity.isLayoutInitLoad = false;
                    activity.splicingLayoutFragment.setArguments(arguments);
                    transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                    transaction.replace(R.id.editor_categoryFloatFragment, activity.splicingLayoutFragment);
                    transaction.commit();
                }
            }
            // Cleared on every non-empty update, whether or not a fragment was shown, so no later
            // update can pass the same key again.
            activity.lastEditKey = null;
        }
    }
}
