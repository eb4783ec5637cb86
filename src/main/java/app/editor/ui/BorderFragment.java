/*
 * Shows three seek bars for a border's outer width, inner width and fillet, and forwards user
 * moves to an Adjustable taken from the host activity's getScaleParams. Initial progress comes
 * from the fragment arguments. The inner row is shown only when the Adjustable's value is 1, and
 * the fillet row only when isRegular is true. onCreate picks colors from the host's background
 * mode, and onViewCreated tints the panel and its controls with them whenever the mode is not
 * DEFAULT. The listener is cleared in onDestroyView and fetched again in onViewCreated.
 */
package app.editor.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.R;

import editor.Adjustable;
import editor.EditorCallback;

public class BorderFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Host activity when it implements EditorCallback; otherwise null, which disables both the
     * theme lookup and the listener refetch.
     */
    public EditorCallback editorHost;
    public SeekBar outerSeekBar;
    public SeekBar innerSeekBar;
    public SeekBar filletSeekBar;

    public Group innerGroup;
    public TextView outerValueText;
    public TextView innerValueText;
    public TextView filletValueText;
    public LinearLayout filletLayout;
    public LinearLayout innerLayout;
    public LinearLayout borderMainLayout;
    public AppCompatImageView outerImage;
    public AppCompatImageView innerImage;
    public AppCompatImageView filletImage;


    /**
     * Receives seek bar changes: the outer bar through setRange, the inner bar through setValue,
     * and the fillet bar through setSelection.
     */
    public Adjustable borderListener;
    /**
     * These color defaults hold unless the host reports WHITE mode, and they are applied only when
     * the mode is not DEFAULT.
     */
    public EditorCallback.BackgroundMode editorTheme = EditorCallback.BackgroundMode.DEFAULT;
    public int accentColor = Color.BLACK;
    public int whiteColor = Color.WHITE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorCallback) {
            editorHost = (EditorCallback) activity;
            borderListener = ((EditorCallback) activity).getScaleParams();
        }

        if (editorHost != null) {
            editorTheme = editorHost.getBackgroundMode();
        }

        if (editorTheme == EditorCallback.BackgroundMode.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_border_page, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (borderListener != null) {
            // After onDestroyView the listener is gone, so any later seek bar moves do nothing.
            borderListener = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // Restores the listener that onDestroyView cleared, for the case where the same fragment
        // gets a new view.
        if (borderListener == null && editorHost != null) {
            borderListener = editorHost.getScaleParams();
        }
        outerSeekBar = view.findViewById(R.id.editor_borderOuterSeekBar);
        innerSeekBar = view.findViewById(R.id.editor_borderInnerSeekBar);
        filletSeekBar = view.findViewById(R.id.editor_borderFilletSeekBar);
        innerGroup = view.findViewById(R.id.editor_borderInnerGroup);

        outerValueText = view.findViewById(R.id.editor_borderOuterValue);
        innerValueText = view.findViewById(R.id.editor_borderInnerValue);
        filletValueText = view.findViewById(R.id.editor_borderFilletValue);
        filletLayout = view.findViewById(R.id.ll_border_fillet);
        innerLayout = view.findViewById(R.id.ll_border_inner);
        borderMainLayout = view.findViewById(R.id.editor_border_main);
        outerImage = view.findViewById(R.id.editor_borderOuter);
        innerImage = view.findViewById(R.id.editor_borderInner);
        filletImage = view.findViewById(R.id.editor_borderFillet);

        if (borderListener != null) {
            int val = borderListener.getValue();
            // A value of 1 shows the inner-width controls; any other value hides both the group
            // and its layout.
            boolean isVariable = val == 1;
            innerGroup.setVisibility(isVariable ? View.VISIBLE : View.GONE);
            innerLayout.setVisibility(isVariable ? View.VISIBLE : View.GONE);
        }

        Bundle args = getArguments();
        if (args != null) {
            // Missing keys read as 0 and false, so a bundle without them starts every bar at zero
            // and hides the fillet row.
            int outerBorderWidth = args.getInt("outerBorderWidth");
            int innerBorderWidth = args.getInt("innerBorderWidth");
            int filletBorderWidth = args.getInt("filletBorderWidth");
            boolean isRegular = args.getBoolean("isRegular");
            outerSeekBar.setProgress(outerBorderWidth);
            outerValueText.setText(outerBorderWidth + "");
            innerSeekBar.setProgress(innerBorderWidth);
            // The inner label shows progress scaled by 100/37 with integer division; for example,
            // progress 37 shows 100 and progress 10 shows 27.
            innerValueText.setText(innerBorderWidth * 100 / 37 + "");
            filletSeekBar.setProgress(filletBorderWidth);
            filletValueText.setText(filletBorderWidth + "");
            filletLayout.setVisibility(isRegular ? View.VISIBLE : View.GONE);
        }


        // Listeners are attached after the initial setProgress calls; those calls would report
        // fromUser as false anyway.
        outerSeekBar.setOnSeekBarChangeListener(this);
        innerSeekBar.setOnSeekBarChangeListener(this);
        filletSeekBar.setOnSeekBarChangeListener(this);


        // Any mode other than DEFAULT applies the colors, which differ from the defaults only in
        // WHITE mode.
        if (editorTheme != EditorCallback.BackgroundMode.DEFAULT) {
            borderMainLayout.setBackgroundColor(whiteColor);
            outerImage.setColorFilter(accentColor);
            outerValueText.setTextColor(accentColor);
            innerImage.setColorFilter(accentColor);
            innerValueText.setTextColor(accentColor);
            filletImage.setColorFilter(accentColor);
            filletValueText.setTextColor(accentColor);
            tintSeekBar(filletSeekBar);tintSeekBar(innerSeekBar);tintSeekBar(outerSeekBar);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, such as the initial setProgress calls, are ignored so they do not
        // echo back to the listener.
        if (!fromUser) {
            return;
        }
        // Without a listener the value labels are not updated either.
        if (borderListener != null) {
            if (seekBar == outerSeekBar) {
                // outer
                outerValueText.setText(progress + "");
                borderListener.setRange(progress);
            } else if (seekBar == innerSeekBar) {
                // inner
                innerValueText.setText(progress * 100 / 37 + "");
                borderListener.setValue(progress);
            } else if (seekBar == filletSeekBar) {
                // fillet
                filletValueText.setText(progress + "");
                borderListener.setSelection(progress);
            }
        }
    }

    /**
     * Tints the thumb and the track with accentColor in SRC_ATOP mode, which keeps each drawable's
     * alpha shape; a drawable that is missing is skipped.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Touch start and touch stop need no handling, because values are applied on every change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
