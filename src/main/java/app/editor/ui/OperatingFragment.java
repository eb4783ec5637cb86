/*
 * Shows a horizontal list of edit actions for the image cell selected in PhotoEditorActivity and
 * applies the tapped action to that cell. onCreate builds OperateData items from the parallel
 * labels and icons arrays, dropping the swap item when layoutSize is 1, and onViewCreated binds
 * them to OperateAdapter with this fragment as click listener. onOperateClick maps the tapped
 * position back to a fixed action index and works on the activity reached through the host's
 * effect state: its selectedPosterCell, posterController, scaleFactor and previewImage. Zoom
 * actions clamp the cell's scale to 0.5–3.0, and showZoomLimitToast reports when a limit is
 * reached.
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
import app.editor.layer.TransformLayer;
import flip.FlipMode;
import app.filter.OperateData;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import editor.DefaultEditorListener;
import editor.EditorCallback;
import ads.AdShower;
import app.editor.provider.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations on the selected image: replace, swap, flip, rotate and zoom.
 */
public class OperatingFragment extends Fragment implements OperateAdapter.OperateClickListener {
    /**
     * Item labels by action index. The icons array must keep the same order and length, because
     * onCreate pairs labels[i] with icons[i] and onOperateClick dispatches on these indexes, from
     * 0 for replace to 7 for zoom out.
     */
    public int[] labels = new int[]{
            R.string.editor_operate_replace,
            R.string.editor_operate_swap,
            R.string.editor_operate_flip_horizontal,
            R.string.editor_operate_flip_vertical,
            R.string.editor_operate_rorate_smooth,
            R.string.editor_operate_rorate_inverse,
            R.string.editor_operate_zoom,
            R.string.editor_operate_zoom_out};
    public int[] icons = new int[]{
            R.mipmap.ic_single_replace,
            R.mipmap.ic_single_swap,
            R.mipmap.ic_single_flip,
            R.mipmap.ic_single_up,
            R.mipmap.ic_single_rotate_2,
            R.mipmap.ic_single_rotate,
            R.mipmap.ic_single_zoom_in,
            R.mipmap.ic_single_zoom_out};
    public OperateAdapter adapter;

    /**
     * Items actually shown: 7 entries when layoutSize is 1, otherwise 8.
     */
    public List<OperateData> mDatas = new ArrayList<>();
    public RecyclerView mRecyclerView;

