package app.sticker.dao;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import lantelix.ShopStickerEntry;

/**
 * Reads sticker groups (the shop list and the downloaded groups) for a LiveData query; the query is released with this callable.
 */
public class ShopGroupsCallable implements Callable<List<ShopStickerEntry>> {
    public final StickerDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ShopGroupsCallable(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<ShopStickerEntry> call() {
        return dao.query(query, StickerDaoImpl::readStickerGroup, false);
    }

    @Override
    protected void finalize() {
        query.release();
    }
}
