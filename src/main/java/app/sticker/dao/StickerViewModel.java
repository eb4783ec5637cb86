/*
 * Exposes the sticker tables of the app's Room database as LiveData lists for the shop screens.
 * Each query method builds a parameterised RoomSQLiteQuery and binds its group argument. It then
 * hands the query, with a table-specific callable, to the invalidation tracker of the database
 * behind the DAO. The returned LiveData therefore re-runs the query whenever that table changes
 * while it has active observers. All four query methods reach the database through getDatabase and
 * cast its DAO to StickerDaoImpl.
 */
package app.sticker.dao;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.Objects;

import androidx.room.RoomSQLiteQuery;
import lantelix.BackgroundStickerState;
import lantelix.FreeStickerState;
import lantelix.PosterStickerState;
import lantelix.ShopStickerTiming;

public class StickerViewModel extends AndroidViewModel {

    public StickerViewModel(Application application) {
        super(application);
    }

    /**
     * Looks the DAO up anew on each call instead of caching it in the view model.
     */
    public final DownloadDao getDatabase() {
        return DownloadDatabaseHolder.getInstance(getApplication()).getDao();
    }

    public LiveData<List<ShopStickerTiming>> getStickers(String groupName) {
        // The cast requires the DAO to be a StickerDaoImpl, whose database field supplies the
        // invalidation tracker; any other DAO implementation throws ClassCastException here.
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        Objects.requireNonNull(dao);
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE groupName = ?", 1);
        // A null group binds SQL NULL, and since groupName = NULL is never true in SQL, the query
        // then matches no rows.
        if (groupName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, groupName);
        }
        // The table array decides which invalidations trigger a re-query, and false means the
        // callable is not run inside a transaction.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"Sticker"}, false, new StickerCallable(dao, statement));
    }

    public LiveData<List<FreeStickerState>> getFreeStickers() {
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        Objects.requireNonNull(dao);
        // Takes no arguments and returns every free sticker sorted by its position column, so list
        // order follows that column.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM FreeSticker ORDER BY position", 0);
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"FreeSticker"}, false, new FreeStickerCallable(dao, statement));
    }

    public LiveData<List<PosterStickerState>> getPosterStickers(String groupName){
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        Objects.requireNonNull(dao);
        // Same null handling as getStickers: a null group binds NULL and matches no poster rows.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM PosterSticker WHERE groupName = ?", 1);
        if (groupName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, groupName);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"PosterSticker"}, false, new PosterStickerQuery(dao, statement));
    }

    public LiveData<List<BackgroundStickerState>> getSplicingStickers(String groupName){
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        Objects.requireNonNull(dao);
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM SplicingSticker WHERE groupName = ?", 1);
        if (groupName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, groupName);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"SplicingSticker"}, false, new SplicingStickerQuery(dao, statement));
    }
}
