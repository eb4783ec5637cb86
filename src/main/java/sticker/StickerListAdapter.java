package sticker;

import java.util.List;

/** The sticker list's link to its host. */
public class StickerListAdapter {
    public interface Delegate<T> {
        List<T> getStickers(int page);

        void onStickerSelected(T item);

        boolean isStickerSelected(T item);

        void onStickerDeselected(T item);
    }
}
