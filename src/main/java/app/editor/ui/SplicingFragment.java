package app.editor.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class SplicingFragment extends Fragment {
    public void showPanel(final int duration , boolean isShowBottomBar) {}
    public void togglePanel(final int duration) {}
    public RelativeLayout coverTop;
    public Object inputLocked;
    public LinearLayout splicingPanel;
}
