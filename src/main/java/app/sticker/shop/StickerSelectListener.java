/*
 * Callback contract for reporting which shop sticker entry the user chose.
 */
package app.sticker.shop;

import lantelix.ShopStickerEntry;

public interface StickerSelectListener {
    void onStickerSelected(ShopStickerEntry entry);
}
