/*
 * Builds an eight-entry horizontal tool strip for the selected collage cell and turns each tap
 * into an edit on that cell. onCreate pairs each title resource with the icon at the same index,
 * and onViewCreated hands that list to an OperateAdapter that reports taps back through
 * onOperateClick. The tapped position picks the action. The host is reached through the
 * EditorCallback captured in onCreate and cast to PhotoEditorActivity, and the branches work on
 * its selectedCollageCell, collageController, rotateAngle and previewImage. The zoom steps move
 * the scale by 0.05, clamp it at 3.0 or 0.5, and call showZoomToast to report a limit.
 */
package app.editor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.OperateAdapter;
import flip.FlipMode;
import app.editor.layer.ImageOverlay;
import ads.AdShower;
import app.editor.provider.ResourceProvider;
import app.filter.OperateData;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.google.android.play.core.appupdate.ResourceProviders;
import editor.EditorCallback;
import editor.ToolPanelState;
import editor.layers.CollageLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑工具栏
 */
public class OperateFragment extends Fragment implements OperateAdapter.OperateClickListener {
    public OperateAdapter adapter;
    public RecyclerView operateList;
    public EditorCallback editor;
    /**
     * Filled once in onCreate with one entry per title; the same list object is given to the
     * adapter, so the position in a tap indexes this list and both arrays below.
     */
    public List<OperateData> items = new ArrayList<>();
    /**
     * Title resources in tap order; the branches of onOperateClick follow this order, so index 0
     * is replace and 6 and 7 are the zoom steps. It must not be longer than iconIds, because
     * onCreate reads iconIds at every index of this array.
     */
    public int[] titleIds = {R.string.editor_operate_replace, R.string.editor_operate_swap, R.string.editor_operate_flip_horizontal,
            R.string.editor_operate_flip_vertical, R.string.editor_operate_rorate_smooth, R.string.editor_operate_rorate_inverse,
            R.string.editor_operate_zoom, R.string.editor_operate_zoom_out};
    /**
     * Icon resources matched to titleIds by index.
     */
    public int[] iconIds = {R.mipmap.ic_single_replace, R.mipmap.ic_single_swap, R.mipmap.ic_single_flip,
            R.mipmap.ic_single_up, R.mipmap.ic_single_rotate_2, R.mipmap.ic_single_rotate, R.mipmap.ic_single_zoom_in,
            R.mipmap.ic_single_zoom_out};
    /**
     * While true, onOperateClick returns at once and ignores the tap.
     */
    public boolean busy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a host that implements EditorCallback is kept; otherwise editor stays null and
        // every tap is ignored.
        if (getActivity() instanceof EditorCallback) {
            editor = (EditorCallback) getActivity();
        }
        OperateData data;
        for (int k = 0; k < titleIds.length; k++) {
            data = new OperateData();
            data.name = titleIds[k];
            data.icon = iconIds[k];
            // select starts true only for indices 6 and 7, the two zoom entries; all other entries
            // start false.
            if (k == 6 || k == 7) {
                data.select = true;
            } else {
                data.select = false;
            }
            items.add(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.editor_fragment_operating, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        operateList = view.findViewById(R.id.editor_operate_listView);
        // The adapter shares the items list built in onCreate, which the fragment lifecycle runs
        // before this method.
        adapter = new OperateAdapter(getActivity(), items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        operateList.setLayoutManager(linearLayoutManager);
        operateList.setAdapter(adapter);
        // Taps are routed back to onOperateClick through this listener.
        adapter.listener = this;
    }

    @Override
    public void onOperateClick(View v, int position) {
        // Checks run in order: the busy flag, a missing host, then a null export state from the
        // host; any one of them drops the tap.
        if (busy) {
            return;
        }
        if (editor == null) {
            return;
        }
        ToolPanelState callback = editor.getExportState();
        if (callback == null) {
            return;
        }
        // Every branch below casts editor to PhotoEditorActivity, so the host must be that
        // activity class and not just any EditorCallback; positions beyond 7 do nothing.
        if (position == 0) {
            PhotoEditorActivity activity = (PhotoEditorActivity) editor;
            // isPicking is raised before the provider is asked, so it stays set even when no
            // provider or cached object is available.
            activity.isPicking = true;
            ResourceProvider provider = ResourceProviders.get();
            if (provider != null) {
                AdShower picker = provider.getCache();
                if (picker != null) {
                    picker.show(activity, null, 4, 1);
                }
            }
        } else if (position == 1) {
            PhotoEditorActivity activity = (PhotoEditorActivity) editor;
            // Swap marking: the selected cell's border takes the swap colour and is redrawn, and
            // the collage controller is put into swapMode. Nothing changes without a selected
            // cell.
            if (activity.selectedCollageCell != null) {
                int swapColor = activity.getResources().getColor(R.color.editor_color_bolder_swap);
                ImageOverlay overlay = activity.selectedCollageCell;
                overlay.borderColor = swapColor;
                overlay.notifyChanged();
                CollageLayer layer = activity.collageController;
                if (layer != null) {
                    layer.swapMode = true;
                }
            }
        } else if (position == 2) {
            PhotoEditorActivity activity = (PhotoEditorActivity) editor;
            if (activity.selectedCollageCell == null) {
                return;
            }
            // Toggles the horizontal axis of the current flip: NONE becomes HORIZONTAL, HORIZONTAL
            // becomes NONE, VERTICAL becomes BOTH and BOTH becomes VERTICAL. The new mode is
            // applied through collageController.flipActive.
            FlipMode flipMode = activity.selectedCollageCell.transformMode;
            if (flipMode == FlipMode.VERTICAL) {
                activity.collageController.flipActive(FlipMode.BOTH);
            } else if (flipMode == FlipMode.HORIZONTAL) {
                activity.collageController.flipActive(FlipMode.NONE);
            } else if (flipMode == FlipMode.BOTH) {
                activity.collageController.flipActive(FlipMode.VERTICAL);
            } else if (flipMode == FlipMode.NONE) {
                activity.collageController.flipActive(FlipMode.HORIZONTAL);
            }
            // previewImage is made visible after each edit on the cell, here and in the other
            // flip, rotate and zoom branches.
            activity.previewImage.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            PhotoEditorActivity activity = (PhotoEditorActivity) editor;
            if (activity.selectedCollageCell == null) {
                return;
            }
            FlipMode flipMode = activity.selectedCollageCell.transformMode;
            // Same toggle on the vertical axis: NONE becomes VERTICAL, VERTICAL becomes NONE,
            // HORIZONTAL becomes BOTH and BOTH becomes HORIZONTAL.
            if (flipMode == FlipMode.HORIZONTAL) {
                activity.collageController.flipActive(FlipMode.BOTH);
            } else if (flipMode == FlipMode.VERTICAL) {
                activity.collageController.flipActive(FlipMode.NONE);
            } else if (flipMode == FlipMode.BOTH) {
                activity.collageController.flipActive(FlipMode.HORIZONTAL);
            } else if (flipMode == FlipMode.NONE) {
                activity.collageController.flipActive(FlipMode.VERTICAL);
            }
            activity.previewImage.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            PhotoEditorActivity activity = (PhotoEditorActivity) editor;
            ImageOverlay overlay = activity.selectedCollageCell;
            if (overlay != null) {
                float rotation = overlay.rotation;
                // continue from the overlay's own angle
                activity.rotateAngle = rotation;
                // Adds 5 degrees to the overlay's angle, so an overlay at 30 goes to 35.
                overlay.setRotation(activity.rotateAngle += 5.0F);
                activity.selectedCollageCell.notifyChanged();
                activity.previewImage.setVisibility(View.VISIBLE);
            }
        } else if (position == 5) {
            PhotoEditorActivity activity = (PhotoEditorActivity) editor;
            ImageOverlay overlay = activity.selectedCollageCell;
            if (overlay != null) {
                float rotation = overlay.rotation;
                // continue from the overlay's own angle
                activity.rotateAngle = rotation;
                // Subtracts 5 degrees the same way, so an overlay at 30 goes to 25 and rotateAngle
                // is left at 25.
                overlay.setRotation(activity.rotateAngle -= 5.0F);
                activity.selectedCollageCell.notifyChanged();
                activity.previewImage.setVisibility(View.VISIBLE);
            }
        } else if (position == 6) {
            PhotoEditorActivity activity = (PhotoEditorActivity) editor;
            // Stays 0 when no cell is selected; showZoomToast treats 0 as below the lower limit
            // and shows the minimum toast.
            float zoom = 0.0F;
            if (activity.selectedCollageCell != null) {
                activity.previewImage.setVisibility(View.VISIBLE);
                ImageOverlay overlay = activity.selectedCollageCell;
                // Both scales are written back before the check, so they keep the new value even
                // when fitImage and notifyChanged are skipped.
                float scaleX = overlay.scaleX + 0.05F;
                overlay.scaleX = scaleX;
                float scaleY = overlay.scaleY + 0.05F;
                overlay.scaleY = scaleY;
                // Refit and redraw only when both new scales are at least 0.5, capping each at
                // 3.0. Example: scaleX 2.98 becomes 3.03, is capped to 3.0, and the maximum toast
                // is shown.
                if (scaleX >= 0.5F && scaleY >= 0.5F) {
                    if (scaleX >= 3.0F) {
                        overlay.scaleX = 3.0F;
                    }
                    if (scaleY >= 3.0F) {
                        overlay.scaleY = 3.0F;
                    }
                    overlay.fitImage();
                    overlay.notifyChanged();
                }
                // The toast depends on scaleX alone; scaleY is not consulted.
                zoom = overlay.scaleX;
            }
            showZoomToast(zoom);
        } else if (position == 7) {
            PhotoEditorActivity activity = (PhotoEditorActivity) editor;
            float zoom = 0.0F;
            if (activity.selectedCollageCell != null) {
                activity.previewImage.setVisibility(View.VISIBLE);
                ImageOverlay overlay = activity.selectedCollageCell;
                float scaleX = overlay.scaleX - 0.05F;
                overlay.scaleX = scaleX;
                float scaleY = overlay.scaleY - 0.05F;
                overlay.scaleY = scaleY;
                // Mirror of the zoom-in step: refit only when both new scales are at most 3.0,
                // raising each to at least 0.5. Example: scaleX 0.52 becomes 0.47, is raised to
                // 0.5, and the minimum toast is shown.
                if (scaleX <= 3.0F && scaleY <= 3.0F) {
                    if (scaleX <= 0.5F) {
                        overlay.scaleX = 0.5F;
                    }
                    if (scaleY <= 0.5F) {
                        overlay.scaleY = 0.5F;
                    }
                    overlay.fitImage();
                    overlay.notifyChanged();
                }
                zoom = overlay.scaleX;
            }
            showZoomToast(zoom);
        }
    }

    /**
     * Shows at most one toast: the maximum message at 3.0 or above, the minimum message at 0.5 or
     * below, and nothing in between, for example at 1.25.
     */
    public final void showZoomToast(float zoom) {
        if (zoom >= 3f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if (zoom <= 0.5f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }

    /** Discards the tapped cell's pan, zoom, flip and rotation. */
    public void discardChanges() {
        // The instanceof test also fails for a null editor, so nothing is reset when there is no
        // host or no selected cell.
        if (editor instanceof PhotoEditorActivity && ((PhotoEditorActivity) editor).selectedCollageCell != null) {
            ((PhotoEditorActivity) editor).selectedCollageCell.resetTransform();
        }
    }

    /** The discard dialog's answer for this panel. */
    public static class DiscardListener implements CancelOperateDialog.CancelListener {
        /**
         * Both fields are final, so the listener keeps referring to the fragment and dialog passed
         * to its constructor.
         */
        public final OperateFragment fragment;
        public final android.app.Dialog dialog;

        public DiscardListener(OperateFragment fragment, android.app.Dialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }
    }
}
