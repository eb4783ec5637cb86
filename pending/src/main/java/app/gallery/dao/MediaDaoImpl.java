package app.gallery.dao;

import androidx.room.RoomDatabase;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;
import java.util.concurrent.atomic.AtomicBoolean;

import persistence.DeletionOrUpdateAdapter;
import persistence.InsertionAdapter;
import persistence.SharedStatement;

import sqlite.SqlStatement;

/**
 * Holds one insert, one delete and one update adapter for each of the four media tables, plus two
 * statements that reset clickTimes. In each adapter, the query text and the bind calls must change
 * together, because parameters are matched by position only.
 */
public final class MediaDaoImpl implements MediaDao{
    public final RoomDatabase database;
    public final InsertionAdapter<ImageItem> imageItemInsertionAdapter;
    public final InsertionAdapter<VideoItem> videoItemInsertionAdapter;
    public final InsertionAdapter<FeaturedImageItem> featuredImageItemInsertionAdapter;
    public final InsertionAdapter<FeaturedVideoItem> featuredVideoItemInsertionAdapter;
    public final DeletionOrUpdateAdapter<ImageItem> __deletionAdapterOfImageItem;
    public final DeletionOrUpdateAdapter<VideoItem> __deletionAdapterOfVideoItem;
    public final DeletionOrUpdateAdapter<FeaturedImageItem> __deletionAdapterOfFeaturedImageItem;
    public final DeletionOrUpdateAdapter<FeaturedVideoItem> __deletionAdapterOfFeaturedVideoItem;
    public final DeletionOrUpdateAdapter<ImageItem> __updateAdapterOfImageItem;
    public final DeletionOrUpdateAdapter<VideoItem> __updateAdapterOfVideoItem;
    public final DeletionOrUpdateAdapter<FeaturedImageItem> __updateAdapterOfFeaturedImageItem;
    public final DeletionOrUpdateAdapter<FeaturedVideoItem> __updateAdapterOfFeaturedVideoItem;
    public final SharedStatement __preparedStmtOfClear;
    public final SharedStatement __preparedStmtOfClear_1;

    /**
     * Builds every adapter and statement against the passed database, which is also kept in
     * `database`. All adapters share that one instance.
     */
    public MediaDaoImpl(RoomDatabase database) {
        this.database = database;
        this.imageItemInsertionAdapter = new InsertionAdapter<ImageItem>(database) {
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
            public void bind(SqlStatement _stmt, ImageItem value) {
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
                if (value.extraTextW == null) {
                    _stmt.bindNull(20);
                } else {
                    _stmt.bindString(20, value.extraTextW);
                }
                if (value.extraTextX == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.extraTextX);
                }
                if (value.extraTextY == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.extraTextY);
                }
                if (value.extraTextZ == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.extraTextZ);
                }
                if (value.extraTextA == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.extraTextA);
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
        this.videoItemInsertionAdapter = new InsertionAdapter<VideoItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `VideoItem` (`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SqlStatement _stmt, VideoItem value) {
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
                if (value.extraTextW == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.extraTextW);
                }
                if (value.extraTextX == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.extraTextX);
                }
                if (value.extraTextY == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.extraTextY);
                }
                if (value.extraTextZ == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.extraTextZ);
                }
                if (value.extraTextA == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.extraTextA);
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
        this.featuredImageItemInsertionAdapter = new InsertionAdapter<FeaturedImageItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeaturedImageItem` (`featuredYear`,`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SqlStatement _stmt, FeaturedImageItem value) {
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
                if (value.extraTextW == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.extraTextW);
                }
                if (value.extraTextX == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.extraTextX);
                }
                if (value.extraTextY == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.extraTextY);
                }
                if (value.extraTextZ == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.extraTextZ);
                }
                if (value.extraTextA == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.extraTextA);
                }
                _stmt.bindLong(26, value.sortIndex);
                _stmt.bindLong(27, value.dateTaken);
                _stmt.bindLong(28, value.dateAdded);
                _stmt.bindLong(29, value.dateModified);
            }
        };
        // The FeaturedVideoItem insert is the widest insert, with 30 columns. featuredYear,
        // duration and resolution lead, so mediaId sits at index 4 and date_modified at 30.
        this.featuredVideoItemInsertionAdapter = new InsertionAdapter<FeaturedVideoItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeaturedVideoItem` (`featuredYear`,`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SqlStatement _stmt, FeaturedVideoItem value) {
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
                if (value.extraTextW == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.extraTextW);
                }
                if (value.extraTextX == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.extraTextX);
                }
                if (value.extraTextY == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.extraTextY);
                }
                if (value.extraTextZ == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.extraTextZ);
                }
                if (value.extraTextA == null) {
                    _stmt.bindNull(26);
                } else {
                    _stmt.bindString(26, value.extraTextA);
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
        this.__deletionAdapterOfImageItem = new DeletionOrUpdateAdapter<ImageItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ImageItem` WHERE `_id` = ?";
            }

            @Override
            public void bind(SqlStatement _stmt, ImageItem value) {
                _stmt.bindLong(1, value.mediaId);
            }
        };
        // VideoItem deletion also keys on `_id` only. An ImageItem and a VideoItem with the same
        // mediaId live in different tables, and each is deleted only through its own adapter.
        this.__deletionAdapterOfVideoItem = new DeletionOrUpdateAdapter<VideoItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `VideoItem` WHERE `_id` = ?";
            }

