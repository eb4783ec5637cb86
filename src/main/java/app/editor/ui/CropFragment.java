/*
 * Runs the crop tool panel of the photo editor. It binds to a host activity that implements
 * EditorCallback and takes the crop parameter from the host's crop editor. It then drives that
 * editor's CropControllerView through buttons, seek bars and a ratio list, editing the shared
 * cropParameter in place and passing it back through setCurrentParameter after each change.
 * onCreate must run before onViewCreated, because the host and parameter it resolves are read
 * there and copied into the saved snapshot fields. Cancel restores that snapshot; OK copies the
 * on-screen crop rectangle into the parameter, builds a pipeline request and maps the rectangle
 * onto the image layer; onDestroyView hides the crop view and restores the snapshot only if
 * neither button ran.
 */
package app.editor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;
import com.fenvaro.photos.imagefilters.ImageFilterCrop;
import com.fenvaro.photos.imageprocs.ProcessStage;
import com.fenvaro.photos.imageprocs.crop.CropRatio;
import editor.CropEditor;
import editor.EditorCallback;
import editor.crop.CropCornerHandle;
import editor.crop.CropEdgeHandle;
import editor.crop.CropOverlay;
import editor.layers.SingleImageLayer;
import app.filter.BoundsMapper;
import app.filter.EditorHost;
import app.filter.PresetTask;
import app.filter.model.EdgeMode;
import flip.FlipMode;
import app.editor.model.RatioItem;
import app.pipeline.PipelineRequest;
import androidx.core.util.Pair;
import image.pool.BitmapHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles clicks for all of its own buttons and progress events for the straighten seek bar; the
 * two stretch bars report to separate listener objects instead.
 */
public class CropFragment extends Fragment implements View.OnClickListener, TextProgressView.SeekBarProgressClickListener {
    /**
     * List position of the Free entry in both ratio arrays, used as the default and the reset
     * selection.
     */
    public static final int zeroIndex = 0;
    // Activity回调
    public EditorCallback host;
    public ImageButton cancelButton, okButton, resetButton;
    public ImageButton straightButton, mirrorVButton, mirrorHButton, stretchButton;
    public ImageButton presetButton, allResetButton;
    public TextProgressView xStretchProgress;
    public TextProgressView yStretchProgress;
    public TextView cropSeekValue;
    public AppCompatTextView xStretchValue, yStretchValue;
    public TextProgressView cropSeekBar;
    public LinearLayout cropTopLayout;
    public LinearLayout allResetLayout;
    public AppCompatImageButton xStretchResetButton;
    public AppCompatImageButton yStretchResetButton;
    public AppCompatTextView allResetText;
    public ConstraintLayout cropMainLayout;
    public LinearLayout stretchLayout;
    public LinearLayout xyStretchLayout;
    // 当前裁剪参数
    public ImageFilterCrop.CropParameter cropParameter;
    /**
     * Straighten angle as last committed; the bar runs 0 to 45 and the value is shown truncated to
     * an int.
     */
    public float seekProgress = 0;
    public int xStretch;
    public int yStretch;
    /**
     * Snapshot fields filled in onViewCreated and written back into cropParameter by Cancel and by
     * onDestroyView.
     */
    public FlipMode savedMirror;
    public int savedXStretch;
    public int savedYStretch;
    public float savedSeekProgress = 0;
    // 当前是否取消调节
    public boolean cancelled = false;
    public RectF tempRect = new RectF();
    /**
     * Ratio whose list entry is highlighted when the view is built; All reset sets it back to
     * Free.
     */
    public CropRatio currentRatio = CropRatio.Free;
    public CropRatio savedRatio;
    // Recycler
    public RecyclerView ratioList;
    public RatioAdapter ratioAdapter;
    /**
     * Index into the ratio list; the switch in onViewCreated derives it from currentRatio.
     */
    public int ratioIndex = zeroIndex;
    public EditorCallback.BackgroundMode editorTheme = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Opaque black and opaque white as ARGB ints; WHITE mode replaces both with resource colors in
     * onCreate.
     */
    public int tintColor = -16777216;
    public int backgroundColor = -1;
    /**
     * Bounds that onViewCreated copies into the overlay's crop rectangle and its handles.
     */
    public RectF cropBounds = new RectF();

