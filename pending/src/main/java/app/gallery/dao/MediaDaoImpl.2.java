package app.gallery.dao;

import android.database.Cursor;

import androidx.room.e_2;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;
import database.ItemAdapter;
import database.ItemInsertionAdapter;
import app.media.worker.SqlStatement;

import util.CursorColumns;
import util.QueryUtil;

/**
 * DAO over the ImageItem, VideoItem and FeaturedVideoItem tables. Every read method releases its
 * cursor and statement in a finally block, and every write method wraps its adapter call in the
 * same five-call bracket on __db.
 */
public final class MediaDaoImpl implements MediaDao {
    public final e_2 __db;
    /**
     * Images are written only through this insertion adapter and removed only through the deletion
     * adapter. The two are separate objects, so a change to one leaves the other unaffected.
     */
    public final ItemInsertionAdapter<ImageItem> __insertionAdapterOfImageItem;
    public final ItemAdapter<ImageItem> __itemDeletionAdapterOfImageItem;
    /**
     * Both this field and __adapterOfVideoItem are typed ItemAdapter<VideoItem> but are different
     * instances. updateVideos uses this one and handleVideos uses the other, so swapping them
     * changes which adapter receives the list.
     */
    public final ItemAdapter<VideoItem> __updateAdapterOfVideoItem;
    public final ItemAdapter<FeaturedVideoItem> __adapterOfFeaturedVideoItem;
    public final ItemAdapter<VideoItem> __adapterOfVideoItem;

    /**
     * Passes the whole list to __adapterOfVideoItem inside a single bracket. If handleAll throws
     * partway, l() is skipped, but h() still runs from the finally block and the exception reaches
     * the caller.
     */
    @Override
    public void handleVideos(final List<? extends VideoItem> list) {
        // The call order b(), a(), g() is the same in every write method here. Keep it that way if
        // a new write method is added.
        __db.b();
        __db.a();
        __db.g();
        try {
            __adapterOfVideoItem.handleAll(list);
            // Reached only when handleAll returns normally. Any path that returns or throws before
            // this line skips it.
            __db.l();
        } finally {
            __db.h();
        }
    }

