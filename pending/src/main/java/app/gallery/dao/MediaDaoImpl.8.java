package app.gallery.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

import persistence.DeleteOrUpdateAdapter;
import persistence.InsertAdapter;
import persistence.SharedStatement;
import app.media.worker.SqlStatement;

import dbutil.CursorColumns;
import dbutil.QueryUtil;

import database.CompiledStatement;

/**
 * Data access for gallery media rows backed by __db. Every write method brackets its adapter or
 * statement call with the same calls on __db: b(), a() and g() first, then l() only after the work
 * returns, and h() on every exit path. Every read method runs a SQL query through QueryUtil, maps
 * each row by column name and closes the cursor and releases the statement in a finally block.
 */
public final class MediaDaoImpl implements MediaDao {
    public final RoomDatabase __db;
    public final InsertAdapter<ImageItem> __insertionAdapterOfImageItem;
    public final InsertAdapter<FeaturedImageItem> __insertionAdapterOfFeaturedImageItem;
    public final DeleteOrUpdateAdapter<FeaturedVideoItem> __insertionAdapterOfFeaturedVideoItem;
    public final DeleteOrUpdateAdapter<FeaturedVideoItem> __deletionAdapterOfFeaturedVideoItem;
    public final SharedStatement __preparedStmtOfClear;

