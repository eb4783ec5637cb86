/*
 * Appends an int and then a string to the caller's builder, and shows its whole contents in the
 * TextView.
 */
package app.editor.ui;

import android.widget.TextView;

public final class TextViewHelper {
    public static void appendAndSetText(StringBuilder sb, int val, String text, TextView tv) {
        sb.append(val);
        sb.append(text);
        tv.setText(sb.toString());
    }
}
