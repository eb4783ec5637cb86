package app.editor.ui;

import androidx.fragment.app.Fragment;

/**
 * Placeholder with the members the editor host calls, until the full tool (waiting in pending/) compiles.
 */
public class DualExposureFragment extends Fragment {
    public Object sourceBitmap;
}
