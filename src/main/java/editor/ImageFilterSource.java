/*
 * Supplies filter items built from pairs of filter class and parameter, with a revert flag passed
 * through, plus the preview bitmaps and Uris the filters work on.
 */
package editor;

import android.net.Uri;

import com.fenvaro.photos.imagefilters.ImageFilter;

import java.util.List;

import params.FilterParameter;
import image.pool.BitmapHolder;
import app.filter.PresetTask;
import androidx.core.util.Pair;

public interface ImageFilterSource {
    List<PresetTask> buildFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> params, boolean revert);

    List<BitmapHolder> getPreviewItems();

    List<Uri> getUris();

}
