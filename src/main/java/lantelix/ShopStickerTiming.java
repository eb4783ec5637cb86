/*
 * Sticker item carrying start, end and duration times, a type and an expired flag.
 */
package lantelix;

public class ShopStickerTiming extends StickerItem {
    public long startTime;
    public long endTime;
    public long duration;
    public int type;
    public boolean expired;
    public ShopStickerTiming(long timestamp, String title, String category) {
        super(timestamp, title, category);
    }
}
