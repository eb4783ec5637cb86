package app.sticker.dao;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import lantelix.ShopStickerTiming;

/**
 * Reads the stickers of one group for a LiveData query; the query is released with this callable.
 */
public class StickerCallable implements Callable<List<ShopStickerTiming>> {
    public final StickerDaoImpl dao;
    public final RoomSQLiteQuery query;

    public StickerCallable(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<ShopStickerTiming> call() {
        return dao.query(query, StickerDaoImpl::readSticker, false);
    }

    @Override
    protected void finalize() {
        query.release();
    }
}
