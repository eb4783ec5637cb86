/*
 * Per-row state for a background sticker list: download progress and state, version, selection,
 * visibility and type, with progress and downloadState starting at 0.
 */
package lantelix;

public class BackgroundStickerState extends StickerItem {
    public int progress;
    public int version;
    public int downloadState = 0;
    public boolean selected;
    public boolean visible;
    public int type;
    public boolean locked2;

    public BackgroundStickerState(long timestamp, String title, String category) {
        super(timestamp, title, category);
        progress = 0;
    }
}