    /**
     * Removes one featured video row through the deletion adapter, inside the bracket shared by
     * the other write methods.
     */
    @Override
    public void deleteFeaturedVideo(FeaturedVideoItem item) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __deletionAdapterOfFeaturedVideoItem.handle(item);
            // Reached only if handle returns normally. If it throws, l() is skipped but h() in the
            // finally block still runs.
            __db.l();
        } finally {
            // Runs on both the normal and the exception path, so the bracket opened by g() is
            // always closed.
            __db.h();
        }
    }

    /**
     * Runs the shared clear statement once. The statement is acquired before the bracket opens, so
     * each exit path below must hand it back itself.
     */
    @Override
    public void clear() {
        __db.b();
        // Acquired before a() and g(). If either of those throws, control never reaches the try
        // block and neither hand-back path runs.
        final CompiledStatement _stmt = __preparedStmtOfClear.acquire();
        __db.a();
        __db.g();
        try {
            // The affected-row count this returns is ignored, so clearing an empty table is not
            // treated differently from clearing a full one.
            _stmt.executeUpdateDelete();
            __db.l();
        } catch (Throwable e) {
            // On failure the order is h(), then release of the statement, then rethrowing the same
            // Throwable, so the caller still sees the original error.
            __db.h();
            __preparedStmtOfClear.release(_stmt);
            throw e;
        }
        // Reached only when the try block completed. h() runs before the statement is handed back,
        // the same order as on the failure path.
        __db.h();
        // Hand the shared statement back so it can be reused
        if (_stmt == __preparedStmtOfClear.statement) {
            // This only runs when the acquired statement is the same object as the shared
            // statement field. Any other statement leaves the inUse flag as it was.
            __preparedStmtOfClear.inUse.set(false);
        }
    }

    /**
     * Returns the videos marked favorite that are neither private nor recycled, newest first. If
     * nothing matches, the result is an empty list, never null.
     */
    @Override
    public List<VideoItem> getFavoriteVideos() {
        // Flags are compared against 0 rather than 1, so any non-zero value counts as set. This
        // matches how the mapping below turns the same columns into booleans. _id DESC breaks ties
        // between rows with the same datetaken, so the order stays fixed from one call to the
        // next.
        final String _sql = "SELECT * FROM VideoItem WHERE favorite != 0 AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC";
        final SqlStatement _statement = SqlStatement.obtain(_sql, 0);
        __db.b();
        // No arguments are bound here; the statement was obtained with an argument count of 0.
        final Cursor _cursor = QueryUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, rather than once per
            // row. Mapping therefore does not depend on the table's column order.
            final int _cursorIndexOfDuration = CursorColumns.columnIndex(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorColumns.columnIndex(_cursor, "resolution");
            final int _cursorIndexOfId = CursorColumns.columnIndex(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorColumns.columnIndex(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorColumns.columnIndex(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorColumns.columnIndex(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorColumns.columnIndex(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.columnIndex(_cursor, "height");
            final int _cursorIndexOfSize = CursorColumns.columnIndex(_cursor, "_size");
            final int _cursorIndexOfData = CursorColumns.columnIndex(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorColumns.columnIndex(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorColumns.columnIndex(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorColumns.columnIndex(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorColumns.columnIndex(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorColumns.columnIndex(_cursor, "favorite");
            final int _cursorIndexOfLocalFile = CursorColumns.columnIndex(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorColumns.columnIndex(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorColumns.columnIndex(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorColumns.columnIndex(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorColumns.columnIndex(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorColumns.columnIndex(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorColumns.columnIndex(_cursor, "admin");
            final int _cursorIndexOfLocaltiy = CursorColumns.columnIndex(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorColumns.columnIndex(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorColumns.columnIndex(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorColumns.columnIndex(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorColumns.columnIndex(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorColumns.columnIndex(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorColumns.columnIndex(_cursor, "date_modified");
            // Sized from the row count up front so the list does not grow while rows are added.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                // The id is read first because VideoItem takes it in its constructor. Every other
                // field is set after construction.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new VideoItem(_tmpId);
                final long _tmpDuration;
                // Numeric columns are read without an isNull check, so a NULL in duration, width,
                // height, size, bucket_id, the coordinates, clickTimes or the date columns cannot
                // be told apart from a stored number.
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.duration = _tmpDuration;
                final String _tmpResolution;
                // Text columns are checked for NULL first, so a NULL stays null on the item
                // instead of being read as a string.
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _item.resolution = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.mimeType = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.path = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                // Any non-zero stored value becomes true. For example, 1 or 2 give true, and 0
                // gives false.
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpLocalFile;
                final int _tmp_1;
                // The "private" column fills isPrivate, using the same non-zero rule as favorite.
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocalFile);
                _tmpLocalFile = _tmp_1 != 0;
                _item.isPrivate = _tmpLocalFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.admin = _tmpAdmin;
                final String _tmpLocaltiy;
                if (_cursor.isNull(_cursorIndexOfLocaltiy)) {
                    _tmpLocaltiy = null;
                } else {
                    _tmpLocaltiy = _cursor.getString(_cursorIndexOfLocaltiy);
                }
                _item.locality = _tmpLocaltiy;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.countryName = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.clickTimes = _tmpClickTimes;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.dateTaken = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released. Both steps also run when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns images in the recycle bin whose recycledDate is strictly later than time, newest
     * first by datetaken. If nothing matches, the result is an empty list.
     */
    @Override
    public List<ImageItem> getRecycledImages(long time) {
        // The comparison is strict. With time = 1000, a row with recycledDate 1000 is left out and
        // a row with 1001 is returned. recycled is still checked separately, so a recent
        // recycledDate alone does not select a row.
        final String _sql = "SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC";
        // The second argument matches the single ? in the SQL.
        final SqlStatement _statement = SqlStatement.obtain(_sql, 1);
        // Bind positions start at 1, not 0.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        __db.b();
        final Cursor _cursor = QueryUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = CursorColumns.columnIndex(_cursor, "orientation");
            final int _cursorIndexOfId = CursorColumns.columnIndex(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorColumns.columnIndex(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorColumns.columnIndex(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorColumns.columnIndex(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorColumns.columnIndex(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.columnIndex(_cursor, "height");
            final int _cursorIndexOfSize = CursorColumns.columnIndex(_cursor, "_size");
            final int _cursorIndexOfData = CursorColumns.columnIndex(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorColumns.columnIndex(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorColumns.columnIndex(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorColumns.columnIndex(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorColumns.columnIndex(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorColumns.columnIndex(_cursor, "favorite");
            final int _cursorIndexOfLocalFile = CursorColumns.columnIndex(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorColumns.columnIndex(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorColumns.columnIndex(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorColumns.columnIndex(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorColumns.columnIndex(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorColumns.columnIndex(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorColumns.columnIndex(_cursor, "admin");
            final int _cursorIndexOfLocaltiy = CursorColumns.columnIndex(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorColumns.columnIndex(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorColumns.columnIndex(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorColumns.columnIndex(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorColumns.columnIndex(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorColumns.columnIndex(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorColumns.columnIndex(_cursor, "date_modified");
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new ImageItem(_tmpId);
                final int _tmpRotation;
                // The "orientation" column fills the orientation field. Like the other int
                // columns, it has no null check.
                _tmpRotation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpRotation;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.mimeType = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.path = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpLocalFile;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocalFile);
                _tmpLocalFile = _tmp_1 != 0;
                _item.isPrivate = _tmpLocalFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.admin = _tmpAdmin;
                final String _tmpLocaltiy;
                if (_cursor.isNull(_cursorIndexOfLocaltiy)) {
                    _tmpLocaltiy = null;
                } else {
                    _tmpLocaltiy = _cursor.getString(_cursorIndexOfLocaltiy);
                }
                _item.locality = _tmpLocaltiy;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.countryName = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.clickTimes = _tmpClickTimes;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.dateTaken = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                // Mapping is identical to the video mapping except that duration and resolution
                // are replaced by orientation.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts one featured image through the insertion adapter, inside the same bracket as the
     * other writes. If the insert throws, l() is skipped and h() still runs.
     */
    @Override
    public void insertFeaturedImage(FeaturedImageItem item) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __insertionAdapterOfFeaturedImageItem.insert(item);
            __db.l();
        } finally {
            __db.h();
        }
    }

    /**
     * The whole list goes through one handleAll call inside one bracket. If it throws partway, l()
     * is not reached for any of the items.
     */
    @Override
    public void insertFeaturedVideos(List<FeaturedVideoItem> items) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __insertionAdapterOfFeaturedVideoItem.handleAll(items);
            __db.l();
        } finally {
            __db.h();
        }
    }

    /**
     * Video counterpart of getRecycledImages. It uses the same strict recycledDate > time filter,
     * the same recycled check and the same newest-first order, with the video column mapping.
     */
    @Override
    public List<VideoItem> getRecycledVideos(long time) {
        final String _sql = "SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC";
        final SqlStatement _statement = SqlStatement.obtain(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        __db.b();
        final Cursor _cursor = QueryUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = CursorColumns.columnIndex(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorColumns.columnIndex(_cursor, "resolution");
            final int _cursorIndexOfId = CursorColumns.columnIndex(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorColumns.columnIndex(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorColumns.columnIndex(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorColumns.columnIndex(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorColumns.columnIndex(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.columnIndex(_cursor, "height");
            final int _cursorIndexOfSize = CursorColumns.columnIndex(_cursor, "_size");
            final int _cursorIndexOfData = CursorColumns.columnIndex(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorColumns.columnIndex(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorColumns.columnIndex(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorColumns.columnIndex(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorColumns.columnIndex(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorColumns.columnIndex(_cursor, "favorite");
            final int _cursorIndexOfLocalFile = CursorColumns.columnIndex(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorColumns.columnIndex(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorColumns.columnIndex(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorColumns.columnIndex(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorColumns.columnIndex(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorColumns.columnIndex(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorColumns.columnIndex(_cursor, "admin");
            final int _cursorIndexOfLocaltiy = CursorColumns.columnIndex(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorColumns.columnIndex(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorColumns.columnIndex(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorColumns.columnIndex(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorColumns.columnIndex(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorColumns.columnIndex(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorColumns.columnIndex(_cursor, "date_modified");
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new VideoItem(_tmpId);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.duration = _tmpDuration;
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _item.resolution = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.mimeType = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.path = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpLocalFile;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocalFile);
                _tmpLocalFile = _tmp_1 != 0;
                _item.isPrivate = _tmpLocalFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.admin = _tmpAdmin;
                final String _tmpLocaltiy;
                if (_cursor.isNull(_cursorIndexOfLocaltiy)) {
                    _tmpLocaltiy = null;
                } else {
                    _tmpLocaltiy = _cursor.getString(_cursorIndexOfLocaltiy);
                }
                _item.locality = _tmpLocaltiy;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.countryName = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.clickTimes = _tmpClickTimes;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.dateTaken = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes every listed featured video through the deletion adapter in one bracket. If
     * handleAll throws, l() is skipped for the whole batch and h() still runs.
     */
    @Override
    public void deleteFeaturedVideos(List<FeaturedVideoItem> items) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __deletionAdapterOfFeaturedVideoItem.handleAll(items);
            __db.l();
        } finally {
            __db.h();
        }
    }

    /**
     * Counts video rows with a non-zero private flag. Recycled rows are counted too, because the
     * query does not filter on recycled.
     */
    @Override
    public int getPrivateVideoCount() {
        // SQLite matches table names without regard to case, so "videoitem" is the same table the
        // other video queries call VideoItem.
        final String _sql = "SELECT  COUNT(*) FROM videoitem WHERE private != 0";
        final SqlStatement _statement = SqlStatement.obtain(_sql, 0);
        __db.b();
        final Cursor _cursor = QueryUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields exactly one row even when no videos match, so this normally reads 0
            // from that row. The else branch returns 0 only if the cursor has no first row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
