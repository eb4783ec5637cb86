/*
 * Collects loading-dialog settings through chained setters, and create turns them into a plain
 * Dialog: a star drawable in an ImageView above an optional hint, on white padded content in a
 * transparent window. Each create call builds fresh views and a fresh drawable, and the animation
 * begins only when the dialog is shown.
 */
package net.fenvaro.android.xmlparser.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a loading dialog: the chosen loading animation over a hint text.
 */
public class ZLoadingDialog {
    public final Context context;
    /**
     * create ignores this field and always draws the star.
     */
    public Z_TYPE type = Z_TYPE.STAR_LOADING;
    /**
     * -1 keeps the colour StarBuilder reads from resources; any other value replaces it on the
     * star's paint.
     */
    public int loadingColor = -1;
    public String hintText;
    public float hintTextSize = 16;
    public int hintTextColor = Color.GRAY;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.type = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.loadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        this.hintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextSize(float sp) {
        this.hintTextSize = sp;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        this.hintTextColor = color;
        return this;
    }

    public Dialog create() {
        // STAR_LOADING is the only animation.
        StarBuilder starBuilder = new StarBuilder(context);
        if (loadingColor != -1) {
            starBuilder.paint.setColor(loadingColor);
        }
        ZLoadingDrawable drawable = new ZLoadingDrawable(starBuilder);
        ImageView loadingView = new ImageView(context);
        loadingView.setImageDrawable(drawable);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 24 dp is converted to pixels and truncated, e.g. 48 at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);
        content.addView(loadingView);
        // The hint view is added only when text is set; an empty string still adds an empty view.
        if (hintText != null) {
            TextView hintView = new TextView(context);
            hintView.setText(hintText);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
            hintView.setTextColor(hintTextColor);
            hintView.setGravity(Gravity.CENTER);
            content.addView(hintView);
        }

        Dialog dialog = new Dialog(context);
        // This must come before setContentView, since Android rejects window features requested
        // after content is set.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            // The transparent window background leaves only the white content visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Starting on show rather than in create keeps the drawable idle until the dialog is on
        // screen.
        dialog.setOnShowListener(d -> drawable.start());
        return dialog;
    }
}
