/*
 * Per-row state read by FreeStickerAdapter: type picks the row's look, and downloadState 1 with
 * progress drives the progress ring.
 */
package lantelix;

public class FreeStickerState extends StickerItem {
    public int progress;
    public int version;
    public int downloadState = 0;
    public boolean selected;
    public boolean visible;
    public int type;
    public FreeStickerState(long timestamp, String title, String category) {
        super(timestamp, title, category);
        progress = 0;
    }
}
