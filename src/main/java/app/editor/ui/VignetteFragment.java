/*
 * Runs the vignette panel: a seek bar whose value 100 is neutral and is labelled as an offset from
 * 100, plus reset, cancel and OK buttons. The starting position comes from the "vignetteProgress"
 * argument and stays in progress, while currentValue follows the bar. Every bar change updates the
 * image layer live through the callback's activity, and a finished drag is reported to the
 * callback with the flag true. Cancel, or leaving without pressing cancel or OK, reports the
 * starting progress with the flag false. OK keeps the layer's vignette shown.
 */
package app.editor.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import editor.EditorCallback;
import editor.VignetteCallback;
import editor.layers.SingleImageLayer;

public class VignetteFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public AppCompatSeekBar seekBar;
    public AppCompatImageButton cancelButton, okButton, resetButton;
    public AppCompatTextView valueView;
    public EditorCallback host;
    /**
     * The host's tool state, expected to be a PhotoEditorActivity.VignetteHandler. The casts below
     * throw ClassCastException if it is another type.
     */
    public VignetteCallback callback;
    /**
     * progress is the value the panel opened with and is what cancel reverts to; currentValue
     * follows the bar. Without arguments, progress stays 0.
     */
    public int progress, currentValue = 0;
    public boolean initialized = false;
    /**
     * Set by cancel and OK so onDestroyView does not revert a second time.
     */
    public boolean applied = false;
    public ConstraintLayout container;
    public AppCompatTextView titleView;
    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    public int accentColor = Color.BLACK, accentTextColor = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback) {
            host = (EditorCallback) activity;
        }
        if (host != null) {
            theme = host.getBackgroundMode();
        }
        if (theme == EditorCallback.BackgroundMode.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            accentTextColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_vignette, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving without cancel or OK acts like cancel: showFragment is called and the callback
        // gets the starting progress.
        if (!applied) {
            if (host != null) {
                host.showFragment(this);
                if (callback != null) {
                    callback.onProgressChanged(progress, false);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        seekBar = view.findViewById(R.id.editor_vignette_seek_bar);
        cancelButton = view.findViewById(R.id.editor_vignetteCancel);
        okButton = view.findViewById(R.id.editor_vignetteOk);
        resetButton = view.findViewById(R.id.editor_vignette_reset);
        valueView = view.findViewById(R.id.editor_vignette_value);
        container = view.findViewById(R.id.editor_vignette_main);
        titleView = view.findViewById(R.id.editor_vignette_title);
        seekBar.setOnSeekBarChangeListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        if (host != null) {
            callback = (VignetteCallback) host.getToolState();
        }
        if (callback != null) {
            // The vignette is switched on in the layer as soon as the panel opens, so it shows
            // before any drag.
            SingleImageLayer singleLayer = ((PhotoEditorActivity.VignetteHandler) callback).activity.adjustDelegate;
            if (singleLayer != null) {
                singleLayer.vignetteShow = true;
                singleLayer.notifyChanged();
            }
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing. Because the listener is already set,
            // setProgress fires onProgressChanged whenever the value differs from the bar's
            // current one.
            progress = bundle.getInt("vignetteProgress");
            initialized = true;
            seekBar.setProgress(progress);
            updateValueLabel(progress);
        }
        // 100 is the neutral value, so reset is offered only away from it.
        if (progress == 100) {
            resetButton.setEnabled(false);
        } else {
            resetButton.setEnabled(true);
        }
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            container.setBackgroundColor(accentTextColor);
            resetButton.setColorFilter(accentColor);
            valueView.setTextColor(accentColor);
            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);
            titleView.setTextColor(accentColor);
            Drawable drawable = seekBar.getThumb();
            if (drawable != null) {
                drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable drawable1 = seekBar.getProgressDrawable();
            if (drawable1 != null) {
                drawable1.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_vignetteCancel) {
            applied = true;
            if (host != null) {
                host.showFragment(this);
                if (callback != null) {
                    // Cancel reverts by sending the starting progress with the flag false, just as
                    // onDestroyView does.
                    callback.onProgressChanged(progress, false);
                }
            }
        } else if (id == R.id.editor_vignetteOk) {
            applied = true;
            if (host != null) {
                host.showFragment(this);
                if (callback != null) {
                    SingleImageLayer singleLayer = ((PhotoEditorActivity.VignetteHandler) callback).activity.adjustDelegate;
                    if (singleLayer != null) {
                        singleLayer.vignetteShow = true;
                        singleLayer.notifyChanged();
                    }
                }
            }
        } else if (id == R.id.editor_vignette_reset) {
            //defaultValue
            currentValue = 100;
            resetButton.setEnabled(false);
            seekBar.setProgress(currentValue);
            updateValueLabel(currentValue);
            if (callback != null) {
                callback.onProgressChanged(currentValue, false);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for programmatic setProgress alike, so the layer and the reset
        // button follow every change.
        currentValue = progress;
        if (initialized) {
            initialized = false;
        }
        if (callback != null) {
            SingleImageLayer singleLayer = ((PhotoEditorActivity.VignetteHandler) callback).activity.adjustDelegate;
            if (singleLayer != null) {
                singleLayer.setVignetteProgress(progress);
            }
        }
        updateValueLabel(progress);
        if (currentValue == 100) {
            resetButton.setEnabled(false);
        } else {
            resetButton.setEnabled(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callback != null) {
           // The callback receives a value with the flag true only here, at the end of a drag.
           callback.onProgressChanged(seekBar.getProgress(), true);
        }
    }

    /**
     * The label is the offset from neutral: both branches compute p - 100, so 40 shows -60, 100
     * shows 0 and 150 shows 50.
     */
    public final void updateValueLabel(int p) {
        int value = p <= 100 ? -(100 - p) : p - 100;
        valueView.setText("" + value);
    }

}