    /**
     * Null when the activity does not implement EditorCallback; onOperateClick then ignores every
     * tap.
     */
    public EditorCallback host;
    /**
     * Number of images in the layout, read from the "layoutSize" argument; it stays 0 without
     * arguments, which keeps all eight items.
     */
    public int layoutSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback)
            this.host = (EditorCallback) activity;

        Bundle bundle = getArguments();
        if (bundle != null) {
            layoutSize = bundle.getInt("layoutSize");
        }

        for (int i = 0; i < labels.length; i++) {
            OperateData operateData = new OperateData();
            operateData.name = labels[i];
            operateData.icon = icons[i];
            // Only the two zoom items, indexes 6 and 7, start with select set.
            if (i == 6 || i == 7) {
                operateData.select = true;
            } else {
                operateData.select = false;
            }
            // a single image has nothing to swap with
            if (!(layoutSize == 1 && i == 1)) {
                // Skipping index 1 shifts every later item down one place in mDatas, which
                // onOperateClick undoes before dispatching.
                mDatas.add(operateData);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_operating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.editor_operate_listView);
        adapter = new OperateAdapter(getActivity(), mDatas);
        LinearLayoutManager pinLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(pinLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // Routes item taps to onOperateClick.
        adapter.listener = this;
    }

    public boolean busy = false;
    @Override
    public void onOperateClick(View view, int position) {
        // A true busy flag drops the tap before any work is done.
        if (busy) return;

        // Every action needs the host's effect state; without a host or a state the tap does
        // nothing. Example of the remap below: with one image, adapter position 1 is flip
        // horizontal and becomes action index 2.
        final DefaultEditorListener state = host == null ? null : host.getEffectState();
        if (state == null) return;

        // the swap item is hidden for a single image, so later positions are shifted by one
        if (layoutSize == 1 && position >= 1)
            position++;

        // replace
        if (position == 0) {
            // Each branch casts the state to PhotoEditorActivity.DefaultListenerImpl; any other
            // implementation would throw ClassCastException here.
            final PhotoEditorActivity.DefaultListenerImpl listener = (PhotoEditorActivity.DefaultListenerImpl) state;
            // Set before the provider lookup, so it stays true even when no provider or cache is
            // available and nothing is shown.
            listener.activity.isPicking = true;
            ResourceProvider pickerHost = com.google.android.play.core.appupdate.ResourceProviders.get();
            // show is called only when both the provider and its cached AdShower are present.
            if (pickerHost != null) {
                AdShower photoPicker = pickerHost.getCache();
                if (photoPicker != null) {
                    photoPicker.show(listener.activity, null, 10, 1);
                }
            }
        } else if (position == 1) {
            // swap
            final PhotoEditorActivity.DefaultListenerImpl listener = (PhotoEditorActivity.DefaultListenerImpl) state;
            final PhotoEditorActivity activity = listener.activity;
            final TransformLayer transformed = activity.selectedPosterCell;

            // Swap needs a selected cell; without one nothing changes.
            if (null == transformed) return;
            final int color = activity.getResources().getColor(R.color.editor_color_bolder_swap);

            // The selected cell gets the swap border color and is redrawn, then a swap is marked
            // pending on posterController when one exists.
            transformed.borderColor = color;
            transformed.notifyHost();

            if (null != activity.posterController) {
                activity.posterController.swapPending = true;
            }
        } else if (position == 2) {
            // flip horizontal
            final PhotoEditorActivity.DefaultListenerImpl listener = (PhotoEditorActivity.DefaultListenerImpl) state;
            final PhotoEditorActivity content = listener.activity;
            // Flips only the horizontal part: NONE and HORIZONTAL swap, VERTICAL and BOTH swap.
            // Does nothing without selectedPosterCell; requires posterController to be set.
            if (null == content.selectedPosterCell) return;
            // Example: a cell already flipped VERTICAL becomes BOTH. A flipMode outside the four
            // values sets nothing, but previewImage is still shown.
            if (content.selectedPosterCell.flipMode == FlipMode.VERTICAL) {
                content.posterController.setFlip(FlipMode.BOTH);
            } else if (content.selectedPosterCell.flipMode == FlipMode.HORIZONTAL) {
                content.posterController.setFlip(FlipMode.NONE);
            } else if (content.selectedPosterCell.flipMode == FlipMode.BOTH) {
                content.posterController.setFlip(FlipMode.VERTICAL);
            } else if (content.selectedPosterCell.flipMode == FlipMode.NONE) {
                content.posterController.setFlip(FlipMode.HORIZONTAL);
            }
            // previewImage is made visible after every flip attempt, whether or not setFlip ran.
            content.previewImage.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            // flip vertical
            final PhotoEditorActivity.DefaultListenerImpl listener = (PhotoEditorActivity.DefaultListenerImpl) state;
            final PhotoEditorActivity content = listener.activity;
            if (null == content.selectedPosterCell) return;
            // Mirror of the horizontal case on the vertical axis: NONE and VERTICAL swap,
            // HORIZONTAL and BOTH swap. Like it, this needs posterController to be set.
            if (content.selectedPosterCell.flipMode == FlipMode.HORIZONTAL) {
                content.posterController.setFlip(FlipMode.BOTH);
            } else if (content.selectedPosterCell.flipMode == FlipMode.VERTICAL) {
                content.posterController.setFlip(FlipMode.NONE);
            } else if (content.selectedPosterCell.flipMode == FlipMode.BOTH) {
                content.posterController.setFlip(FlipMode.HORIZONTAL);
            } else if (content.selectedPosterCell.flipMode == FlipMode.NONE) {
                content.posterController.setFlip(FlipMode.VERTICAL);
            }
            content.previewImage.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            // rotate clockwise
            final PhotoEditorActivity.DefaultListenerImpl listener = (PhotoEditorActivity.DefaultListenerImpl) state;
            final PhotoEditorActivity activity = listener.activity;
            final TransformLayer transformed = activity.selectedPosterCell;

            if (null == transformed) return;
            // The step starts from the layer's rotation instead of the stored scaleFactor.
            activity.scaleFactor = transformed.rotation;
            // Example: a cell at rotation 30 gets 35, and scaleFactor is left holding that new
            // rotation.
            activity.scaleFactor += 5;
            transformed.setRotation(activity.scaleFactor);
            transformed.notifyHost();
            activity.previewImage.setVisibility(View.VISIBLE);
        } else if (position == 5) {
            // rotate anticlockwise
            final PhotoEditorActivity.DefaultListenerImpl listener = (PhotoEditorActivity.DefaultListenerImpl) state;
            final PhotoEditorActivity activity = listener.activity;
            final TransformLayer transformed = activity.selectedPosterCell;

            if (null == transformed) return;
            // Same as clockwise with a step of -5: rotation 30 becomes 25.
            activity.scaleFactor = transformed.rotation;
            activity.scaleFactor -= 5;
            transformed.setRotation(activity.scaleFactor);
            transformed.notifyHost();
            activity.previewImage.setVisibility(View.VISIBLE);
        } else if (position == 6) {
            // zoom
            final PhotoEditorActivity.DefaultListenerImpl listener = (PhotoEditorActivity.DefaultListenerImpl) state;
            final PhotoEditorActivity activity = listener.activity;
            final TransformLayer transformed = activity.selectedPosterCell;

            // Stays 0 when no cell is selected; 0 falls in the <= 0.5 range, so the minimum-zoom
            // toast still shows.
            float scale = 0.0f;
            if (null != transformed) {
                activity.previewImage.setVisibility(View.VISIBLE);

                transformed.scaleXFactor = transformed.scaleXFactor + 0.05f;
                transformed.scaleYFactor = transformed.scaleYFactor + 0.05f;
                // The 3.0 cap is applied, and the matrix rebuilt, only when both factors are at
                // least 0.5 after the step. Example: 2.98 becomes 3.03, is clamped to 3.0, and the
                // toast reports the maximum.
                if (transformed.scaleXFactor >= 0.5f && transformed.scaleYFactor >= 0.5f) {
                    if (transformed.scaleXFactor >= 3.0f) {
                        transformed.scaleXFactor = 3.0f;
                    }
                    if (transformed.scaleYFactor >= 3.0f) {
                        transformed.scaleYFactor = 3.0f;
                    }
                    transformed.updateMatrix();
                    transformed.notifyHost();
                }
                // Only the X factor decides which toast appears.
                scale = transformed.scaleXFactor;
            }
            showZoomLimitToast(scale);
        } else if (position == 7) {
            // zoom out
            final PhotoEditorActivity.DefaultListenerImpl listener = (PhotoEditorActivity.DefaultListenerImpl) state;
            final PhotoEditorActivity activity = listener.activity;
            final TransformLayer transformed = activity.selectedPosterCell;

            float scale = 0.0f;
            if (null != transformed) {
                activity.previewImage.setVisibility(View.VISIBLE);
                transformed.scaleXFactor = transformed.scaleXFactor - 0.05f;
                transformed.scaleYFactor = transformed.scaleYFactor - 0.05f;
                // Mirror of zoom: the 0.5 floor is applied only when both factors are at most 3.0.
                // Example: 0.52 becomes 0.47, is clamped to 0.5, and the minimum toast appears.
                if (transformed.scaleXFactor <= 3.0f && transformed.scaleYFactor <= 3.0f) {
                    if (transformed.scaleXFactor <= 0.5f) {
                        transformed.scaleXFactor = 0.5f;
                    }
                    if (transformed.scaleYFactor <= 0.5f) {
                        transformed.scaleYFactor = 0.5f;
                    }
                    transformed.updateMatrix();
                    transformed.notifyHost();
                }
                scale = transformed.scaleXFactor;
            }
            showZoomLimitToast(scale);
        }
    }

    /**
     * Prompt user if exceed the limit of zoom
     *
     * @param scale - image zoom
     */
    public final void showZoomLimitToast(float scale) {
        // The limits match the clamps in onOperateClick; values strictly between 0.5 and 3.0 show
        // nothing.
        if (scale >= 3f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if (scale <= 0.5f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }

}
