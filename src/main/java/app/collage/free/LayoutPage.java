package app.collage.free;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.json.JsonSerializable;

/**
 * A free-collage page for a photo count: one cell per photo; its thumbnail is
 * editor_free/layouts&lt;count&gt;/&lt;icon&gt;.
 */
public class LayoutPage implements JsonSerializable<Void> {
    public final int id;
    public final int count;
    public String icon;
    public final List<LayoutCell> cells = new ArrayList<>();

    public LayoutPage(int id, int count) {
        this.id = id;
        this.count = count;
    }

    public String getImageUri() {
        return icon == null ? null : "file:///android_asset/editor_free/layouts" + count + "/" + icon;
    }

    /** Writes the page's id and icon into the object the free layer has opened. */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("PageId").value(id);
        writer.name("PageIcon").value(icon);
    }
}
