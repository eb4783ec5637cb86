/*
 * Shows a horizontal row of single-image operations and applies the tapped one to the host
 * activity's current layer. onCreate builds the list from the two parallel arrays, dropping swap
 * for a single-image layout and keeping only the first four entries without templates.
 * onViewCreated hands that list to an OperateAdapter, and onOperateClick turns the tapped position
 * back into an array index. From that index it changes the layer's flip, degree or scale, or
 * starts a replace or swap through the activity. State shared with the activity includes its
 * currentLayer, splicingController, previewImage and scaleFactor.
 */
package app.editor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdShower;
import app.editor.adapter.OperateAdapter;
import flip.FlipMode;
import app.editor.provider.ResourceProvider;
import app.filter.OperateData;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.google.android.play.core.appupdate.ResourceProviders;
import editor.EditorCallback;
import editor.EditorOperateHost;
import editor.layers.LayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of single-image operations: replace, swap, flip, rotate and zoom, applied to the editor's
 * current layer.
 */
public class SplicingOperateFragment extends Fragment implements OperateAdapter.OperateClickListener {
    /**
     * Filled in onViewCreated; null until the view exists.
     */
    public RecyclerView operateList;
    public OperateAdapter operateAdapter;
    /**
     * Built once in onCreate, which runs before onViewCreated hands this same list to the adapter,
     * so its positions are what onOperateClick receives.
     */
    public List<OperateData> operateItems = new ArrayList<>();
    /**
     * labelResIds and iconResIds are parallel arrays indexed together, so they must keep the same
     * length and order.
     */
    public int labelResIds[] = new int[]{R.string.editor_operate_replace, R.string.editor_operate_swap,
            R.string.editor_operate_flip_horizontal, R.string.editor_operate_flip_vertical, R.string.editor_operate_rorate_smooth,
            R.string.editor_operate_rorate_inverse, R.string.editor_operate_zoom, R.string.editor_operate_zoom_out};

    /**
     * Entry i of this array pairs with entry i of labelResIds.
     */
    public int iconResIds[] = new int[]{R.mipmap.ic_single_replace, R.mipmap.ic_single_swap,
            R.mipmap.ic_single_flip, R.mipmap.ic_single_up,
            R.mipmap.ic_single_rotate_2, R.mipmap.ic_single_rotate,
            R.mipmap.ic_single_zoom_in, R.mipmap.ic_single_zoom_out};

    /**
     * Stays null when the activity does not implement EditorCallback; every tap then does nothing.
     */
    public EditorCallback listener;
    /**
     * Read from the "layoutSize" argument, 0 when absent; only the value 1 changes the list and
     * the tap mapping.
     */
    public int layoutSize = 0;
    /**
     * From "isUseTemplates"; false limits the list to the first four operations.
     */
    public boolean useTemplates = false;