    /**
     * Icon descriptors for the ratio list; entry i here is paired with entry i of cropRatios, so
     * the two arrays must keep the same length and order or the list build in onViewCreated goes
     * out of bounds.
     */
    public final com.fenvaro.photos.imageprocs.CropRatio[] ratioTypes = new com.fenvaro.photos.imageprocs.CropRatio[]{
            com.fenvaro.photos.imageprocs.CropRatio.Free, // 自由比
            com.fenvaro.photos.imageprocs.CropRatio.Origin, // 原图比
            com.fenvaro.photos.imageprocs.CropRatio.OneToOne, // 1:1
            com.fenvaro.photos.imageprocs.CropRatio.OneToTwo, // 1:2
            com.fenvaro.photos.imageprocs.CropRatio.TwoToOne, // 2:1
            com.fenvaro.photos.imageprocs.CropRatio.TwoToThree,  // 2:3
            com.fenvaro.photos.imageprocs.CropRatio.ThreeToTwo, // 3:2
            com.fenvaro.photos.imageprocs.CropRatio.ThreeToFour, // 3:4
            com.fenvaro.photos.imageprocs.CropRatio.FourToThree, // 4:3
            com.fenvaro.photos.imageprocs.CropRatio.NineToSixteen, // 9:16
            com.fenvaro.photos.imageprocs.CropRatio.SixteenToNine // 16:9
    };

    /**
     * Ratios handed to the crop view when a list entry is tapped, in the same order as ratioTypes.
     */
    public final CropRatio[] cropRatios = new CropRatio[]{
            CropRatio.Free,
            CropRatio.Origin,
            CropRatio.Ratio11,
            CropRatio.Ratio12,
            CropRatio.Ratio21,
            CropRatio.Ratio23,
            CropRatio.Ratio32,
            CropRatio.Ratio34,
            CropRatio.Ratio43,
            CropRatio.Ratio916,
            CropRatio.Ratio169,
    };

    /**
     * Rebuilt from the two arrays on every onViewCreated, and cleared first so a recreated view
     * does not add duplicate entries.
     */
    public List<RatioItem> ratioItems = new ArrayList<>();


    public CropFragment() {
        // Required empty public constructor
    }

