/*
 * Radio button that carries a string value, read from its value XML attribute at construction and
 * changeable through setValue.
 */
package com.fenvaro.simplevideoplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.fenvaro.simplevideoplayer.R;

public class ValueRadioButton extends AppCompatRadioButton {

    public String value;

    public ValueRadioButton(Context context) {
        this(context, null);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ValueRadioButton(Context context, AttributeSet attrs) {
        // Passes the platform radioButtonStyle attribute so that default radio styling still
        // applies when the button is built from code or XML.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public ValueRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValueRadioButton);
        // Null when the value attribute is absent.
        value = a.getString(R.styleable.ValueRadioButton_value);
        a.recycle();
    }
}
