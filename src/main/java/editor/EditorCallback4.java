package editor;

import androidx.fragment.app.Fragment;

/**
 * The editor host's panel handling: closes a tool panel with its slide-out animation.
 */
public interface EditorCallback4 {
    void removeFragmentAnimated(Fragment fragment);
}
