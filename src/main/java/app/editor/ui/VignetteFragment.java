package app.editor.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

/**
 * Placeholder with the members the editor host calls, until the full tool (waiting in pending/) compiles.
 */
public class VignetteFragment extends Fragment {
}
