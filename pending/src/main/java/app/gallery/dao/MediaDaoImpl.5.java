package app.gallery.dao;

import android.database.Cursor;

import androidx.room.e_2;

import worker.FeaturedImageInsertionAdapter;
import worker.ImageInsertionAdapter;
import app.media.worker.SqlStatement;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

import util.CursorUtil;
import util.QueryUtil;

/**
 * Implements MediaDao over the ImageItem and VideoItem tables. Every read follows the same
 * pattern: build the statement, bind its arguments, query, map the rows by column name, and close
 * the cursor and release the statement in a finally block.
 */
public final class MediaDaoImpl implements MediaDao {

    /**
     * Shared by every method here. Each read and the insert call b() on it before doing any work.
     */
    public final e_2 database;
    public final ImageInsertionAdapter<ImageItem> imageInsertionAdapter;
    /**
     * Only insertFeaturedImages2 uses this adapter.
     */
    public final FeaturedImageInsertionAdapter<FeaturedImageItem> featuredImageInserter;

    @Override
    public void insertFeaturedImages2(final List<FeaturedImageItem> featuredImages) {
        // b() and a() both run before g(). Neither call is inside the try, so if either one
        // throws, h() does not run.
        this.database.b();
        this.database.a();
        this.database.g();
        try {
            // If insertAll throws, l() is skipped but h() in the finally block still runs. Keep
            // l() after the insert so it is reached only when the insert completes.
            this.featuredImageInserter.insertAll(featuredImages);
            this.database.l();
        } finally {
            // This runs on success and on failure alike, so every g() is always paired with an
            // h().
            this.database.h();
        }
    }


