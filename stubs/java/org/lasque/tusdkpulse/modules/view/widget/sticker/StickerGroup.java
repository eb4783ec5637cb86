/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.modules.view.widget.sticker;

/** A sticker package: id, category, name and preview image (a URL or a local file). */
public class StickerGroup {
    public long groupId;
    public long categoryId;
    public String name;
    public String previewName;

    public String getPreviewNamePath() {
        return previewName;
    }

    public StickerGroup copy() {
        StickerGroup g = new StickerGroup();
        g.groupId = groupId;
        g.categoryId = categoryId;
        g.name = name;
        g.previewName = previewName;
        return g;
    }
}
