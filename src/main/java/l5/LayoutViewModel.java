package l5;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.editor.utils.PageList;
import app.editor2.Layout2;
import collage.CollageLayout;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class LayoutViewModel extends ViewModel {
    public MutableLiveData<PageList<CollageLayout>> loadCollageLayouts(int count) { return new MutableLiveData<>(); }

    public MutableLiveData<PageList<Layout2>> getLayouts(int count) { return new MutableLiveData<>(); }
}