    @Override
    public List<ImageItem> getGeotaggedImages() {
        // A coordinate of exactly 0.0 on either axis drops the row. For example, latitude 0.0 with
        // longitude 12.5 is excluded, and latitude 48.1 with longitude 0.0 is also excluded.
        String sql = "SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0";
        // The second argument matches the number of ? placeholders, which is 0 here and 1 in the
        // queries that bind a value.
        SqlStatement statement = SqlStatement.obtain(sql, 0);
        this.database.b();
        Cursor cursor = QueryUtil.query(this.database, statement, false, null);

        ArrayList<ImageItem> images;
        try {
            // Indexes are looked up by name once, before the loop, so mapping does not depend on
            // the column order of SELECT *. If a column is renamed in the table, the matching
            // string here has to change too.
            int var_orientation = CursorUtil.getColumnIndex(cursor, "orientation");
            int var_imageId = CursorUtil.getColumnIndex(cursor, "_id");
            int var_title = CursorUtil.getColumnIndex(cursor, "title");
            int var_displayName = CursorUtil.getColumnIndex(cursor, "_display_name");
            int var_mimeType = CursorUtil.getColumnIndex(cursor, "mime_type");
            int var_width = CursorUtil.getColumnIndex(cursor, "width");
            int var_height = CursorUtil.getColumnIndex(cursor, "height");
            int var_fileSize = CursorUtil.getColumnIndex(cursor, "_size");
            int var_filePath = CursorUtil.getColumnIndex(cursor, "_data");
            int var_bucketId = CursorUtil.getColumnIndex(cursor, "bucket_id");
            int var_bucketDisplayName = CursorUtil.getColumnIndex(cursor, "bucket_display_name");
            int var_latitude = CursorUtil.getColumnIndex(cursor, "latitude");
            int var_longitude = CursorUtil.getColumnIndex(cursor, "longitude");
            int var_favorite = CursorUtil.getColumnIndex(cursor, "favorite");
            int var_private = CursorUtil.getColumnIndex(cursor, "private");
            int var_privatePath = CursorUtil.getColumnIndex(cursor, "privatePath");
            int var_recycled = CursorUtil.getColumnIndex(cursor, "recycled");
            int var_recycledDate = CursorUtil.getColumnIndex(cursor, "recycledDate");
            int var_recycleBinPath = CursorUtil.getColumnIndex(cursor, "recycleBinPath");
            int var_address = CursorUtil.getColumnIndex(cursor, "address");
            int var_admin = CursorUtil.getColumnIndex(cursor, "admin");
            int var_locality = CursorUtil.getColumnIndex(cursor, "locality");
            int var_thoroughfare = CursorUtil.getColumnIndex(cursor, "thoroughfare");
            int var_countryName = CursorUtil.getColumnIndex(cursor, "countryName");
            int var_clickTimes = CursorUtil.getColumnIndex(cursor, "clickTimes");
            int var_datetaken = CursorUtil.getColumnIndex(cursor, "datetaken");
            int var_dateAdded = CursorUtil.getColumnIndex(cursor, "date_added");
            int var_dateModified = CursorUtil.getColumnIndex(cursor, "date_modified");
            // The list is sized to the row count up front. With no matches the loop never runs,
            // and the method returns an empty list, not null.
            images = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                int id = cursor.getInt(var_imageId);
                ImageItem item = new ImageItem(id);
                item.orientation = cursor.getInt(var_orientation);
                // text is reused for every string column. Each branch below assigns it before it
                // is stored, so no value carries over from the previous column.
                String text;
                // Text columns keep SQL NULL as a Java null. Every string field on the item
                // follows this rule.
                if (cursor.isNull(var_title)) {
                    text = null;
                } else {
                    text = cursor.getString(var_title);
                }

                item.title = text;
                if (cursor.isNull(var_displayName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_displayName);
                }

                item.displayName = text;
                if (cursor.isNull(var_mimeType)) {
                    text = null;
                } else {
                    text = cursor.getString(var_mimeType);
                }

                item.mimeType = text;
                // Numeric columns are read without an isNull check, unlike the text columns above.
                item.width = cursor.getInt(var_width);
                item.height = cursor.getInt(var_height);
                item.size = cursor.getInt(var_fileSize);
                if (cursor.isNull(var_filePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_filePath);
                }

                item.path = text;
                item.bucketId = cursor.getInt(var_bucketId);
                if (cursor.isNull(var_bucketDisplayName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_bucketDisplayName);
                }

                item.bucketDisplayName = text;
                item.latitude = cursor.getDouble(var_latitude);
                item.longitude = cursor.getDouble(var_longitude);
                boolean flag;
                // Flag columns are stored as integers, and any non-zero value means true. For
                // example, 1 and 2 both map to true, and only 0 maps to false.
                if (cursor.getInt(var_favorite) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.favorite = flag;
                if (cursor.getInt(var_private) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isPrivate = flag;
                if (cursor.isNull(var_privatePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_privatePath);
                }

                item.privatePath = text;
                // This is the same non-zero rule as favorite and private, written as a single
                // expression.
                item.recycled = cursor.getInt(var_recycled) != 0;
                item.recycledDate = cursor.getLong(var_recycledDate);
                if (cursor.isNull(var_recycleBinPath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_recycleBinPath);
                }

                item.recycleBinPath = text;
                if (cursor.isNull(var_address)) {
                    text = null;
                } else {
                    text = cursor.getString(var_address);
                }

                item.address = text;
                if (cursor.isNull(var_admin)) {
                    text = null;
                } else {
                    text = cursor.getString(var_admin);
                }

                item.admin = text;
                if (cursor.isNull(var_locality)) {
                    text = null;
                } else {
                    text = cursor.getString(var_locality);
                }

                item.locality = text;
                if (cursor.isNull(var_thoroughfare)) {
                    text = null;
                } else {
                    text = cursor.getString(var_thoroughfare);
                }

                item.thoroughfare = text;
                if (cursor.isNull(var_countryName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_countryName);
                }

                item.countryName = text;
                item.clickTimes = cursor.getInt(var_clickTimes);
                item.dateTaken = cursor.getLong(var_datetaken);
                item.dateAdded = cursor.getLong(var_dateAdded);
                item.dateModified = cursor.getLong(var_dateModified);
                images.add(item);
            }
        } finally {
            // The cursor is closed before the statement is released, and both happen even if a
            // column read throws partway through a row.
            cursor.close();
            statement.release();
        }
        // This is never null. It is either the filled list or an empty one.
        return images;
    }

    @Override
    public int countRecycledSince(long recentTime) {
        // The comparison is strict. With recentTime 1000, a row with recycledDate 1000 is not
        // counted and one with 1001 is. A row with recycled 0 is never counted, whatever its date.
        String sql = "SELECT COUNT(*) FROM ImageItem WHERE recycled != 0 AND recycledDate > ?";
        SqlStatement statement = SqlStatement.obtain(sql, 1);
        // Bind indexes start at 1 and refer to the single ? in the SQL.
        statement.bindLong(1,recentTime);
        this.database.b();
        Cursor cursor = QueryUtil.query(this.database, statement, false, null);

        try {
            // COUNT(*) yields one row. If the cursor still has no first row, the method returns 0
            // rather than throwing.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<VideoItem> getPrivateVideos() {
        // Rows sort by datetaken descending, then by _id descending. For example, two videos with
        // the same datetaken and _id 7 and 3 come back as 7, then 3.
        String sql = "SELECT * FROM VideoItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC";
        SqlStatement statement = SqlStatement.obtain(sql, 0);
        this.database.b();
        Cursor cursor = QueryUtil.query(this.database, statement, false, null);

        ArrayList<VideoItem> videos;
        try {
            // Video rows carry duration and resolution in addition to the columns that images
            // have. Every other column is mapped the same way as in getGeotaggedImages.
            int var_duration = CursorUtil.getColumnIndex(cursor, "duration");
            int var_resolution = CursorUtil.getColumnIndex(cursor, "resolution");
            int var_videoId = CursorUtil.getColumnIndex(cursor, "_id");
            int var_title = CursorUtil.getColumnIndex(cursor, "title");
            int var_displayName = CursorUtil.getColumnIndex(cursor, "_display_name");
            int var_mimeType = CursorUtil.getColumnIndex(cursor, "mime_type");
            int var_width = CursorUtil.getColumnIndex(cursor, "width");
            int var_height = CursorUtil.getColumnIndex(cursor, "height");
            int var_fileSize = CursorUtil.getColumnIndex(cursor, "_size");
            int var_filePath = CursorUtil.getColumnIndex(cursor, "_data");
            int var_bucketId = CursorUtil.getColumnIndex(cursor, "bucket_id");
            int var_bucketDisplayName = CursorUtil.getColumnIndex(cursor, "bucket_display_name");
            int var_latitude = CursorUtil.getColumnIndex(cursor, "latitude");
            int var_longitude = CursorUtil.getColumnIndex(cursor, "longitude");
            int var_favorite = CursorUtil.getColumnIndex(cursor, "favorite");
            int var_private = CursorUtil.getColumnIndex(cursor, "private");
            int var_privatePath = CursorUtil.getColumnIndex(cursor, "privatePath");
            int var_recycled = CursorUtil.getColumnIndex(cursor, "recycled");
            int var_recycledDate = CursorUtil.getColumnIndex(cursor, "recycledDate");
            int var_recycleBinPath = CursorUtil.getColumnIndex(cursor, "recycleBinPath");
            int var_address = CursorUtil.getColumnIndex(cursor, "address");
            int var_admin = CursorUtil.getColumnIndex(cursor, "admin");
            int var_locality = CursorUtil.getColumnIndex(cursor, "locality");
            int var_thoroughfare = CursorUtil.getColumnIndex(cursor, "thoroughfare");
            int var_countryName = CursorUtil.getColumnIndex(cursor, "countryName");
            int var_clickTimes = CursorUtil.getColumnIndex(cursor, "clickTimes");
            int var_datetaken = CursorUtil.getColumnIndex(cursor, "datetaken");
            int var_dateAdded = CursorUtil.getColumnIndex(cursor, "date_added");
            int var_dateModified = CursorUtil.getColumnIndex(cursor, "date_modified");
            videos = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                int id = cursor.getInt(var_videoId);
                VideoItem item = new VideoItem(id);
                // Duration is read as a long, with no null check.
                item.duration = cursor.getLong(var_duration);
                String text;
                if (cursor.isNull(var_resolution)) {
                    text = null;
                } else {
                    text = cursor.getString(var_resolution);
                }

                item.resolution = text;
                if (cursor.isNull(var_title)) {
                    text = null;
                } else {
                    text = cursor.getString(var_title);
                }

                item.title = text;
                if (cursor.isNull(var_displayName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_displayName);
                }

                item.displayName = text;
                if (cursor.isNull(var_mimeType)) {
                    text = null;
                } else {
                    text = cursor.getString(var_mimeType);
                }

                item.mimeType = text;
                item.width = cursor.getInt(var_width);
                item.height = cursor.getInt(var_height);
                item.size = cursor.getInt(var_fileSize);
                if (cursor.isNull(var_filePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_filePath);
                }

                item.path = text;
                item.bucketId = cursor.getInt(var_bucketId);
                if (cursor.isNull(var_bucketDisplayName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_bucketDisplayName);
                }

                item.bucketDisplayName = text;
                item.latitude = cursor.getDouble(var_latitude);
                item.longitude = cursor.getDouble(var_longitude);
                boolean flag;
                if (cursor.getInt(var_favorite) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.favorite = flag;
                if (cursor.getInt(var_private) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isPrivate = flag;
                if (cursor.isNull(var_privatePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_privatePath);
                }

                item.privatePath = text;
                // For videos, recycled goes through the flag variable, so the same non-zero rule
                // applies as for favorite and private.
                if (cursor.getInt(var_recycled) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.recycled = flag;
                item.recycledDate = cursor.getLong(var_recycledDate);
                if (cursor.isNull(var_recycleBinPath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_recycleBinPath);
                }

                item.recycleBinPath = text;
                if (cursor.isNull(var_address)) {
                    text = null;
                } else {
                    text = cursor.getString(var_address);
                }

                item.address = text;
                if (cursor.isNull(var_admin)) {
                    text = null;
                } else {
                    text = cursor.getString(var_admin);
                }

                item.admin = text;
                if (cursor.isNull(var_locality)) {
                    text = null;
                } else {
                    text = cursor.getString(var_locality);
                }

                item.locality = text;
                if (cursor.isNull(var_thoroughfare)) {
                    text = null;
                } else {
                    text = cursor.getString(var_thoroughfare);
                }

                item.thoroughfare = text;
                if (cursor.isNull(var_countryName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_countryName);
                }

                item.countryName = text;
                item.clickTimes = cursor.getInt(var_clickTimes);
                item.dateTaken = cursor.getLong(var_datetaken);
                item.dateAdded = cursor.getLong(var_dateAdded);
                item.dateModified = cursor.getLong(var_dateModified);
                videos.add(item);
            }
        } finally {
            // Cleanup runs whether or not mapping succeeds, so a failed read never leaves the
            // cursor open.
            cursor.close();
            statement.release();
        }

        // The order in the list is the SQL sort order, because rows are appended as the cursor
        // yields them.
        return videos;
    }

    @Override
    public VideoItem findVideoById(int videoId) {
        // Only the first row is read. The ORDER BY decides which row that is if more than one row
        // has this _id.
        String sql = "SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        SqlStatement statement = SqlStatement.obtain(sql, 1);
        // The int argument is widened to long for binding, so every int value binds unchanged.
        statement.bindLong(1, videoId);
        this.database.b();
        Cursor cursor = QueryUtil.query(this.database, statement, false, null);

        VideoItem video;
        try {
            int var_duration = CursorUtil.getColumnIndex(cursor, "duration");
            int var_resolution = CursorUtil.getColumnIndex(cursor, "resolution");
            int var_videoId = CursorUtil.getColumnIndex(cursor, "_id");
            int var_title = CursorUtil.getColumnIndex(cursor, "title");
            int var_displayName = CursorUtil.getColumnIndex(cursor, "_display_name");
            int var_mimeType = CursorUtil.getColumnIndex(cursor, "mime_type");
            int var_width = CursorUtil.getColumnIndex(cursor, "width");
            int var_height = CursorUtil.getColumnIndex(cursor, "height");
            int var_fileSize = CursorUtil.getColumnIndex(cursor, "_size");
            int var_filePath = CursorUtil.getColumnIndex(cursor, "_data");
            int var_bucketId = CursorUtil.getColumnIndex(cursor, "bucket_id");
            int var_bucketDisplayName = CursorUtil.getColumnIndex(cursor, "bucket_display_name");
            int var_latitude = CursorUtil.getColumnIndex(cursor, "latitude");
            int var_longitude = CursorUtil.getColumnIndex(cursor, "longitude");
            int var_favorite = CursorUtil.getColumnIndex(cursor, "favorite");
            int var_private = CursorUtil.getColumnIndex(cursor, "private");
            int var_privatePath = CursorUtil.getColumnIndex(cursor, "privatePath");
            int var_recycled = CursorUtil.getColumnIndex(cursor, "recycled");
            int var_recycledDate = CursorUtil.getColumnIndex(cursor, "recycledDate");
            int var_recycleBinPath = CursorUtil.getColumnIndex(cursor, "recycleBinPath");
            int var_address = CursorUtil.getColumnIndex(cursor, "address");
            int var_admin = CursorUtil.getColumnIndex(cursor, "admin");
            int var_locality = CursorUtil.getColumnIndex(cursor, "locality");
            int var_thoroughfare = CursorUtil.getColumnIndex(cursor, "thoroughfare");
            int var_countryName = CursorUtil.getColumnIndex(cursor, "countryName");
            int var_clickTimes = CursorUtil.getColumnIndex(cursor, "clickTimes");
            int var_datetaken = CursorUtil.getColumnIndex(cursor, "datetaken");
            int var_dateAdded = CursorUtil.getColumnIndex(cursor, "date_added");
            int var_dateModified = CursorUtil.getColumnIndex(cursor, "date_modified");
            // moveToFirst returns false for an empty result, and that path yields null instead of
            // an item.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(var_videoId);
                VideoItem item = new VideoItem(id);
                item.duration = cursor.getLong(var_duration);
                String text;
                if (cursor.isNull(var_resolution)) {
                    text = null;
                } else {
                    text = cursor.getString(var_resolution);
                }

                item.resolution = text;
                if (cursor.isNull(var_title)) {
                    text = null;
                } else {
                    text = cursor.getString(var_title);
                }

                item.title = text;
                if (cursor.isNull(var_displayName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_displayName);
                }

                item.displayName = text;
                if (cursor.isNull(var_mimeType)) {
                    text = null;
                } else {
                    text = cursor.getString(var_mimeType);
                }

                item.mimeType = text;
                item.width = cursor.getInt(var_width);
                item.height = cursor.getInt(var_height);
                item.size = cursor.getInt(var_fileSize);
                if (cursor.isNull(var_filePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_filePath);
                }

                item.path = text;
                item.bucketId = cursor.getInt(var_bucketId);
                if (cursor.isNull(var_bucketDisplayName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_bucketDisplayName);
                }

                item.bucketDisplayName = text;
                item.latitude = cursor.getDouble(var_latitude);
                item.longitude = cursor.getDouble(var_longitude);
                boolean flag;
                if (cursor.getInt(var_favorite) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.favorite = flag;
                if (cursor.getInt(var_private) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isPrivate = flag;
                if (cursor.isNull(var_privatePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_privatePath);
                }

                item.privatePath = text;
                if (cursor.getInt(var_recycled) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.recycled = flag;
                item.recycledDate = cursor.getLong(var_recycledDate);
                if (cursor.isNull(var_recycleBinPath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_recycleBinPath);
                }

                item.recycleBinPath = text;
                if (cursor.isNull(var_address)) {
                    text = null;
                } else {
                    text = cursor.getString(var_address);
                }

                item.address = text;
                if (cursor.isNull(var_admin)) {
                    text = null;
                } else {
                    text = cursor.getString(var_admin);
                }

                item.admin = text;
                if (cursor.isNull(var_locality)) {
                    text = null;
                } else {
                    text = cursor.getString(var_locality);
                }

                item.locality = text;
                if (cursor.isNull(var_thoroughfare)) {
                    text = null;
                } else {
                    text = cursor.getString(var_thoroughfare);
                }

                item.thoroughfare = text;
                if (cursor.isNull(var_countryName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_countryName);
                }

                item.countryName = text;
                item.clickTimes = cursor.getInt(var_clickTimes);
                item.dateTaken = cursor.getLong(var_datetaken);
                item.dateAdded = cursor.getLong(var_dateAdded);
                item.dateModified = cursor.getLong(var_dateModified);
                video = item;
            } else {
                // Callers must handle null here. It is the only way this method reports a missing
                // video.
                video = null;
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return video;
    }

    @Override
    public VideoItem findVideoByLongId(long videoId) {
        String sql = "SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        SqlStatement statement = SqlStatement.obtain(sql, 1);
        // The full long value is bound, so the match against _id happens in SQL at 64-bit width.
        statement.bindLong(1, videoId);
        this.database.b();
        Cursor cursor = QueryUtil.query(this.database, statement, false, null);

        VideoItem video;
        try {
            int var_duration = CursorUtil.getColumnIndex(cursor, "duration");
            int var_resolution = CursorUtil.getColumnIndex(cursor, "resolution");
            int var_videoId = CursorUtil.getColumnIndex(cursor, "_id");
            int var_title = CursorUtil.getColumnIndex(cursor, "title");
            int var_displayName = CursorUtil.getColumnIndex(cursor, "_display_name");
            int var_mimeType = CursorUtil.getColumnIndex(cursor, "mime_type");
            int var_width = CursorUtil.getColumnIndex(cursor, "width");
            int var_height = CursorUtil.getColumnIndex(cursor, "height");
            int var_fileSize = CursorUtil.getColumnIndex(cursor, "_size");
            int var_filePath = CursorUtil.getColumnIndex(cursor, "_data");
            int var_bucketId = CursorUtil.getColumnIndex(cursor, "bucket_id");
            int var_bucketDisplayName = CursorUtil.getColumnIndex(cursor, "bucket_display_name");
            int var_latitude = CursorUtil.getColumnIndex(cursor, "latitude");
            int var_longitude = CursorUtil.getColumnIndex(cursor, "longitude");
            int var_favorite = CursorUtil.getColumnIndex(cursor, "favorite");
            int var_private = CursorUtil.getColumnIndex(cursor, "private");
            int var_privatePath = CursorUtil.getColumnIndex(cursor, "privatePath");
            int var_recycled = CursorUtil.getColumnIndex(cursor, "recycled");
            int var_recycledDate = CursorUtil.getColumnIndex(cursor, "recycledDate");
            int var_recycleBinPath = CursorUtil.getColumnIndex(cursor, "recycleBinPath");
            int var_address = CursorUtil.getColumnIndex(cursor, "address");
            int var_admin = CursorUtil.getColumnIndex(cursor, "admin");
            int var_locality = CursorUtil.getColumnIndex(cursor, "locality");
            int var_thoroughfare = CursorUtil.getColumnIndex(cursor, "thoroughfare");
            int var_countryName = CursorUtil.getColumnIndex(cursor, "countryName");
            int var_clickTimes = CursorUtil.getColumnIndex(cursor, "clickTimes");
            int var_datetaken = CursorUtil.getColumnIndex(cursor, "datetaken");
            int var_dateAdded = CursorUtil.getColumnIndex(cursor, "date_added");
            int var_dateModified = CursorUtil.getColumnIndex(cursor, "date_modified");
            // As in findVideoById, only the first row is mapped and any others are ignored.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(var_videoId);
                VideoItem item = new VideoItem(id);
                item.duration = cursor.getLong(var_duration);
                String text;
                if (cursor.isNull(var_resolution)) {
                    text = null;
                } else {
                    text = cursor.getString(var_resolution);
                }

                item.resolution = text;
                if (cursor.isNull(var_title)) {
                    text = null;
                } else {
                    text = cursor.getString(var_title);
                }

                item.title = text;
                if (cursor.isNull(var_displayName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_displayName);
                }

                item.displayName = text;
                if (cursor.isNull(var_mimeType)) {
                    text = null;
                } else {
                    text = cursor.getString(var_mimeType);
                }

                item.mimeType = text;
                item.width = cursor.getInt(var_width);
                item.height = cursor.getInt(var_height);
                item.size = cursor.getInt(var_fileSize);
                if (cursor.isNull(var_filePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_filePath);
                }

                item.path = text;
                item.bucketId = cursor.getInt(var_bucketId);
                if (cursor.isNull(var_bucketDisplayName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_bucketDisplayName);
                }

                item.bucketDisplayName = text;
                item.latitude = cursor.getDouble(var_latitude);
                item.longitude = cursor.getDouble(var_longitude);
                boolean flag;
                if (cursor.getInt(var_favorite) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.favorite = flag;
                if (cursor.getInt(var_private) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isPrivate = flag;
                if (cursor.isNull(var_privatePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_privatePath);
                }

                item.privatePath = text;
                if (cursor.getInt(var_recycled) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.recycled = flag;
                item.recycledDate = cursor.getLong(var_recycledDate);
                if (cursor.isNull(var_recycleBinPath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_recycleBinPath);
                }

                item.recycleBinPath = text;
                if (cursor.isNull(var_address)) {
                    text = null;
                } else {
                    text = cursor.getString(var_address);
                }

                item.address = text;
                if (cursor.isNull(var_admin)) {
                    text = null;
                } else {
                    text = cursor.getString(var_admin);
                }

                item.admin = text;
                if (cursor.isNull(var_locality)) {
                    text = null;
                } else {
                    text = cursor.getString(var_locality);
                }

                item.locality = text;
                if (cursor.isNull(var_thoroughfare)) {
                    text = null;
                } else {
                    text = cursor.getString(var_thoroughfare);
                }

                item.thoroughfare = text;
                if (cursor.isNull(var_countryName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_countryName);
                }

                item.countryName = text;
                item.clickTimes = cursor.getInt(var_clickTimes);
                item.dateTaken = cursor.getLong(var_datetaken);
                item.dateAdded = cursor.getLong(var_dateAdded);
                item.dateModified = cursor.getLong(var_dateModified);
                video = item;
            } else {
                // No matching row gives null, never an empty item.
                video = null;
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return video;
    }

}
