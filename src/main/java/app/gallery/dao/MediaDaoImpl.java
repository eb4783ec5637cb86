package app.gallery.dao;

import androidx.room.RoomDatabase;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;
import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Holds one insert, one delete and one update adapter for each of the four media tables, plus two
 * statements that reset clickTimes. In each adapter, the query text and the bind calls must change
 * together, because parameters are matched by position only.
 */
public final class MediaDaoImpl implements MediaDao{
    public final RoomDatabase database;
    public final EntityInsertionAdapter<ImageItem> imageItemInsertionAdapter;
    public final EntityInsertionAdapter<VideoItem> videoItemInsertionAdapter;
    public final EntityInsertionAdapter<FeaturedImageItem> featuredImageItemInsertionAdapter;
    public final EntityInsertionAdapter<FeaturedVideoItem> featuredVideoItemInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<ImageItem> __deletionAdapterOfImageItem;
    public final EntityDeletionOrUpdateAdapter<VideoItem> __deletionAdapterOfVideoItem;
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> __deletionAdapterOfFeaturedImageItem;
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> __deletionAdapterOfFeaturedVideoItem;
    public final EntityDeletionOrUpdateAdapter<ImageItem> __updateAdapterOfImageItem;
    public final EntityDeletionOrUpdateAdapter<VideoItem> __updateAdapterOfVideoItem;
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> __updateAdapterOfFeaturedImageItem;
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> __updateAdapterOfFeaturedVideoItem;
    public final SharedSQLiteStatement __preparedStmtOfClear;
    public final SharedSQLiteStatement __preparedStmtOfClear_1;

