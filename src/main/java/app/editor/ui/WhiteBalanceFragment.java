/*
 * White balance toolbar with cancel, OK, auto and color-picker buttons. It drives the host
 * activity through EditorCallback and drives the layer returned by getLayoutState, which is cast
 * to SingleImageLayer. Auto resets the shared parameters to -1 and asks the crop params for filter
 * tasks built from them. The picker turns on the layer's straighten mode with those same
 * parameters and starts the point at the image centre. Cancel passes the preview items to
 * setTemplates and OK passes them to setStickers; both set confirmed, and an unconfirmed view
 * destruction runs the cancel steps itself.
 */
package app.editor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imagefilters.ImageFilterWBalance;

import androidx.core.util.Pair;
import app.filter.PresetTask;
import editor.CanvasController;
import editor.EditorCallback;
import editor.ImageFilterSource;
import editor.layers.SingleImageLayer;
import image.pool.BitmapHolder;

import java.util.Collections;
import java.util.List;

public class WhiteBalanceFragment extends Fragment implements View.OnClickListener {
    public EditorCallback editorHost;
    public ConstraintLayout mainLayout;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public ImageButton autoButton;
    public ImageButton colorPickerButton;
    /**
     * Set by cancel and by OK so that onDestroyView skips its steps; it stays false if the view
     * goes away by any other route.
     */
    public boolean confirmed = false;
    /**
     * One object shared by both modes: the picker hands it to the image layer, and auto passes it
     * to the filter.
     */
    public ImageFilterWBalance.Parameter whiteBalanceParams = new ImageFilterWBalance.Parameter();

