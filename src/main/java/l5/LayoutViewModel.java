package l5;

import android.app.Application;
import android.util.SparseArray;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.collage.poster.LayoutTemplate;
import app.editor.utils.PageList;
import app.editor2.CollageTemplate;
import app.media.worker.AppUtils;

/**
 * The collage layouts for a photo count, read once per count from
 * {@code editor_layouts/layouts_<count>/layouts.json} (one shape object per layout, parsed by
 * AppUtils.parseShape) and kept in file order, so the first layout is get(0).
 */
public class LayoutViewModel extends AndroidViewModel {
    public static final Executor loader = Executors.newSingleThreadExecutor();
    public final SparseArray<MutableLiveData<PageList<CollageTemplate>>> collageLayouts = new SparseArray<>();
    // the last poster templates the editor loaded
    public PageList<LayoutTemplate> posterLayouts;
    // the last long-image layouts the editor loaded
    public PageList<app.collage.layout.SplicingTemplate> splicingLayouts;
    // the last free-collage pages the editor loaded
    public PageList<app.collage.free.LayoutPage> freeLayouts;

    public LayoutViewModel(Application application) {
        super(application);
    }

    public LiveData<PageList<CollageTemplate>> loadCollageLayouts(int count) {
        MutableLiveData<PageList<CollageTemplate>> liveData = collageLayouts.get(count);
        if (liveData == null) {
            MutableLiveData<PageList<CollageTemplate>> data = new MutableLiveData<>();
            collageLayouts.put(count, data);
            loader.execute(() -> data.postValue(readCollageLayouts(getApplication(), count)));
            liveData = data;
        }
        return liveData;
    }

    public LiveData<PageList<CollageTemplate>> getLayouts(int count) {
        return loadCollageLayouts(count);
    }

    /** An empty list when the count has no layout file. */
    public static PageList<CollageTemplate> readCollageLayouts(Application context, int count) {
        PageList<CollageTemplate> layouts = new PageList<>();
        try (InputStream in = context.getAssets().open("editor_layouts/layouts_" + count + "/layouts.json")) {
            JSONArray array = JSON.parseArray(IOUtils.toString(in, StandardCharsets.UTF_8));
            for (int i = 0; i < array.size(); i++) {
                CollageTemplate layout = AppUtils.parseShape(array.getJSONObject(i));
                if (layout != null) {
                    layouts.put(layouts.size(), layout);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return layouts;
    }
}
