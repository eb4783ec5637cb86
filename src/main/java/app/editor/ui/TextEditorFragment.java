package app.editor.ui;

import text.TextStyle;

import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class TextEditorFragment extends Fragment {
    public void applyTextStyle(TextStyle style) {}
    public TextStyle getTextStyle() { return new TextStyle(); }
    public void applyTextData(Object data) {}
    public int spacingOffset;
    public int spacingProgress;
    public SeekBar transparencySeek;
    public TextView transparencyValue;
}
