/*
 * Shop catalog entry adding description, subtitle, icon, file size, rank, update time, a premium
 * flag and a pinned flag that starts false.
 */
package lantelix;

public class ShopStickerEntry extends StickerItem {
    public String description;
    public String subtitle;
    public int sortOrder;
    public String iconUrl;
    public long fileSize;
    public int rank;
    public boolean premium;
    public long updateTime;
    public boolean pinned =false;

    public ShopStickerEntry(long timestamp, String title, String category) {
        super(timestamp, title, category);
    }
}
