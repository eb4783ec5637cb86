package app.editor.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import app.editor.adapter.BrushColorAdapter;
import app.editor.adapter.FreeItemAdapter;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class FreeBackgroundFragment extends Fragment implements editor.EnabledListener {
    public void setColorListVisible(boolean visible) {}
    @Override public void setEnabled(boolean enabled) {}
    public FreeBackgroundFragment() {}
    public app.editor.adapter.BackgroundAdapter backgroundAdapter;
    public LinearLayout backgroundLayout;
    public app.editor.adapter.ColorAdapter colorAdapter;
    public int colorPosition;
    public RelativeLayout coverTopLayout;
    public boolean showColor;
    public LinearLayout topLayout;
}