    /**
     * While true, every tap on an operation is ignored.
     */
    public boolean inputLocked = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof EditorCallback) {
                listener = (EditorCallback) activity;
            }
        }
        // Without arguments both stay at their defaults, which lists replace, swap and the two
        // flips.
        Bundle args = getArguments();
        if (args != null) {
            layoutSize = args.getInt("layoutSize");
            useTemplates = args.getBoolean("isUseTemplates");
        }
        // For example, layoutSize 1 without templates lists indices 0, 2 and 3: replace and the
        // two flips.
        for (int i = 0; i < labelResIds.length; i++) {
            OperateData item = new OperateData();
            item.name = labelResIds[i];
            item.icon = iconResIds[i];
            // Only the zoom entries, indices 6 and 7, start with select set.
            if (i == 6 || i == 7) {
                item.select = true;
            } else {
                item.select = false;
            }
            // With a single-image layout the swap entry is not listed.
            if (layoutSize == 1 && i == 1) {
                continue;
            }
            // Without templates, only indices 0 to 3 are listed: replace, swap and the two flips.
            if (!useTemplates) {
                if (i <= 3) {
                    operateItems.add(item);
                }
            } else {
                operateItems.add(item);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.editor_fragment_operating, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        operateList = view.findViewById(R.id.editor_operate_listView);
        operateAdapter = new OperateAdapter(getActivity(), operateItems);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        operateList.setLayoutManager(manager);
        operateList.setAdapter(operateAdapter);
        // Set after the adapter exists, so taps come back through onOperateClick.
        operateAdapter.listener = this;
    }

    /**
     * Every branch casts the host from getRotateParams to PhotoEditorActivity.OperateHost, so the
     * activity must return one or the tap throws.
     */
    @Override
    public void onOperateClick(View view, final int pos) {
        if (inputLocked) {
            return;
        }
        // A mutable copy, since pos is final and the single-image case shifts it.
        int position = pos;
        // with a single-image layout the swap entry is not in the list
        if (layoutSize == 1) {
            // For example, tapped position 1 becomes 2 (horizontal flip) and 2 becomes 3.
            if (position >= 1) {
                ++position;
            }
        }
        if (listener != null) {
            // A null host ends the tap without any change.
            EditorOperateHost operateHost = listener.getRotateParams();
            if (operateHost != null) {
                if (position == 0) {
                    PhotoEditorActivity.OperateHost host = (PhotoEditorActivity.OperateHost) operateHost;
                    // Marks the activity as picking a replacement image before the ad cache is
                    // asked to show.
                    host.getActivity().isPicking = true;
                    // With no provider or no cache only the picking flag is set and nothing is
                    // shown.
                    ResourceProvider provider = ResourceProviders.get();
                    if (provider != null) {
                        AdShower cache = provider.getCache();
                        if (cache != null) {
                            cache.show(host.getActivity(), null, 11, 1);
                        }
                    }
                } else if (position == 1) {
                    PhotoEditorActivity.OperateHost host = (PhotoEditorActivity.OperateHost) operateHost;
                    // Without a current layer there is no highlight and the controller stays
                    // disabled.
                    if (host.getActivity().currentLayer != null) {
                        int past_color = host.getActivity().getResources().getColor(R.color
                                .editor_color_bolder_swap);
                        // Outlines the current layer in the swap color. The splicing controller then
                        // swaps it with the photo picked next.
                        host.getActivity().currentLayer.highlightColor = past_color;
                        host.getActivity().currentLayer.invalidateHost();
                        LayerController layerController = host.getActivity().splicingController;
                        if (layerController != null) {
                            layerController.enabled = true;
                        }
                    }
                } else if (position == 2) {
                    PhotoEditorActivity.OperateHost host = (PhotoEditorActivity.OperateHost) operateHost;
                    // Flips need a current layer; without one the tap returns early.
                    if (host.getActivity().currentLayer == null) {
                        return;
                    }
                    // The current mode is read from the layer, and the new one is handed to
                    // splicingController.
                    FlipMode flipMode = host.getActivity().currentLayer.flipMode;
                    // Toggles the horizontal part of the flip: NONE and HORIZONTAL swap, as do
                    // VERTICAL and BOTH.
                    if (flipMode == FlipMode.VERTICAL) {
                        host.getActivity().splicingController.setFlipMode(FlipMode.BOTH);
                    } else if (flipMode == FlipMode.HORIZONTAL) {
                        host.getActivity().splicingController.setFlipMode(FlipMode.NONE);
                    } else if (flipMode == FlipMode.BOTH) {
                        host.getActivity().splicingController.setFlipMode(FlipMode.VERTICAL);
                    } else if (flipMode == FlipMode.NONE) {
                        host.getActivity().splicingController.setFlipMode(FlipMode.HORIZONTAL);
                    }
                    // previewImage is made visible after each flip, and likewise after rotate and
                    // zoom taps that reach a layer.
                    host.getActivity().previewImage.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    PhotoEditorActivity.OperateHost host = (PhotoEditorActivity.OperateHost) operateHost;
                    if (host.getActivity().currentLayer == null) {
                        return;
                    }
                    FlipMode flipMode = host.getActivity().currentLayer.flipMode;
                    // Toggles the vertical part of the flip: NONE and VERTICAL swap, as do
                    // HORIZONTAL and BOTH.
                    if (flipMode == FlipMode.HORIZONTAL) {
                        host.getActivity().splicingController.setFlipMode(FlipMode.BOTH);
                    } else if (flipMode == FlipMode.VERTICAL) {
                        host.getActivity().splicingController.setFlipMode(FlipMode.NONE);
                    } else if (flipMode == FlipMode.BOTH) {
                        host.getActivity().splicingController.setFlipMode(FlipMode.HORIZONTAL);
                    } else if (flipMode == FlipMode.NONE) {
                        host.getActivity().splicingController.setFlipMode(FlipMode.VERTICAL);
                    }
                    host.getActivity().previewImage.setVisibility(View.VISIBLE);
                } else if (position == 4) {
                    PhotoEditorActivity.OperateHost host = (PhotoEditorActivity.OperateHost) operateHost;
                    if (null != host.getActivity().currentLayer) {
                        float num = host.getActivity().currentLayer.degree;
                        // num / 5 is nonzero exactly when the degree is nonzero. A layer at 0
                        // degrees continues from the last scaleFactor; otherwise it restarts from
                        // its own angle. For example, 30 becomes 35.
                        if ((num / 5) != 0) {
                            // scaleFactor lives on the activity and is shared by both rotate
                            // buttons and every layer; for example, with scaleFactor at 20 from an
                            // earlier tap, a layer at 0 degrees goes to 25.
                            host.getActivity().scaleFactor = num;
                        }
                        // The += stores the new degree in scaleFactor before setDegree receives
                        // it.
                        host.getActivity().currentLayer.setDegree(host.getActivity().scaleFactor += 5);
                        host.getActivity().currentLayer.invalidateHost();
                        host.getActivity().previewImage.setVisibility(View.VISIBLE);
                    }
                } else if (position == 5) {
                    PhotoEditorActivity.OperateHost host = (PhotoEditorActivity.OperateHost) operateHost;
                    if (null != host.getActivity().currentLayer) {
                        float num = host.getActivity().currentLayer.degree;
                        if ((num / 5) != 0) {
                            host.getActivity().scaleFactor = num;
                        }
                        // Same as the clockwise case but steps down by 5 degrees. For example, 30
                        // becomes 25.
                        host.getActivity().currentLayer.setDegree(host.getActivity().scaleFactor -= 5);
                        host.getActivity().currentLayer.invalidateHost();
                        host.getActivity().previewImage.setVisibility(View.VISIBLE);
                    }
                } else if (position == 6) {
                    // 放大
                    PhotoEditorActivity.OperateHost host = (PhotoEditorActivity.OperateHost) operateHost;
                    // Stays 0 when there is no current layer, and showZoomLimitToast then shows
                    // the minimum-zoom toast.
                    float scaleValue = 0;
                    if (host.getActivity().currentLayer != null) {
                        host.getActivity().previewImage.setVisibility(View.VISIBLE);
                        // Each tap adds 0.05 to both axes, capped at 3. For example, 2.98 becomes
                        // 3.03 and is clamped to 3.
                        host.getActivity().currentLayer.scaleX = host.getActivity().currentLayer.scaleX + 0.05f;
                        host.getActivity().currentLayer.scaleY = host.getActivity().currentLayer.scaleY + 0.05f;
                        // Matrix and redraw follow only when both axes are at least 0.5 after the
                        // step; for example, 0.3 becomes 0.35 in the fields without updateMatrix.
                        if (host.getActivity().currentLayer.scaleX >= 0.5f && host.getActivity()
                                .currentLayer.scaleY >= 0.5f) {
                            if (host.getActivity().currentLayer.scaleX >= 3f) {
                                host.getActivity().currentLayer.scaleX = 3f;
                            }
                            if (host.getActivity().currentLayer.scaleY >= 3f) {
                                host.getActivity().currentLayer.scaleY = 3f;
                            }
                            // updateMatrix runs before invalidateHost so the redraw uses the
                            // clamped scale.
                            host.getActivity().currentLayer.updateMatrix();
                            host.getActivity().currentLayer.invalidateHost();
                        }
                        // Only scaleX decides the toast; scaleY is not checked.
                        scaleValue = host.getActivity().currentLayer.scaleX;
                    }
                    showZoomLimitToast(scaleValue);
                } else if (position == 7) {
                    // 缩小
                    PhotoEditorActivity.OperateHost host = (PhotoEditorActivity.OperateHost) operateHost;
                    float scaleValue = 0;
                    if (host.getActivity().currentLayer != null) {
                        host.getActivity().previewImage.setVisibility(View.VISIBLE);
                        // Each tap subtracts 0.05 from both axes, floored at 0.5. For example,
                        // 0.52 becomes 0.47 and is clamped to 0.5.
                        host.getActivity().currentLayer.scaleX = host.getActivity().currentLayer.scaleX - 0.05f;
                        host.getActivity().currentLayer.scaleY = host.getActivity().currentLayer.scaleY - 0.05f;
                        // Mirror of the zoom-in guard: the clamp and redraw run only while both
                        // axes are at most 3 after the step.
                        if (host.getActivity().currentLayer.scaleX <= 3f && host.getActivity()
                                .currentLayer.scaleY <= 3f) {
                            if (host.getActivity().currentLayer.scaleX <= 0.5f) {
                                host.getActivity().currentLayer.scaleX = 0.5f;
                            }
                            if (host.getActivity().currentLayer.scaleY <= 0.5f) {
                                host.getActivity().currentLayer.scaleY = 0.5f;
                            }
                            host.getActivity().currentLayer.updateMatrix();
                            host.getActivity().currentLayer.invalidateHost();
                        }
                        scaleValue = host.getActivity().currentLayer.scaleX;
                    }
                    showZoomLimitToast(scaleValue);
                }
            }
        }
    }

    /**
     * The toast fires once the scale reaches a limit, so a tap at the cap or floor repeats the
     * warning.
     */
    public final void showZoomLimitToast(float scaleValue) {
        // Both limits are inclusive: 3 shows the maximum toast, 0.5 the minimum, and a value such
        // as 1.2 shows none.
        if (scaleValue >= 3f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if (scaleValue <= 0.5f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }
}
