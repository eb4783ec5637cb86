package app.editor.ui;

import androidx.fragment.app.Fragment;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class FreeOperateFragment extends Fragment {
    public android.graphics.RectF transformedBounds = new android.graphics.RectF();
    public FreeOperateFragment() {}

}
