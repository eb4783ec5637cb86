package editor;

import androidx.fragment.app.Fragment;

/**
 * The editor host's panel handling: closes a tool panel with its slide-out animation; hears when
 * the document was updated and when an edit is done.
 */
public interface EditorPanelHost {
    void removeFragmentAnimated(Fragment fragment);

    void onUpdate();

    void onEditingDone();
}
