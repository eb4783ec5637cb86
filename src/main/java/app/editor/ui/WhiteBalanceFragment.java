package app.editor.ui;

import androidx.fragment.app.Fragment;

/**
 * Placeholder with the members the editor host calls, until the full tool (waiting in pending/) compiles.
 */
public class WhiteBalanceFragment extends Fragment {

}