    public EditorCallback.BackgroundMode editorTheme = EditorCallback.BackgroundMode.DEFAULT;
    public int accentColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorCallback) {
            editorHost = (EditorCallback) activity;
        }

        if (editorHost != null) {
            editorTheme = editorHost.getBackgroundMode();
        }

        if (editorTheme == EditorCallback.BackgroundMode.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_white_balance,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Leaving without cancel or OK runs the same steps as cancel: setTemplates with the
        // preview items, showFragment, straighten mode off, and setFlipped(false).
        if (confirmed) {
            return;
        }
        if (editorHost != null) {
            ImageFilterSource cropParams = editorHost.getCropParams();
            if (cropParams != null) {
                List<BitmapHolder> previewList = cropParams.getPreviewItems();
                editorHost.setTemplates(previewList);
            }

            editorHost.showFragment(this);


            CanvasController controller = editorHost.getLayoutState();
            if (controller != null) {
                ((SingleImageLayer) controller).setStraightenMode(false);
            }

            editorHost.setFlipped(false);
        }

    }

    @Override
    public void onPause() {
        // Straighten mode is off while paused, and onResume restores it from the picker button's
        // selection.
        super.onPause();
        if (editorHost != null) {
            CanvasController controller = editorHost.getLayoutState();
            if (controller != null) {
                ((SingleImageLayer) controller).setStraightenMode(false);
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editorHost != null) {
            CanvasController controller = editorHost.getLayoutState();
            if (controller != null) {
                // The button is null before onViewCreated, and in that case the mode is left
                // unchanged.
                if (colorPickerButton != null) {
                    if (colorPickerButton.isSelected()) {
                        ((SingleImageLayer) controller).setStraightenMode(true);
                    } else {
                        ((SingleImageLayer) controller).setStraightenMode(false);
                    }
                }

            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainLayout = view.findViewById(R.id.editor_wb_main);
        cancelButton = view.findViewById(R.id.editor_wbCancel);
        okButton = view.findViewById(R.id.editor_wbOk);
        autoButton = view.findViewById(R.id.editor_wbAuto);
        colorPickerButton = view.findViewById(R.id.editor_wbColorPicker);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);
        if (editorTheme != EditorCallback.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);
            autoButton.setColorFilter(accentColor);
            colorPickerButton.setColorFilter(accentColor);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.editor_wbCancel) {
            // Set first, so that onDestroyView does not run these same steps a second time.
            confirmed = true;
            if (editorHost != null) {
                ImageFilterSource cropParams = editorHost.getCropParams();
                if (cropParams != null) {
                    List<BitmapHolder> previewList = cropParams.getPreviewItems();

                    editorHost.setTemplates(previewList);
                }

                editorHost.showFragment(this);
                CanvasController controller = editorHost.getLayoutState();
                if (controller != null) {
                    ((SingleImageLayer) controller).setStraightenMode(false);
                }
                editorHost.setFlipped(false);
            }
        } else if (id == R.id.editor_wbOk) {
            // Same steps as cancel, except that the preview items go to setStickers.
            confirmed = true;
            if (editorHost != null) {
                ImageFilterSource cropParams = editorHost.getCropParams();
                if (cropParams != null) {

                    List<BitmapHolder> previewList = cropParams.getPreviewItems();
                    editorHost.setStickers(previewList);
                }

                editorHost.showFragment(this);
                CanvasController controller = editorHost.getLayoutState();
                if (controller != null) {
                    ((SingleImageLayer) controller).setStraightenMode(false);
                }
                editorHost.setFlipped(false);
            }
        } else if (id == R.id.editor_wbAuto){
            // Auto acts only while it is not already selected; pressing it again only shows a
            // toast, and without a host nothing happens.
            if (editorHost != null && !autoButton.isSelected()) {
                // Every location and weight field is reset to -1 before the parameters are sent as
                // the filter.
                whiteBalanceParams.locX = -1f;
                whiteBalanceParams.locY = -1f;
                whiteBalanceParams.redWeight = -1;
                whiteBalanceParams.greenWeight = -1;
                whiteBalanceParams.blueWeight = -1;

                // Turns the picker off on the layer by clearing its straightenMode field directly.
                CanvasController controller = editorHost.getLayoutState();
                if (controller != null) {
                    ((SingleImageLayer) controller).straightenMode = false;
                }

                ImageFilterSource cropParams = editorHost.getCropParams();
                if (cropParams != null) {
                    Pair<Class, Object> filterParams = new Pair<>(ImageFilterWBalance.class, whiteBalanceParams);
                    // One pair of filter class and parameters is sent. A single resulting task
                    // goes to setCurrentFilter, several go to setPresets, and none does nothing.
                    List<PresetTask> previewList = cropParams.buildFilterItems(Collections.singletonList((Pair) filterParams), false);
                    if (previewList.size() == 1) {
                        editorHost.setCurrentFilter(previewList.get(0));
                    } else if (previewList.size() > 1) {
                        editorHost.setPresets(previewList);
                    }
                }
                editorHost.setFlipped(false);

                // Selecting auto deselects the picker, so at most one of the two buttons shows as
                // selected.
                autoButton.setSelected(true);
                colorPickerButton.setSelected(false);
                Toast.makeText(getContext(), R.string.fenvaro_auto, Toast.LENGTH_SHORT).show();
            } else if (autoButton.isSelected()) {
                Toast.makeText(getContext(), R.string.fenvaro_snapseed_auto_adjusted, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.editor_wbColorPicker) {
            // Setup runs only when the picker is not already selected.
            if (editorHost != null && !colorPickerButton.isSelected()) {
                CanvasController controller = editorHost.getLayoutState();
                if (controller != null) {
                    int defaultColor = getResources().getColor(R.color.editor_color_default_wb_pick);
                    SingleImageLayer imageLayer = (SingleImageLayer) controller;
                    imageLayer.pointColor = defaultColor;
                    imageLayer.straightenMode = true;
                    // The layer receives the same parameter object that auto resets, so both modes
                    // act on one instance.
                    imageLayer.whiteBalance = whiteBalanceParams;
                    // the picker starts at the centre of the image
                    imageLayer.centerX = imageLayer.displayRect.width() / 2.0f;
                    // For example, a display rect of 800 by 600 starts the point at 400, 300.
                    imageLayer.centerY = imageLayer.displayRect.height() / 2.0f;
                    // The refresh comes after every field is set, so the layer refreshes with the
                    // new color, point and parameters together.
                    imageLayer.refresh();
                }
                editorHost.setFlipped(true);
            }
            // These two lines run even when setup was skipped, so the picker ends up selected and
            // auto deselected.
            colorPickerButton.setSelected(true);
            autoButton.setSelected(false);
        }
    }
}
