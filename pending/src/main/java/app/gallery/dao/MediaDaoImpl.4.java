package app.gallery.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import app.media.worker.p_2;
import app.media.worker.y_2;

import w0.b_2;
import w0.c_2;

/**
 * Reads rows from the FeaturedImageItem, ImageItem and FeaturedVideoItem tables into their bean
 * classes. Every query method releases its cursor and its statement in a finally block, so they
 * are released whether a method returns or throws.
 */
public final class MediaDaoImpl implements MediaDao {
    public final RoomDatabase __db;

    public final p_2<ImageItem> __insertionAdapterOfImageItem;

    /**
     * Looks up one featured image by its _id. It returns a fully populated item, or null when the
     * table has no such row.
     */
    @Override
    public FeaturedImageItem getFeaturedImageById(int id) {
        final String _sql = "SELECT * FROM FeaturedImageItem WHERE _id = ?";
        // The 1 matches the single ? in _sql. The methods whose SQL has no placeholder pass 0, so
        // this number must be kept in step with the placeholders.
        final y_2 _statement =
                y_2.a(_sql, 1);
        // SQLite numbers parameter positions from 1, so the only ? is position 1.
        int _argIndex = 1;
        _statement.E(_argIndex, id);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // Each column index here is computed once, before any row is read, and reused for
            // every field of every row.
            final int _cursorIndexOfFeaturedYear = b_2.b(_cursor, "featuredYear");
            final int _cursorIndexOfOrientation = b_2.b(_cursor, "orientation");
            final int _cursorIndexOfId = b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            final int _cursorIndexOfFilePath = b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            final int _cursorIndexOfLabelX = b_2.b(_cursor, "admin");
            final int _cursorIndexOfLabelY = b_2.b(_cursor, "locality");
            final int _cursorIndexOfLabelZ = b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfLabelA = b_2.b(_cursor, "countryName");
            final int _cursorIndexOfSortIndex = b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            final FeaturedImageItem _result;
            // Only the first matching row is read. If more than one row carried this _id, the rest
            // would be ignored. When no row matches, the method returns null rather than throwing,
            // so callers must check the result.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                // The id goes through the constructor; every other field is assigned after the
                // object exists.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result = new FeaturedImageItem(_tmpId);
                final String _tmpFeaturedLabel;
                // The featuredYear column fills the featuredLabel field and is read as a string. A
                // SQL NULL stays null in the field.
                if (_cursor.isNull(_cursorIndexOfFeaturedYear)) {
                    _tmpFeaturedLabel = null;
                } else {
                    _tmpFeaturedLabel = _cursor.getString(_cursorIndexOfFeaturedYear);
                }
                _result.featuredLabel = _tmpFeaturedLabel;
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _result.orientation = _tmpOrientation;
                final String _tmpTitle;
                // String columns are checked with isNull first, so a NULL in the table becomes a
                // Java null in the field. This holds for every String field below.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _result.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _result.mimeType = _tmpMimeType;
                final int _tmpWidth;
                // Integer, floating-point and date columns are read without a null check, so these
                // fields always receive a primitive value. Only the String fields can come back
                // null.
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _result.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _result.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _result.size = _tmpSize;
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result.filePath = _tmpFilePath;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _result.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _result.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _result.longitude = _tmpLongitude;
                // The favorite column fills isSelected. Any nonzero stored value counts as true,
                // so 1 and 2 both give true; only 0 gives false.
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpIsSelected = _tmp != 0;
                _result.isSelected = _tmpIsSelected;
                // The private column fills isLocalFile, and privatePath fills localPath just
                // below. Nonzero means true.
                final boolean _tmpIsLocalFile;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                _tmpIsLocalFile = _tmp_1 != 0;
                _result.isLocalFile = _tmpIsLocalFile;
                final String _tmpLocalPath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpLocalPath = null;
                } else {
                    _tmpLocalPath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _result.localPath = _tmpLocalPath;
                // The three recycle columns map to renamed fields: recycled to isExpiring (nonzero
                // means true), recycledDate to expiresMillis, and recycleBinPath to expiringPath.
                final boolean _tmpIsExpiring;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpIsExpiring = _tmp_2 != 0;
                _result.isExpiring = _tmpIsExpiring;
                final long _tmpExpiresMillis;
                _tmpExpiresMillis = _cursor.getLong(_cursorIndexOfRecycledDate);
                _result.expiresMillis = _tmpExpiresMillis;
                final String _tmpExpiringPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpExpiringPath = null;
                } else {
                    _tmpExpiringPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _result.expiringPath = _tmpExpiringPath;
                // address, admin, locality, thoroughfare and countryName fill extraTextW,
                // extraTextX, extraTextY, extraTextZ and extraTextA in that order. All five are
                // strings, so swapping any pair would compile and run while putting values in the
                // wrong fields.
                final String _tmpExtraTextW;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpExtraTextW = null;
                } else {
                    _tmpExtraTextW = _cursor.getString(_cursorIndexOfAddress);
                }
                _result.extraTextW = _tmpExtraTextW;
                final String _tmpExtraTextX;
                if (_cursor.isNull(_cursorIndexOfLabelX)) {
                    _tmpExtraTextX = null;
                } else {
                    _tmpExtraTextX = _cursor.getString(_cursorIndexOfLabelX);
                }
                _result.extraTextX = _tmpExtraTextX;
                final String _tmpExtraTextY;
                if (_cursor.isNull(_cursorIndexOfLabelY)) {
                    _tmpExtraTextY = null;
                } else {
                    _tmpExtraTextY = _cursor.getString(_cursorIndexOfLabelY);
                }
                _result.extraTextY = _tmpExtraTextY;
                final String _tmpExtraTextZ;
                if (_cursor.isNull(_cursorIndexOfLabelZ)) {
                    _tmpExtraTextZ = null;
                } else {
                    _tmpExtraTextZ = _cursor.getString(_cursorIndexOfLabelZ);
                }
                _result.extraTextZ = _tmpExtraTextZ;
                final String _tmpExtraTextA;
                if (_cursor.isNull(_cursorIndexOfLabelA)) {
                    _tmpExtraTextA = null;
                } else {
                    _tmpExtraTextA = _cursor.getString(_cursorIndexOfLabelA);
                }
                _result.extraTextA = _tmpExtraTextA;
                // The clickTimes column fills sortIndex.
                final int _tmpSortIndex;
                _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                _result.sortIndex = _tmpSortIndex;
                // datetaken, date_added and date_modified are read as longs into dateTaken,
                // dateAdded and dateModified.
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _result.dateTaken = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _result.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.dateModified = _tmpDateModified;
            } else {
                // No matching row: null is the only empty-case signal this method gives.
                _result = null;
            }
            return _result;
        } finally {
            // This block runs on every exit, both return and exception. The cursor is closed
            // first, then the statement that produced it.
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public List<FeaturedImageItem> getPublicFeaturedImages() {
        // Rows flagged private or recycled are left out, so isLocalFile and isExpiring are false
        // on every returned item. There is no ORDER BY, so SQL guarantees no row order, and
        // callers should not rely on one.
        final String _sql = "SELECT * FROM FeaturedImageItem WHERE private == 0 AND recycled == 0";
        final y_2 _statement =
                y_2.a(_sql, 0);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfFeaturedYear = b_2.b(_cursor, "featuredYear");
            final int _cursorIndexOfOrientation = b_2.b(_cursor, "orientation");
            final int _cursorIndexOfId = b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            final int _cursorIndexOfFilePath = b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            final int _cursorIndexOfLabelX = b_2.b(_cursor, "admin");
            final int _cursorIndexOfLabelY = b_2.b(_cursor, "locality");
            final int _cursorIndexOfLabelZ = b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfLabelA = b_2.b(_cursor, "countryName");
            final int _cursorIndexOfSortIndex = b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            // The list is sized to the row count up front. With no matching rows the loop body
            // never runs and an empty list is returned, never null.
            final List<FeaturedImageItem> _result = new ArrayList<FeaturedImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FeaturedImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // Each row yields a new FeaturedImageItem built from its _id. The remaining fields
                // follow the same column mapping as getFeaturedImageById.
                _item = new FeaturedImageItem(_tmpId);
                final String _tmpFeaturedLabel;
                if (_cursor.isNull(_cursorIndexOfFeaturedYear)) {
                    _tmpFeaturedLabel = null;
                } else {
                    _tmpFeaturedLabel = _cursor.getString(_cursorIndexOfFeaturedYear);
                }
                // featuredYear fills featuredLabel here too, and a NULL stays null.
                _item.featuredLabel = _tmpFeaturedLabel;
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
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
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.filePath = _tmpFilePath;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                // Nonzero favorite gives true, zero gives false.
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpIsSelected = _tmp != 0;
                _item.isSelected = _tmpIsSelected;
                final boolean _tmpIsLocalFile;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                _tmpIsLocalFile = _tmp_1 != 0;
                _item.isLocalFile = _tmpIsLocalFile;
                final String _tmpLocalPath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpLocalPath = null;
                } else {
                    _tmpLocalPath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpLocalPath;
                // Every row reaching this point has recycled == 0 because of the WHERE clause, so
                // this always yields false. The same holds for private just above.
                final boolean _tmpIsExpiring;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpIsExpiring = _tmp_2 != 0;
                _item.isExpiring = _tmpIsExpiring;
                final long _tmpExpiresMillis;
                _tmpExpiresMillis = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpExpiresMillis;
                final String _tmpExpiringPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpExpiringPath = null;
                } else {
                    _tmpExpiringPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.expiringPath = _tmpExpiringPath;
                final String _tmpExtraTextW;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpExtraTextW = null;
                } else {
                    _tmpExtraTextW = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.extraTextW = _tmpExtraTextW;
                final String _tmpExtraTextX;
                if (_cursor.isNull(_cursorIndexOfLabelX)) {
                    _tmpExtraTextX = null;
                } else {
                    _tmpExtraTextX = _cursor.getString(_cursorIndexOfLabelX);
                }
                _item.extraTextX = _tmpExtraTextX;
                final String _tmpExtraTextY;
                if (_cursor.isNull(_cursorIndexOfLabelY)) {
                    _tmpExtraTextY = null;
                } else {
                    _tmpExtraTextY = _cursor.getString(_cursorIndexOfLabelY);
                }
                _item.extraTextY = _tmpExtraTextY;
                final String _tmpExtraTextZ;
                if (_cursor.isNull(_cursorIndexOfLabelZ)) {
                    _tmpExtraTextZ = null;
                } else {
                    _tmpExtraTextZ = _cursor.getString(_cursorIndexOfLabelZ);
                }
                _item.extraTextZ = _tmpExtraTextZ;
                final String _tmpExtraTextA;
                if (_cursor.isNull(_cursorIndexOfLabelA)) {
                    _tmpExtraTextA = null;
                } else {
                    _tmpExtraTextA = _cursor.getString(_cursorIndexOfLabelA);
                }
                _item.extraTextA = _tmpExtraTextA;
                final int _tmpSortIndex;
                _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                _item.sortIndex = _tmpSortIndex;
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
            _statement.b();
        }
    }

    /**
     * Lists recycled images whose recycledDate has reached the given cutoff, newest datetaken
     * first. ImageItem has no featuredLabel, so featuredYear is not read here.
     */
    @Override
    public List<ImageItem> getRecycledImages(long expireTimeInMillis) {
        // A row is returned only when both conditions hold: its recycled flag is nonzero, and its
        // recycledDate is at or below the argument. The comparison is inclusive. With an argument
        // of 1000, a row stored with 1000 is returned and one stored with 1001 is not. Sorting by
        // datetaken descending, with _id descending as the tie-break, fixes the order completely:
        // two rows that share a datetaken come out with _id 7 before _id 5.
        final String _sql = "SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC";
        final y_2 _statement =
                y_2.a(_sql, 1);
        // The single ? in _sql is at position 1, and it receives the cutoff as a long.
        int _argIndex = 1;
        _statement.E(_argIndex, expireTimeInMillis);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = b_2.b(_cursor, "orientation");
            final int _cursorIndexOfId = b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            final int _cursorIndexOfFilePath = b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            final int _cursorIndexOfLabelX = b_2.b(_cursor, "admin");
            final int _cursorIndexOfLabelY = b_2.b(_cursor, "locality");
            final int _cursorIndexOfLabelZ = b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfLabelA = b_2.b(_cursor, "countryName");
            final int _cursorIndexOfSortIndex = b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            // An empty match gives an empty list, not null.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // ImageItem also takes only the id in its constructor; the other fields are set
                // after it.
                _item = new ImageItem(_tmpId);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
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
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.filePath = _tmpFilePath;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpIsSelected;
                // Nonzero favorite gives true, zero gives false.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpIsSelected = _tmp != 0;
                _item.isSelected = _tmpIsSelected;
                final boolean _tmpIsLocalFile;
                final int _tmp_1;
                // The private column is not filtered in this query, so recycled rows come back
                // whether isLocalFile is true or false.
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                _tmpIsLocalFile = _tmp_1 != 0;
                _item.isLocalFile = _tmpIsLocalFile;
                final String _tmpLocalPath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpLocalPath = null;
                } else {
                    _tmpLocalPath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpLocalPath;
                final boolean _tmpIsExpiring;
                final int _tmp_2;
                // The query admits only rows with recycled != 0, so isExpiring is true on every
                // item this method returns.
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpIsExpiring = _tmp_2 != 0;
                _item.isExpiring = _tmpIsExpiring;
                final long _tmpExpiresMillis;
                _tmpExpiresMillis = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpExpiresMillis;
                final String _tmpExpiringPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpExpiringPath = null;
                } else {
                    _tmpExpiringPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.expiringPath = _tmpExpiringPath;
                // Same order as the other queries: address, admin, locality, thoroughfare and
                // countryName go to extraTextW, extraTextX, extraTextY, extraTextZ and extraTextA.
                final String _tmpExtraTextW;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpExtraTextW = null;
                } else {
                    _tmpExtraTextW = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.extraTextW = _tmpExtraTextW;
                final String _tmpExtraTextX;
                if (_cursor.isNull(_cursorIndexOfLabelX)) {
                    _tmpExtraTextX = null;
                } else {
                    _tmpExtraTextX = _cursor.getString(_cursorIndexOfLabelX);
                }
                _item.extraTextX = _tmpExtraTextX;
                final String _tmpExtraTextY;
                if (_cursor.isNull(_cursorIndexOfLabelY)) {
                    _tmpExtraTextY = null;
                } else {
                    _tmpExtraTextY = _cursor.getString(_cursorIndexOfLabelY);
                }
                _item.extraTextY = _tmpExtraTextY;
                final String _tmpExtraTextZ;
                if (_cursor.isNull(_cursorIndexOfLabelZ)) {
                    _tmpExtraTextZ = null;
                } else {
                    _tmpExtraTextZ = _cursor.getString(_cursorIndexOfLabelZ);
                }
                _item.extraTextZ = _tmpExtraTextZ;
                final String _tmpExtraTextA;
                if (_cursor.isNull(_cursorIndexOfLabelA)) {
                    _tmpExtraTextA = null;
                } else {
                    _tmpExtraTextA = _cursor.getString(_cursorIndexOfLabelA);
                }
                _item.extraTextA = _tmpExtraTextA;
                final int _tmpSortIndex;
                _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                _item.sortIndex = _tmpSortIndex;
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
            _statement.b();
        }
    }

    /**
     * Lists featured videos that are neither private nor recycled. Compared with the image
     * mapping, it also fills duration and resolution.
     */
    @Override
    public List<FeaturedVideoItem> getPublicFeaturedVideos() {
        // Same filter as the featured image query: isLocalFile and isExpiring are always false in
        // the result, and the row order is unspecified without an ORDER BY.
        final String _sql = "SELECT * FROM FeaturedVideoItem  WHERE private == 0 AND recycled == 0";
        final y_2 _statement =
                y_2.a(_sql, 0);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfFeaturedYear = b_2.b(_cursor, "featuredYear");
            final int _cursorIndexOfDuration = b_2.b(_cursor, "duration");
            final int _cursorIndexOfResolution = b_2.b(_cursor, "resolution");
            final int _cursorIndexOfId = b_2.b(_cursor, "_id");
            final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
            final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
            final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
            final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
            final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
            final int _cursorIndexOfFilePath = b_2.b(_cursor, "_data");
            final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
            final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
            final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = b_2.b(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = b_2.b(_cursor, "address");
            final int _cursorIndexOfLabelX = b_2.b(_cursor, "admin");
            final int _cursorIndexOfLabelY = b_2.b(_cursor, "locality");
            final int _cursorIndexOfLabelZ = b_2.b(_cursor, "thoroughfare");
            final int _cursorIndexOfLabelA = b_2.b(_cursor, "countryName");
            final int _cursorIndexOfSortIndex = b_2.b(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = b_2.b(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
            final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
            // An empty match gives an empty list, not null.
            final List<FeaturedVideoItem> _result = new ArrayList<FeaturedVideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FeaturedVideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new FeaturedVideoItem(_tmpId);
                final String _tmpFeaturedLabel;
                if (_cursor.isNull(_cursorIndexOfFeaturedYear)) {
                    _tmpFeaturedLabel = null;
                } else {
                    _tmpFeaturedLabel = _cursor.getString(_cursorIndexOfFeaturedYear);
                }
                _item.featuredLabel = _tmpFeaturedLabel;
                // duration is read as a long with no null check, so it is always set. resolution
                // is a string and keeps a NULL as null.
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
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.filePath = _tmpFilePath;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpIsSelected = _tmp != 0;
                _item.isSelected = _tmpIsSelected;
                final boolean _tmpIsLocalFile;
                final int _tmp_1;
                // The WHERE clause excludes private and recycled rows, so this flag and isExpiring
                // below are always false here.
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                _tmpIsLocalFile = _tmp_1 != 0;
                _item.isLocalFile = _tmpIsLocalFile;
                final String _tmpLocalPath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpLocalPath = null;
                } else {
                    _tmpLocalPath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpLocalPath;
                final boolean _tmpIsExpiring;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpIsExpiring = _tmp_2 != 0;
                _item.isExpiring = _tmpIsExpiring;
                final long _tmpExpiresMillis;
                _tmpExpiresMillis = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpExpiresMillis;
                final String _tmpExpiringPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpExpiringPath = null;
                } else {
                    _tmpExpiringPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.expiringPath = _tmpExpiringPath;
                final String _tmpExtraTextW;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpExtraTextW = null;
                } else {
                    _tmpExtraTextW = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.extraTextW = _tmpExtraTextW;
                // admin fills extraTextX, and the other address parts follow the same order as in
                // the image queries.
                final String _tmpExtraTextX;
                if (_cursor.isNull(_cursorIndexOfLabelX)) {
                    _tmpExtraTextX = null;
                } else {
                    _tmpExtraTextX = _cursor.getString(_cursorIndexOfLabelX);
                }
                _item.extraTextX = _tmpExtraTextX;
                final String _tmpExtraTextY;
                if (_cursor.isNull(_cursorIndexOfLabelY)) {
                    _tmpExtraTextY = null;
                } else {
                    _tmpExtraTextY = _cursor.getString(_cursorIndexOfLabelY);
                }
                _item.extraTextY = _tmpExtraTextY;
                final String _tmpExtraTextZ;
                if (_cursor.isNull(_cursorIndexOfLabelZ)) {
                    _tmpExtraTextZ = null;
                } else {
                    _tmpExtraTextZ = _cursor.getString(_cursorIndexOfLabelZ);
                }
                _item.extraTextZ = _tmpExtraTextZ;
                final String _tmpExtraTextA;
                if (_cursor.isNull(_cursorIndexOfLabelA)) {
                    _tmpExtraTextA = null;
                } else {
                    _tmpExtraTextA = _cursor.getString(_cursorIndexOfLabelA);
                }
                _item.extraTextA = _tmpExtraTextA;
                final int _tmpSortIndex;
                _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                _item.sortIndex = _tmpSortIndex;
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
            _statement.b();
        }
    }
}
