package sticker;

import androidx.fragment.app.Fragment;

import lantelix.ShopStickerTiming;

/**
 * Host of the editor's sticker panel: receives the chosen sticker and the panel's cancel and
 * confirm, and removes the panel fragment.
 */
public interface StickerCallback {
    void addSticker(ShopStickerTiming sticker);

    void onCancel();

    void onConfirm();

    void removeFragment(Fragment fragment);
}
