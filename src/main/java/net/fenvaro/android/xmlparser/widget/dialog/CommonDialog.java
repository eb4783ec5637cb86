/*
 * Turns a Builder into a DialogFragment: the constructor applies cancelable and theme,
 * onCreateDialog picks the callback's dialog or the default one, onCreateView inflates the params'
 * layout, onViewCreated hands it to the binder, and onStart sizes and dims the window. The
 * fragment reads the same Builder at each step, so changes made to it before a step are seen by
 * that step.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The promotion SDK's dialog: a DialogFragment made from a Builder. Either the builder's
 * CreateDialogCallback makes the whole dialog, or the dialog shows the params' layout, bound by the
 * builder's DialogViewBinder, in a window of the params' size, gravity and dim.
 */
public class CommonDialog extends DialogFragment {

    /** Window and behaviour of the dialog. */
    public static class DialogParams {
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public int gravity = Gravity.CENTER;
        /**
         * Width and height go straight into the window attributes, so WRAP_CONTENT, MATCH_PARENT
         * or a pixel size are all accepted.
         */
        public int dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        public float dimAmount = 0.5f;
        /**
         * 0 means no layout, and onCreateView then returns null.
         */
        public int layoutResId;
    }

    /** Binds the views of the dialog's layout once it is inflated. */
    public abstract static class DialogViewBinder {
        public abstract void bindView(CommonDialog dialog, View view);
    }

    /** Makes the whole dialog in place of the layout. */
    public interface CreateDialogCallback {
        Dialog create(Context context);
    }

    /** Hears that the dialog was cancelled (back key or a tap outside). */
    public interface DialogCancelCallback {
        void onCancel(CommonDialog dialog);
    }

    public static class Builder {
        public final int themeResId;
        public final DialogParams params = new DialogParams();
        public DialogViewBinder dialogViewBinder;
        public DialogCancelCallback dialogCancelCallback;
        public CreateDialogCallback createDialogCallback;

        public Builder() {
            this(0);
        }

        public Builder(int themeResId) {
            this.themeResId = themeResId;
        }
    }

    public final Builder builder;

    public CommonDialog(Builder builder) {
        this.builder = builder;
        // Cancelable is set here, at construction; canceledOnTouchOutside is applied to the Dialog
        // only in onCreateDialog.
        setCancelable(builder.params.cancelable);
        // Theme 0 keeps DialogFragment's default style and title.
        if (builder.themeResId != 0) {
            setStyle(STYLE_NO_TITLE, builder.themeResId);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = builder.createDialogCallback != null
                ? builder.createDialogCallback.create(requireContext())
                : super.onCreateDialog(savedInstanceState);
        // This is applied to either dialog, so a callback's own dialog also follows the params.
        dialog.setCanceledOnTouchOutside(builder.params.canceledOnTouchOutside);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null view gives the dialog no fragment content, so a callback dialog keeps its own;
        // the binder is then not called, since onViewCreated runs only for a non-null view.
        if (builder.createDialogCallback != null || builder.params.layoutResId == 0) {
            return null;
        }
        return inflater.inflate(builder.params.layoutResId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (builder.dialogViewBinder != null) {
            builder.dialogViewBinder.bindView(this, view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            // These are set in onStart, after super has shown the dialog and its window exists,
            // and they are set again on every start.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = builder.params.gravity;
            attributes.width = builder.params.dialogWidth;
            attributes.height = builder.params.dialogHeight;
            attributes.dimAmount = builder.params.dimAmount;
            window.setAttributes(attributes);
            // dimAmount only takes effect with FLAG_DIM_BEHIND set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // This is reached on the back key, an outside tap or cancel(); dismiss() alone, as
        // CoinsClickListener calls it, does not reach it.
        if (builder.dialogCancelCallback != null) {
            builder.dialogCancelCallback.onCancel(this);
        }
    }
}
