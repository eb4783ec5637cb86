/*
 * Shows a full-screen, untitled, transparent dialog with two choices. Discard casts
 * referenceListener to PhotoEditorActivity.DiscardListener, dismisses that listener's dialog while
 * its activity is alive, and finishes the activity with RESULT_OK and extras saying not to go
 * home; the other choice only dismisses this dialog. With no listener set, a discard tap does
 * nothing.
 */
package app.editor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

public class ExitDialog extends Dialog implements View.OnClickListener {

    public View mRoot;
    public LayoutInflater mInflater;
    public Context mContext;
    public ExitListener referenceListener;
    public AppCompatTextView discardText;
    public String message;

    /**
     * Declares no methods; the discard branch requires the object to be a
     * PhotoEditorActivity.DiscardListener.
     */
    public interface ExitListener {
    }

    public ExitDialog(Context context, String message) {
        super(context);
        this.mContext = context;
        this.message = message;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * The window is sized to the display's pixel width and height, anchored at the top with its
     * decor padding removed, so the layout covers the whole screen; outside taps cancel it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = mInflater.inflate(R.layout.editor_dialog_exit, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mRoot);
        Window window = getWindow();
        WindowManager.LayoutParams winLp = window.getAttributes();
        DisplayMetrics dm = this.mContext.getResources().getDisplayMetrics();
        winLp.width = dm.widthPixels;
        winLp.height = dm.heightPixels;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setAttributes(winLp);
        setCanceledOnTouchOutside(true);
        // A fully transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout discardLayout = mRoot.findViewById(R.id.ll_discard);
        discardLayout.setOnClickListener(this);
        LinearLayout exitLayout = mRoot.findViewById(R.id.ll_main_exit);
        exitLayout.setOnClickListener(this);
        discardText = mRoot.findViewById(R.id.tv_discard);
        // An empty message keeps the layout's own discard text.
        if (!TextUtils.isEmpty(message)) {
            discardText.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.ll_discard) {
            if (referenceListener != null) {
                PhotoEditorActivity.DiscardListener listener = (PhotoEditorActivity.DiscardListener) referenceListener;
                // Dismiss is skipped once the activity is finishing or destroyed, but the result
                // and finish still happen.
                if (!listener.activity.isFinishing() && !listener.activity.isDestroyed()) {
                    listener.dialog.dismiss();
                }
                // leave the editor without going home
                Intent intent = new Intent();
                intent.putExtra("key_go_home", false);
                intent.putExtra("key_go_home_type", "onBackPressed");
                listener.activity.setResult(Activity.RESULT_OK, intent);
                listener.activity.finish();
            }
        } else if (id == R.id.ll_main_exit) {
            dismiss();
        }
    }
}
