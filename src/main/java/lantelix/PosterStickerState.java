/*
 * Per-row state read by PosterStickerAdapter: type picks the row's look, and downloadState 1 with
 * progress shows the progress ring.
 */
package lantelix;

public class PosterStickerState extends StickerItem {
    public int progress;
    public int version;
    public int downloadState = 0;
    public boolean selected;
    public boolean visible;
    public int type;
    public PosterStickerState(long timestamp, String title, String category) {
        super(timestamp, title, category);
        progress = 0;
    }
}