    /**
     * Applies the straighten angle live while the bar moves; seekProgress is only updated in
     * onStopTrackingTouch, so during a drag it still holds the angle from before it.
     */
    @Override
    public void onProgressChanged(TextProgressView seekBar, int progress) {
        if (host != null) {
            CropEditor mosaicParams = host.getMosaicParams();
            if (mosaicParams != null) {
                cropParameter.progress = progress;
                ((CropControllerView) mosaicParams).setCurrentParameter(cropParameter);
                // Reset only has something to undo while an angle is set, so progress 0 disables
                // it.
                resetButton.setEnabled(progress != 0);
                cropSeekValue.setText(String.valueOf(progress));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Resources resources = context.getResources();
        int heightActionBar = resources.getDimensionPixelSize(R.dimen.editor_heightActionBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Host must be bound before getParams, which reads the parameter through it.
        bindHost();
        getParams();
        if (host != null) {
            editorTheme = host.getBackgroundMode();
        }
        // Only WHITE changes the colors here; any other non-default mode keeps black and white but
        // is still tinted in onViewCreated.
        if (editorTheme == EditorCallback.BackgroundMode.WHITE) {
            tintColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.editor_fragment_crop, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (host != null) {
            CropEditor mosaicParams = host.getMosaicParams();
            if (mosaicParams != null) {
                CropControllerView cropView = (CropControllerView) mosaicParams;
                // Crop interaction is turned off and the overlay hidden whichever way the panel
                // closes.
                cropView.cropEnabled = false;
                if (cropView.cropParamsListener != null) {
                    SingleImageLayer layer = (SingleImageLayer) cropView.cropParamsListener;
                }
                cropView.setVisibility(View.GONE);
            }
        }

        // Cancel and OK have already applied their own result and set this flag, so nothing more
        // is done.
        if (cancelled) {
            return;
        }
        if (host == null || cropParameter == null) {
            return;
        }
        // Leaving without Cancel or OK discards the edits by writing the snapshot back, then
        // reapplying the saved ratio when one is set.
        cropParameter.flipMode = savedMirror;
        cropParameter.progress = savedSeekProgress;
        cropParameter.xStretch = savedXStretch;
        cropParameter.yStretch = savedYStretch;
        CropEditor mosaicParams = host.getMosaicParams();
        if (mosaicParams != null) {
            CropControllerView cropView = (CropControllerView) mosaicParams;
            if (savedRatio != null) {
                cropView.setCropRatio(savedRatio);
            }
            float width = cropBounds.width();
            // applyCrop runs before the restored parameter is passed in, and crop state is
            // switched off last.
            cropView.applyCrop();
            cropView.setCurrentParameter(cropParameter);
            mosaicParams.setCropState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs seekProgress with the parameter and shows it truncated, e.g. a progress of 12.7
        // is shown as 12.
        if (cropSeekValue != null && cropParameter != null) {
            cropSeekValue.setText(String.valueOf((int) (seekProgress = cropParameter.progress)));
        }
    }

    /**
     * Binds views, shows the crop overlay, snapshots the parameter for Cancel, fills the ratio
     * list and applies theme colors; it relies on onCreate having already set host and
     * cropParameter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.editor_cropCancel);
        okButton = view.findViewById(R.id.editor_cropOk);
        straightButton = view.findViewById(R.id.editor_cropStraight);
        mirrorVButton = view.findViewById(R.id.editor_cropMirrorV);
        mirrorHButton = view.findViewById(R.id.editor_cropMirrorH);
        presetButton = view.findViewById(R.id.editor_cropPreset);
        allResetButton = view.findViewById(R.id.editor_cropAllReset);
        stretchButton = view.findViewById(R.id.editor_cropStretch);
        xyStretchLayout = view.findViewById(R.id.editor_llStretch);//放大缩小设置
        xStretchResetButton = view.findViewById(R.id.editor_xStretchReset);
        yStretchResetButton = view.findViewById(R.id.editor_yStretchReset);
        allResetLayout = view.findViewById(R.id.ll_cropAllReset);
        allResetText = view.findViewById(R.id.editor_all_reset_text);
        cropMainLayout = view.findViewById(R.id.editor_crop_main);
        stretchLayout = view.findViewById(R.id.ll_stretch);
        xStretchProgress = view.findViewById(R.id.editor_xStretch_progress);
        yStretchProgress = view.findViewById(R.id.editor_yStretch_progress);
        xStretchValue = view.findViewById(R.id.editor_xStretchValue);
        yStretchValue = view.findViewById(R.id.editor_yStretchValue);
        cropSeekBar = view.findViewById(R.id.editor_cropSeekBar);
        cropTopLayout = view.findViewById(R.id.editor_cropTop);
        resetButton = view.findViewById(R.id.editor_cropReset);
        cropSeekValue = view.findViewById(R.id.editor_cropSeekValue);
        ratioList = view.findViewById(R.id.editor_crop_recycler);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        straightButton.setOnClickListener(this);
        mirrorVButton.setOnClickListener(this);
        mirrorHButton.setOnClickListener(this);
        presetButton.setOnClickListener(this);
        allResetButton.setOnClickListener(this);
        stretchButton.setOnClickListener(this);
        xStretchResetButton.setOnClickListener(this);
        yStretchResetButton.setOnClickListener(this);
        allResetLayout.setOnClickListener(this);
        cropSeekBar.setSeekBarProgressClickListener(this);
        resetButton.setOnClickListener(this);
        // Reset starts enabled only when an angle is already set.
        if (cropParameter != null && cropParameter.progress != 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
        if (host != null) {

            CropEditor editor = host.getMosaicParams();
            if (editor != null) {
                CropControllerView cropView = (CropControllerView) editor;
                CropOverlay overlay = cropView.cropHelper;
                if (overlay != null) {
                    // A Free ratio clears the overlay's fixedRatio flag; any other ratio sets it.
                    if (cropView.cropRatio == CropRatio.Free) {
                        overlay.fixedRatio = false;
                    } else {
                        overlay.fixedRatio = true;
                    }
                }
                // Enables touch cropping and refreshes the image layer's bounds before the view is
                // made visible.
                cropView.cropEnabled = true;
                if (cropView.cropParamsListener != null) {
                    ((SingleImageLayer) cropView.cropParamsListener).refreshBounds(true);
                }
                cropView.setVisibility(View.VISIBLE);
                RectF initialBounds = cropBounds;
                CropOverlay currentOverlay = cropView.cropHelper;
                if (currentOverlay != null) {
                    if (initialBounds == null) {
                        RectF cropRect = currentOverlay.cropRect;
                        if (cropRect != null) {
                            cropRect.set(cropRect);
                            CropCornerHandle.updateCorners(currentOverlay.edges, cropRect);
                            CropEdgeHandle.updateEdges(currentOverlay.corners, cropRect);
                        }
                    } else {
                        // Copies the stored bounds into the overlay rectangle and moves its corner
                        // and edge handles to match, then the view is redrawn.
                        RectF cropRect = currentOverlay.cropRect;
                        if (cropRect != null) {
                            cropRect.set(initialBounds);
                            CropCornerHandle.updateCorners(currentOverlay.edges, initialBounds);
                            CropEdgeHandle.updateEdges(currentOverlay.corners, initialBounds);
                        }
                    }
                    cropView.invalidate();
                }
            }
        }
        /*初始化*/
        if (cropParameter != null) {
            // The snapshot is taken here, after onCreate, so it reflects the parameter the editor
            // held when the panel opened.
            float toBeCropProgress = cropParameter.progress;
            seekProgress = toBeCropProgress;
            savedXStretch = cropParameter.xStretch;
            savedYStretch = cropParameter.yStretch;
            savedSeekProgress = toBeCropProgress;
            savedMirror = cropParameter.flipMode;
        }
        // Straighten range is 0 to 45; the float progress is truncated to fit the int bar.
        cropSeekBar.setMax(45);
        cropSeekBar.setProgress((int) seekProgress);
        cropSeekValue.setText(String.valueOf((int) seekProgress));
        ratioItems.clear();
        // Pairs each icon descriptor with the ratio at the same index into one list item.
        for (int i = 0; i < ratioTypes.length; i++) {
            RatioItem ratioItem = new RatioItem();
            ratioItem.ratioType = ratioTypes[i];
            ratioItem.cropRatio = cropRatios[i];
            ratioItems.add(ratioItem);
        }
        // Horizontal, not reversed, so the Free entry sits at the left.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        ratioList.setLayoutManager(layoutManager);
        ratioAdapter = new RatioAdapter(getContext(), ratioItems);
        ratioList.setAdapter(ratioAdapter);
        if (cropParameter != null) {
            xStretch = cropParameter.xStretch;
            yStretch = cropParameter.yStretch;
        }
        // Stretch bars run 0 to 50; a value of 0 disables that axis's reset button.
        xStretchProgress.setMax(50);
        xStretchProgress.setProgress(xStretch);
        yStretchProgress.setMax(50);
        yStretchProgress.setProgress(yStretch);
        xStretchValue.setText(xStretch + "");
        yStretchValue.setText(yStretch + "");
        if (xStretch == 0) {
            xStretchResetButton.setEnabled(false);
        } else {
            xStretchResetButton.setEnabled(true);
        }
        if (yStretch == 0) {
            yStretchResetButton.setEnabled(false);
        } else {
            yStretchResetButton.setEnabled(true);
        }
        xStretchProgress.setSeekBarProgressClickListener(new CropIntensityListener(this));
        yStretchProgress.setSeekBarProgressClickListener(new CropSaturationListener(this));
        // Maps the current ratio to a list position so that entry is drawn with its selected icon;
        // a ratio with no case keeps the earlier ratioIndex.
        if (currentRatio != null) {
            switch (currentRatio) {
                case Origin:
                    ratioIndex = 1;
                    break;
                case Ratio11:
                    ratioIndex = 2;
                    break;
                case Ratio12:
                    ratioIndex = 3;
                    break;
                case Ratio21:
                    ratioIndex = 4;
                    break;
                case Ratio23:
                    ratioIndex = 5;
                    break;
                case Ratio32:
                    ratioIndex = 6;
                    break;
                case Ratio34:
                    ratioIndex = 7;
                    break;
                case Ratio43:
                    ratioIndex = 8;
                    break;
                case Ratio169:
                    ratioIndex = 9;
                    break;
                case Ratio916:
                    ratioIndex = 10;
                    break;
                case Free:
                    ratioIndex = 0;
                    break;
            }
            // selectedPosition must be set before notifyDataSetChanged so the rebind draws that
            // entry as selected.
            ratioAdapter.selectedPosition = ratioIndex;
            ratioAdapter.notifyDataSetChanged();
        }
        // Any non-default theme tints every icon and label and recolors the panels and bars.
        if (editorTheme != EditorCallback.BackgroundMode.DEFAULT) {
            // Used as the track background of all three bars.
            int colorBg = getResources().getColor(R.color.editor_black_ten);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            cropTopLayout.setBackgroundColor(backgroundColor);
            resetButton.setColorFilter(tintColor);
            straightButton.setColorFilter(tintColor);
            mirrorVButton.setColorFilter(tintColor);
            mirrorHButton.setColorFilter(tintColor);
            presetButton.setColorFilter(tintColor);
            allResetButton.setColorFilter(tintColor);
            stretchButton.setColorFilter(tintColor);
            xStretchResetButton.setColorFilter(tintColor);
            yStretchResetButton.setColorFilter(tintColor);
            allResetText.setTextColor(tintColor);
            yStretchValue.setTextColor(tintColor);
            xStretchValue.setTextColor(tintColor);
            cropMainLayout.setBackgroundColor(backgroundColor);
            xyStretchLayout.setBackgroundColor(backgroundColor);
            stretchLayout.setBackgroundColor(backgroundColor);
            xStretchProgress.setProgressColor(getResources().getColor(R.color.editor_theme_color));
            xStretchProgress.setBgColor(colorBg);

            yStretchProgress.setProgressColor(getResources().getColor(R.color.editor_theme_color));
            yStretchProgress.setBgColor(colorBg);
            cropSeekBar.setProgressColor(getResources().getColor(R.color.editor_theme_color));
            cropSeekBar.setBgColor(colorBg);
            cropSeekBar.setThumbColor(getResources().getColor(R.color.editor_theme_color));
            cropSeekValue.setTextColor(tintColor);
        }
    }

    /**
     * Commits the dragged angle into seekProgress and shows the toolbar that onStartTrackingTouch
     * hid.
     */
    @Override
    public void onStopTrackingTouch(TextProgressView seekBar, int progress) {
        if (host != null) {
            host.setToolbarVisible(true);
        }

        if (cropParameter != null) {
            seekProgress = cropParameter.progress;
        }
    }

    /**
     * Dispatches by view id. The straighten, ratio and stretch buttons each close the other two
     * sub-panels before toggling their own, so at most one sub-panel is open at a time.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_cropCancel) {
            // Cancel writes every snapshot field back, reapplies the saved ratio when one is set,
            // applies the crop, leaves crop state and then calls host.showFragment with this
            // fragment.
            cancelled = true;
            // 取消裁剪，还原当前变动的参数
            if (host != null && cropParameter != null) {
                cropParameter.flipMode = savedMirror;
                cropParameter.progress = savedSeekProgress;
                cropParameter.xStretch = savedXStretch;
                cropParameter.yStretch = savedYStretch;
                CropEditor mosaicParams = host.getMosaicParams();
                if (mosaicParams != null) {
                    CropControllerView cropView = (CropControllerView) mosaicParams;
                    cropView.setCurrentParameter(cropParameter);
                    if (savedRatio != null) {
                        cropView.setCropRatio(savedRatio);
                    }
                    float width = cropBounds.width();
                    cropView.applyCrop();
                    mosaicParams.setCropState(false);
                }
                host.showFragment(this);
            }
        } else if (v.getId() == R.id.editor_cropOk) {
            // Marks the panel as finished so onDestroyView does not write the snapshot back over
            // the result.
            cancelled = true;
            if (host != null) {
                CropEditor mosaicParams = host.getMosaicParams();
                if (mosaicParams != null) {
                    ImageFilterCrop.CropParameter filterParameter = this.cropParameter;
                    CropControllerView cropEditor = (CropControllerView) mosaicParams;
                    RectF viewBounds = cropEditor.cropBounds;
                    RectF selectedRect = cropEditor.cropHelper.cropRect;
                    // Copies the view's bounds and the overlay's selected rectangle into the
                    // parameter, which the editor then holds as its current parameter.
                    filterParameter.cropBounds.set(viewBounds);
                    filterParameter.cropRect.set(selectedRect);
                    cropEditor.currentParameter = filterParameter;
                    // Builds a single filter item from a new CropParameter constructed from the
                    // current one and takes element 0 as the pipeline request.
                    PipelineRequest<ProcessStage, BitmapHolder, PresetTask> source = (PipelineRequest) host.getCropParams()
                            .buildFilterItems(Collections.singletonList(new Pair<>(ImageFilterCrop.class, new ImageFilterCrop.CropParameter(cropParameter))), false)
                            .get(0);
                    if (cropEditor.cropParamsListener != null) {
                        RectF lastCropRect = cropEditor.lastCropRect;
                        if (lastCropRect != null) {
                            // Keeps the rectangle just applied as the last crop rectangle.
                            lastCropRect.set(cropEditor.cropHelper.cropRect);
                        }
                        RectF crop = cropEditor.cropBounds;
                        RectF cropRect = cropEditor.cropHelper.cropRect;
                        SingleImageLayer imageEntry = (SingleImageLayer) cropEditor.cropParamsListener;
                        EditorHost filterHost = imageEntry.layerHost;
                        if (filterHost != null) {
                            BoundsMapper boundsMapper = filterHost.boundsMapper;
                            if (boundsMapper != null) {
                                imageEntry.boundsLocked = true;
                                Matrix matrix = new Matrix();
                                // Scale from crop-view coordinates to the layer's original size,
                                // e.g. an original width of 2000 over bounds 500 wide gives 4, so
                                // a crop rectangle from x 100 to 300 maps to 400 to 1200.
                                float scaleX = imageEntry.originalRect.width() / crop.width();
                                float scaleY = imageEntry.originalRect.height() / crop.height();
                                matrix.postScale(scaleX, scaleY);
                                // The scaled rectangle becomes both the fit and the view rectangle
                                // of the layer, and the bounds mapper is updated from the original
                                // rectangle to it.
                                matrix.mapRect(imageEntry.fitRect, cropRect);
                                imageEntry.viewRect.set(imageEntry.fitRect);
                                boundsMapper.setBounds(imageEntry.originalRect, imageEntry.fitRect, true);
                                // The layer takes the new pipeline request, and its minScale and
                                // maxScale take the x and y factors.
                                imageEntry.sourceData = source;
                                imageEntry.minScale = scaleX;
                                imageEntry.maxScale = scaleY;
                            }
                        }
                    }
                    mosaicParams.setCropState(false);
                }
                host.showFragment(this);
            }
        } else if (v.getId() == R.id.editor_cropStraight) {
            // Closes the ratio list and the stretch panel, then toggles the straighten bar.
            if (presetButton.isSelected()) {
                presetButton.setSelected(false);
                setVisible(ratioList, false);
            }
            if (stretchButton.isSelected()) {
                stretchButton.setSelected(false);
                setVisible(xyStretchLayout, false);
            }
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                setVisible(cropTopLayout, false);
            } else {
                straightButton.setSelected(true);
                setVisible(cropTopLayout, true);
            }
        } else if (v.getId() == R.id.editor_cropMirrorV) {
            if (host == null) {
                return;
            }
            // Toggles the horizontal part of flipMode: NONE and HORIZONTAL swap, VERTICAL and BOTH
            // swap; a null mode becomes HORIZONTAL.
            CropEditor mosaicParams = host.getMosaicParams();
            if (mosaicParams != null) {
                if (cropParameter.flipMode == FlipMode.VERTICAL) {
                    cropParameter.flipMode = FlipMode.BOTH;
                } else if (cropParameter.flipMode == FlipMode.HORIZONTAL) {
                    cropParameter.flipMode = FlipMode.NONE;
                } else if (cropParameter.flipMode == FlipMode.BOTH) {
                    cropParameter.flipMode = FlipMode.VERTICAL;
                } else {
                    cropParameter.flipMode = FlipMode.HORIZONTAL;
                }
                ((CropControllerView) mosaicParams).setCurrentParameter(cropParameter);
            }
        } else if (v.getId() == R.id.editor_cropMirrorH) {
            if (host == null) {
                return;
            }
            // Toggles the vertical part of flipMode: NONE and VERTICAL swap, HORIZONTAL and BOTH
            // swap; a null mode becomes VERTICAL.
            CropEditor mosaicParams = host.getMosaicParams();
            if (mosaicParams != null) {
                if (cropParameter.flipMode == FlipMode.HORIZONTAL) {
                    cropParameter.flipMode = FlipMode.BOTH;
                } else if (cropParameter.flipMode == FlipMode.VERTICAL) {
                    cropParameter.flipMode = FlipMode.NONE;
                } else if (cropParameter.flipMode == FlipMode.BOTH) {
                    cropParameter.flipMode = FlipMode.HORIZONTAL;
                } else {
                    cropParameter.flipMode = FlipMode.VERTICAL;
                }
                ((CropControllerView) mosaicParams).setCurrentParameter(cropParameter);
            }
        } else if (v.getId() == R.id.editor_cropPreset) {
            // Closes the straighten bar and the stretch panel, then toggles the ratio list.
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                setVisible(cropTopLayout, false);
            }
            if (stretchButton.isSelected()) {
                stretchButton.setSelected(false);
                setVisible(xyStretchLayout, false);
            }
            if (presetButton.isSelected()) {
                presetButton.setSelected(false);
                setVisible(ratioList, false);
            } else {
                presetButton.setSelected(true);
                setVisible(ratioList, true);
            }
        } else if (v.getId() == R.id.editor_cropReset) {
            // Resets the angle, edge mode and flip, and sets both the bounds and the crop
            // rectangle to the parameter's original rectangle; stretch and ratio are left as they
            // are.
            if (this.cropParameter != null && host != null) {
                cropParameter.edgeMode = EdgeMode.ZERO;
                cropParameter.progress = 0;
                cropParameter.flipMode = FlipMode.NONE;
                cropParameter.cropBounds.set(cropParameter.originalRect);
                cropParameter.cropRect.set(cropParameter.originalRect);
                resetButton.setEnabled(false);
                CropEditor mosaicParams = host.getMosaicParams();
                if (mosaicParams != null) {
                    cropParameter.progress = 0;
                    ((CropControllerView) mosaicParams).setCurrentParameter(cropParameter);
                    cropSeekValue.setText(String.valueOf(0));
                    cropSeekBar.setProgress(0);
                }
            }
        } else if (v.getId() == R.id.editor_cropStretch) {
            // Closes the straighten bar and the ratio list, then toggles the stretch panel.
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                setVisible(cropTopLayout, false);
            }
            if (presetButton.isSelected()) {
                presetButton.setSelected(false);
                setVisible(ratioList, false);
            }
            if (stretchButton.isSelected()) {
                stretchButton.setSelected(false);
                setVisible(xyStretchLayout, false);
            } else {
                stretchButton.setSelected(true);
                setVisible(xyStretchLayout, true);
            }
        } else if (v.getId() == R.id.editor_xStretchReset) {
            // Sets parameter, bar and label to 0 and disables the button, e.g. a stretch of 20
            // becomes 0 with the reset greyed out.
            xStretch = 0;
            if (host != null) {
                CropEditor mosaicParams = host.getMosaicParams();
                if (mosaicParams != null) {
                    cropParameter.xStretch = xStretch;
                    ((CropControllerView) mosaicParams).setCurrentParameter(cropParameter);
                    xStretchResetButton.setEnabled(xStretch != 0);
                    xStretchProgress.setProgress(xStretch);
                    xStretchValue.setText(xStretch + "");
                }
            }
        } else if (v.getId() == R.id.editor_yStretchReset) {
            // Same as the x reset, for the vertical stretch.
            yStretch = 0;
            if (host != null) {
                CropEditor mosaicParams = host.getMosaicParams();
                if (mosaicParams != null) {
                    cropParameter.yStretch = yStretch;
                    ((CropControllerView) mosaicParams).setCurrentParameter(cropParameter);
                    yStretchResetButton.setEnabled(yStretch != 0);
                    yStretchProgress.setProgress(yStretch);
                    yStretchValue.setText(yStretch + "");
                }
            }
        } else if (v.getId() == R.id.editor_cropAllReset || v.getId() == R.id.ll_cropAllReset) {
            // Returns the ratio to Free, flip to NONE, and the angle and both stretches to 0, then
            // syncs every control with those values; the crop rectangles themselves are not reset
            // here.
            xStretch = 0;
            yStretch = 0;
            seekProgress = 0;
            ratioIndex = zeroIndex;
            if (host != null) {
                CropEditor mosaicParams = host.getMosaicParams();
                if (mosaicParams != null) {
                    currentRatio = CropRatio.Free;
                    ratioAdapter.selectedPosition = ratioIndex;
                    ratioAdapter.notifyDataSetChanged();
                    CropControllerView cropView = (CropControllerView) mosaicParams;
                    cropView.setCropRatio(currentRatio);
                    cropParameter.flipMode = FlipMode.NONE;
                    cropParameter.progress = seekProgress;
                    resetButton.setEnabled(cropParameter.progress != 0);
                    TextViewHelper.appendAndSetText(new StringBuilder(), (int) seekProgress, "", cropSeekValue);
                    cropParameter.xStretch = xStretch;
                    cropParameter.yStretch = yStretch;
                    cropView.setCurrentParameter(cropParameter);
                    yStretchResetButton.setEnabled(yStretch != 0);
                    yStretchProgress.setProgress(yStretch);
                    yStretchValue.setText(yStretch + "");
                    xStretchResetButton.setEnabled(xStretch != 0);
                    xStretchProgress.setProgress(xStretch);
                    xStretchValue.setText(xStretch + "");
                    cropSeekBar.setProgress((int) seekProgress);
                }
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden sub-panel gives up its layout space.
     */
    public final void setVisible(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onStartTrackingTouch(TextProgressView seekBar, int progress) {
        // Hides the toolbar for the length of a drag; onStopTrackingTouch shows it again.
        if (host != null) {
            host.setToolbarVisible(false);
        }
    }


    /**
     * Reads the editor's current parameter when host and editor exist; otherwise a default
     * parameter is created and seekProgress taken from it.
     */
    private void getParams() {
        if (host != null) {
            CropEditor mosaicParams = host.getMosaicParams();
            if (mosaicParams != null) {
                cropParameter = mosaicParams.getCurrentParameter();
            }
        }
        if (cropParameter == null) {
            cropParameter = new ImageFilterCrop.CropParameter();
            seekProgress = cropParameter.progress;
        }

    }

    /**
     * Host stays null when there is no activity or it does not implement EditorCallback.
     */
    private void bindHost() {
        // 关联宿主
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback) {
            host = (EditorCallback) activity;
        }
    }

    /**
     * 显示比例裁剪列表适配器
     */
    public class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * -1 means no selection until onViewCreated or a tap sets a position.
         */
        public int selectedPosition = -1;
        /**
         * Position last drawn as selected; the holder's click handler uses it to redraw the
         * previous selection, e.g. moving from 3 to 5 rebinds 5 and then 3.
         */
        public int lastBoundPosition = -1;
        public final LayoutInflater inflater;
        public List<RatioItem> items;

        public RatioAdapter(Context context, List<RatioItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RatioViewHolder itemHolder = (RatioViewHolder) holder;
            RatioItem item = items.get(position);
            com.fenvaro.photos.imageprocs.CropRatio ratioType = item.ratioType;
            // The selected entry gets its selected icon and is recorded as the last bound
            // selection; every other entry gets the plain icon.
            if (selectedPosition == position) {
                lastBoundPosition = selectedPosition;
                itemHolder.iconView.setImageResource(ratioType.resSelectIconId);
            } else {
                itemHolder.iconView.setImageResource(ratioType.resIconId);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.editor_ratio_list_item, parent, false);
            return new RatioViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }
    }

    /**
     * Inner, not static, so it can reach the fragment's theme, host, parameter and adapter.
     */
    public class RatioViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public final ImageView iconView;

        public RatioViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.editor_ratio_icon);
            iconView.setOnClickListener(this);
            // Non-default themes swap in the white ripple background.
            if (editorTheme != EditorCallback.BackgroundMode.DEFAULT) {
                iconView.setBackgroundResource(R.drawable.editor_radio_ripple_bg_white);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder with no adapter position, as while it is being removed, ignores the tap.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (ratioAdapter == null) {
                return;
            }
            CropRatio cropRatio = ratioAdapter.items.get(position).cropRatio;
            ratioAdapter.selectedPosition = position;
            if (host != null) {
                CropEditor mosaicParams = host.getMosaicParams();
                if (mosaicParams != null) {
                    CropControllerView cropView = (CropControllerView) mosaicParams;
                    // Sets the ratio first, then passes the parameter again so the view updates
                    // with both.
                    cropView.setCropRatio(cropRatio);
                    cropView.setCurrentParameter(cropParameter);
                }
            }
            // lastBoundPosition is read at this call, before any rebind, so it still names the old
            // selection and that entry is redrawn unselected.
            ratioAdapter.notifyItemChanged(ratioAdapter.selectedPosition);
            ratioAdapter.notifyItemChanged(ratioAdapter.lastBoundPosition);
        }
    }
}
