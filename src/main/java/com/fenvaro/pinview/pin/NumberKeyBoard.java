package com.fenvaro.pinview.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import app.ui.widget.ItemCallback;

/**
 * The PIN keypad: digits 1-9, 0 and delete. Each key press tells the listener the length so far
 * (onItemSelected); when the PIN is complete the listener gets it (onTextChanged); the delete of
 * the last digit reports onReset.
 */
public class NumberKeyBoard extends GridLayout implements View.OnClickListener {
    /** The dots that show how many digits were entered. */
    public IndicatorDots indicatorDots;
    /** The digits entered so far. */
    public final StringBuilder digits = new StringBuilder();
    private int pinLength = 4;
    private ItemCallback pinLockListener;

    public NumberKeyBoard(Context context) {
        this(context, null);
    }

    public NumberKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        for (String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setTag(key);
            button.setGravity(Gravity.CENTER);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            addView(button, params);
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    public void setPinLockListener(ItemCallback listener) {
        this.pinLockListener = listener;
    }

    /** Presses one key: a digit, or "\u232B" to delete. */
    public void press(String key) {
        if ("\u232B".equals(key)) {
            if (digits.length() > 0) {
                digits.deleteCharAt(digits.length() - 1);
                updateDots();
                if (pinLockListener != null) {
                    if (digits.length() == 0) {
                        pinLockListener.onReset();
                    } else {
                        pinLockListener.onItemSelected(digits.length(), digits.toString());
                    }
                }
            }
            return;
        }
        if (digits.length() >= pinLength) {
            return;
        }
        digits.append(key);
        updateDots();
        if (pinLockListener != null) {
            pinLockListener.onItemSelected(digits.length(), digits.toString());
            if (digits.length() == pinLength) {
                pinLockListener.onTextChanged(digits.toString());
            }
        }
    }

    /** Shows the entered length on the dots (after a reset of the digits, none). */
    public void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(digits.length());
        }
    }

    @Override
    public void onClick(View v) {
        press((String) v.getTag());
    }
}
