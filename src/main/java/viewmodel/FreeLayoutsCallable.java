/*
 * Builds free-collage layout pages from a JSON asset chosen by the photo count. Each array element
 * becomes one LayoutPage with its id, its icon and its parsed cells.
 */
package viewmodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.collage.free.CellParser;
import app.collage.free.LayoutPage;
import app.editor.utils.PageList;
import l5.LayoutViewModel;

/**
 * Reads the free-collage pages for a photo count from editor_free/layouts&lt;count&gt;/layouts.json.
 */
public class FreeLayoutsCallable implements Callable<PageList<LayoutPage>> {
    public final LayoutViewModel viewModel;
    public final int size;

    public FreeLayoutsCallable(LayoutViewModel viewModel, int size) {
        this.viewModel = viewModel;
        this.size = size;
    }

    @Override
    public PageList<LayoutPage> call() throws Exception {
        PageList<LayoutPage> pages = new PageList<>();
        // try-with-resources closes the asset stream even when parsing fails. A missing file makes
        // open throw an IOException out of call.
        try (InputStream in = viewModel.getApplication().getAssets().open("editor_free/layouts" + size + "/layouts.json")) {
            JSONArray array = JSON.parseArray(IOUtils.toString(in, StandardCharsets.UTF_8));
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = array.getJSONObject(i);
                LayoutPage page = new LayoutPage(json.getIntValue("Id"), size);
                page.icon = json.getString("Icon");
                // Every element needs a Cell array, since its size is read without a null check.
                // Each cell goes through CellParser in file order.
                JSONArray cells = json.getJSONArray("Cell");
                for (int j = 0; j < cells.size(); j++) {
                    page.cells.add(CellParser.parseCell(cells.getJSONObject(j)));
                }
                // Pages are keyed by array position, so the first page in the file is 0.
                pages.put(i, page);
            }
        }
        return pages;
    }
}
