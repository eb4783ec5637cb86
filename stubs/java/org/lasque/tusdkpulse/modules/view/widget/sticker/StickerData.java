/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.modules.view.widget.sticker;

import android.graphics.Bitmap;

import org.json.JSONObject;

/** One sticker of a group: ids, name, preview and, once read, its image. */
public class StickerData {
    public long stickerId;
    public long groupId;
    public String name;
    public String previewName;
    private Bitmap image;

    public StickerData() {
    }

    public StickerData(JSONObject json, long groupId) {
        this.stickerId = json.optLong("id");
        this.groupId = groupId;
        this.name = json.optString("name", null);
        this.previewName = json.optString("previewImage", null);
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public StickerData copy() {
        StickerData s = new StickerData();
        s.stickerId = stickerId;
        s.groupId = groupId;
        s.name = name;
        s.previewName = previewName;
        s.image = image;
        return s;
    }
}
