package app.sticker.dao;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import lantelix.FreeStickerState;

/**
 * Reads the free-collage backgrounds for a LiveData query; the query is released with this callable.
 */
public class FreeStickerCallable implements Callable<List<FreeStickerState>> {
    public final StickerDaoImpl dao;
    public final RoomSQLiteQuery query;

    public FreeStickerCallable(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<FreeStickerState> call() {
        return dao.query(query, StickerDaoImpl::readFreeSticker, false);
    }

    @Override
    protected void finalize() {
        query.release();
    }
}
