package app.editor.ui;

import androidx.fragment.app.Fragment;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class OperateFragment extends Fragment {
    public boolean busy;
    public void discardChanges() {}

    public static class DiscardListener implements app.editor.ui.CancelOperateDialog.CancelListener {
        public final OperateFragment fragment;
        public final android.app.Dialog dialog;

        public DiscardListener(OperateFragment fragment, android.app.Dialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }
    }
}
