package app.sticker.dao;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import lantelix.ShopStickerEntry;

/**
 * Reads one sticker group (the first row of the query, or null) for a LiveData query.
 */
public class StickerGroupCallable implements Callable<ShopStickerEntry> {
    public final StickerDaoImpl dao;
    public final RoomSQLiteQuery query;

    public StickerGroupCallable(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public ShopStickerEntry call() {
        List<ShopStickerEntry> rows = dao.query(query, StickerDaoImpl::readStickerGroup, false);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    protected void finalize() {
        query.release();
    }
}
