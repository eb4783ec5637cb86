/*
 * Full-screen dialog anchored to the bottom, on a transparent background, that offers to discard
 * edits or keep them. The discard button hands off to the listener, which must be a
 * TuneFragment.DiscardListener whose fragment and dialog it drives. The cancel button and the
 * backdrop layout each dismiss this dialog. The content view is inflated in onCreate, and the
 * listener must be set before a click for discard to have any effect.
 */
package app.editor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.lib.photos.editor.R;

public class CancelOperateDialog extends Dialog implements View.OnClickListener {
    public View contentView;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Null unless assigned, and while it is null the discard button does nothing.
     */
    public CancelListener listener;

    public CancelOperateDialog(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_cancel_discard) {
            if (listener != null) {
                // The listener must be a TuneFragment.DiscardListener; changes are discarded
                // before its dialog is dismissed.
                TuneFragment.DiscardListener discardListener = (TuneFragment.DiscardListener) listener;
                discardListener.fragment.applyAndClose();
                discardListener.dialog.dismiss();
            }
        } else if (v.getId() == R.id.editor_cancel || v.getId() == R.id.ll_cancel_operate) {
            // The root layout shares this branch, so a tap outside the buttons also closes the
            // dialog.
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.editor_dialog_cancel_operate, null);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The window is sized to the full display, so the backdrop layout covers the screen and
        // catches outside taps.
        lp.width = d.widthPixels;
        lp.height = d.heightPixels;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);

        setCanceledOnTouchOutside(true);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        AppCompatTextView confirmBtn = contentView.findViewById(R.id.editor_cancel_discard);
        AppCompatTextView cancelBtn = contentView.findViewById(R.id.editor_cancel);
        LinearLayout parentLayout = contentView.findViewById(R.id.ll_cancel_operate);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        parentLayout.setOnClickListener(this);

    }

    /**
     * Marker interface with no methods; onClick casts it to its concrete type before acting on it.
     */
    public interface CancelListener {
    }
}
