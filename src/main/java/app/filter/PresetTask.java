/*
 * Describes one preview request: a uri, a process type, size and cache settings, and an ordered
 * list of filter class and parameter pairs. parsePreset and setFilters replace that list. equals
 * treats requests as equal by uri, type and filter classes, and serialize writes the type and the
 * list as JSON.
 */
package app.filter;

import android.net.Uri;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterManager;
import com.fenvaro.photos.imageprocs.ProcessStage;
import image.pool.BitmapHolder;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import params.FilterParameter;
import androidx.core.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Single preview request. processType 1 loads uri, and processType 2 applies filters to the
 * original.
 */
public class PresetTask extends PipelineRequest<ProcessStage, BitmapHolder, PresetTask> {

    public Uri uri;

    /**
     * The preview processor saves a type 2 result only when this is true.
     */
    public boolean notifyChange;

    public boolean useCache = false;

    public float scale = 1f;

    public int maxWidth = 1920, maxHeight = 1920;

    /**
     * Applied in list order; each pair's parameter goes to the filter registered for the pair's
     * class.
     */
    public final List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filters =
            new ArrayList<>();

    public final int processType;

    public PresetTask(ProcessStage config, int processType) {
        super(config);
        this.processType = processType;
    }

    /**
     * Only type 2 reads the PRESET array. If the array is absent, the current filters is kept.
     */
    public PresetTask parsePreset(JSONObject preset) {
        // only filter requests (type 2) carry a preset
        if (processType == 2) {
            JSONArray jsonArray = preset.getJSONArray("PRESET");
            if (jsonArray != null) {
                // Built in a separate list and swapped in after the loop, so an exception partway
                // through the array leaves filters unchanged.
                List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> temp = new ArrayList<>();
                ImageFilter.FilterDescriptor mFilterDescriptor;
                Class<? extends ImageFilter> mFilterClass;
                FilterParameter mFilterParameter;
                Object object;
                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    object = jsonArray.getJSONObject(i);
                    String filterName = ((JSONObject) object).getString("FILTER");
                    object = ((JSONObject) object).getJSONObject("PARAMETER");
                    // Each FILTER name is looked up in ImageFilterManager.filtersByName. Its
                    // PARAMETER object is read into the descriptor's parameter.
                    mFilterDescriptor = ImageFilterManager.filtersByName.get(filterName);
                    mFilterParameter = mFilterDescriptor.getParameter();
                    mFilterParameter.readJson((JSONObject) object);
                    mFilterClass = mFilterDescriptor.getFilterClass();
                    temp.add(new Pair<>(mFilterClass, mFilterParameter));
                }
                filters.clear();
                filters.addAll(temp);
            }
        }
        // Returns this, so parsing can be chained onto construction.
        return this;
    }

    public void setFilters(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filters) {
        this.filters.clear();
        this.filters.addAll(filters);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PresetTask) {
            PresetTask x = (PresetTask) obj;
            // Needs a non-null uri on this side. Filters match by class only, in order, so equal
            // classes with different parameters still compare equal.
            if (uri != null && uri.equals(x.uri) && processType == x.processType &&
                    filters.size() == x.filters.size()) {
                for (int i = 0, size = filters.size(); i < size; i++) {
                    Pair<Class<? extends ImageFilter>, ? extends FilterParameter> first = filters.get(i);
                    Pair<Class<? extends ImageFilter>, ? extends FilterParameter> second = x.filters.get(i);
                    // Class objects are compared by identity.
                    if (first.first != second.first) {
                        return false;
                    }
                }
                return true;
            }
        }
        // Any other case falls back to the base class equality.
        return super.equals(obj);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Writes an object with ProcessType, then a PRESET array of objects, each holding FILTER
        // plus whatever writeJson adds to that object.
        writer.beginObject();
        writer.name("ProcessType");
        writer.value(this.processType);
        // An empty filter list omits the PRESET key entirely.
        if (filters.size() > 0) {
            writer.name("PRESET");
            writer.beginArray();
            for (Pair<Class<? extends ImageFilter>, ? extends FilterParameter> pair : filters) {
                FilterParameter parameter = pair.second;
                // Pairs with a null parameter are skipped, so the array can be shorter than
                // filters.
                if (parameter != null) {
                    try {
                        writer.beginObject();
                        writer.name("FILTER");
                        writer.value(parameter.filterName);
                        parameter.writeJson(writer);
                        writer.endObject();
                    } catch (IllegalStateException error) {
                        throw new IOException(error);
                    }
                }
            }
            writer.endArray();
        }
        writer.endObject();
    }
}
