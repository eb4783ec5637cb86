package app.editor.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class PosterFragment extends Fragment {
    public void showPanel(int duration, final boolean animate) {}
    public void togglePanel(int duration) {}
    public LinearLayout bgLayout;
    public RelativeLayout coverTop;
}
