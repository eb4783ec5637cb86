/*
 * Binds one SelesParameters.FilterArg to a title and a CSeekbar, mapping the arg's 0–1 percent
 * value onto the bar's 0–100 progress. setFilterArg pushes the arg's value, title and default
 * marker into the child views. After that, the shared seekBarListener writes each progress change
 * back into the arg through updateValue and refreshes the number drawn over the thumb. Child views
 * are found lazily by id, so they resolve only once the layout from getLayoutId is inflated into
 * this view. The listener reads the key from filterArg, so an arg is expected to be set before
 * progress changes.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.tucamera.R;

import java.math.BigDecimal;
import java.util.Objects;

import crypto.util.ResourceHelper;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

/**
 * 美图配置 seekbar
 */
public class BeautyConfigSeekbar extends ConstraintLayout {
    /**
     * Joined with the arg key to build a string resource name for the title, e.g. key "eyeAngle"
     * gives "lsq_beauty_eyeAngle".
     */
    public String prefix = "lsq_beauty_";
    public TextView titleView;
    public CSeekbar seekbar;
    public SelesParameters.FilterArg filterArg;

    public BeautyConfigSeekbar(Context context) {
        super(context);
    }

    public BeautyConfigSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyConfigSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int getLayoutId() {
        return R.layout.beauty_config_seekbar;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Converts progress back to a fraction, e.g. 35 gives 0.35.
     */
    public float getProgress() {
        return (float) getSeekbar().getProgress() / 100.0f;
    }

    /**
     * Returns null until the layout is inflated; the change listener is attached on the first
     * successful lookup.
     */
    public CSeekbar getSeekbar() {
        if (null == seekbar) {
            seekbar = findViewById(R.id.lsq_seekView);
            if (seekbar != null) {
                seekbar.setOnSeekBarChangeListener(seekBarListener);
            }
        }
        return seekbar;
    }

    public final TextView getTitleView() {
        if (null == titleView) {
            titleView = findViewById(R.id.lsq_titleView);
        }
        return titleView;
    }

    public void setFilterArg(SelesParameters.FilterArg filterArg) {
        this.filterArg = filterArg;
        if (filterArg == null) return;
        CSeekbar csb = getSeekbar();
        if (csb == null) return;
        float precentValue = filterArg.getPrecentValue();
        // Scales to progress and truncates, so 0.427 becomes 42.
        csb.setProgress((int) (precentValue * 100));
        if (null != getTitleView()) {
            int resId = ResourceHelper.getResourceId("string", getPrefix() + filterArg.getKey());
            // A result of -1 means no string matched the built name, so the raw key is shown
            // instead.
            if (-1 != resId) {
                getTitleView().setText(resId);
            } else {
                getTitleView().setText(filterArg.getKey());
            }
        }
        // Lets the bar draw its reference marker at the arg's default position.
        csb.setDefaultValue(filterArg.getDefaultPercent());
        updateValue(filterArg.getKey(), precentValue);
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override  //当进度发生变化的时候调用
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateValue(filterArg.getKey(), (progress) / 100.f);
        }

        @Override //当划动开始的时候调用
        public void onStartTrackingTouch(SeekBar seekBar) {
            getSeekbar().setValueShowing(true);
        }

        @Override //当手指从滑动条上抬起时调用
        public void onStopTrackingTouch(SeekBar seekBar) {
            getSeekbar().setValueShowing(false);
        }
    };

    /**
     * Stores the new fraction into the arg, then builds the thumb label as a whole percentage.
     */
    public final void updateValue(String key, float value) {
        if (filterArg != null) {
            filterArg.setPrecentValue(value);
        }
        Objects.requireNonNull(key);
        // These keys are centred adjustments, so half is subtracted to make the midpoint read 0:
        // 0.8 shows "30" and 0.2 shows "-30".
        switch (key) {
            case "jawSize":
            case "browPosition":
            case "eyeHeight":
            case "eyeDis":
            case "philterum":
            case "eyeAngle":
            case "forehead":
            case "mouthWidth":
            case "archEyebrow":
            case "lips":
                value = value - 0.5f;
                break;
            default:
                break;
        }
        // Rounds half-up to two decimals before scaling, so the truncating int cast below does not
        // drop a point from a float just under the intended value.
        BigDecimal b = new BigDecimal(value);
        float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        getSeekbar().setTextValue(String.valueOf((int) (f * 100)));
    }
}
