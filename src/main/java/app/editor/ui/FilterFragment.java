package app.editor.ui;

import androidx.fragment.app.Fragment;

import com.fenvaro.photos.imagefilters.ImageFilter;

import editor.AdjustListener;
import editor.CropListener;
import editor.EditorCallback;
import editor.EditorPanel;
import editor.FilterListener;

/**
 * Placeholder with the members the editor host calls, until the full filter panel (waiting in pending/) compiles.
 */
public class FilterFragment extends Fragment implements EditorPanel, CropListener {
    public boolean adjusted;
    public EditorCallback editorCallback;
    public FilterListener filterListener;
    public float intensity;
    public boolean locked;
    public boolean previewEnabled;
    public ImageFilter.FilterDescriptor selectedFilter;
    public int selectedPosition = -1;
    public boolean skipNotify;

    public void applyFilter(ImageFilter.FilterDescriptor filter) {}

    public ImageFilter.FilterDescriptor createParameterBuilder(String key) { return null; }
}
