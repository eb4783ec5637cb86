package app.adapters;

import android.widget.ImageView;

/** Binding adapters of the app's layouts. */
public class BindingAdapters {
    /** An option button shows its option's icon. */
    public static void setOptionValue(ImageView view, int value) {
        if (value != 0) view.setImageResource(value);
    }
}
