/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.modules.view.widget.sticker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A sticker package: id, category, name and preview image (a URL or a local file), its stickers and whether it is
 * downloaded. From JSON: id, categoryId, name, previewImage, stickers[]. */
public class StickerGroup {
    public long groupId;
    public long categoryId;
    public String name;
    public String previewName;
    public List<StickerData> stickers;
    public boolean isDownload;

    public StickerGroup() {
    }

    public StickerGroup(JSONObject json) {
        groupId = json.optLong("id");
        categoryId = json.optLong("categoryId");
        name = json.optString("name", null);
        previewName = json.optString("previewImage", null);
        JSONArray array = json.optJSONArray("stickers");
        if (array == null) return;
        stickers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) stickers.add(new StickerData(o, groupId));
        }
    }

    public String getPreviewNamePath() {
        return previewName;
    }

    public StickerGroup copy() {
        StickerGroup g = new StickerGroup();
        g.groupId = groupId;
        g.categoryId = categoryId;
        g.name = name;
        g.previewName = previewName;
        g.isDownload = isDownload;
        if (stickers != null) {
            g.stickers = new ArrayList<>();
            for (StickerData d : stickers) g.stickers.add(d.copy());
        }
        return g;
    }
}
