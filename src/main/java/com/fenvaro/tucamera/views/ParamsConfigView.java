/*
 * Shows one BeautyConfigSeekbar per filter argument, stacked vertically and rebuilt from scratch
 * on each setFilterArgs call.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;


import java.util.List;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

/** One slider per argument of the selected filter. */
public class ParamsConfigView extends LinearLayout {
    public ParamsConfigView(Context context) {
        this(context, null);
    }

    public ParamsConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFilterArgs(List<SelesParameters.FilterArg> args) {
        removeAllViews();
        // Old bars are removed first, so null leaves the view empty.
        if (args == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (SelesParameters.FilterArg arg : args) {
            // Each bar is inflated with this view as parent but not attached, so it is added
            // explicitly and then given its argument, in list order.
            BeautyConfigSeekbar bar = (BeautyConfigSeekbar) inflater.inflate(BeautyConfigSeekbar.getLayoutId(), this, false);
            addView(bar);
            bar.setFilterArg(arg);
        }
    }
}