    /**
     * Returns images that have an address and are neither private nor recycled. Unlike
     * getAddressedVideos, it does not test latitude or longitude, so an image at 0.0, 0.0 is
     * included once it has an address.
     */
    @Override
    public List<ImageItem> getAddressedImages() {
        final String _sql = "SELECT * FROM ImageItem WHERE address IS NOT NULL AND private == 0 AND recycled == 0";
        // The 0 matches the absence of ? placeholders in _sql. countRecycledVideosSince passes 1
        // for its single placeholder.
        final SqlStatement _statement = SqlStatement.acquire(_sql, 0);
        // Every query method calls b() before running its query, just as the write methods call it
        // first.
        __db.b();
        // The cursor is opened before the try block, so if query throws, neither close() nor
        // release() runs for this call.
        final Cursor _cursor = QueryUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once, before the loop. This keeps the mapping
            // independent of the column order that SELECT * returns, and avoids a name lookup on
            // every row.
            final int _cursorIndexOfOrientation = CursorColumns.indexOf(_cursor, "orientation");
            final int _cursorIndexOfId = CursorColumns.indexOf(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorColumns.indexOf(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorColumns.indexOf(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorColumns.indexOf(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorColumns.indexOf(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.indexOf(_cursor, "height");
            final int _cursorIndexOfSize = CursorColumns.indexOf(_cursor, "_size");
            final int _cursorIndexOfData = CursorColumns.indexOf(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorColumns.indexOf(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorColumns.indexOf(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorColumns.indexOf(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorColumns.indexOf(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorColumns.indexOf(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorColumns.indexOf(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorColumns.indexOf(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorColumns.indexOf(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorColumns.indexOf(_cursor, "recycledDate");
            final int _cursorIndexOfRecyclePath = CursorColumns.indexOf(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorColumns.indexOf(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorColumns.indexOf(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorColumns.indexOf(_cursor, "locality");
            final int _cursorIndexOfThroughfare = CursorColumns.indexOf(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorColumns.indexOf(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorColumns.indexOf(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorColumns.indexOf(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorColumns.indexOf(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorColumns.indexOf(_cursor, "date_modified");
            // Sized from the row count. A query with no matches returns an empty list, never null.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The id goes through the constructor, not a field assignment. Every other column
                // is copied into a public field afterwards.
                final ImageItem _item = new ImageItem(_tmpId);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
                final String _tmpTitle;
                // Text columns are tested with isNull first, so an SQL NULL stays a Java null
                // instead of becoming a string. Numeric columns below are read directly, without
                // this test.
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
                // The _data column fills the path field. Likewise, bucket_display_name fills
                // bucketName and private fills isPrivate, so a search by column name will not find
                // these fields.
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
                // Any non-zero stored value counts as true: 1 or 2 gives true, 0 gives false. The
                // same rule applies to private and recycled, and it matches the "!= 0" tests in
                // the SQL.
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpPrivate;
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
                final long _tmpRecycleDate;
                // recycledDate is read as a long. countRecycledVideosSince compares it against a
                // long bound with bindLong, so both sides use the same type.
                _tmpRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycleDate;
                final String _tmpRecyclePath;
                if (_cursor.isNull(_cursorIndexOfRecyclePath)) {
                    _tmpRecyclePath = null;
                } else {
                    _tmpRecyclePath = _cursor.getString(_cursorIndexOfRecyclePath);
                }
                _item.recycleBinPath = _tmpRecyclePath;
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
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.locality = _tmpLocality;
                final String _tmpThroughfare;
                if (_cursor.isNull(_cursorIndexOfThroughfare)) {
                    _tmpThroughfare = null;
                } else {
                    _tmpThroughfare = _cursor.getString(_cursorIndexOfThroughfare);
                }
                _item.thoroughfare = _tmpThroughfare;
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
            // The cursor is closed before the statement is released. Both steps run whether the
            // loop finishes or throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns videos with both coordinates non-zero and no address yet. There is no private or
     * recycled filter here, so private and recycled videos are included.
     */
    @Override
    public List<VideoItem> getVideosWithoutAddress() {
        // Both coordinates must differ from 0.0. A video at latitude 0.0, longitude 12.5 is
        // excluded, as is one at 45.0, 0.0.
        final String _sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL";
        final SqlStatement _statement = SqlStatement.acquire(_sql, 0);
        __db.b();
        final Cursor _cursor = QueryUtil.query(__db, _statement, false, null);
        try {
            // Same mapping as for images, plus duration and resolution, which only VideoItem
            // carries.
            final int _cursorIndexOfDuration = CursorColumns.indexOf(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorColumns.indexOf(_cursor, "resolution");
            final int _cursorIndexOfId = CursorColumns.indexOf(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorColumns.indexOf(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorColumns.indexOf(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorColumns.indexOf(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorColumns.indexOf(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.indexOf(_cursor, "height");
            final int _cursorIndexOfSize = CursorColumns.indexOf(_cursor, "_size");
            final int _cursorIndexOfData = CursorColumns.indexOf(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorColumns.indexOf(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorColumns.indexOf(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorColumns.indexOf(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorColumns.indexOf(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorColumns.indexOf(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorColumns.indexOf(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorColumns.indexOf(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorColumns.indexOf(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorColumns.indexOf(_cursor, "recycledDate");
            final int _cursorIndexOfRecyclePath = CursorColumns.indexOf(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorColumns.indexOf(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorColumns.indexOf(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorColumns.indexOf(_cursor, "locality");
            final int _cursorIndexOfThroughfare = CursorColumns.indexOf(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorColumns.indexOf(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorColumns.indexOf(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorColumns.indexOf(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorColumns.indexOf(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorColumns.indexOf(_cursor, "date_modified");
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final VideoItem _item = new VideoItem(_tmpId);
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
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpPrivate;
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
                final long _tmpRecycleDate;
                _tmpRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycleDate;
                final String _tmpRecyclePath;
                if (_cursor.isNull(_cursorIndexOfRecyclePath)) {
                    _tmpRecyclePath = null;
                } else {
                    _tmpRecyclePath = _cursor.getString(_cursorIndexOfRecyclePath);
                }
                _item.recycleBinPath = _tmpRecyclePath;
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
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.locality = _tmpLocality;
                final String _tmpThroughfare;
                if (_cursor.isNull(_cursorIndexOfThroughfare)) {
                    _tmpThroughfare = null;
                } else {
                    _tmpThroughfare = _cursor.getString(_cursorIndexOfThroughfare);
                }
                _item.thoroughfare = _tmpThroughfare;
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
     * Counts recycled videos whose recycledDate is strictly greater than date. With date 1000, a
     * row at 1000 is not counted and a row at 1001 is.
     */
    @Override
    public int countRecycledVideosSince(long date) {
        // "recycled != 0" counts any non-zero flag, which matches the boolean conversion used when
        // rows are read.
        final String _sql = "SELECT COUNT(*) FROM VideoItem WHERE recycled != 0 AND recycledDate > ?";
        final SqlStatement _statement = SqlStatement.acquire(_sql, 1);
        // Bind indexes start at 1, the position of the single ? in _sql.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, date);
        __db.b();
        final Cursor _cursor = QueryUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row even when nothing matches, giving 0. The else branch also
            // returns 0 if the cursor has no row at all.
            if (_cursor.moveToFirst()) {
                // Column 0 is the only column the query selects, so no name lookup is needed.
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

    /**
     * Removes the given images through the deletion adapter inside one bracket. A throw from
     * handleAll skips l(), and h() still runs.
     */
    @Override
    public void deleteImages(final List<? extends ImageItem> list) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __itemDeletionAdapterOfImageItem.handleAll(list);
            __db.l();
        } finally {
            __db.h();
        }
    }

    /**
     * Combines the filters of the other two queries. It requires both coordinates non-zero, as
     * getVideosWithoutAddress does, and an address, no private flag and no recycled flag, as
     * getAddressedImages does.
     */
    @Override
    public List<VideoItem> getAddressedVideos() {
        // The coordinate test uses the same rule as getVideosWithoutAddress. A video with one zero
        // coordinate is left out even when it has an address.
        final String _sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NOT NULL AND private == 0 AND recycled == 0";
        final SqlStatement _statement = SqlStatement.acquire(_sql, 0);
        __db.b();
        final Cursor _cursor = QueryUtil.query(__db, _statement, false, null);
        try {
            // The field mapping is the same as in getVideosWithoutAddress. A column added to
            // VideoItem has to be read in both methods.
            final int _cursorIndexOfDuration = CursorColumns.indexOf(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorColumns.indexOf(_cursor, "resolution");
            final int _cursorIndexOfId = CursorColumns.indexOf(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorColumns.indexOf(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorColumns.indexOf(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorColumns.indexOf(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorColumns.indexOf(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.indexOf(_cursor, "height");
            final int _cursorIndexOfSize = CursorColumns.indexOf(_cursor, "_size");
            final int _cursorIndexOfData = CursorColumns.indexOf(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorColumns.indexOf(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorColumns.indexOf(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorColumns.indexOf(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorColumns.indexOf(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorColumns.indexOf(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorColumns.indexOf(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorColumns.indexOf(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorColumns.indexOf(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorColumns.indexOf(_cursor, "recycledDate");
            final int _cursorIndexOfRecyclePath = CursorColumns.indexOf(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorColumns.indexOf(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorColumns.indexOf(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorColumns.indexOf(_cursor, "locality");
            final int _cursorIndexOfThroughfare = CursorColumns.indexOf(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorColumns.indexOf(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorColumns.indexOf(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorColumns.indexOf(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorColumns.indexOf(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorColumns.indexOf(_cursor, "date_modified");
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final VideoItem _item = new VideoItem(_tmpId);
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
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpPrivate;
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
                final long _tmpRecycleDate;
                _tmpRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycleDate;
                final String _tmpRecyclePath;
                if (_cursor.isNull(_cursorIndexOfRecyclePath)) {
                    _tmpRecyclePath = null;
                } else {
                    _tmpRecyclePath = _cursor.getString(_cursorIndexOfRecyclePath);
                }
                _item.recycleBinPath = _tmpRecyclePath;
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
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.locality = _tmpLocality;
                final String _tmpThroughfare;
                if (_cursor.isNull(_cursorIndexOfThroughfare)) {
                    _tmpThroughfare = null;
                } else {
                    _tmpThroughfare = _cursor.getString(_cursorIndexOfThroughfare);
                }
                _item.thoroughfare = _tmpThroughfare;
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
     * Passes a single item to handle, not a list to handleAll. The bracket around it is otherwise
     * the same as in the list methods.
     */
    @Override
    public void handleFeaturedVideo(final FeaturedVideoItem item) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __adapterOfFeaturedVideoItem.handle(item);
            __db.l();
        } finally {
            __db.h();
        }
    }

    /**
     * Uses __updateAdapterOfVideoItem, not __adapterOfVideoItem, so the list goes to a different
     * adapter than in handleVideos.
     */
    @Override
    public void updateVideos(final List<? extends VideoItem> list) {
        __db.b();
        __db.a();
        __db.g();
        try {
            // The whole list is handed over in one call within one bracket, not one bracket per
            // item.
            __updateAdapterOfVideoItem.handleAll(list);
            __db.l();
        } finally {
            __db.h();
        }
    }

    /**
     * The only write method that calls insert rather than handle or handleAll. It takes one image,
     * and the same bracket applies.
     */
    @Override
    public void insertImage(final ImageItem item) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __insertionAdapterOfImageItem.insert(item);
            // Skipped if insert throws, and h() in the finally block still runs.
            __db.l();
        } finally {
            __db.h();
        }
    }
}
