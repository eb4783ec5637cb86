/*
 * Builds a confirm/cancel tip dialog whose text, colors, icon, ad label and optional app-intent
 * header are fixed at construction and applied to the inflated layout in onCreate. Button taps go
 * to the public TipActionListener field, which must be assigned before the user clicks. onClick
 * itself never dismisses the dialog, so closing it is left to the listener. The window width is
 * set to 85% of the screen width each time onCreate runs.
 */
package app.editor.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.lib.photos.editor.R;

public class TipDialog extends EditorDialog implements View.OnClickListener {

    public Context context;
    public LayoutInflater inflater;
    public View rootView;

    public LinearLayout tipLayout;
    public LinearLayout titleLayout;
    public AppCompatTextView cancelButton;
    public AppCompatTextView okButton;
    public TextView titleView;
    public TextView contentView;
    public int backgroundColor;


    public LinearLayout intentTitleLayout;
    public AppCompatImageView iconView;
    public AppCompatTextView adView;
    public AppCompatImageView intentIconView;
    public TextView intentTitleView;

    public int textColor;
    public String title = "";
    public String content = "";
    public boolean showIcon = false;
    public boolean showIntent = false;
    public boolean hideAd = false;

    public String intentTitle;
    /**
     * -1 makes onCreate fall back to the default collage icon.
     */
    public int intentIcon;

    public TipActionListener listener;

    /**
     * Only stores values; no view is touched until onCreate runs on first show. Fields changed
     * after construction but before showing therefore still take effect.
     */
    public TipDialog(@NonNull Context context, int backgroundColor, int textColor,
                     String title, String content, boolean showIcon, boolean showIntent,
                     String intentTitle, int intentIcon, boolean hideAd) {
        super(context);
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.title = title;
        this.content = content;
        this.textColor = textColor;
        this.showIcon = showIcon;
        this.showIntent = showIntent;

        this.intentTitle = intentTitle;
        this.intentIcon = intentIcon;
        this.hideAd = hideAd;

        // A touch outside the window does not cancel the dialog.
        this.setCanceledOnTouchOutside(false);

        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onClick(View v) {
        // Both branches do nothing when no listener has been set.
        int id = v.getId();
        if (id == R.id.btn_tip_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.btn_tip_ok) {
            if (listener != null) {
                listener.onOk();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent because setContentView attaches the view to the dialog's own
        // window container.
        rootView = inflater.inflate(R.layout.editor_dialog_tip, null);
        this.setContentView(rootView);

        titleView = rootView.findViewById(R.id.tv_tip_title);
        cancelButton = rootView.findViewById(R.id.btn_tip_cancel);
        okButton = rootView.findViewById(R.id.btn_tip_ok);
        contentView = rootView.findViewById(R.id.tv_tip_content);
        tipLayout = rootView.findViewById(R.id.ll_tip);
        iconView = rootView.findViewById(R.id.iv_tip_icon);

        titleLayout = rootView.findViewById(R.id.ll_tip_title);
        intentTitleLayout = rootView.findViewById(R.id.ll_tip_intent_title);
        intentIconView = rootView.findViewById(R.id.iv_tip_intent_icon);
        intentTitleView = rootView.findViewById(R.id.tv_tip_intent_title);
        adView = rootView.findViewById(R.id.tv_tip_ad);

        // 设置按钮
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setText(android.R.string.cancel);

        if (showIcon) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the ad label's space in the layout, while the icon above is removed with
        // GONE.
        if (hideAd) {
            adView.setVisibility(View.INVISIBLE);
        } else {
            adView.setVisibility(View.VISIBLE);
        }

        // The intent header replaces the normal title row; exactly one of the two rows is visible.
        if (showIntent) {
            titleLayout.setVisibility(View.GONE);
            intentTitleLayout.setVisibility(View.VISIBLE);

            // A null or empty intentTitle falls back to the string resource; the + "" turns the
            // value into a String for setText.
            if (TextUtils.isEmpty(intentTitle)) {
                intentTitleView.setText(context.getResources().getString(R.string.editor_go_other_app_name) + "");
            } else {
                intentTitleView.setText(intentTitle + "");
            }

            if (intentIcon != -1) {
                intentIconView.setImageResource(intentIcon);
            } else {
                intentIconView.setImageResource(R.mipmap.ic_collage_icon);
            }

        } else {
            titleLayout.setVisibility(View.VISIBLE);
            intentTitleLayout.setVisibility(View.GONE);
        }


        // 设置内容
        contentView.setText(content + "");
        // For a null title, the concatenation shows the text "null" at first. isEmpty is true for
        // both null and empty, so either case ends up with the tooltip string.
        titleView.setText(title + "");
        if (TextUtils.isEmpty(title)) {
            titleView.setText(context.getResources().getString(R.string.fenvaro_tooltip));
        }
        // The one color pair covers the whole dialog: the background goes on the tip layout and
        // textColor on both title and content.
        tipLayout.setBackgroundColor(backgroundColor);
        titleView.setTextColor(textColor);
        contentView.setTextColor(textColor);


        // 设置对话框宽度
        Window window = this.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Example: a 1080-pixel-wide screen gives a 918-pixel dialog. Only the width is changed;
        // the other window attributes stay as read.
        windowParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);

        window.setAttributes(windowParams);
    }

    public interface TipActionListener {
        void onOk();

        void onCancel();
    }
}
