/*
 * Shared base of every sticker entry and state, holding paths, names and a lock flag; the
 * constructor sets only timestamp, title and category, and the other fields keep their defaults.
 */
package lantelix;

public abstract class StickerItem {
    public long timestamp;
    public String remotePath;
    public String fileName;
    public String title;
    public String category;
    public String thumbPath;
    public String previewPath;
    public boolean locked;
    public String posterPath;

    public StickerItem(long timestamp, String title, String category) {
        this.timestamp = timestamp;
        this.title = title;
        this.category = category;
    }
}
