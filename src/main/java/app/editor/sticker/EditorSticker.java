/*
 * Wraps a ShopStickerTiming as a sticker that the editor can store as JSON and read back.
 * serialize writes timestamp, title, category, previewPath, type and expired under the keys id,
 * downloadType, fileName, localPath, type and isSvg. fromJson reads those same keys into a new
 * instance, so the two methods must change together.
 */
package app.editor.sticker;

import android.util.JsonWriter;

import java.io.IOException;

import com.alibaba.fastjson.JSONObject;

import app.json.JsonSerializable;

import lantelix.ShopStickerTiming;

import jsonhelper.JsonWriterHelper;

public class EditorSticker extends ShopStickerTiming
    implements JsonSerializable<Void> {
    public EditorSticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    /**
     * Copies timestamp, title and category through the super constructor, then sets type,
     * previewPath and expired directly.
     */
    public EditorSticker(ShopStickerTiming shopStickerTiming) {
        super(shopStickerTiming.timestamp, shopStickerTiming.title, shopStickerTiming.category);
        this.type = shopStickerTiming.type;
        this.previewPath = shopStickerTiming.previewPath;
        this.expired = shopStickerTiming.expired;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        JsonWriterHelper.writeStart(writer, "EditorSticker", "id");
        writer.value(timestamp);
        writer.name("downloadType");
        writer.value(title);
        writer.name("fileName");
        writer.value(category);
        writer.name("localPath");
        writer.value(previewPath);
        writer.name("type");
        writer.value(type);
        writer.name("isSvg");
        writer.value(expired);
        writer.endObject();
    }

    public static EditorSticker fromJson(JSONObject json) {
        // Missing keys fall back to fastjson defaults: 0 for id and type, false for isSvg, and
        // null for the strings.
        long id2 = json.getLongValue("id");
        String downloadType = json.getString("downloadType");
        String fileName = json.getString("fileName");
        String localPath = json.getString("localPath");
        int stickerType = json.getIntValue("type");
        boolean expired = json.getBooleanValue("isSvg");
        EditorSticker sticker = new EditorSticker(id2, downloadType, fileName);
        sticker.previewPath = localPath;
        sticker.type = stickerType;
        sticker.expired = expired;
        return sticker;
    }
}
