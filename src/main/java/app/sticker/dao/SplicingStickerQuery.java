/*
 * Reads the rows of a Room query into BackgroundStickerState objects. call runs the statement
 * through the database of the given StickerDaoImpl, finds each needed column by name, and copies
 * every row into a new object. The statement is released only when this object is finalized, not
 * at the end of call, so call can run again on the same statement.
 */
package app.sticker.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lantelix.BackgroundStickerState;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public class SplicingStickerQuery implements Callable<List<BackgroundStickerState>> {
    public final StickerDaoImpl dao;
    public final RoomSQLiteQuery query;

    public SplicingStickerQuery(StickerDaoImpl dao2, RoomSQLiteQuery statement) {
        dao = dao2;
         query = statement;
    }

    @Override
    public void finalize() {
         // Returns the statement to Room's pool of reusable queries; since this happens only on
         // garbage collection, the statement stays usable for every call until then.
         query.release();
    }

    @Override
    public List<BackgroundStickerState> call() {
        // The false argument asks DBUtil not to copy the cursor into memory, and null passes no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Each lookup throws if the result lacks that column, so the query must return all
            // sixteen columns named below, including isSvg.
            int _cursorIndexOfBgType = CursorUtil.getColumnIndexOrThrow(_cursor, "splicingType");
            // Column names differ from the fields they fill: splicingType goes to type, position
            // to version, needPay to visible, isHot to selected, isSvg to locked2 and downloaded
            // to locked.
            int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "needPay");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
            int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
            int _cursorIndexOfLocked2 = CursorUtil.getColumnIndexOrThrow(_cursor, "isSvg");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            // downloadPath goes to fileName, localPath to previewPath, groupName to thumbPath,
            // thumbPath to posterPath and versionCode to remotePath.
            int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
            int _cursorIndexOfRemotePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            // Sized to the row count, so the list does not grow while rows are added.
            List<BackgroundStickerState> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor takes id, the downloadType text and the fileName text, in that
                // order.
                BackgroundStickerState _item = new BackgroundStickerState(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfPosterPath), _cursor.getString(_cursorIndexOfTaskName));
                _item.type = _cursor.getInt(_cursorIndexOfBgType);
                _item.version = _cursor.getInt(_cursorIndexOfVersion);
                _item.visible = _cursor.getInt(_cursorIndexOfVisible) != 0;
                _item.progress = _cursor.getInt(_cursorIndexOfProgress);
                _item.downloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                _item.selected = _cursor.getInt(_cursorIndexOfSelected) != 0;
                // Any nonzero integer becomes true: a row with isSvg 1 and isHot 0 gives locked2
                // true and selected false.
                _item.locked2 = _cursor.getInt(_cursorIndexOfLocked2) != 0;
                _item.fileName = _cursor.getString(_cursorIndexOfFileName);
                _item.locked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item.previewPath = _cursor.getString(_cursorIndexOfPreviewPath);
                _item.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _item.posterPath = _cursor.getString(_cursorIndexOfRemotePath);
                _item.remotePath = _cursor.getString(_cursorIndexOfAppVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing in finally frees the cursor even when a column lookup or a read throws.
            _cursor.close();
        }
    }
}
