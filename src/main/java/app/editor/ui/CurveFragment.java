/*
 * Hosts the tone-curve panel: a row of channel radio buttons plus cancel and confirm buttons that
 * drive a curve view owned by the host activity. onCreate captures the host, the previously
 * checked channel id and the theme colours, and onViewCreated wires the widgets. Each radio change
 * writes a channel index into the curve view and remembers the id. Cancel, confirm and an
 * unconfirmed view teardown all pass the crop source's preview items back to the host, call
 * showFragment and write the channel id back, so the choice is there the next time the panel
 * opens.
 */
package app.editor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import image.pool.BitmapHolder;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import editor.CheckableGroup;
import editor.EditorCallback;
import editor.ImageFilterSource;

import java.util.List;

public class CurveFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Null when the activity does not implement EditorCallback; every host call below checks for
     * that, so the panel then does nothing to the editor.
     */
    public EditorCallback editorHost;

    public ConstraintLayout rootLayout;
    public ImageButton cancelButton;
    public RadioGroup channelGroup;
    public ImageButton okButton;
    public AppCompatTextView titleView;
    /**
     * Radio id of the chosen channel, or -1 when the host had no curve view to read from; it is
     * restored into the radio group in onViewCreated.
     */
    public int checkedId = -1;
    /**
     * Set by either button so onDestroyView skips its own restore, which would otherwise repeat
     * the work the button already did.
     */
    public boolean confirmed = false;

    /**
     * Colours default to black on white and only WHITE mode swaps in resource colours; they are
     * applied only when the mode is not DEFAULT, so any other mode shows black on white.
     */
    public EditorCallback.BackgroundMode editMode = EditorCallback.BackgroundMode.DEFAULT;
    public int foregroundColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public CurveFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        androidx.fragment.app.FragmentActivity parent = getActivity();
        if (parent instanceof EditorCallback) {
            editorHost = (EditorCallback) parent;

            // The host's curve view is exposed as a CheckableGroup, and its stored id seeds
            // checkedId so the panel reopens on the last channel.
            CheckableGroup channelGroup = editorHost.getBlurParams();
            if (channelGroup != null) {
                checkedId = channelGroup.getCheckedId();
            }
        }

        if (editorHost != null) {
            editMode = editorHost.getBackgroundMode();
        }

        if (editMode == EditorCallback.BackgroundMode.WHITE) {
            foregroundColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_curve, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view goes away without cancel or confirm, the same restore as cancel runs:
        // preview items go back through setTemplates, the host gets showFragment and the channel
        // id is written back.
        if (!confirmed && editorHost != null) {
            ImageFilterSource cropParams = editorHost.getCropParams();
            if (cropParams != null) {
                List<BitmapHolder> previewItems = cropParams.getPreviewItems();
                editorHost.setTemplates(previewItems);
            }

            editorHost.showFragment(this);
            CheckableGroup channelGroup = editorHost.getBlurParams();
            if (channelGroup != null) {
                channelGroup.setCheckedId(checkedId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // INVISIBLE keeps the curve view's layout space while the panel is paused; onResume makes
        // it visible again.
        if (editorHost != null) {
            CheckableGroup channelGroup = editorHost.getBlurParams();
            if (channelGroup != null) {
                ((CurveView) channelGroup).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {   // 显示
        super.onResume();
        if (editorHost != null) {
            CheckableGroup channelGroup = editorHost.getBlurParams();
            if (channelGroup != null) {
                ((CurveView) channelGroup).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootLayout = view.findViewById(R.id.editor_curve_main);
        cancelButton = view.findViewById(R.id.editor_curveCancel);
        okButton = view.findViewById(R.id.editor_curveOk);
        titleView = view.findViewById(R.id.editor_curveTitle);
        channelGroup = view.findViewById(R.id.editor_curveSelector);
        // The listener is attached before check() below, so restoring checkedId also pushes that
        // channel into the curve view.
        channelGroup.setOnCheckedChangeListener(this);

        // -1 means there is nothing to restore, so the radio group keeps its state as inflated.
        if (checkedId != -1) {
            channelGroup.check(checkedId);
        }
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        if (editMode != EditorCallback.BackgroundMode.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(foregroundColor);
            okButton.setColorFilter(foregroundColor);
            titleView.setTextColor(foregroundColor);
        }
    }

    /**
     * Maps each radio id to a channel index on the curve view: RGB 0, R 1, G 2, B 3. For example,
     * tapping R sets channel 1 and redraws through invalidate. The field checkedId changes only
     * when the host and curve view exist, and unknown ids are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.editor_curveRGB) {
            if (editorHost != null) {
                CheckableGroup curveView = editorHost.getBlurParams();
                if (curveView != null) {
                    CurveView view = (CurveView) curveView;
                    view.channel = 0;
                    view.invalidate();
                    this.checkedId = R.id.editor_curveRGB;
                }
            }
        } else if (checkedId == R.id.editor_curveR) {
            if (editorHost != null) {
                CheckableGroup curveView = editorHost.getBlurParams();
                if (curveView != null) {
                    CurveView view = (CurveView) curveView;
                    view.channel = 1;
                    view.invalidate();
                    this.checkedId = R.id.editor_curveR;
                }
            }
        } else if (checkedId == R.id.editor_curveG) {
            if (editorHost != null) {
                CheckableGroup curveView = editorHost.getBlurParams();
                if (curveView != null) {
                    CurveView view = (CurveView) curveView;
                    view.channel = 2;
                    view.invalidate();
                    this.checkedId = R.id.editor_curveG;
                }
            }
        } else if (checkedId == R.id.editor_curveB) {
            if (editorHost != null) {
                CheckableGroup curveView = editorHost.getBlurParams();
                if (curveView != null) {
                    CurveView view = (CurveView) curveView;
                    view.channel = 3;
                    view.invalidate();
                    this.checkedId = R.id.editor_curveB;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel restores through setTemplates and confirm commits through setStickers; otherwise
        // the two paths match, including writing the channel id back to the curve view.
        int id = view.getId();
        if (id == R.id.editor_curveCancel) {
            // Marked before the host calls so the later onDestroyView does not repeat this
            // restore.
            confirmed = true;

            if (editorHost != null) {
                ImageFilterSource cropParams = editorHost.getCropParams();
                if (cropParams != null) {
                    List<BitmapHolder> previewItems = cropParams.getPreviewItems();
                    editorHost.setTemplates(previewItems);
                }

                editorHost.showFragment(this);
                CheckableGroup channelGroup = editorHost.getBlurParams();
                if (channelGroup != null) {
                    channelGroup.setCheckedId(checkedId);
                }
            }
        } else if (id == R.id.editor_curveOk) {
            confirmed = true;

            if (editorHost != null) {
                ImageFilterSource cropParams = editorHost.getCropParams();
                if (cropParams != null) {
                    List<BitmapHolder> previewItems = cropParams.getPreviewItems();
                    editorHost.setStickers(previewItems);
                }

                editorHost.showFragment(this);
                CheckableGroup channelGroup = editorHost.getBlurParams();
                if (channelGroup != null) {
                    channelGroup.setCheckedId(checkedId);
                }
            }
        }
    }
}
