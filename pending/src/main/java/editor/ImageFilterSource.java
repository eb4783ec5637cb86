package editor;

import android.net.Uri;

import com.fenvaro.photos.imagefilters.ImageFilter;

import java.util.List;

import filter.FilterParameter;
import image.pool.BitmapHolder;
import app.filter.PresetTask;
import util.Pair2;

public interface ImageFilterSource {
    /**
     * Builds preset tasks from pairs of filter class and parameter; the revert flag's meaning
     * belongs to the implementation.
     */
    List<PresetTask> buildFilterItems(List<Pair2<Class<? extends ImageFilter>, ? extends FilterParameter>> params, boolean revert);

    List<BitmapHolder> getPreviewItems();

    List<Uri> getUris();

}
