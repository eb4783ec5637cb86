/*
 * Declares the reads and writes on the download database, one set per table pair: sticker groups
 * and stickers, then the groups and items of the free, poster and splicing shops. Getters look up
 * a single row by its id column. Writes act on whole entities. StickerDaoImpl implements it and
 * runs each write call in its own transaction.
 */
package app.sticker.dao;

import java.util.List;

import lantelix.BackgroundStickerEntry;
import lantelix.BackgroundStickerState;
import lantelix.FreeStickerEntry;
import lantelix.FreeStickerState;
import lantelix.PosterStickerEntry;
import lantelix.PosterStickerState;
import lantelix.ShopStickerEntry;
import lantelix.ShopStickerTiming;

/**
 * Reads and writes the rows of the download database: sticker groups and stickers, and the
 * groups and items of the free, poster and splicing shops.
 */
public interface DownloadDao {
    /**
     * Returns null when no row has this id; the id is the entry's timestamp field.
     */
    ShopStickerEntry getStickerGroup(long id);

    ShopStickerTiming getSticker(long id);

    /**
     * All groups go in one transaction; if one insert hits a constraint violation, the whole list
     * is rolled back.
     */
    void insertStickerGroups(List<ShopStickerEntry> groups);

    void updateStickerGroups(List<ShopStickerEntry> groups);

    /**
     * Rows are matched by id only, so the other fields of the passed groups play no part.
     */
    void deleteStickerGroups(List<ShopStickerEntry> groups);

    void insertSticker(ShopStickerTiming sticker);

    void updateSticker(ShopStickerTiming sticker);

    void updateStickers(List<ShopStickerTiming> stickers);

    void deleteStickers(List<ShopStickerTiming> stickers);

    /**
     * Free, poster and splicing tables have no delete methods here, only get, insert and update.
     */
    FreeStickerEntry getFreeGroup(long id);

    FreeStickerState getFreeSticker(long id);

    void insertFreeGroups(List<FreeStickerEntry> groups);

    void updateFreeGroups(List<FreeStickerEntry> groups);

    void insertFreeSticker(FreeStickerState sticker);

    void updateFreeSticker(FreeStickerState sticker);

    void updateFreeStickers(List<FreeStickerState> stickers);

    PosterStickerEntry getPosterGroup(long id);

    PosterStickerState getPosterSticker(long id);

    void insertPosterGroups(List<PosterStickerEntry> groups);

    void updatePosterGroups(List<PosterStickerEntry> groups);

    void insertPosterSticker(PosterStickerState sticker);

    void updatePosterSticker(PosterStickerState sticker);

    void updatePosterStickers(List<PosterStickerState> stickers);

    BackgroundStickerEntry getSplicingGroup(long id);

    BackgroundStickerState getSplicingSticker(long id);

    void insertSplicingGroups(List<BackgroundStickerEntry> groups);

    void updateSplicingGroups(List<BackgroundStickerEntry> groups);

    void insertSplicingSticker(BackgroundStickerState sticker);

    void updateSplicingSticker(BackgroundStickerState sticker);

    void updateSplicingStickers(List<BackgroundStickerState> stickers);
}