    /**
     * Builds every adapter and statement against the passed database, which is also kept in
     * `database`. All adapters share that one instance.
     */
    public MediaDaoImpl(RoomDatabase database) {
        this.database = database;
        this.imageItemInsertionAdapter = new EntityInsertionAdapter<ImageItem>(database) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that breaks a uniqueness or primary-key constraint
                // causes SQLite to delete the conflicting row and insert this one. Every column is
                // overwritten from the object, not merged with the old row. The 28 columns listed
                // here pair one-to-one, in order, with bind indexes 1 to 28. Adding or moving a
                // column means adding a `?` and renumbering every later bind call.
                return "INSERT OR REPLACE INTO `ImageItem` (`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, ImageItem value) {
                // Bind indexes are 1-based and follow the column list in createQuery, not the
                // field names. For example, index 14 is the favorite column and receives
                // isSelected, and index 25 is clickTimes and receives sortIndex.
                _stmt.bindLong(1, value.orientation);
                _stmt.bindLong(2, value.mediaId);
                // Each nullable string is checked first, so a null field goes in as SQL NULL
                // through bindNull and never reaches bindString.
                if (value.title == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, value.title);
                }
                if (value.displayName == null) {
                    _stmt.bindNull(4);
                } else {
                    _stmt.bindString(4, value.displayName);
                }
                if (value.mimeType == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.mimeType);
                }
                _stmt.bindLong(6, value.width);
                _stmt.bindLong(7, value.height);
                _stmt.bindLong(8, value.size);
                if (value.filePath == null) {
                    _stmt.bindNull(9);
                } else {
                    _stmt.bindString(9, value.filePath);
                }
                _stmt.bindLong(10, value.bucketId);
                if (value.bucketDisplayName == null) {
                    _stmt.bindNull(11);
                } else {
                    _stmt.bindString(11, value.bucketDisplayName);
                }
                // Latitude and longitude go in as doubles, so their fractional part is kept.
                _stmt.bindDouble(12, value.latitude);
                _stmt.bindDouble(13, value.longitude);
                final int _tmp;
                // The favorite column gets 1 when isSelected is true and 0 otherwise. SQLite has
                // no separate boolean type, so the flag is stored as an integer.
                _tmp = value.isSelected ? 1 : 0;
                _stmt.bindLong(14, _tmp);
                final int _tmp_1;
                // isLocalFile is written to the `private` column as 1 or 0.
                _tmp_1 = value.isLocalFile ? 1 : 0;
                _stmt.bindLong(15, _tmp_1);
                if (value.localPath == null) {
                    _stmt.bindNull(16);
                } else {
                    _stmt.bindString(16, value.localPath);
                }
                final int _tmp_2;
                // isExpiring is written to the recycled column as 1 or 0. expiresMillis and
                // expiringPath follow at indexes 18 and 19.
                _tmp_2 = value.isExpiring ? 1 : 0;
                _stmt.bindLong(17, _tmp_2);
                // expiresMillis is stored as a plain long in recycledDate, with no unit conversion
                // here.
                _stmt.bindLong(18, value.expiresMillis);
                if (value.expiringPath == null) {
                    _stmt.bindNull(19);
                } else {
                    _stmt.bindString(19, value.expiringPath);
                }
                // extraTextW, X, Y, Z and A fill address, admin, locality, thoroughfare and
                // countryName, in that order (indexes 20 to 24). Reordering the fields without
                // reordering the columns would store each value under another column's name.
                if (value.firstExtra == null) {
                    _stmt.bindNull(20);
                } else {
                    _stmt.bindString(20, value.firstExtra);
                }
                if (value.secondExtra == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.secondExtra);
                }
                if (value.thirdExtra == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.thirdExtra);
                }
                if (value.fourthExtra == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.fourthExtra);
                }
                if (value.fifthExtra == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.fifthExtra);
                }
                // sortIndex lands in clickTimes, the same column that both clear statements reset
                // to 0.
                _stmt.bindLong(25, value.sortIndex);
                _stmt.bindLong(26, value.dateTaken);
                _stmt.bindLong(27, value.dateAdded);
                _stmt.bindLong(28, value.dateModified);
            }
        };
        // The VideoItem insert has 29 columns. duration and resolution come first, which puts
        // every shared column one index higher than in ImageItem; for example, mediaId is at 3
        // here and at 2 there. Indexes must not be copied between the two adapters.
        this.videoItemInsertionAdapter = new EntityInsertionAdapter<VideoItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `VideoItem` (`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, VideoItem value) {
                // duration is bound as a long at index 1. resolution follows at index 2 and may be
                // NULL.
                _stmt.bindLong(1, value.duration);
                if (value.resolution == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, value.resolution);
                }
                // mediaId is bound at 3 in the VideoItem insert, because duration and resolution
                // occupy 1 and 2.
                _stmt.bindLong(3, value.mediaId);
                if (value.title == null) {
                    _stmt.bindNull(4);
                } else {
                    _stmt.bindString(4, value.title);
                }
                if (value.displayName == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.displayName);
                }
                if (value.mimeType == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindString(6, value.mimeType);
                }
                _stmt.bindLong(7, value.width);
                _stmt.bindLong(8, value.height);
                _stmt.bindLong(9, value.size);
                if (value.filePath == null) {
                    _stmt.bindNull(10);
                } else {
                    _stmt.bindString(10, value.filePath);
                }
                _stmt.bindLong(11, value.bucketId);
                if (value.bucketDisplayName == null) {
                    _stmt.bindNull(12);
                } else {
                    _stmt.bindString(12, value.bucketDisplayName);
                }
                _stmt.bindDouble(13, value.latitude);
                _stmt.bindDouble(14, value.longitude);
                // The flag conversion here is the same as for ImageItem, one index later: favorite
                // is at 15, `private` at 16 and recycled at 18.
                final int _tmp;
                _tmp = value.isSelected ? 1 : 0;
                _stmt.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isLocalFile ? 1 : 0;
                _stmt.bindLong(16, _tmp_1);
                if (value.localPath == null) {
                    _stmt.bindNull(17);
                } else {
                    _stmt.bindString(17, value.localPath);
                }
                final int _tmp_2;
                _tmp_2 = value.isExpiring ? 1 : 0;
                _stmt.bindLong(18, _tmp_2);
                _stmt.bindLong(19, value.expiresMillis);
                if (value.expiringPath == null) {
                    _stmt.bindNull(20);
                } else {
                    _stmt.bindString(20, value.expiringPath);
                }
                if (value.firstExtra == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.firstExtra);
                }
                if (value.secondExtra == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.secondExtra);
                }
                if (value.thirdExtra == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.thirdExtra);
                }
                if (value.fourthExtra == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.fourthExtra);
                }
                if (value.fifthExtra == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.fifthExtra);
                }
                _stmt.bindLong(26, value.sortIndex);
                _stmt.bindLong(27, value.dateTaken);
                _stmt.bindLong(28, value.dateAdded);
                _stmt.bindLong(29, value.dateModified);
            }
        };
        // The FeaturedImageItem insert has 29 columns. The featuredYear column comes first and is
        // filled from featuredLabel as a string or NULL, not as a number. The remaining columns
        // match ImageItem shifted up by one.
        this.featuredImageItemInsertionAdapter = new EntityInsertionAdapter<FeaturedImageItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeaturedImageItem` (`featuredYear`,`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, FeaturedImageItem value) {
                // featuredLabel is nullable, so a missing label is stored as NULL in featuredYear.
                if (value.featuredLabel == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, value.featuredLabel);
                }
                _stmt.bindLong(2, value.orientation);
                // In FeaturedImageItem, mediaId is at 3 and orientation at 2, one place later than
                // in ImageItem.
                _stmt.bindLong(3, value.mediaId);
                if (value.title == null) {
                    _stmt.bindNull(4);
                } else {
                    _stmt.bindString(4, value.title);
                }
                if (value.displayName == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.displayName);
                }
                if (value.mimeType == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindString(6, value.mimeType);
                }
                _stmt.bindLong(7, value.width);
                _stmt.bindLong(8, value.height);
                _stmt.bindLong(9, value.size);
                if (value.filePath == null) {
                    _stmt.bindNull(10);
                } else {
                    _stmt.bindString(10, value.filePath);
                }
                _stmt.bindLong(11, value.bucketId);
                if (value.bucketDisplayName == null) {
                    _stmt.bindNull(12);
                } else {
                    _stmt.bindString(12, value.bucketDisplayName);
                }
                _stmt.bindDouble(13, value.latitude);
                _stmt.bindDouble(14, value.longitude);
                final int _tmp;
                _tmp = value.isSelected ? 1 : 0;
                _stmt.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isLocalFile ? 1 : 0;
                _stmt.bindLong(16, _tmp_1);
                if (value.localPath == null) {
                    _stmt.bindNull(17);
                } else {
                    _stmt.bindString(17, value.localPath);
                }
                final int _tmp_2;
                _tmp_2 = value.isExpiring ? 1 : 0;
                _stmt.bindLong(18, _tmp_2);
                _stmt.bindLong(19, value.expiresMillis);
                if (value.expiringPath == null) {
                    _stmt.bindNull(20);
                } else {
                    _stmt.bindString(20, value.expiringPath);
                }
                if (value.firstExtra == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.firstExtra);
                }
                if (value.secondExtra == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.secondExtra);
                }
                if (value.thirdExtra == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.thirdExtra);
                }
                if (value.fourthExtra == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.fourthExtra);
                }
                if (value.fifthExtra == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.fifthExtra);
                }
                _stmt.bindLong(26, value.sortIndex);
                _stmt.bindLong(27, value.dateTaken);
                _stmt.bindLong(28, value.dateAdded);
                _stmt.bindLong(29, value.dateModified);
            }
        };
        // The FeaturedVideoItem insert is the widest insert, with 30 columns. featuredYear,
        // duration and resolution lead, so mediaId sits at index 4 and date_modified at 30.
        this.featuredVideoItemInsertionAdapter = new EntityInsertionAdapter<FeaturedVideoItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeaturedVideoItem` (`featuredYear`,`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, FeaturedVideoItem value) {
                // featuredYear takes featuredLabel at index 1. duration and resolution follow at 2
                // and 3, ahead of all the shared columns.
                if (value.featuredLabel == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, value.featuredLabel);
                }
                _stmt.bindLong(2, value.duration);
                if (value.resolution == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, value.resolution);
                }
                // mediaId is at index 4 for FeaturedVideoItem, behind featuredYear, duration and
                // resolution.
                _stmt.bindLong(4, value.mediaId);
                if (value.title == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.title);
                }
                if (value.displayName == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindString(6, value.displayName);
                }
                if (value.mimeType == null) {
                    _stmt.bindNull(7);
                } else {
                    _stmt.bindString(7, value.mimeType);
                }
                _stmt.bindLong(8, value.width);
                _stmt.bindLong(9, value.height);
                _stmt.bindLong(10, value.size);
                if (value.filePath == null) {
                    _stmt.bindNull(11);
                } else {
                    _stmt.bindString(11, value.filePath);
                }
                _stmt.bindLong(12, value.bucketId);
                if (value.bucketDisplayName == null) {
                    _stmt.bindNull(13);
                } else {
                    _stmt.bindString(13, value.bucketDisplayName);
                }
                _stmt.bindDouble(14, value.latitude);
                _stmt.bindDouble(15, value.longitude);
                final int _tmp;
                _tmp = value.isSelected ? 1 : 0;
                _stmt.bindLong(16, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isLocalFile ? 1 : 0;
                _stmt.bindLong(17, _tmp_1);
                if (value.localPath == null) {
                    _stmt.bindNull(18);
                } else {
                    _stmt.bindString(18, value.localPath);
                }
                final int _tmp_2;
                _tmp_2 = value.isExpiring ? 1 : 0;
                _stmt.bindLong(19, _tmp_2);
                _stmt.bindLong(20, value.expiresMillis);
                if (value.expiringPath == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.expiringPath);
                }
                if (value.firstExtra == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.firstExtra);
                }
                if (value.secondExtra == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.secondExtra);
                }
                if (value.thirdExtra == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.thirdExtra);
                }
                if (value.fourthExtra == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.fourthExtra);
                }
                if (value.fifthExtra == null) {
                    _stmt.bindNull(26);
                } else {
                    _stmt.bindString(26, value.fifthExtra);
                }
                _stmt.bindLong(27, value.sortIndex);
                _stmt.bindLong(28, value.dateTaken);
                _stmt.bindLong(29, value.dateAdded);
                _stmt.bindLong(30, value.dateModified);
            }
        };
        // Deletion matches on `_id` alone and binds only mediaId, so the other fields of the
        // passed object have no effect on which row is removed. An id that is not in the table
        // deletes nothing and raises no error.
        this.__deletionAdapterOfImageItem = new EntityDeletionOrUpdateAdapter<ImageItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ImageItem` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, ImageItem value) {
                _stmt.bindLong(1, value.mediaId);
            }
        };
        // VideoItem deletion also keys on `_id` only. An ImageItem and a VideoItem with the same
        // mediaId live in different tables, and each is deleted only through its own adapter.
        this.__deletionAdapterOfVideoItem = new EntityDeletionOrUpdateAdapter<VideoItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `VideoItem` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, VideoItem value) {
                _stmt.bindLong(1, value.mediaId);
            }
        };
        // FeaturedImageItem rows are removed by `_id` in their own table. Deleting here leaves an
        // ImageItem row with the same id in place.
        this.__deletionAdapterOfFeaturedImageItem = new EntityDeletionOrUpdateAdapter<FeaturedImageItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeaturedImageItem` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, FeaturedImageItem value) {
                _stmt.bindLong(1, value.mediaId);
            }
        };
        // FeaturedVideoItem deletion works the same way: one long at index 1, with no other
        // columns compared.
        this.__deletionAdapterOfFeaturedVideoItem = new EntityDeletionOrUpdateAdapter<FeaturedVideoItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeaturedVideoItem` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, FeaturedVideoItem value) {
                _stmt.bindLong(1, value.mediaId);
            }
        };
        // Every column is rewritten from the object, not just the changed ones. Any field left at
        // its default on the object overwrites the stored value.
        this.__updateAdapterOfImageItem = new EntityDeletionOrUpdateAdapter<ImageItem>(database) {
            @Override
            public String createQuery() {
                // Both the SET list and the WHERE clause name `_id`, and bind fills both from the
                // same mediaId. An update through this adapter can therefore find a row but never
                // move it to another key. OR ABORT makes a constraint violation fail this
                // statement and back out its changes, instead of replacing some other row.
                return "UPDATE OR ABORT `ImageItem` SET `orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, ImageItem value) {
                _stmt.bindLong(1, value.orientation);
                // In the ImageItem update, index 2 rewrites `_id` with the same value that index
                // 29 uses to find the row.
                _stmt.bindLong(2, value.mediaId);
                if (value.title == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, value.title);
                }
                if (value.displayName == null) {
                    _stmt.bindNull(4);
                } else {
                    _stmt.bindString(4, value.displayName);
                }
                if (value.mimeType == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.mimeType);
                }
                _stmt.bindLong(6, value.width);
                _stmt.bindLong(7, value.height);
                _stmt.bindLong(8, value.size);
                if (value.filePath == null) {
                    _stmt.bindNull(9);
                } else {
                    _stmt.bindString(9, value.filePath);
                }
                _stmt.bindLong(10, value.bucketId);
                if (value.bucketDisplayName == null) {
                    _stmt.bindNull(11);
                } else {
                    _stmt.bindString(11, value.bucketDisplayName);
                }
                _stmt.bindDouble(12, value.latitude);
                _stmt.bindDouble(13, value.longitude);
                final int _tmp;
                _tmp = value.isSelected ? 1 : 0;
                _stmt.bindLong(14, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isLocalFile ? 1 : 0;
                _stmt.bindLong(15, _tmp_1);
                if (value.localPath == null) {
                    _stmt.bindNull(16);
                } else {
                    _stmt.bindString(16, value.localPath);
                }
                final int _tmp_2;
                _tmp_2 = value.isExpiring ? 1 : 0;
                _stmt.bindLong(17, _tmp_2);
                _stmt.bindLong(18, value.expiresMillis);
                if (value.expiringPath == null) {
                    _stmt.bindNull(19);
                } else {
                    _stmt.bindString(19, value.expiringPath);
                }
                if (value.firstExtra == null) {
                    _stmt.bindNull(20);
                } else {
                    _stmt.bindString(20, value.firstExtra);
                }
                if (value.secondExtra == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.secondExtra);
                }
                if (value.thirdExtra == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.thirdExtra);
                }
                if (value.fourthExtra == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.fourthExtra);
                }
                if (value.fifthExtra == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.fifthExtra);
                }
                _stmt.bindLong(25, value.sortIndex);
                _stmt.bindLong(26, value.dateTaken);
                _stmt.bindLong(27, value.dateAdded);
                _stmt.bindLong(28, value.dateModified);
                // Parameter 29 is the WHERE key, bound after the 28 SET values. It has to stay
                // last because it fills the final `?` of the query. If a column is added to the
                // SET list, this index moves up by one.
                _stmt.bindLong(29, value.mediaId);
            }
        };
        // The VideoItem update binds 30 parameters: 29 SET values and the WHERE key at 30. mediaId
        // is bound twice, at 3 and at 30.
        this.__updateAdapterOfVideoItem = new EntityDeletionOrUpdateAdapter<VideoItem>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `VideoItem` SET `duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, VideoItem value) {
                _stmt.bindLong(1, value.duration);
                if (value.resolution == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, value.resolution);
                }
                _stmt.bindLong(3, value.mediaId);
                if (value.title == null) {
                    _stmt.bindNull(4);
                } else {
                    _stmt.bindString(4, value.title);
                }
                if (value.displayName == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.displayName);
                }
                if (value.mimeType == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindString(6, value.mimeType);
                }
                _stmt.bindLong(7, value.width);
                _stmt.bindLong(8, value.height);
                _stmt.bindLong(9, value.size);
                if (value.filePath == null) {
                    _stmt.bindNull(10);
                } else {
                    _stmt.bindString(10, value.filePath);
                }
                _stmt.bindLong(11, value.bucketId);
                if (value.bucketDisplayName == null) {
                    _stmt.bindNull(12);
                } else {
                    _stmt.bindString(12, value.bucketDisplayName);
                }
                _stmt.bindDouble(13, value.latitude);
                _stmt.bindDouble(14, value.longitude);
                final int _tmp;
                _tmp = value.isSelected ? 1 : 0;
                _stmt.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isLocalFile ? 1 : 0;
                _stmt.bindLong(16, _tmp_1);
                if (value.localPath == null) {
                    _stmt.bindNull(17);
                } else {
                    _stmt.bindString(17, value.localPath);
                }
                final int _tmp_2;
                _tmp_2 = value.isExpiring ? 1 : 0;
                _stmt.bindLong(18, _tmp_2);
                _stmt.bindLong(19, value.expiresMillis);
                if (value.expiringPath == null) {
                    _stmt.bindNull(20);
                } else {
                    _stmt.bindString(20, value.expiringPath);
                }
                if (value.firstExtra == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.firstExtra);
                }
                if (value.secondExtra == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.secondExtra);
                }
                if (value.thirdExtra == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.thirdExtra);
                }
                if (value.fourthExtra == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.fourthExtra);
                }
                if (value.fifthExtra == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.fifthExtra);
                }
                _stmt.bindLong(26, value.sortIndex);
                _stmt.bindLong(27, value.dateTaken);
                _stmt.bindLong(28, value.dateAdded);
                _stmt.bindLong(29, value.dateModified);
                // This WHERE key must come last, after date_modified at 29.
                _stmt.bindLong(30, value.mediaId);
            }
        };
        // The FeaturedImageItem update binds 30 parameters. featuredYear comes first at 1, and the
        // key appears at both 3 and 30.
        this.__updateAdapterOfFeaturedImageItem = new EntityDeletionOrUpdateAdapter<FeaturedImageItem>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FeaturedImageItem` SET `featuredYear` = ?,`orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, FeaturedImageItem value) {
                if (value.featuredLabel == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, value.featuredLabel);
                }
                _stmt.bindLong(2, value.orientation);
                _stmt.bindLong(3, value.mediaId);
                if (value.title == null) {
                    _stmt.bindNull(4);
                } else {
                    _stmt.bindString(4, value.title);
                }
                if (value.displayName == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.displayName);
                }
                if (value.mimeType == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindString(6, value.mimeType);
                }
                _stmt.bindLong(7, value.width);
                _stmt.bindLong(8, value.height);
                _stmt.bindLong(9, value.size);
                if (value.filePath == null) {
                    _stmt.bindNull(10);
                } else {
                    _stmt.bindString(10, value.filePath);
                }
                _stmt.bindLong(11, value.bucketId);
                if (value.bucketDisplayName == null) {
                    _stmt.bindNull(12);
                } else {
                    _stmt.bindString(12, value.bucketDisplayName);
                }
                _stmt.bindDouble(13, value.latitude);
                _stmt.bindDouble(14, value.longitude);
                final int _tmp;
                _tmp = value.isSelected ? 1 : 0;
                _stmt.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isLocalFile ? 1 : 0;
                _stmt.bindLong(16, _tmp_1);
                if (value.localPath == null) {
                    _stmt.bindNull(17);
                } else {
                    _stmt.bindString(17, value.localPath);
                }
                final int _tmp_2;
                _tmp_2 = value.isExpiring ? 1 : 0;
                _stmt.bindLong(18, _tmp_2);
                _stmt.bindLong(19, value.expiresMillis);
                if (value.expiringPath == null) {
                    _stmt.bindNull(20);
                } else {
                    _stmt.bindString(20, value.expiringPath);
                }
                if (value.firstExtra == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.firstExtra);
                }
                if (value.secondExtra == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.secondExtra);
                }
                if (value.thirdExtra == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.thirdExtra);
                }
                if (value.fourthExtra == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.fourthExtra);
                }
                if (value.fifthExtra == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.fifthExtra);
                }
                _stmt.bindLong(26, value.sortIndex);
                _stmt.bindLong(27, value.dateTaken);
                _stmt.bindLong(28, value.dateAdded);
                _stmt.bindLong(29, value.dateModified);
                // This is the WHERE key for the featured image update. It is the same mediaId
                // already bound at index 3.
                _stmt.bindLong(30, value.mediaId);
            }
        };
        // The FeaturedVideoItem update binds 31 parameters, the most of any statement here: 30 SET
        // values plus the key. mediaId appears at 4 and at 31.
        this.__updateAdapterOfFeaturedVideoItem = new EntityDeletionOrUpdateAdapter<FeaturedVideoItem>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FeaturedVideoItem` SET `featuredYear` = ?,`duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, FeaturedVideoItem value) {
                if (value.featuredLabel == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, value.featuredLabel);
                }
                _stmt.bindLong(2, value.duration);
                if (value.resolution == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, value.resolution);
                }
                _stmt.bindLong(4, value.mediaId);
                if (value.title == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.title);
                }
                if (value.displayName == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindString(6, value.displayName);
                }
                if (value.mimeType == null) {
                    _stmt.bindNull(7);
                } else {
                    _stmt.bindString(7, value.mimeType);
                }
                _stmt.bindLong(8, value.width);
                _stmt.bindLong(9, value.height);
                _stmt.bindLong(10, value.size);
                if (value.filePath == null) {
                    _stmt.bindNull(11);
                } else {
                    _stmt.bindString(11, value.filePath);
                }
                _stmt.bindLong(12, value.bucketId);
                if (value.bucketDisplayName == null) {
                    _stmt.bindNull(13);
                } else {
                    _stmt.bindString(13, value.bucketDisplayName);
                }
                _stmt.bindDouble(14, value.latitude);
                _stmt.bindDouble(15, value.longitude);
                final int _tmp;
                _tmp = value.isSelected ? 1 : 0;
                _stmt.bindLong(16, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isLocalFile ? 1 : 0;
                _stmt.bindLong(17, _tmp_1);
                if (value.localPath == null) {
                    _stmt.bindNull(18);
                } else {
                    _stmt.bindString(18, value.localPath);
                }
                final int _tmp_2;
                _tmp_2 = value.isExpiring ? 1 : 0;
                _stmt.bindLong(19, _tmp_2);
                _stmt.bindLong(20, value.expiresMillis);
                if (value.expiringPath == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.expiringPath);
                }
                if (value.firstExtra == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.firstExtra);
                }
                if (value.secondExtra == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.secondExtra);
                }
                if (value.thirdExtra == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.thirdExtra);
                }
                if (value.fourthExtra == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.fourthExtra);
                }
                if (value.fifthExtra == null) {
                    _stmt.bindNull(26);
                } else {
                    _stmt.bindString(26, value.fifthExtra);
                }
                _stmt.bindLong(27, value.sortIndex);
                _stmt.bindLong(28, value.dateTaken);
                _stmt.bindLong(29, value.dateAdded);
                _stmt.bindLong(30, value.dateModified);
                // Index 31 is the WHERE key and matches the single `?` after WHERE `_id` =.
                _stmt.bindLong(31, value.mediaId);
            }
        };
        // This resets clickTimes to 0 on every ImageItem row, because there is no WHERE clause.
        // FeaturedImageItem rows keep their values.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The table and column names are unquoted here, unlike the adapters. They must
                // still match the ImageItem schema exactly.
                final String _query = "UPDATE ImageItem SET clickTimes = 0";
                return _query;
            }
        };
        // This is the same reset for every VideoItem row. FeaturedVideoItem has no matching
        // statement in this class.
        this.__preparedStmtOfClear_1 = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE VideoItem SET clickTimes = 0";
                return _query;
            }
        };
    }

    // ---- from piece 2

    /**
     * Images are written only through this insertion adapter and removed only through the deletion
     * adapter. The two are separate objects, so a change to one leaves the other unaffected.
     */
    /**
     * Both this field and __updateAdapterOfVideoItem are typed ItemAdapter<VideoItem> but are different
     * instances. updateVideos uses this one and handleVideos uses the other, so swapping them
     * changes which adapter receives the list.
     */

    /**
     * Passes the whole list to __updateAdapterOfVideoItem inside a single bracket. If handleAll throws
     * partway, l() is skipped, but h() still runs from the finally block and the exception reaches
     * the caller.
     */
    @Override
    public void handleVideos(final List<? extends VideoItem> list) {
        // The call order b(), a(), g() is the same in every write method here. Keep it that way if
        // a new write method is added.
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            __updateAdapterOfVideoItem.handleMultiple(list);
            // Reached only when handleAll returns normally. Any path that returns or throws before
            // this line skips it.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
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
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Every query method calls b() before running its query, just as the write methods call it
        // first.
        database.assertNotSuspendingTransaction();
        // The cursor is opened before the try block, so if query throws, neither close() nor
        // release() runs for this call.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are resolved by name once, before the loop. This keeps the mapping
            // independent of the column order that SELECT * returns, and avoids a name lookup on
            // every row.
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecyclePath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _item.filePath = _tmpData;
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
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                // Any non-zero stored value counts as true: 1 or 2 gives true, 0 gives false. The
                // same rule applies to private and recycled, and it matches the "!= 0" tests in
                // the SQL.
                _tmpFavorite = _tmp != 0;
                _item.isSelected = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.isLocalFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.isExpiring = _tmpRecycled;
                final long _tmpRecycleDate;
                // recycledDate is read as a long. countRecycledVideosSince compares it against a
                // long bound with bindLong, so both sides use the same type.
                _tmpRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpRecycleDate;
                final String _tmpRecyclePath;
                if (_cursor.isNull(_cursorIndexOfRecyclePath)) {
                    _tmpRecyclePath = null;
                } else {
                    _tmpRecyclePath = _cursor.getString(_cursorIndexOfRecyclePath);
                }
                _item.expiringPath = _tmpRecyclePath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.secondExtra = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.thirdExtra = _tmpLocality;
                final String _tmpThroughfare;
                if (_cursor.isNull(_cursorIndexOfThroughfare)) {
                    _tmpThroughfare = null;
                } else {
                    _tmpThroughfare = _cursor.getString(_cursorIndexOfThroughfare);
                }
                _item.fourthExtra = _tmpThroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortIndex = _tmpClickTimes;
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
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Same mapping as for images, plus duration and resolution, which only VideoItem
            // carries.
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecyclePath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _item.filePath = _tmpData;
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
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.isSelected = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.isLocalFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.isExpiring = _tmpRecycled;
                final long _tmpRecycleDate;
                _tmpRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpRecycleDate;
                final String _tmpRecyclePath;
                if (_cursor.isNull(_cursorIndexOfRecyclePath)) {
                    _tmpRecyclePath = null;
                } else {
                    _tmpRecyclePath = _cursor.getString(_cursorIndexOfRecyclePath);
                }
                _item.expiringPath = _tmpRecyclePath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.secondExtra = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.thirdExtra = _tmpLocality;
                final String _tmpThroughfare;
                if (_cursor.isNull(_cursorIndexOfThroughfare)) {
                    _tmpThroughfare = null;
                } else {
                    _tmpThroughfare = _cursor.getString(_cursorIndexOfThroughfare);
                }
                _item.fourthExtra = _tmpThroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortIndex = _tmpClickTimes;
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
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bind indexes start at 1, the position of the single ? in _sql.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, date);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
     * Combines the filters of the other two queries. It requires both coordinates non-zero, as
     * getVideosWithoutAddress does, and an address, no private flag and no recycled flag, as
     * getAddressedImages does.
     */
    @Override
    public List<VideoItem> getAddressedVideos() {
        // The coordinate test uses the same rule as getVideosWithoutAddress. A video with one zero
        // coordinate is left out even when it has an address.
        final String _sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NOT NULL AND private == 0 AND recycled == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The field mapping is the same as in getVideosWithoutAddress. A column added to
            // VideoItem has to be read in both methods.
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecyclePath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _item.filePath = _tmpData;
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
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.isSelected = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.isLocalFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.isExpiring = _tmpRecycled;
                final long _tmpRecycleDate;
                _tmpRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpRecycleDate;
                final String _tmpRecyclePath;
                if (_cursor.isNull(_cursorIndexOfRecyclePath)) {
                    _tmpRecyclePath = null;
                } else {
                    _tmpRecyclePath = _cursor.getString(_cursorIndexOfRecyclePath);
                }
                _item.expiringPath = _tmpRecyclePath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.secondExtra = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.thirdExtra = _tmpLocality;
                final String _tmpThroughfare;
                if (_cursor.isNull(_cursorIndexOfThroughfare)) {
                    _tmpThroughfare = null;
                } else {
                    _tmpThroughfare = _cursor.getString(_cursorIndexOfThroughfare);
                }
                _item.fourthExtra = _tmpThroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortIndex = _tmpClickTimes;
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
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            __updateAdapterOfFeaturedVideoItem.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Uses __updateAdapterOfVideoItem, not __updateAdapterOfVideoItem, so the list goes to a different
     * adapter than in handleVideos.
     */
    @Override
    public void updateVideos(final List<? extends VideoItem> list) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // The whole list is handed over in one call within one bracket, not one bracket per
            // item.
            __updateAdapterOfVideoItem.handleMultiple(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The only write method that calls insert rather than handle or handleAll. It takes one image,
     * and the same bracket applies.
     */
    @Override
    public void insertImage(final ImageItem item) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            imageItemInsertionAdapter.insert(item);
            // Skipped if insert throws, and h() in the finally block still runs.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // ---- from piece 3


    /**
     * Returns videos opened at least five times, excluding private and recycled rows, in the order
     * the database returns them, since no ORDER BY is given.
     */
    @Override
    public List<VideoItem> getPopularVideos() {
        // Only rows with at least five clicks that are neither private nor recycled are returned.
        // A clickTimes of 4 is left out and 5 is kept. Any nonzero private or recycled value
        // leaves the row out, because the test is "== 0", not "!= 1".
        final String sql = "SELECT * FROM VideoItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
        // The 0 is the number of bound parameters. This query has no placeholders.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // Column positions are looked up once, before the row loop. If the table lacks any
            // named column, this throws before any item is built, instead of returning partly
            // filled items.
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOf_display_name = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMime_type = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOf_size = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOf_data = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucket_id = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucket_display_name = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized to the row count so the list does not grow while filling. When no row matches,
            // the result is an empty list, never null.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmp_id;
                // _id is read first because the item constructor takes it. Every other field is
                // set after construction.
                _tmp_id = _cursor.getInt(_cursorIndexOf_id);
                _item = new VideoItem(_tmp_id);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.duration = _tmpDuration;
                final String _tmpResolution;
                // Text columns are checked for NULL so a missing value stays null on the item.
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
                if (_cursor.isNull(_cursorIndexOf_display_name)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOf_display_name);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMime_type)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMime_type);
                }
                _item.mimeType = _tmpMimeType;
                final int _tmpWidth;
                // Numeric columns have no NULL check. A NULL width, height, size or date does not
                // reach the item as null, because these fields are primitives.
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                // Size is read as an int, so the field holds whatever the cursor returns for
                // values outside the int range.
                _tmpSize = _cursor.getInt(_cursorIndexOf_size);
                _item.size = _tmpSize;
                final String _tmpDataPath;
                if (_cursor.isNull(_cursorIndexOf_data)) {
                    _tmpDataPath = null;
                } else {
                    _tmpDataPath = _cursor.getString(_cursorIndexOf_data);
                }
                _item.filePath = _tmpDataPath;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucket_id);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketName;
                if (_cursor.isNull(_cursorIndexOfBucket_display_name)) {
                    _tmpBucketName = null;
                } else {
                    _tmpBucketName = _cursor.getString(_cursorIndexOfBucket_display_name);
                }
                _item.bucketDisplayName = _tmpBucketName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
                // Flags are stored as integers. Any nonzero value reads as true, so 2 gives true,
                // the same as 1.
                _tmpFavorite = _tmp_1 != 0;
                _item.isSelected = _tmpFavorite;
                final boolean _tmpIsPrivateFile;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPrivate);
                // The private column is read into privateFile with the same rule: any nonzero
                // value is true.
                _tmpIsPrivateFile = _tmp_2 != 0;
                _item.isLocalFile = _tmpIsPrivateFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                // The recycled column becomes a boolean the same way. Its date and bin path are
                // read separately, whatever this flag holds.
                _tmpRecycled = _tmp_3 != 0;
                _item.isExpiring = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.expiringPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.secondExtra = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.thirdExtra = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.fourthExtra = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortIndex = _tmpClickTimes;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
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
            // The cursor is closed before the statement is released, because the cursor was
            // produced from that statement.
            _cursor.close();
            _stmt.release();
        }
    }

    /**
     * Returns how many image rows are marked private, or 0 when there are none.
     */
    @Override
    public int countPrivateImages() {
        final int __funResult;
        // Counts every row whose private value is nonzero, not only rows set to 1. Values of 1 and
        // 2 both count.
        final String _sql = "SELECT  COUNT(*) FROM ImageItem WHERE private != 0";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // COUNT(*) returns one row even when nothing matches, and that row holds 0. The else
            // branch gives 0 only if the cursor has no row at all.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Column 0 is the only column the COUNT query selects.
                _tmp = _cursor.getInt(0);
                __funResult = _tmp;
            } else {
                __funResult = 0;
            }
        } finally {
            _cursor.close();
            _stmt.release();
        }
        return __funResult;
    }

    /**
     * Returns videos with both a nonzero latitude and a nonzero longitude, including private and
     * recycled rows, in unspecified order.
     */
    @Override
    public List<VideoItem> getLocatedVideos() {
        // A row is returned only when both coordinates are nonzero. A latitude of 0.0 with a
        // longitude of 12.5 is left out. A NULL coordinate makes the comparison NULL, so that row
        // is left out too. Unlike the popular queries, this one does not filter on private or
        // recycled.
        final String sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // Column positions are looked up once, before the row loop. If the table lacks any
            // named column, this throws before any item is built.
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOf_display_name = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMime_type = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOf_size = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOf_data = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucket_id = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucket_display_name = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized to the row count. When no row matches, the result is an empty list, never
            // null.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmp_id;
                _tmp_id = _cursor.getInt(_cursorIndexOf_id);
                _item = new VideoItem(_tmp_id);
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
                if (_cursor.isNull(_cursorIndexOf_display_name)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOf_display_name);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMime_type)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMime_type);
                }
                _item.mimeType = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOf_size);
                _item.size = _tmpSize;
                final String _tmpDataPath;
                if (_cursor.isNull(_cursorIndexOf_data)) {
                    _tmpDataPath = null;
                } else {
                    _tmpDataPath = _cursor.getString(_cursorIndexOf_data);
                }
                _item.filePath = _tmpDataPath;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucket_id);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketName;
                if (_cursor.isNull(_cursorIndexOfBucket_display_name)) {
                    _tmpBucketName = null;
                } else {
                    _tmpBucketName = _cursor.getString(_cursorIndexOfBucket_display_name);
                }
                _item.bucketDisplayName = _tmpBucketName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp_1 != 0;
                _item.isSelected = _tmpFavorite;
                final boolean _tmpIsPrivateFile;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpIsPrivateFile = _tmp_2 != 0;
                _item.isLocalFile = _tmpIsPrivateFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_3 != 0;
                _item.isExpiring = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.expiringPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.secondExtra = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.thirdExtra = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.fourthExtra = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortIndex = _tmpClickTimes;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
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
            _stmt.release();
        }
    }

    /**
     * Returns images opened at least five times, excluding private and recycled rows, in
     * unspecified order.
     */
    @Override
    public List<ImageItem> getPopularImages() {
        // Uses the same rule as the popular-video query: clickTimes of 5 or more, with private and
        // recycled both 0.
        final String sql = "SELECT * FROM ImageItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
        // The alias holds the same string. The statement is obtained from it unchanged.
        final String _sql = sql;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // Column positions are looked up once. ImageItem has orientation where VideoItem has
            // duration and resolution. A missing column throws here, before any item is built.
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOf_display_name = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMime_type = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOf_size = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOf_data = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucket_id = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucket_display_name = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized to the row count. When no row matches, the result is an empty list, never
            // null.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmp_id;
                _tmp_id = _cursor.getInt(_cursorIndexOf_id);
                _item = new ImageItem(_tmp_id);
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
                if (_cursor.isNull(_cursorIndexOf_display_name)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOf_display_name);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMime_type)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMime_type);
                }
                _item.mimeType = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOf_size);
                _item.size = _tmpSize;
                final String _tmpDataPath;
                if (_cursor.isNull(_cursorIndexOf_data)) {
                    _tmpDataPath = null;
                } else {
                    _tmpDataPath = _cursor.getString(_cursorIndexOf_data);
                }
                _item.filePath = _tmpDataPath;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucket_id);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketName;
                if (_cursor.isNull(_cursorIndexOfBucket_display_name)) {
                    _tmpBucketName = null;
                } else {
                    _tmpBucketName = _cursor.getString(_cursorIndexOfBucket_display_name);
                }
                _item.bucketDisplayName = _tmpBucketName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp_1 != 0;
                _item.isSelected = _tmpFavorite;
                final boolean _tmpIsPrivateFile;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpIsPrivateFile = _tmp_2 != 0;
                _item.isLocalFile = _tmpIsPrivateFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_3 != 0;
                _item.isExpiring = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.expiringPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.secondExtra = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.thirdExtra = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.fourthExtra = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortIndex = _tmpClickTimes;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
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
            // Closes the cursor and releases the statement even if mapping a row throws.
            _cursor.close();
            _stmt.release();
        }
    }

    /**
     * Looks up one featured video by _id. Returns null when no row matches.
     */
    @Override
    public FeaturedVideoItem getFeaturedVideo(int id) {
        final String _sql = "SELECT * FROM FeaturedVideoItem WHERE _id = ?";
        // The 1 is the number of "?" placeholders in the query. It must change if placeholders are
        // added.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // SQLite parameters are numbered from 1, so the single "?" is bound at index 1. The int id
        // is widened to long for binding.
        _stmt.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // Column positions are looked up before the row is read. featuredYear is extra to the
            // columns used by the video list queries.
            final int _cursorIndexOfFeaturedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "featuredYear");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOf_display_name = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMime_type = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOf_size = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOf_data = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucket_id = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucket_display_name = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Declared final and assigned once on each branch, so every path either builds the
            // item or returns null.
            final FeaturedVideoItem _result;
            // Only the first matching row is read. If more than one row had this _id, the rest
            // would be ignored.
            if (_cursor.moveToFirst()) {
                final int _tmp_id;
                _tmp_id = _cursor.getInt(_cursorIndexOf_id);
                // The item is built from _id first, like the list queries, and every other field
                // is filled in afterwards.
                _result = new FeaturedVideoItem(_tmp_id);
                final String _tmpFeaturedYear;
                if (_cursor.isNull(_cursorIndexOfFeaturedYear)) {
                    _tmpFeaturedYear = null;
                } else {
                    _tmpFeaturedYear = _cursor.getString(_cursorIndexOfFeaturedYear);
                }
                _result.featuredLabel = _tmpFeaturedYear;
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _result.duration = _tmpDuration;
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _result.resolution = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOf_display_name)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOf_display_name);
                }
                _result.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMime_type)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMime_type);
                }
                _result.mimeType = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _result.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _result.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOf_size);
                _result.size = _tmpSize;
                final String _tmpDataPath;
                if (_cursor.isNull(_cursorIndexOf_data)) {
                    _tmpDataPath = null;
                } else {
                    _tmpDataPath = _cursor.getString(_cursorIndexOf_data);
                }
                _result.filePath = _tmpDataPath;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucket_id);
                _result.bucketId = _tmpBucketId;
                final String _tmpBucketName;
                if (_cursor.isNull(_cursorIndexOfBucket_display_name)) {
                    _tmpBucketName = null;
                } else {
                    _tmpBucketName = _cursor.getString(_cursorIndexOfBucket_display_name);
                }
                _result.bucketDisplayName = _tmpBucketName;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _result.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp_1 != 0;
                _result.isSelected = _tmpFavorite;
                final boolean _tmpIsPrivateFile;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpIsPrivateFile = _tmp_2 != 0;
                _result.isLocalFile = _tmpIsPrivateFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _result.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_3 != 0;
                _result.isExpiring = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _result.expiresMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _result.expiringPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _result.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _result.secondExtra = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _result.thirdExtra = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _result.fourthExtra = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _result.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _result.sortIndex = _tmpClickTimes;
                final long _tmpDateTaken;
                _tmpDateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _result.dateTaken = _tmpDateTaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _result.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.dateModified = _tmpDateModified;
            } else {
                // No row for this id gives null rather than an exception, so callers must check
                // for null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    /**
     * Inserts the whole list in one transaction, so either every item is stored or none is.
     */
    @Override
    public void insertFeaturedImages(List<FeaturedImageItem> items) {
        // Must run before any transaction is opened, so a call from a disallowed context fails
        // before anything is written.
        database.assertNotSuspendingTransaction();
        // opens the write transaction
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            featuredImageItemInsertionAdapter.insert(items);
            // Marked successful only after the insert returns. If the insert throws, this line is
            // skipped, and endTransaction then discards the whole batch, so none of the list is
            // kept.
            database.setTransactionSuccessful();
        } finally {
            // Runs on both success and failure, so the transaction is always closed. Leaving it
            // open would block later writes on this database.
            database.endTransaction();
        }
    }

    /**
     * Applies the update in its own transaction. A failure leaves the stored row unchanged.
     */
    @Override
    public void updateVideo(VideoItem item) {
        // Must run before any transaction is opened, so a call from a disallowed context fails
        // before anything is written.
        database.assertNotSuspendingTransaction();
        // opens the write transaction
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // The row to change and the columns written are decided by the update adapter, not by
            // this method.
            __updateAdapterOfVideoItem.handle(item);
            // Reached only if handle returns normally. Otherwise the transaction is ended without
            // success and the update is rolled back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Applies the update in its own transaction. A failure leaves the stored row unchanged.
     */
    @Override
    public void updateFeaturedImage(FeaturedImageItem item) {
        // Must run before any transaction is opened, so a call from a disallowed context fails
        // before anything is written.
        database.assertNotSuspendingTransaction();
        // opens the write transaction
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // The row to change and the columns written are decided by the update adapter, not by
            // this method.
            __updateAdapterOfFeaturedImageItem.handle(item);
            // Reached only if handle returns normally. Otherwise the transaction is ended without
            // success and the update is rolled back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // ---- from piece 4


    /**
     * Looks up one featured image by its _id. It returns a fully populated item, or null when the
     * table has no such row.
     */
    @Override
    public FeaturedImageItem getFeaturedImageById(int id) {
        final String _sql = "SELECT * FROM FeaturedImageItem WHERE _id = ?";
        // The 1 matches the single ? in _sql. The methods whose SQL has no placeholder pass 0, so
        // this number must be kept in step with the placeholders.
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 1);
        // SQLite numbers parameter positions from 1, so the only ? is position 1.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each column index here is computed once, before any row is read, and reused for
            // every field of every row.
            final int _cursorIndexOfFeaturedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "featuredYear");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfLabelX = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLabelY = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfLabelZ = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfLabelA = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _result.firstExtra = _tmpExtraTextW;
                final String _tmpExtraTextX;
                if (_cursor.isNull(_cursorIndexOfLabelX)) {
                    _tmpExtraTextX = null;
                } else {
                    _tmpExtraTextX = _cursor.getString(_cursorIndexOfLabelX);
                }
                _result.secondExtra = _tmpExtraTextX;
                final String _tmpExtraTextY;
                if (_cursor.isNull(_cursorIndexOfLabelY)) {
                    _tmpExtraTextY = null;
                } else {
                    _tmpExtraTextY = _cursor.getString(_cursorIndexOfLabelY);
                }
                _result.thirdExtra = _tmpExtraTextY;
                final String _tmpExtraTextZ;
                if (_cursor.isNull(_cursorIndexOfLabelZ)) {
                    _tmpExtraTextZ = null;
                } else {
                    _tmpExtraTextZ = _cursor.getString(_cursorIndexOfLabelZ);
                }
                _result.fourthExtra = _tmpExtraTextZ;
                final String _tmpExtraTextA;
                if (_cursor.isNull(_cursorIndexOfLabelA)) {
                    _tmpExtraTextA = null;
                } else {
                    _tmpExtraTextA = _cursor.getString(_cursorIndexOfLabelA);
                }
                _result.fifthExtra = _tmpExtraTextA;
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
            _statement.release();
        }
    }

    @Override
    public List<FeaturedImageItem> getPublicFeaturedImages() {
        // Rows flagged private or recycled are left out, so isLocalFile and isExpiring are false
        // on every returned item. There is no ORDER BY, so SQL guarantees no row order, and
        // callers should not rely on one.
        final String _sql = "SELECT * FROM FeaturedImageItem WHERE private == 0 AND recycled == 0";
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfFeaturedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "featuredYear");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfLabelX = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLabelY = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfLabelZ = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfLabelA = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _item.firstExtra = _tmpExtraTextW;
                final String _tmpExtraTextX;
                if (_cursor.isNull(_cursorIndexOfLabelX)) {
                    _tmpExtraTextX = null;
                } else {
                    _tmpExtraTextX = _cursor.getString(_cursorIndexOfLabelX);
                }
                _item.secondExtra = _tmpExtraTextX;
                final String _tmpExtraTextY;
                if (_cursor.isNull(_cursorIndexOfLabelY)) {
                    _tmpExtraTextY = null;
                } else {
                    _tmpExtraTextY = _cursor.getString(_cursorIndexOfLabelY);
                }
                _item.thirdExtra = _tmpExtraTextY;
                final String _tmpExtraTextZ;
                if (_cursor.isNull(_cursorIndexOfLabelZ)) {
                    _tmpExtraTextZ = null;
                } else {
                    _tmpExtraTextZ = _cursor.getString(_cursorIndexOfLabelZ);
                }
                _item.fourthExtra = _tmpExtraTextZ;
                final String _tmpExtraTextA;
                if (_cursor.isNull(_cursorIndexOfLabelA)) {
                    _tmpExtraTextA = null;
                } else {
                    _tmpExtraTextA = _cursor.getString(_cursorIndexOfLabelA);
                }
                _item.fifthExtra = _tmpExtraTextA;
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
            _statement.release();
        }
    }

    /**
     * Lists recycled images whose recycledDate has reached the given cutoff, newest datetaken
     * first. ImageItem has no featuredLabel, so featuredYear is not read here.
     */
    @Override
    public List<ImageItem> getExpiredRecycledImages(long expireTimeInMillis) {
        // A row is returned only when both conditions hold: its recycled flag is nonzero, and its
        // recycledDate is at or below the argument. The comparison is inclusive. With an argument
        // of 1000, a row stored with 1000 is returned and one stored with 1001 is not. Sorting by
        // datetaken descending, with _id descending as the tie-break, fixes the order completely:
        // two rows that share a datetaken come out with _id 7 before _id 5.
        final String _sql = "SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 1);
        // The single ? in _sql is at position 1, and it receives the cutoff as a long.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, expireTimeInMillis);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfLabelX = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLabelY = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfLabelZ = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfLabelA = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _item.firstExtra = _tmpExtraTextW;
                final String _tmpExtraTextX;
                if (_cursor.isNull(_cursorIndexOfLabelX)) {
                    _tmpExtraTextX = null;
                } else {
                    _tmpExtraTextX = _cursor.getString(_cursorIndexOfLabelX);
                }
                _item.secondExtra = _tmpExtraTextX;
                final String _tmpExtraTextY;
                if (_cursor.isNull(_cursorIndexOfLabelY)) {
                    _tmpExtraTextY = null;
                } else {
                    _tmpExtraTextY = _cursor.getString(_cursorIndexOfLabelY);
                }
                _item.thirdExtra = _tmpExtraTextY;
                final String _tmpExtraTextZ;
                if (_cursor.isNull(_cursorIndexOfLabelZ)) {
                    _tmpExtraTextZ = null;
                } else {
                    _tmpExtraTextZ = _cursor.getString(_cursorIndexOfLabelZ);
                }
                _item.fourthExtra = _tmpExtraTextZ;
                final String _tmpExtraTextA;
                if (_cursor.isNull(_cursorIndexOfLabelA)) {
                    _tmpExtraTextA = null;
                } else {
                    _tmpExtraTextA = _cursor.getString(_cursorIndexOfLabelA);
                }
                _item.fifthExtra = _tmpExtraTextA;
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
            _statement.release();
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
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfFeaturedYear = CursorUtil.getColumnIndexOrThrow(_cursor, "featuredYear");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfLabelX = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLabelY = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfLabelZ = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfLabelA = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _item.firstExtra = _tmpExtraTextW;
                // admin fills extraTextX, and the other address parts follow the same order as in
                // the image queries.
                final String _tmpExtraTextX;
                if (_cursor.isNull(_cursorIndexOfLabelX)) {
                    _tmpExtraTextX = null;
                } else {
                    _tmpExtraTextX = _cursor.getString(_cursorIndexOfLabelX);
                }
                _item.secondExtra = _tmpExtraTextX;
                final String _tmpExtraTextY;
                if (_cursor.isNull(_cursorIndexOfLabelY)) {
                    _tmpExtraTextY = null;
                } else {
                    _tmpExtraTextY = _cursor.getString(_cursorIndexOfLabelY);
                }
                _item.thirdExtra = _tmpExtraTextY;
                final String _tmpExtraTextZ;
                if (_cursor.isNull(_cursorIndexOfLabelZ)) {
                    _tmpExtraTextZ = null;
                } else {
                    _tmpExtraTextZ = _cursor.getString(_cursorIndexOfLabelZ);
                }
                _item.fourthExtra = _tmpExtraTextZ;
                final String _tmpExtraTextA;
                if (_cursor.isNull(_cursorIndexOfLabelA)) {
                    _tmpExtraTextA = null;
                } else {
                    _tmpExtraTextA = _cursor.getString(_cursorIndexOfLabelA);
                }
                _item.fifthExtra = _tmpExtraTextA;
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
            _statement.release();
        }
    }

    // ---- from piece 5


    /**
     * Shared by every method here. Each read and the insert call b() on it before doing any work.
     */
    /**
     * Only insertFeaturedImages2 uses this adapter.
     */

    @Override
    public void insertFeaturedImages2(final List<FeaturedImageItem> featuredImages) {
        // b() and a() both run before g(). Neither call is inside the try, so if either one
        // throws, h() does not run.
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // If insertAll throws, l() is skipped but h() in the finally block still runs. Keep
            // l() after the insert so it is reached only when the insert completes.
            this.featuredImageItemInsertionAdapter.insert(featuredImages);
            database.setTransactionSuccessful();
        } finally {
            // This runs on success and on failure alike, so every g() is always paired with an
            // h().
            database.endTransaction();
        }
    }


    @Override
    public List<ImageItem> getGeotaggedImages() {
        // A coordinate of exactly 0.0 on either axis drops the row. For example, latitude 0.0 with
        // longitude 12.5 is excluded, and latitude 48.1 with longitude 0.0 is also excluded.
        String sql = "SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0";
        // The second argument matches the number of ? placeholders, which is 0 here and 1 in the
        // queries that bind a value.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        ArrayList<ImageItem> images;
        try {
            // Indexes are looked up by name once, before the loop, so mapping does not depend on
            // the column order of SELECT *. If a column is renamed in the table, the matching
            // string here has to change too.
            int var_orientation = CursorUtil.getColumnIndexOrThrow(cursor, "orientation");
            int var_imageId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int var_title = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int var_displayName = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int var_mimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int var_width = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int var_height = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int var_fileSize = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int var_filePath = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int var_bucketId = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int var_bucketDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int var_latitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int var_longitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int var_favorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int var_private = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int var_privatePath = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int var_recycled = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int var_recycledDate = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int var_recycleBinPath = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int var_address = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int var_admin = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int var_locality = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int var_thoroughfare = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int var_countryName = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int var_clickTimes = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int var_datetaken = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int var_dateAdded = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int var_dateModified = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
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

                item.filePath = text;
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

                item.isSelected = flag;
                if (cursor.getInt(var_private) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isLocalFile = flag;
                if (cursor.isNull(var_privatePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_privatePath);
                }

                item.localPath = text;
                // This is the same non-zero rule as favorite and private, written as a single
                // expression.
                item.isExpiring = cursor.getInt(var_recycled) != 0;
                item.expiresMillis = cursor.getLong(var_recycledDate);
                if (cursor.isNull(var_recycleBinPath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_recycleBinPath);
                }

                item.expiringPath = text;
                if (cursor.isNull(var_address)) {
                    text = null;
                } else {
                    text = cursor.getString(var_address);
                }

                item.firstExtra = text;
                if (cursor.isNull(var_admin)) {
                    text = null;
                } else {
                    text = cursor.getString(var_admin);
                }

                item.secondExtra = text;
                if (cursor.isNull(var_locality)) {
                    text = null;
                } else {
                    text = cursor.getString(var_locality);
                }

                item.thirdExtra = text;
                if (cursor.isNull(var_thoroughfare)) {
                    text = null;
                } else {
                    text = cursor.getString(var_thoroughfare);
                }

                item.fourthExtra = text;
                if (cursor.isNull(var_countryName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_countryName);
                }

                item.fifthExtra = text;
                item.sortIndex = cursor.getInt(var_clickTimes);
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
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // Bind indexes start at 1 and refer to the single ? in the SQL.
        statement.bindLong(1,recentTime);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);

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
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        ArrayList<VideoItem> videos;
        try {
            // Video rows carry duration and resolution in addition to the columns that images
            // have. Every other column is mapped the same way as in getGeotaggedImages.
            int var_duration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int var_resolution = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            int var_videoId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int var_title = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int var_displayName = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int var_mimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int var_width = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int var_height = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int var_fileSize = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int var_filePath = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int var_bucketId = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int var_bucketDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int var_latitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int var_longitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int var_favorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int var_private = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int var_privatePath = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int var_recycled = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int var_recycledDate = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int var_recycleBinPath = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int var_address = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int var_admin = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int var_locality = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int var_thoroughfare = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int var_countryName = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int var_clickTimes = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int var_datetaken = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int var_dateAdded = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int var_dateModified = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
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

                item.filePath = text;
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

                item.isSelected = flag;
                if (cursor.getInt(var_private) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isLocalFile = flag;
                if (cursor.isNull(var_privatePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_privatePath);
                }

                item.localPath = text;
                // For videos, recycled goes through the flag variable, so the same non-zero rule
                // applies as for favorite and private.
                if (cursor.getInt(var_recycled) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isExpiring = flag;
                item.expiresMillis = cursor.getLong(var_recycledDate);
                if (cursor.isNull(var_recycleBinPath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_recycleBinPath);
                }

                item.expiringPath = text;
                if (cursor.isNull(var_address)) {
                    text = null;
                } else {
                    text = cursor.getString(var_address);
                }

                item.firstExtra = text;
                if (cursor.isNull(var_admin)) {
                    text = null;
                } else {
                    text = cursor.getString(var_admin);
                }

                item.secondExtra = text;
                if (cursor.isNull(var_locality)) {
                    text = null;
                } else {
                    text = cursor.getString(var_locality);
                }

                item.thirdExtra = text;
                if (cursor.isNull(var_thoroughfare)) {
                    text = null;
                } else {
                    text = cursor.getString(var_thoroughfare);
                }

                item.fourthExtra = text;
                if (cursor.isNull(var_countryName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_countryName);
                }

                item.fifthExtra = text;
                item.sortIndex = cursor.getInt(var_clickTimes);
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
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // The int argument is widened to long for binding, so every int value binds unchanged.
        statement.bindLong(1, videoId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        VideoItem video;
        try {
            int var_duration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int var_resolution = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            int var_videoId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int var_title = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int var_displayName = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int var_mimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int var_width = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int var_height = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int var_fileSize = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int var_filePath = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int var_bucketId = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int var_bucketDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int var_latitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int var_longitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int var_favorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int var_private = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int var_privatePath = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int var_recycled = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int var_recycledDate = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int var_recycleBinPath = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int var_address = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int var_admin = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int var_locality = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int var_thoroughfare = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int var_countryName = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int var_clickTimes = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int var_datetaken = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int var_dateAdded = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int var_dateModified = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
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

                item.filePath = text;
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

                item.isSelected = flag;
                if (cursor.getInt(var_private) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isLocalFile = flag;
                if (cursor.isNull(var_privatePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_privatePath);
                }

                item.localPath = text;
                if (cursor.getInt(var_recycled) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isExpiring = flag;
                item.expiresMillis = cursor.getLong(var_recycledDate);
                if (cursor.isNull(var_recycleBinPath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_recycleBinPath);
                }

                item.expiringPath = text;
                if (cursor.isNull(var_address)) {
                    text = null;
                } else {
                    text = cursor.getString(var_address);
                }

                item.firstExtra = text;
                if (cursor.isNull(var_admin)) {
                    text = null;
                } else {
                    text = cursor.getString(var_admin);
                }

                item.secondExtra = text;
                if (cursor.isNull(var_locality)) {
                    text = null;
                } else {
                    text = cursor.getString(var_locality);
                }

                item.thirdExtra = text;
                if (cursor.isNull(var_thoroughfare)) {
                    text = null;
                } else {
                    text = cursor.getString(var_thoroughfare);
                }

                item.fourthExtra = text;
                if (cursor.isNull(var_countryName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_countryName);
                }

                item.fifthExtra = text;
                item.sortIndex = cursor.getInt(var_clickTimes);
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
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // The full long value is bound, so the match against _id happens in SQL at 64-bit width.
        statement.bindLong(1, videoId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        VideoItem video;
        try {
            int var_duration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int var_resolution = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            int var_videoId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int var_title = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int var_displayName = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int var_mimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int var_width = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int var_height = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int var_fileSize = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int var_filePath = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int var_bucketId = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int var_bucketDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int var_latitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int var_longitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int var_favorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int var_private = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int var_privatePath = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int var_recycled = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int var_recycledDate = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int var_recycleBinPath = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int var_address = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int var_admin = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int var_locality = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int var_thoroughfare = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int var_countryName = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int var_clickTimes = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int var_datetaken = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int var_dateAdded = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int var_dateModified = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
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

                item.filePath = text;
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

                item.isSelected = flag;
                if (cursor.getInt(var_private) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isLocalFile = flag;
                if (cursor.isNull(var_privatePath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_privatePath);
                }

                item.localPath = text;
                if (cursor.getInt(var_recycled) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                item.isExpiring = flag;
                item.expiresMillis = cursor.getLong(var_recycledDate);
                if (cursor.isNull(var_recycleBinPath)) {
                    text = null;
                } else {
                    text = cursor.getString(var_recycleBinPath);
                }

                item.expiringPath = text;
                if (cursor.isNull(var_address)) {
                    text = null;
                } else {
                    text = cursor.getString(var_address);
                }

                item.firstExtra = text;
                if (cursor.isNull(var_admin)) {
                    text = null;
                } else {
                    text = cursor.getString(var_admin);
                }

                item.secondExtra = text;
                if (cursor.isNull(var_locality)) {
                    text = null;
                } else {
                    text = cursor.getString(var_locality);
                }

                item.thirdExtra = text;
                if (cursor.isNull(var_thoroughfare)) {
                    text = null;
                } else {
                    text = cursor.getString(var_thoroughfare);
                }

                item.fourthExtra = text;
                if (cursor.isNull(var_countryName)) {
                    text = null;
                } else {
                    text = cursor.getString(var_countryName);
                }

                item.fifthExtra = text;
                item.sortIndex = cursor.getInt(var_clickTimes);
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

    // ---- from piece 6


  /**
   * Held for the life of this object and reused by every deleteAll call. The end of deleteAll
   * decides whether its shared state is reset.
   */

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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, and reused for every row. They
      // follow the names, not the SELECT * order.
      final int _cursorIndexOfColumn_orientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
      final int _cursorIndexOfIsRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
      // The column name, not the local variable's name, decides the target field. Column address
      // goes to item.firstExtra, admin to admin, locality to locality and thoroughfare to
      // thoroughfare.
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
      final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
        _item.filePath = _tmpData;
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
        _item.isSelected = _tmpFavorite;
        final boolean _tmpIsPrivate;
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.isLocalFile = _tmpIsPrivate;
        final String _tmpPrivatePath;
        if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
          _tmpPrivatePath = null;
        } else {
          _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        }
        _item.localPath = _tmpPrivatePath;
        final boolean _tmpIsRecycled;
        _tmpIsRecycled = _cursor.getInt(_cursorIndexOfIsRecycled) != 0;
        _item.isExpiring = _tmpIsRecycled;
        final long _tmpRecycledDate;
        _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.expiresMillis = _tmpRecycledDate;
        final String _tmpRecycleBinPath;
        if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
          _tmpRecycleBinPath = null;
        } else {
          _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        }
        _item.expiringPath = _tmpRecycleBinPath;
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.firstExtra = _tmpCountry;
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item.secondExtra = _tmpProvince;
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.thirdExtra = _tmpCity;
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        _item.fourthExtra = _tmpStreet;
        final String _tmpCountryName;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.fifthExtra = _tmpCountryName;
        final int _tmpClickTimes;
        _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
        _item.sortIndex = _tmpClickTimes;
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
      _statement.release();
    }
  }

  /**
   * Writes one FeaturedImageItem through the update adapter. Nothing is returned, so a caller
   * cannot tell from this method how many rows changed.
   */
  @Override
  public void updateFeaturedImage2(final FeaturedImageItem item) {
    database.assertNotSuspendingTransaction();
    database.assertNotMainThread();
    // g() sits outside the try, so h() runs only after g() has returned normally. Moving it inside
    // would make h() run even when g() failed.
    database.beginTransaction();
    try {
      __updateAdapterOfFeaturedImageItem.handle(item);
      // l() is reached only when the adapter call returns without throwing. On an exception the
      // flow skips straight to h().
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes every row the shared statement covers. The statement is obtained once per call and
   * released on both the success and the failure path.
   */
  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The statement is fetched before a() and g(), so it is in hand on both exit paths below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear_1.acquire();
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // The statement's own executeUpdateDelete() call does the work. The catch below is the only place a failure
      // from it is handled.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } catch (Throwable e) {
      // Order on failure: h() first, then the statement goes back through release(), then the same
      // Throwable is rethrown unchanged to the caller.
      database.endTransaction();
      __preparedStmtOfClear_1.release(_stmt);
      throw e;
    }
    // h() is called here, after the try, rather than in a finally. This way it runs exactly once
    // on success, and the catch has already called it once on failure. A finally would call it
    // twice when executeUpdateDelete() throws.
    database.endTransaction();
    // Hand the shared statement back so it can be reused.
    __preparedStmtOfClear_1.release(_stmt);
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The same name-based column lookup and row mapping as getImagesWithoutAddress. Keep the two
      // in step when a column changes.
      final int _cursorIndexOfColumn_orientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
      final int _cursorIndexOfIsRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
      final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
        _item.filePath = _tmpData;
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
        _item.isSelected = _tmpFavorite;
        final boolean _tmpIsPrivate;
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.isLocalFile = _tmpIsPrivate;
        final String _tmpPrivatePath;
        if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
          _tmpPrivatePath = null;
        } else {
          _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        }
        _item.localPath = _tmpPrivatePath;
        final boolean _tmpIsRecycled;
        _tmpIsRecycled = _cursor.getInt(_cursorIndexOfIsRecycled) != 0;
        _item.isExpiring = _tmpIsRecycled;
        final long _tmpRecycledDate;
        _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.expiresMillis = _tmpRecycledDate;
        final String _tmpRecycleBinPath;
        if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
          _tmpRecycleBinPath = null;
        } else {
          _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        }
        _item.expiringPath = _tmpRecycleBinPath;
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.firstExtra = _tmpCountry;
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item.secondExtra = _tmpProvince;
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.thirdExtra = _tmpCity;
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        _item.fourthExtra = _tmpStreet;
        final String _tmpCountryName;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.fifthExtra = _tmpCountryName;
        final int _tmpClickTimes;
        _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
        _item.sortIndex = _tmpClickTimes;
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
      _statement.release();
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // duration and resolution are read only for videos. No orientation column is read for them.
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
      final int _cursorIndexOfIsRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
      final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
        _item.filePath = _tmpData;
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
        _item.isSelected = _tmpFavorite;
        final boolean _tmpIsPrivate;
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.isLocalFile = _tmpIsPrivate;
        final String _tmpPrivatePath;
        if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
          _tmpPrivatePath = null;
        } else {
          _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        }
        _item.localPath = _tmpPrivatePath;
        final boolean _tmpIsRecycled;
        _tmpIsRecycled = _cursor.getInt(_cursorIndexOfIsRecycled) != 0;
        _item.isExpiring = _tmpIsRecycled;
        final long _tmpRecycledDate;
        _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.expiresMillis = _tmpRecycledDate;
        final String _tmpRecycleBinPath;
        if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
          _tmpRecycleBinPath = null;
        } else {
          _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        }
        _item.expiringPath = _tmpRecycleBinPath;
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.firstExtra = _tmpCountry;
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item.secondExtra = _tmpProvince;
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.thirdExtra = _tmpCity;
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        _item.fourthExtra = _tmpStreet;
        final String _tmpCountryName;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.fifthExtra = _tmpCountryName;
        final int _tmpClickTimes;
        _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
        _item.sortIndex = _tmpClickTimes;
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
      _statement.release();
    }
  }

  /**
   * Inserts the given videos in one g()/l()/h() bracket through the VideoItem insertion adapter. A
   * failure on any element skips l() for the whole call.
   */
  @Override
  public void insertVideos2(final List<? extends VideoItem> item) {
    database.assertNotSuspendingTransaction();
    database.assertNotMainThread();
    // As in updateFeaturedImage2, g() stays outside the try so h() only follows a g() that
    // returned normally.
    database.beginTransaction();
    try {
      // The whole list goes to the adapter in a single call. Splitting it into per-item calls
      // would give each item its own bracket.
      videoItemInsertionAdapter.insert(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The same column lookup and mapping as the other ImageItem queries.
      final int _cursorIndexOfColumn_orientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
      final int _cursorIndexOfIsRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
      final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
        _item.filePath = _tmpData;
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
        _item.isSelected = _tmpFavorite;
        final boolean _tmpIsPrivate;
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.isLocalFile = _tmpIsPrivate;
        final String _tmpPrivatePath;
        if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
          _tmpPrivatePath = null;
        } else {
          _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        }
        _item.localPath = _tmpPrivatePath;
        final boolean _tmpIsRecycled;
        _tmpIsRecycled = _cursor.getInt(_cursorIndexOfIsRecycled) != 0;
        _item.isExpiring = _tmpIsRecycled;
        final long _tmpRecycledDate;
        _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.expiresMillis = _tmpRecycledDate;
        final String _tmpRecycleBinPath;
        if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
          _tmpRecycleBinPath = null;
        } else {
          _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        }
        _item.expiringPath = _tmpRecycleBinPath;
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.firstExtra = _tmpCountry;
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item.secondExtra = _tmpProvince;
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.thirdExtra = _tmpCity;
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        _item.fourthExtra = _tmpStreet;
        final String _tmpCountryName;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.fifthExtra = _tmpCountryName;
        final int _tmpClickTimes;
        _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
        _item.sortIndex = _tmpClickTimes;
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
      _statement.release();
    }
  }

    // ---- from piece 7


    @Override
    public void deleteImages(List<? extends ImageItem> imageItems) {
        // The three calls before try run outside it, so if one of them throws, the call in finally
        // is not reached. The call after the adapter runs only when the adapter returned normally,
        // and the finally call runs in both cases. Every write method in this class keeps this
        // exact order.
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            __deletionAdapterOfImageItem.handleMultiple(imageItems);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteFeaturedImages(List<FeaturedImageItem> images) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            __deletionAdapterOfFeaturedImageItem.handleMultiple(images);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ImageItem findImageItem(int id) {
        // acquire is told 1 argument because the SQL has one placeholder, so adding a placeholder
        // means raising both. If several rows share the _id, the ORDER BY decides which one
        // moveToFirst picks: the latest datetaken, then the highest _id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
        // The int id widens to long for binding. Placeholder indices start at 1, not 0.
        query.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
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
                item.orientation = cursor.getInt(orientationIndex);
                // Text columns are checked for NULL first, so a missing value reaches the item as
                // null. Numeric columns are read directly, without that check.
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getInt(sizeIndex);
                item.filePath = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                // Flags are stored as integers and any nonzero value reads as true, so a stored 2
                // gives true just as 1 does.
                item.isSelected = cursor.getInt(favoriteIndex) != 0;
                item.isLocalFile = cursor.getInt(privateIndex) != 0;
                item.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.isExpiring = cursor.getInt(recycledIndex) != 0;
                item.expiresMillis = cursor.getLong(recycledDateIndex);
                item.expiringPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.firstExtra = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.secondExtra = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.thirdExtra = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.fourthExtra = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.fifthExtra = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.sortIndex = cursor.getInt(clickTimesIndex);
                item.dateTaken = cursor.getLong(datetakenIndex);
                item.dateAdded = cursor.getLong(dateAddedIndex);
                item.dateModified = cursor.getLong(dateModifiedIndex);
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
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
        // Placeholder index 1 matches the single placeholder declared to acquire.
        query.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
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
                item.orientation = cursor.getInt(orientationIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getInt(sizeIndex);
                item.filePath = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                item.isSelected = cursor.getInt(favoriteIndex) != 0;
                item.isLocalFile = cursor.getInt(privateIndex) != 0;
                item.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.isExpiring = cursor.getInt(recycledIndex) != 0;
                item.expiresMillis = cursor.getLong(recycledDateIndex);
                item.expiringPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.firstExtra = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.secondExtra = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.thirdExtra = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.fourthExtra = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.fifthExtra = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.sortIndex = cursor.getInt(clickTimesIndex);
                item.dateTaken = cursor.getLong(datetakenIndex);
                item.dateAdded = cursor.getLong(dateAddedIndex);
                item.dateModified = cursor.getLong(dateModifiedIndex);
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
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            featuredVideoItemInsertionAdapter.insert(featuredVideo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Single-item form of deleteImages, using the same adapter inside the same bracket.
     */
    @Override
    public void deleteImage(ImageItem imageItem) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            __deletionAdapterOfImageItem.handle(imageItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The whole list is handled inside one bracket rather than one bracket per item.
     */
    @Override
    public void insertFeaturedVideos(List<FeaturedVideoItem> videoItems) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            featuredVideoItemInsertionAdapter.insert(videoItems);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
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
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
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
                item.orientation = cursor.getInt(orientationIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getInt(sizeIndex);
                item.filePath = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                item.isSelected = cursor.getInt(favoriteIndex) != 0;
                item.isLocalFile = cursor.getInt(privateIndex) != 0;
                item.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.isExpiring = cursor.getInt(recycledIndex) != 0;
                item.expiresMillis = cursor.getLong(recycledDateIndex);
                item.expiringPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.firstExtra = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.secondExtra = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.thirdExtra = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.fourthExtra = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.fifthExtra = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.sortIndex = cursor.getInt(clickTimesIndex);
                item.dateTaken = cursor.getLong(datetakenIndex);
                item.dateAdded = cursor.getLong(dateAddedIndex);
                item.dateModified = cursor.getLong(dateModifiedIndex);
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
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            __updateAdapterOfImageItem.handle(imageItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts one video inside the bracket shared by every write method.
     */
    @Override
    public void insertVideo(VideoItem videoItem) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            videoItemInsertionAdapter.insert(videoItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Single-item write inside the same bracket as the other write methods.
     */
    @Override
    public void updateVideo2(VideoItem videoItem) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            __updateAdapterOfVideoItem.handle(videoItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts the whole list inside one bracket rather than one bracket per item.
     */
    @Override
    public void insertImages(List<? extends ImageItem> imageItems) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            imageItemInsertionAdapter.insert(imageItems);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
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
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC", 1);
        // Bound to the single placeholder, which is compared with recycledDate using <=.
        query.bindLong(1, maxRecycledDate);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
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
                item.duration = cursor.getLong(durationIndex);
                item.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getInt(sizeIndex);
                item.filePath = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                item.isSelected = cursor.getInt(favoriteIndex) != 0;
                item.isLocalFile = cursor.getInt(privateIndex) != 0;
                item.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.isExpiring = cursor.getInt(recycledIndex) != 0;
                item.expiresMillis = cursor.getLong(recycledDateIndex);
                item.expiringPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.firstExtra = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.secondExtra = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.thirdExtra = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.fourthExtra = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.fifthExtra = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.sortIndex = cursor.getInt(clickTimesIndex);
                item.dateTaken = cursor.getLong(datetakenIndex);
                item.dateAdded = cursor.getLong(dateAddedIndex);
                item.dateModified = cursor.getLong(dateModifiedIndex);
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

    // ---- from piece 8


    /**
     * Removes one featured video row through the deletion adapter, inside the bracket shared by
     * the other write methods.
     */
    @Override
    public void deleteFeaturedVideo(FeaturedVideoItem item) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            __deletionAdapterOfFeaturedVideoItem.handle(item);
            // Reached only if handle returns normally. If it throws, l() is skipped but h() in the
            // finally block still runs.
            database.setTransactionSuccessful();
        } finally {
            // Runs on both the normal and the exception path, so the bracket opened by g() is
            // always closed.
            database.endTransaction();
        }
    }

    /**
     * Runs the shared clear statement once. The statement is acquired before the bracket opens, so
     * each exit path below must hand it back itself.
     */
    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        // Acquired before a() and g(). If either of those throws, control never reaches the try
        // block and neither hand-back path runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // The affected-row count this returns is ignored, so clearing an empty table is not
            // treated differently from clearing a full one.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            // On failure the order is h(), then release of the statement, then rethrowing the same
            // Throwable, so the caller still sees the original error.
            database.endTransaction();
            __preparedStmtOfClear.release(_stmt);
            throw e;
        }
        // Reached only when the try block completed. h() runs before the statement is handed back,
        // the same order as on the failure path.
        database.endTransaction();
        // Hand the shared statement back so it can be reused
        __preparedStmtOfClear.release(_stmt);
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
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // No arguments are bound here; the statement was obtained with an argument count of 0.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, rather than once per
            // row. Mapping therefore does not depend on the table's column order.
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfLocalFile = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocaltiy = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _item.filePath = _tmpData;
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
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                // Any non-zero stored value becomes true. For example, 1 or 2 give true, and 0
                // gives false.
                _tmpFavorite = _tmp != 0;
                _item.isSelected = _tmpFavorite;
                final boolean _tmpLocalFile;
                final int _tmp_1;
                // The "private" column fills isPrivate, using the same non-zero rule as favorite.
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocalFile);
                _tmpLocalFile = _tmp_1 != 0;
                _item.isLocalFile = _tmpLocalFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.isExpiring = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.expiringPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.secondExtra = _tmpAdmin;
                final String _tmpLocaltiy;
                if (_cursor.isNull(_cursorIndexOfLocaltiy)) {
                    _tmpLocaltiy = null;
                } else {
                    _tmpLocaltiy = _cursor.getString(_cursorIndexOfLocaltiy);
                }
                _item.thirdExtra = _tmpLocaltiy;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.fourthExtra = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortIndex = _tmpClickTimes;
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
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bind positions start at 1, not 0.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfLocalFile = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocaltiy = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _item.filePath = _tmpData;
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
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.isSelected = _tmpFavorite;
                final boolean _tmpLocalFile;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocalFile);
                _tmpLocalFile = _tmp_1 != 0;
                _item.isLocalFile = _tmpLocalFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.isExpiring = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.expiringPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.secondExtra = _tmpAdmin;
                final String _tmpLocaltiy;
                if (_cursor.isNull(_cursorIndexOfLocaltiy)) {
                    _tmpLocaltiy = null;
                } else {
                    _tmpLocaltiy = _cursor.getString(_cursorIndexOfLocaltiy);
                }
                _item.thirdExtra = _tmpLocaltiy;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.fourthExtra = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortIndex = _tmpClickTimes;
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
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            featuredImageItemInsertionAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Video counterpart of getRecycledImages. It uses the same strict recycledDate > time filter,
     * the same recycled check and the same newest-first order, with the video column mapping.
     */
    @Override
    public List<VideoItem> getRecycledVideos(long time) {
        final String _sql = "SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfLocalFile = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocaltiy = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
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
                _item.filePath = _tmpData;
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
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.isSelected = _tmpFavorite;
                final boolean _tmpLocalFile;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocalFile);
                _tmpLocalFile = _tmp_1 != 0;
                _item.isLocalFile = _tmpLocalFile;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.isExpiring = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.expiringPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.firstExtra = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.secondExtra = _tmpAdmin;
                final String _tmpLocaltiy;
                if (_cursor.isNull(_cursorIndexOfLocaltiy)) {
                    _tmpLocaltiy = null;
                } else {
                    _tmpLocaltiy = _cursor.getString(_cursorIndexOfLocaltiy);
                }
                _item.thirdExtra = _tmpLocaltiy;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.fourthExtra = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.fifthExtra = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortIndex = _tmpClickTimes;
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
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            __deletionAdapterOfFeaturedVideoItem.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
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
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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

    @Override
    public void deleteVideo(final VideoItem videoItem) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __deletionAdapterOfVideoItem.handle(videoItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteVideos(final List<? extends VideoItem> videoItems) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __deletionAdapterOfVideoItem.handleMultiple(videoItems);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateImages(final List<? extends ImageItem> imageItems) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __updateAdapterOfImageItem.handleMultiple(imageItems);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateFeaturedImages(final List<? extends FeaturedImageItem> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __updateAdapterOfFeaturedImageItem.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateFeaturedVideos(final List<? extends FeaturedVideoItem> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __updateAdapterOfFeaturedVideoItem.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateFeaturedVideo(final FeaturedVideoItem item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __updateAdapterOfFeaturedVideoItem.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteFeaturedImage(final FeaturedImageItem item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __deletionAdapterOfFeaturedImageItem.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
