/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.modules.view.widget.sticker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A sticker category (JSON: id, name) and the groups in it. */
public class StickerCategory {
    public enum StickerCategoryType {
        StickerCategorySmart(1);

        private final int value;

        StickerCategoryType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public long id;
    public String name;
    public List<StickerGroup> datas = new ArrayList<>();

    public StickerCategory() {
    }

    public StickerCategory(JSONObject json) {
        if (json == null) return;
        id = json.optLong("id");
        name = json.optString("name", null);
    }

    public void append(StickerGroup group) {
        if (group != null) datas.add(group);
    }

    public void removeGroup(long groupId) {
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (datas.get(i).groupId == groupId) datas.remove(i);
        }
    }

    public StickerCategory copy() {
        StickerCategory c = new StickerCategory();
        c.id = id;
        c.name = name;
        for (StickerGroup g : datas) c.datas.add(g.copy());
        return c;
    }
}
