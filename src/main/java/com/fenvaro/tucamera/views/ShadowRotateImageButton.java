package com.fenvaro.tucamera.views;

import android.content.Context;
import android.util.AttributeSet;

/** A rotating image button drawn with a soft shadow so it reads on any preview. */
public class ShadowRotateImageButton extends RotateImageButton {
    public ShadowRotateImageButton(Context context) {
        this(context, null);
    }

    public ShadowRotateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(2 * getResources().getDisplayMetrics().density);
    }
}