            @Override
            public void bind(SqlStatement _stmt, VideoItem value) {
                _stmt.bindLong(1, value.mediaId);
            }
        };
        // FeaturedImageItem rows are removed by `_id` in their own table. Deleting here leaves an
        // ImageItem row with the same id in place.
        this.__deletionAdapterOfFeaturedImageItem = new DeletionOrUpdateAdapter<FeaturedImageItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeaturedImageItem` WHERE `_id` = ?";
            }

            @Override
            public void bind(SqlStatement _stmt, FeaturedImageItem value) {
                _stmt.bindLong(1, value.mediaId);
            }
        };
        // FeaturedVideoItem deletion works the same way: one long at index 1, with no other
        // columns compared.
        this.__deletionAdapterOfFeaturedVideoItem = new DeletionOrUpdateAdapter<FeaturedVideoItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeaturedVideoItem` WHERE `_id` = ?";
            }

            @Override
            public void bind(SqlStatement _stmt, FeaturedVideoItem value) {
                _stmt.bindLong(1, value.mediaId);
            }
        };
        // Every column is rewritten from the object, not just the changed ones. Any field left at
        // its default on the object overwrites the stored value.
        this.__updateAdapterOfImageItem = new DeletionOrUpdateAdapter<ImageItem>(database) {
            @Override
            public String createQuery() {
                // Both the SET list and the WHERE clause name `_id`, and bind fills both from the
                // same mediaId. An update through this adapter can therefore find a row but never
                // move it to another key. OR ABORT makes a constraint violation fail this
                // statement and back out its changes, instead of replacing some other row.
                return "UPDATE OR ABORT `ImageItem` SET `orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SqlStatement _stmt, ImageItem value) {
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
                if (value.extraTextW == null) {
                    _stmt.bindNull(20);
                } else {
                    _stmt.bindString(20, value.extraTextW);
                }
                if (value.extraTextX == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.extraTextX);
                }
                if (value.extraTextY == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.extraTextY);
                }
                if (value.extraTextZ == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.extraTextZ);
                }
                if (value.extraTextA == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.extraTextA);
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
        this.__updateAdapterOfVideoItem = new DeletionOrUpdateAdapter<VideoItem>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `VideoItem` SET `duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SqlStatement _stmt, VideoItem value) {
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
                if (value.extraTextW == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.extraTextW);
                }
                if (value.extraTextX == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.extraTextX);
                }
                if (value.extraTextY == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.extraTextY);
                }
                if (value.extraTextZ == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.extraTextZ);
                }
                if (value.extraTextA == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.extraTextA);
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
        this.__updateAdapterOfFeaturedImageItem = new DeletionOrUpdateAdapter<FeaturedImageItem>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FeaturedImageItem` SET `featuredYear` = ?,`orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SqlStatement _stmt, FeaturedImageItem value) {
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
                if (value.extraTextW == null) {
                    _stmt.bindNull(21);
                } else {
                    _stmt.bindString(21, value.extraTextW);
                }
                if (value.extraTextX == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.extraTextX);
                }
                if (value.extraTextY == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.extraTextY);
                }
                if (value.extraTextZ == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.extraTextZ);
                }
                if (value.extraTextA == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.extraTextA);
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
        this.__updateAdapterOfFeaturedVideoItem = new DeletionOrUpdateAdapter<FeaturedVideoItem>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FeaturedVideoItem` SET `featuredYear` = ?,`duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SqlStatement _stmt, FeaturedVideoItem value) {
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
                if (value.extraTextW == null) {
                    _stmt.bindNull(22);
                } else {
                    _stmt.bindString(22, value.extraTextW);
                }
                if (value.extraTextX == null) {
                    _stmt.bindNull(23);
                } else {
                    _stmt.bindString(23, value.extraTextX);
                }
                if (value.extraTextY == null) {
                    _stmt.bindNull(24);
                } else {
                    _stmt.bindString(24, value.extraTextY);
                }
                if (value.extraTextZ == null) {
                    _stmt.bindNull(25);
                } else {
                    _stmt.bindString(25, value.extraTextZ);
                }
                if (value.extraTextA == null) {
                    _stmt.bindNull(26);
                } else {
                    _stmt.bindString(26, value.extraTextA);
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
        this.__preparedStmtOfClear = new SharedStatement(database) {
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
        this.__preparedStmtOfClear_1 = new SharedStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE VideoItem SET clickTimes = 0";
                return _query;
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
