package editor;

import app.editor.dualexposure.DualExposureItem;

import com.fenvaro.photos.imagefilters.DualExposureFilter;

/**
 * A tool panel's calls on the editor host while it edits the image: whether editing by touch is on,
 * the strength shown by the panel, and the dual-exposure item to blend.
 */
public interface EditorListener {

    void setEditingEnabled(boolean enabled);

    void setTabState(int strength);

    void updateItem(DualExposureItem item, DualExposureFilter.Params params);
}
