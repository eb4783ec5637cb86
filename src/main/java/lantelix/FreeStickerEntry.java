/*
 * Catalog entry for a free sticker, adding description, subtitle, sort order, icon, count and a
 * premium flag.
 */
package lantelix;

public class FreeStickerEntry extends StickerItem {
    public String description;
    public String subtitle;
    public int sortOrder;
    public String iconUrl;
    public int count;
    public boolean premium;

    public FreeStickerEntry(long timestamp, String title, String category) {
        super(timestamp, title, category);
    }
}
