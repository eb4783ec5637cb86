package app.gallery.dao;

import android.database.Cursor;

import androidx.room.e_2;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

import app.media.worker.b0_2;
import app.media.worker.o_2;
import app.media.worker.p_2;
import app.media.worker.y_2;

import w0.b_2;
import w0.c_2;

import y0.f_2;

/**
 * Reads and writes the ImageItem, VideoItem and FeaturedImageItem tables. Every query maps rows to
 * beans by column name, so a column added to or reordered in a table does not shift the mapping. A
 * renamed column must be renamed in every lookup below.
 */
public final class MediaDaoImpl implements MediaDao {
  public final e_2 __db;

  public final p_2<ImageItem> __insertionAdapterOfImageItem;

  public final p_2<VideoItem> __insertionAdapterOfVideoItem;

  public final p_2<FeaturedImageItem> __insertionAdapterOfFeaturedImageItem;

  public final o_2<FeaturedImageItem> __updateAdapterOfFeaturedImageItem;

  /**
   * Held for the life of this object and reused by every deleteAll call. The end of deleteAll
   * decides whether its shared state is reset.
   */
  public final b0_2 __preparedStmtOfDeleteAll;

  /**
   * Returns images that have coordinates but no address yet. The result is never null: an empty
   * table or no match gives an empty list.
   */
  @Override
  public List<ImageItem> getImagesWithoutAddress() {
    // Both coordinates must be non-zero, so a row at (12.5, 0.0) or (0.0, 33.1) is left out along
    // with (0.0, 0.0). A NULL latitude or longitude makes the comparison NULL, so that row is left
    // out too. A row with an empty-string address is not NULL, so it does not qualify.
    final String _sql = "SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL";
    final y_2 _statement = y_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, and reused for every row. They
      // follow the names, not the SELECT * order.
      final int _cursorIndexOfColumn_orientation = b_2.b(_cursor, "orientation");
      final int _cursorIndexOfId = b_2.b(_cursor, "_id");
      final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
      final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
      final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
      final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
      final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
      final int _cursorIndexOfData = b_2.b(_cursor, "_data");
      final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
      final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
      final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
      final int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
      final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
      final int _cursorIndexOfIsRecycled = b_2.b(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
      // The column name, not the local variable's name, decides the target field. Column address
      // goes to item.address, admin to admin, locality to locality and thoroughfare to
      // thoroughfare.
      final int _cursorIndexOfCountry = b_2.b(_cursor, "address");
      final int _cursorIndexOfProvince = b_2.b(_cursor, "admin");
      final int _cursorIndexOfCity = b_2.b(_cursor, "locality");
      final int _cursorIndexOfStreet = b_2.b(_cursor, "thoroughfare");
      final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
      final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
      final int _cursorIndexOfDatetaken = b_2.b(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
      final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
      // The capacity is preset to the row count, so the list does not grow while rows are added.
      // Rows keep the order the cursor returns. This query has no ORDER BY, so that order is not
      // fixed.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // _id is read first because the bean's constructor takes it. Every other field is assigned
        // after construction.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final ImageItem _item = new ImageItem(_tmpId);
        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfColumn_orientation);
        _item.orientation = _tmpOrientation;
        final String _tmpTitle;
        // Text columns are checked for NULL first, so a NULL column leaves the field null rather
        // than holding some converted value. Callers must handle a null title, name, MIME type or
        // path.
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
        // Numeric columns are read without an isNull check, so these fields are never null on the
        // item. A NULL in the table cannot be told apart from the number the cursor returns for
        // it.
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
        _item.bucketDisplayName = _tmpBucketDisplayName;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final boolean _tmpFavorite;
        // Flags are stored as integers, and any non-zero value counts as true: 1 or 2 gives true,
        // only 0 gives false. The filters in the SQL strings use the same != 0 / == 0 split.
        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _item.favorite = _tmpFavorite;
        final boolean _tmpIsPrivate;
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.isPrivate = _tmpIsPrivate;
        final String _tmpPrivatePath;
        if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
          _tmpPrivatePath = null;
        } else {
          _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        }
        _item.privatePath = _tmpPrivatePath;
        final boolean _tmpIsRecycled;
        _tmpIsRecycled = _cursor.getInt(_cursorIndexOfIsRecycled) != 0;
        _item.recycled = _tmpIsRecycled;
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
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.address = _tmpCountry;
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item.admin = _tmpProvince;
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.locality = _tmpCity;
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        _item.thoroughfare = _tmpStreet;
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
        final long _tmpDatetaken;
        // Dates are read as long. They are copied without conversion, in whatever unit the table
        // holds.
        _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
        _item.dateTaken = _tmpDatetaken;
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
   * Writes one FeaturedImageItem through the update adapter. Nothing is returned, so a caller
   * cannot tell from this method how many rows changed.
   */
  @Override
  public void updateFeaturedImage2(final FeaturedImageItem item) {
    __db.b();
    __db.a();
    // g() sits outside the try, so h() runs only after g() has returned normally. Moving it inside
    // would make h() run even when g() failed.
    __db.g();
    try {
      __updateAdapterOfFeaturedImageItem.f(item);
      // l() is reached only when the adapter call returns without throwing. On an exception the
      // flow skips straight to h().
      __db.l();
    } finally {
      __db.h();
    }
  }

  /**
   * Removes every row the shared statement covers. The statement is obtained once per call and
   * released on both the success and the failure path.
   */
  @Override
  public void deleteAll() {
    __db.b();
    // The statement is fetched before a() and g(), so it is in hand on both exit paths below.
    final f_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.a();
    __db.g();
    try {
      // The statement's own p() call does the work. The catch below is the only place a failure
      // from it is handled.
      _stmt.p();
      __db.l();
    } catch (Throwable e) {
      // Order on failure: h() first, then the statement goes back through d(), then the same
      // Throwable is rethrown unchanged to the caller.
      __db.h();
      __preparedStmtOfDeleteAll.d(_stmt);
      throw e;
    }
    // h() is called here, after the try, rather than in a finally. This way it runs exactly once
    // on success, and the catch has already called it once on failure. A finally would call it
    // twice when p() throws.
    __db.h();
    // Unlock the shared statement only when it is the cached one.
    if (_stmt == __preparedStmtOfDeleteAll.c) {
      __preparedStmtOfDeleteAll.a_5.set(false);
    }
  }

  /**
   * Returns favourite images, leaving out private and recycled ones, newest first. The result is
   * never null: no matching rows give an empty list.
   */
  @Override
  public List<ImageItem> getFavoriteImages() {
    // datetaken DESC puts the newest first. _id DESC breaks ties, so of two images with the same
    // datetaken, id 42 comes before id 17. Without the second key, ties would come back in no
    // fixed order.
    final String _sql = "SELECT * FROM ImageItem WHERE favorite != 0  AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC";
    final y_2 _statement = y_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // The same name-based column lookup and row mapping as getImagesWithoutAddress. Keep the two
      // in step when a column changes.
      final int _cursorIndexOfColumn_orientation = b_2.b(_cursor, "orientation");
      final int _cursorIndexOfId = b_2.b(_cursor, "_id");
      final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
      final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
      final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
      final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
      final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
      final int _cursorIndexOfData = b_2.b(_cursor, "_data");
      final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
      final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
      final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
      final int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
      final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
      final int _cursorIndexOfIsRecycled = b_2.b(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
      final int _cursorIndexOfCountry = b_2.b(_cursor, "address");
      final int _cursorIndexOfProvince = b_2.b(_cursor, "admin");
      final int _cursorIndexOfCity = b_2.b(_cursor, "locality");
      final int _cursorIndexOfStreet = b_2.b(_cursor, "thoroughfare");
      final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
      final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
      final int _cursorIndexOfDatetaken = b_2.b(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
      final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
      // Capacity preset to the row count, as in the other queries.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final ImageItem _item = new ImageItem(_tmpId);
        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfColumn_orientation);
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
        _item.bucketDisplayName = _tmpBucketDisplayName;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final boolean _tmpFavorite;
        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _item.favorite = _tmpFavorite;
        final boolean _tmpIsPrivate;
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.isPrivate = _tmpIsPrivate;
        final String _tmpPrivatePath;
        if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
          _tmpPrivatePath = null;
        } else {
          _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        }
        _item.privatePath = _tmpPrivatePath;
        final boolean _tmpIsRecycled;
        _tmpIsRecycled = _cursor.getInt(_cursorIndexOfIsRecycled) != 0;
        _item.recycled = _tmpIsRecycled;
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
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.address = _tmpCountry;
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item.admin = _tmpProvince;
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.locality = _tmpCity;
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        _item.thoroughfare = _tmpStreet;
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
        final long _tmpDatetaken;
        _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
        _item.dateTaken = _tmpDatetaken;
        final long _tmpDateAdded;
        _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.dateAdded = _tmpDateAdded;
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.dateModified = _tmpDateModified;
        _result.add(_item);
      }
      // The list is returned before the finally block runs, so the caller never sees a closed
      // cursor.
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns videos that are neither private nor recycled, highest _id first. The result is never
   * null.
   */
  @Override
  public List<VideoItem> getVideos() {
    // Videos are ordered by _id only, not by datetaken, so a video with an older date but a higher
    // id is listed first.
    final String _sql = "SELECT * FROM VideoItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC";
    final y_2 _statement = y_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // duration and resolution are read only for videos. No orientation column is read for them.
      final int _cursorIndexOfDuration = b_2.b(_cursor, "duration");
      final int _cursorIndexOfResolution = b_2.b(_cursor, "resolution");
      final int _cursorIndexOfId = b_2.b(_cursor, "_id");
      final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
      final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
      final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
      final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
      final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
      final int _cursorIndexOfData = b_2.b(_cursor, "_data");
      final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
      final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
      final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
      final int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
      final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
      final int _cursorIndexOfIsRecycled = b_2.b(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
      final int _cursorIndexOfCountry = b_2.b(_cursor, "address");
      final int _cursorIndexOfProvince = b_2.b(_cursor, "admin");
      final int _cursorIndexOfCity = b_2.b(_cursor, "locality");
      final int _cursorIndexOfStreet = b_2.b(_cursor, "thoroughfare");
      final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
      final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
      final int _cursorIndexOfDatetaken = b_2.b(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
      final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final VideoItem _item = new VideoItem(_tmpId);
        // duration is read as long, and resolution as nullable text below.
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
        _item.bucketDisplayName = _tmpBucketDisplayName;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final boolean _tmpFavorite;
        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _item.favorite = _tmpFavorite;
        final boolean _tmpIsPrivate;
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.isPrivate = _tmpIsPrivate;
        final String _tmpPrivatePath;
        if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
          _tmpPrivatePath = null;
        } else {
          _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        }
        _item.privatePath = _tmpPrivatePath;
        final boolean _tmpIsRecycled;
        _tmpIsRecycled = _cursor.getInt(_cursorIndexOfIsRecycled) != 0;
        _item.recycled = _tmpIsRecycled;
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
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.address = _tmpCountry;
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item.admin = _tmpProvince;
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.locality = _tmpCity;
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        _item.thoroughfare = _tmpStreet;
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
        final long _tmpDatetaken;
        _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
        _item.dateTaken = _tmpDatetaken;
        final long _tmpDateAdded;
        _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.dateAdded = _tmpDateAdded;
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.dateModified = _tmpDateModified;
        _result.add(_item);
      }
      // An empty table gives an empty list here too.
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Inserts the given videos in one g()/l()/h() bracket through the VideoItem insertion adapter. A
   * failure on any element skips l() for the whole call.
   */
  @Override
  public void insertVideos2(final List<? extends VideoItem> item) {
    __db.b();
    __db.a();
    // As in updateFeaturedImage2, g() stays outside the try so h() only follows a g() that
    // returned normally.
    __db.g();
    try {
      // The whole list goes to the adapter in a single call. Splitting it into per-item calls
      // would give each item its own bracket.
      __insertionAdapterOfVideoItem.f(item);
      __db.l();
    } finally {
      __db.h();
    }
  }

  /**
   * Returns images flagged private, newest first. The result is never null.
   */
  @Override
  public List<ImageItem> getPrivateImages() {
    // This query does not filter on recycled, so a private image that is also recycled is
    // included, unlike in getFavoriteImages. Ties on datetaken are broken by _id DESC.
    final String _sql = "SELECT * FROM ImageItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC";
    final y_2 _statement = y_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // The same column lookup and mapping as the other ImageItem queries.
      final int _cursorIndexOfColumn_orientation = b_2.b(_cursor, "orientation");
      final int _cursorIndexOfId = b_2.b(_cursor, "_id");
      final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
      final int _cursorIndexOfDisplayName = b_2.b(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = b_2.b(_cursor, "mime_type");
      final int _cursorIndexOfWidth = b_2.b(_cursor, "width");
      final int _cursorIndexOfHeight = b_2.b(_cursor, "height");
      final int _cursorIndexOfSize = b_2.b(_cursor, "_size");
      final int _cursorIndexOfData = b_2.b(_cursor, "_data");
      final int _cursorIndexOfBucketId = b_2.b(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = b_2.b(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = b_2.b(_cursor, "latitude");
      final int _cursorIndexOfLongitude = b_2.b(_cursor, "longitude");
      final int _cursorIndexOfFavorite = b_2.b(_cursor, "favorite");
      final int _cursorIndexOfIsPrivate = b_2.b(_cursor, "private");
      final int _cursorIndexOfPrivatePath = b_2.b(_cursor, "privatePath");
      final int _cursorIndexOfIsRecycled = b_2.b(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = b_2.b(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = b_2.b(_cursor, "recycleBinPath");
      final int _cursorIndexOfCountry = b_2.b(_cursor, "address");
      final int _cursorIndexOfProvince = b_2.b(_cursor, "admin");
      final int _cursorIndexOfCity = b_2.b(_cursor, "locality");
      final int _cursorIndexOfStreet = b_2.b(_cursor, "thoroughfare");
      final int _cursorIndexOfCountryName = b_2.b(_cursor, "countryName");
      final int _cursorIndexOfClickTimes = b_2.b(_cursor, "clickTimes");
      final int _cursorIndexOfDatetaken = b_2.b(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = b_2.b(_cursor, "date_added");
      final int _cursorIndexOfDateModified = b_2.b(_cursor, "date_modified");
      // Capacity preset to the row count. An empty result still gives a non-null list.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final ImageItem _item = new ImageItem(_tmpId);
        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfColumn_orientation);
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
        _item.bucketDisplayName = _tmpBucketDisplayName;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final boolean _tmpFavorite;
        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _item.favorite = _tmpFavorite;
        final boolean _tmpIsPrivate;
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.isPrivate = _tmpIsPrivate;
        final String _tmpPrivatePath;
        if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
          _tmpPrivatePath = null;
        } else {
          _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        }
        _item.privatePath = _tmpPrivatePath;
        final boolean _tmpIsRecycled;
        _tmpIsRecycled = _cursor.getInt(_cursorIndexOfIsRecycled) != 0;
        _item.recycled = _tmpIsRecycled;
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
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.address = _tmpCountry;
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item.admin = _tmpProvince;
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.locality = _tmpCity;
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        _item.thoroughfare = _tmpStreet;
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
        final long _tmpDatetaken;
        _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
        _item.dateTaken = _tmpDatetaken;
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
      // The cursor is closed on every exit, including an exception while mapping.
      _cursor.close();
      _statement.b();
    }
  }
}
