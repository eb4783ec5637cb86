/*
 * Ties the button's opacity to its enabled state: full alpha while enabled and 0.4 while disabled,
 * applied on each setEnabled call.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/** An image button drawn dimmed while disabled. */
public class TwoStateImageButton extends AppCompatImageButton {
    public TwoStateImageButton(Context context) {
        this(context, null);
    }

    public TwoStateImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStateImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A later setAlpha call from other code replaces this value until setEnabled runs again.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
