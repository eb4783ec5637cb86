package app.gallery.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import dbutil.CursorUtil;
import dbutil.QueryUtil;

import db.EntityDeletionOrUpdateAdapter;
import db.EntityInsertionAdapter;
import db.SharedStatement;
import app.media.worker.SqlStatement;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MediaDao on the given RoomDatabase. Every write passes an entity or list to one
 * adapter field, inside the same bracketing calls. Every read acquires an SqlStatement, maps each
 * row onto an item field by field, then closes the cursor and releases the statement.
 */
public final class MediaDaoImpl implements MediaDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<ImageItem> imageInsertionAdapter;
    public final EntityInsertionAdapter<VideoItem> videoItemInsertionAdapter;
    public final EntityInsertionAdapter<FeaturedVideoItem> featuredVideoItemInsertAdapter;
    public final EntityDeletionOrUpdateAdapter<ImageItem> imageItemDeleteAdapter;
    public final EntityDeletionOrUpdateAdapter<VideoItem> videoUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> featuredImageItemUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> featuredVideoItemAdapter;
    public final EntityDeletionOrUpdateAdapter<ImageItem> imageItemDeleteAdapter2;
    public final EntityDeletionOrUpdateAdapter<VideoItem> videoItemAdapter;
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> featuredImageItemAdapter;
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> featuredVideoItemAdapter2;
    public final SharedStatement sharedStatement;
    public final SharedStatement sharedStatement2;

    @Override
    public void deleteImages(List<? extends ImageItem> imageItems) {
        // The three calls before try run outside it, so if one of them throws, the call in finally
        // is not reached. The call after the adapter runs only when the adapter returned normally,
        // and the finally call runs in both cases. Every write method in this class keeps this
        // exact order.
        database.b();
        database.a();
        database.g();
        try {
            imageItemDeleteAdapter2.handleMultiple(imageItems);
            database.l();
        } finally {
            database.h();
        }
    }

    @Override
    public void deleteFeaturedImages(List<FeaturedImageItem> images) {
        database.b();
        database.a();
        database.g();
        try {
            featuredImageItemUpdateAdapter.handleMultiple(images);
            database.l();
        } finally {
            database.h();
        }
    }

    @Override
    public ImageItem findImageItem(int id) {
        // acquire is told 1 argument because the SQL has one placeholder, so adding a placeholder
        // means raising both. If several rows share the _id, the ORDER BY decides which one
        // moveToFirst picks: the latest datetaken, then the highest _id.
        SqlStatement query = SqlStatement.acquire("SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
        // The int id widens to long for binding. Placeholder indices start at 1, not 0.
        query.bindLong(1, id);
        database.b();
        Cursor cursor = QueryUtil.query(database, query, false, null);
        try {
            // Columns are looked up by name once per query, so the column order that SELECT *
            // returns does not matter.
            int orientationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orientation");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int datetakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Stays null when no row matches, so an unknown id gives the caller null rather than
            // an item.
            ImageItem item = null;
            if (cursor.moveToFirst()) {
                item = new ImageItem(cursor.getInt(idIndex));
                item.L = cursor.getInt(orientationIndex);
                // Text columns are checked for NULL first, so a missing value reaches the item as
                // null. Numeric columns are read directly, without that check.
                item.f = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.g = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.h = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.i = cursor.getInt(widthIndex);
                item.j = cursor.getInt(heightIndex);
                item.k = cursor.getInt(sizeIndex);
                item.l = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                item.m = cursor.getInt(bucketIdIndex);
                item.n = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.o = cursor.getDouble(latitudeIndex);
                item.p = cursor.getDouble(longitudeIndex);
                // Flags are stored as integers and any nonzero value reads as true, so a stored 2
                // gives true just as 1 does.
                item.q = cursor.getInt(favoriteIndex) != 0;
                item.r = cursor.getInt(privateIndex) != 0;
                item.s = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.t = cursor.getInt(recycledIndex) != 0;
                item.u = cursor.getLong(recycledDateIndex);
                item.v = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.w = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.x = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.y = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.z = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.A = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.B = cursor.getInt(clickTimesIndex);
                item.a = cursor.getLong(datetakenIndex);
                item.b = cursor.getLong(dateAddedIndex);
                item.c = cursor.getLong(dateModifiedIndex);
            }
            return item;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Same SQL, column lookup and mapping as findImageItem, but takes the id as a long. Returns
     * null when no row matches and the first row after ordering when several do.
     */
    @Override
    public ImageItem findImageItemById(long id) {
        SqlStatement query = SqlStatement.acquire("SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
        // Placeholder index 1 matches the single placeholder declared to acquire.
        query.bindLong(1, id);
        database.b();
        Cursor cursor = QueryUtil.query(database, query, false, null);
        try {
            int orientationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orientation");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int datetakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            ImageItem item = null;
            // Only the first row is mapped, and any further rows are ignored.
            if (cursor.moveToFirst()) {
                item = new ImageItem(cursor.getInt(idIndex));
                item.L = cursor.getInt(orientationIndex);
                item.f = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.g = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.h = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.i = cursor.getInt(widthIndex);
                item.j = cursor.getInt(heightIndex);
                item.k = cursor.getInt(sizeIndex);
                item.l = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                item.m = cursor.getInt(bucketIdIndex);
                item.n = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.o = cursor.getDouble(latitudeIndex);
                item.p = cursor.getDouble(longitudeIndex);
                item.q = cursor.getInt(favoriteIndex) != 0;
                item.r = cursor.getInt(privateIndex) != 0;
                item.s = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.t = cursor.getInt(recycledIndex) != 0;
                item.u = cursor.getLong(recycledDateIndex);
                item.v = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.w = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.x = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.y = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.z = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.A = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.B = cursor.getInt(clickTimesIndex);
                item.a = cursor.getLong(datetakenIndex);
                item.b = cursor.getLong(dateAddedIndex);
                item.c = cursor.getLong(dateModifiedIndex);
            }
            return item;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Inserts one featured video inside the bracketing calls described for deleteImages.
     */
    @Override
    public void insertFeaturedVideo2(FeaturedVideoItem featuredVideo) {
        database.b();
        database.a();
        database.g();
        try {
            featuredVideoItemInsertAdapter.insert(featuredVideo);
            database.l();
        } finally {
            database.h();
        }
    }

    /**
     * Single-item form of deleteImages, using the same adapter inside the same bracket.
     */
    @Override
    public void deleteImage(ImageItem imageItem) {
        database.b();
        database.a();
        database.g();
        try {
            imageItemDeleteAdapter2.handle(imageItem);
            database.l();
        } finally {
            database.h();
        }
    }

    /**
     * The whole list is handled inside one bracket rather than one bracket per item.
     */
    @Override
    public void insertFeaturedVideos(List<FeaturedVideoItem> videoItems) {
        database.b();
        database.a();
        database.g();
        try {
            featuredVideoItemInsertAdapter.insertAll(videoItems);
            database.l();
        } finally {
            database.h();
        }
    }

    /**
     * Returns an empty list, never null, when no row qualifies.
     */
    @Override
    public List<ImageItem> getVisibleImages() {
        // Only rows with both private and recycled equal to 0 are returned, so a nonzero value in
        // either flag leaves the row out. Ordering is by _id alone, highest first, not by
        // datetaken as in the other queries here. acquire is told 0 arguments because this SQL has
        // no placeholders.
        SqlStatement query = SqlStatement.acquire("SELECT * FROM ImageItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC", 0);
        database.b();
        Cursor cursor = QueryUtil.query(database, query, false, null);
        try {
            int orientationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orientation");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int datetakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Sized from the row count up front. A fresh cursor sits before the first row, so
            // moveToNext visits every row exactly once, the first included.
            List<ImageItem> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem(cursor.getInt(idIndex));
                item.L = cursor.getInt(orientationIndex);
                item.f = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.g = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.h = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.i = cursor.getInt(widthIndex);
                item.j = cursor.getInt(heightIndex);
                item.k = cursor.getInt(sizeIndex);
                item.l = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                item.m = cursor.getInt(bucketIdIndex);
                item.n = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.o = cursor.getDouble(latitudeIndex);
                item.p = cursor.getDouble(longitudeIndex);
                item.q = cursor.getInt(favoriteIndex) != 0;
                item.r = cursor.getInt(privateIndex) != 0;
                item.s = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.t = cursor.getInt(recycledIndex) != 0;
                item.u = cursor.getLong(recycledDateIndex);
                item.v = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.w = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.x = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.y = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.z = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.A = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.B = cursor.getInt(clickTimesIndex);
                item.a = cursor.getLong(datetakenIndex);
                item.b = cursor.getLong(dateAddedIndex);
                item.c = cursor.getLong(dateModifiedIndex);
                result.add(item);
            }
            // Rows keep the cursor order, highest _id first.
            return result;
        } finally {
            // Closing and release run even if building an item throws partway, and any items
            // mapped so far are discarded.
            cursor.close();
            query.release();
        }
    }

    /**
     * Single-item write inside the same bracket as the other write methods.
     */
    @Override
    public void updateImage(ImageItem imageItem) {
        database.b();
        database.a();
        database.g();
        try {
            imageItemDeleteAdapter.handle(imageItem);
            database.l();
        } finally {
            database.h();
        }
    }

    /**
     * Inserts one video inside the bracket shared by every write method.
     */
    @Override
    public void insertVideo(VideoItem videoItem) {
        database.b();
        database.a();
        database.g();
        try {
            videoItemInsertionAdapter.insert(videoItem);
            database.l();
        } finally {
            database.h();
        }
    }

    /**
     * Single-item write inside the same bracket as the other write methods.
     */
    @Override
    public void updateVideo2(VideoItem videoItem) {
        database.b();
        database.a();
        database.g();
        try {
            videoUpdateAdapter.handle(videoItem);
            database.l();
        } finally {
            database.h();
        }
    }

    /**
     * Inserts the whole list inside one bracket rather than one bracket per item.
     */
    @Override
    public void insertImages(List<? extends ImageItem> imageItems) {
        database.b();
        database.a();
        database.g();
        try {
            imageInsertionAdapter.insertAll(imageItems);
            database.l();
        } finally {
            database.h();
        }
    }

    /**
     * Returns the recycled videos whose recycledDate is at or below the bound. The result is an
     * empty list, never null, when nothing matches.
     */
    @Override
    public List<VideoItem> getExpiredRecycledVideos(long maxRecycledDate) {
        // Both filters must hold. Any nonzero recycled flag counts, and the date bound is
        // inclusive: with maxRecycledDate 1000, a row whose recycledDate is exactly 1000 is
        // returned and one at 1001 is not. Rows come newest datetaken first, with higher _id
        // breaking ties.
        SqlStatement query = SqlStatement.acquire("SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC", 1);
        // Bound to the single placeholder, which is compared with recycledDate using <=.
        query.bindLong(1, maxRecycledDate);
        database.b();
        Cursor cursor = QueryUtil.query(database, query, false, null);
        try {
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int resolutionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int datetakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Sized from the row count up front, and every row is visited once, the first
            // included.
            List<VideoItem> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                VideoItem item = new VideoItem(cursor.getInt(idIndex));
                // duration and resolution are the only columns read here that the image queries do
                // not read. Every other column maps onto the same field as in the ImageItem
                // readers, so a change to one mapping should be copied to all of them.
                item.L = cursor.getLong(durationIndex);
                item.M = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                item.f = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.g = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.h = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.i = cursor.getInt(widthIndex);
                item.j = cursor.getInt(heightIndex);
                item.k = cursor.getInt(sizeIndex);
                item.l = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                item.m = cursor.getInt(bucketIdIndex);
                item.n = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.o = cursor.getDouble(latitudeIndex);
                item.p = cursor.getDouble(longitudeIndex);
                item.q = cursor.getInt(favoriteIndex) != 0;
                item.r = cursor.getInt(privateIndex) != 0;
                item.s = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.t = cursor.getInt(recycledIndex) != 0;
                item.u = cursor.getLong(recycledDateIndex);
                item.v = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.w = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.x = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.y = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.z = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.A = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.B = cursor.getInt(clickTimesIndex);
                item.a = cursor.getLong(datetakenIndex);
                item.b = cursor.getLong(dateAddedIndex);
                item.c = cursor.getLong(dateModifiedIndex);
                result.add(item);
            }
            return result;
        } finally {
            // Runs even when mapping throws. The cursor is closed before its statement is
            // released.
            cursor.close();
            query.release();
        }
    }
}
