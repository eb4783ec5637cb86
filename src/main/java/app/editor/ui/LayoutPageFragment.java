package app.editor.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class LayoutPageFragment extends Fragment {
}
