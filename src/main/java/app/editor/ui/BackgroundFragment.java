package app.editor.ui;

import androidx.fragment.app.Fragment;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundFragment extends Fragment implements editor.EnabledListener {
    @Override public void setEnabled(boolean enabled) {}
}
