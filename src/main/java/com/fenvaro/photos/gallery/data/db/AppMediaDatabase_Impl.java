/*
 * Builds the Room database for four media tables (ImageItem, VideoItem, FeaturedImageItem,
 * FeaturedVideoItem) and hands out the single MediaDao over it. createOpenHelper wraps a
 * RoomOpenHelper delegate into the platform SQLite helper; that delegate creates, drops and checks
 * the tables, and on open stores the live database and starts invalidation tracking. The table
 * names appear in five places: the CREATE statements, the DROP statements, the schema check, the
 * invalidation tracker and clearAllTables. Adding, renaming or removing a table or column means
 * changing every one of those places together. mediaDao is the only mutable state this class adds,
 * and getMediaDao builds it lazily.
 */
package com.fenvaro.photos.gallery.data.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import app.gallery.dao.MediaDao;
import app.gallery.dao.MediaDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete AppMediaDatabase whose abstract hooks are answered here: the open helper, the
 * invalidation tracker, the type-converter map, bulk clearing and the DAO getter.
 */
public final class AppMediaDatabase_Impl extends AppMediaDatabase {
  /**
   * Holds the DAO once built; being volatile, a value written under the lock in getMediaDao is
   * seen by threads that read it without the lock.
   */
  public volatile MediaDao mediaDao;

  /**
   * Called by Room when the database is set up; the returned helper does not open the file itself,
   * and the delegate callbacks below run when it does.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 2 passed to Delegate is the schema version; the first hash string after the delegate
    // must equal the one written into room_master_table in createAllTables, otherwise the stored
    // database is treated as a different schema on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each NOT NULL column here must have notNull set to true in onValidateSchema, and each
        // nullable one false, or a freshly created table fails its own validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageItem` (`orientation` INTEGER NOT NULL, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, `address` TEXT, `admin` TEXT, `locality` TEXT, `thoroughfare` TEXT, `countryName` TEXT, `clickTimes` INTEGER NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoItem` (`duration` INTEGER NOT NULL, `resolution` TEXT, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, `address` TEXT, `admin` TEXT, `locality` TEXT, `thoroughfare` TEXT, `countryName` TEXT, `clickTimes` INTEGER NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // The Featured tables repeat the columns of their base tables and add a nullable
        // featuredYear TEXT column, so FeaturedImageItem has 29 columns against ImageItem's 28.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeaturedImageItem` (`featuredYear` TEXT, `orientation` INTEGER NOT NULL, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, `address` TEXT, `admin` TEXT, `locality` TEXT, `thoroughfare` TEXT, `countryName` TEXT, `clickTimes` INTEGER NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeaturedVideoItem` (`featuredYear` TEXT, `duration` INTEGER NOT NULL, `resolution` TEXT, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, `address` TEXT, `admin` TEXT, `locality` TEXT, `thoroughfare` TEXT, `countryName` TEXT, `clickTimes` INTEGER NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // IF NOT EXISTS lets this run on a file that already holds the bookkeeping table without
        // failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // id is the INTEGER PRIMARY KEY and always 42, so INSERT OR REPLACE overwrites one row
        // instead of adding a new row on each create.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28114e67bb0444da7148f56c386e8350')");
      }

      // Removes only the four media tables and leaves room_master_table in place; a later
      // createAllTables overwrites its single row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ImageItem`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoItem`");
        _db.execSQL("DROP TABLE IF EXISTS `FeaturedImageItem`");
        _db.execSQL("DROP TABLE IF EXISTS `FeaturedVideoItem`");
        // The callback list may be null when none were configured, so each loop here is guarded
        // before size() is read.
        if (AppMediaDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppMediaDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // the callbacks have no work here; each entry is only checked for null
            Objects.requireNonNull(AppMediaDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      // Runs after createAllTables on a brand-new database and before onOpen.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppMediaDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppMediaDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // the callbacks have no work here; each entry is only checked for null
            Objects.requireNonNull(AppMediaDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      // Runs on every open, after any creation or migration, so mDatabase and the tracker are
      // ready before a DAO runs its first query.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle on the outer database object; later work reaches the database
        // through this field.
        AppMediaDatabase_Impl.this.mDatabase = _db;
        // Sets up the tracker from createInvalidationTracker on this connection before any user
        // callback runs, so a callback that writes to the tables is already tracked.
        AppMediaDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // Unlike onCreate and dropAllTables, this loop calls onOpen on each registered callback,
        // in list order, with the same handle.
        if (AppMediaDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppMediaDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppMediaDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // No work is needed before migrations run; the hook is left empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Removes any full-text-search sync triggers left after migration; none of the four tables
      // is an FTS table, which is why the shadow-table map in createInvalidationTracker is empty.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table's expected shape with what TableInfo.read finds in the file, in the
      // order ImageItem, VideoItem, FeaturedImageItem, FeaturedVideoItem, and returns at the first
      // mismatch.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity passed to each map equals that table's column count: 28 here, 29 for
        // VideoItem and FeaturedImageItem, and 30 for FeaturedVideoItem.
        final HashMap<String, TableInfo.Column> _columnsImageItem = new HashMap<String, TableInfo.Column>(28);
        _columnsImageItem.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
        // The fourth argument is the column's position in the primary key: 1 for _id, the only key
        // column, and 0 for every other column.
        _columnsImageItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsImageItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsImageItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsImageItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("clickTimes", new TableInfo.Column("clickTimes", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        // Both sets are empty, so the expected shape declares no foreign keys and no indices for
        // the table.
        final HashSet _foreignKeysImageItem = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesImageItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageItem = new TableInfo("ImageItem", _columnsImageItem, _foreignKeysImageItem, _indicesImageItem);
        // Reads the columns, keys and indices the database actually holds for the table, so the
        // check reflects the file on disk rather than the CREATE text above.
        final TableInfo _existingImageItem = TableInfo.read(_db, "ImageItem");
        // Columns are matched by name, so column order in the CREATE statement does not matter;
        // for example, a 29th column added to ImageItem's CREATE without a put here makes the sets
        // differ, and the result becomes false with the Expected and Found dumps in its message.
        if (!_infoImageItem.equals(_existingImageItem)) {
          return new RoomOpenHelper.ValidationResult(false, "ImageItem(com.fenvaro.photos.gallery.data.bean.ImageItem).\n"
                  + " Expected:\n" + _infoImageItem + "\n"
                  + " Found:\n" + _existingImageItem);
        }
        // VideoItem drops orientation and adds duration and resolution, giving 29 columns.
        final HashMap<String, TableInfo.Column> _columnsVideoItem = new HashMap<String, TableInfo.Column>(29);
        _columnsVideoItem.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsVideoItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsVideoItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsVideoItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("clickTimes", new TableInfo.Column("clickTimes", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysVideoItem = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesVideoItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoItem = new TableInfo("VideoItem", _columnsVideoItem, _foreignKeysVideoItem, _indicesVideoItem);
        final TableInfo _existingVideoItem = TableInfo.read(_db, "VideoItem");
        if (!_infoVideoItem.equals(_existingVideoItem)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoItem(com.fenvaro.photos.gallery.data.bean.VideoItem).\n"
                  + " Expected:\n" + _infoVideoItem + "\n"
                  + " Found:\n" + _existingVideoItem);
        }
        // FeaturedImageItem is ImageItem's 28 columns plus the nullable featuredYear, giving 29.
        final HashMap<String, TableInfo.Column> _columnsFeaturedImageItem = new HashMap<String, TableInfo.Column>(29);
        _columnsFeaturedImageItem.put("featuredYear", new TableInfo.Column("featuredYear", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsFeaturedImageItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsFeaturedImageItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsFeaturedImageItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("clickTimes", new TableInfo.Column("clickTimes", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysFeaturedImageItem = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesFeaturedImageItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeaturedImageItem = new TableInfo("FeaturedImageItem", _columnsFeaturedImageItem, _foreignKeysFeaturedImageItem, _indicesFeaturedImageItem);
        final TableInfo _existingFeaturedImageItem = TableInfo.read(_db, "FeaturedImageItem");
        if (!_infoFeaturedImageItem.equals(_existingFeaturedImageItem)) {
          return new RoomOpenHelper.ValidationResult(false, "FeaturedImageItem(com.fenvaro.photos.gallery.data.bean.FeaturedImageItem).\n"
                  + " Expected:\n" + _infoFeaturedImageItem + "\n"
                  + " Found:\n" + _existingFeaturedImageItem);
        }
        // FeaturedVideoItem is VideoItem's 29 columns plus the nullable featuredYear, giving 30.
        final HashMap<String, TableInfo.Column> _columnsFeaturedVideoItem = new HashMap<String, TableInfo.Column>(30);
        _columnsFeaturedVideoItem.put("featuredYear", new TableInfo.Column("featuredYear", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsFeaturedVideoItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("clickTimes", new TableInfo.Column("clickTimes", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysFeaturedVideoItem = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesFeaturedVideoItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeaturedVideoItem = new TableInfo("FeaturedVideoItem", _columnsFeaturedVideoItem, _foreignKeysFeaturedVideoItem, _indicesFeaturedVideoItem);
        final TableInfo _existingFeaturedVideoItem = TableInfo.read(_db, "FeaturedVideoItem");
        if (!_infoFeaturedVideoItem.equals(_existingFeaturedVideoItem)) {
          return new RoomOpenHelper.ValidationResult(false, "FeaturedVideoItem(com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem).\n"
                  + " Expected:\n" + _infoFeaturedVideoItem + "\n"
                  + " Found:\n" + _existingFeaturedVideoItem);
        }
        // Reached only when all four tables matched; a null message is passed with the valid
        // result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "28114e67bb0444da7148f56c386e8350", "2bfe77a7a2329d387b310edbaeee0f43");
    // The context and name come from the caller's configuration; only the context is checked, and
    // the name goes to the builder unchanged, even if it is null.
    final Context _context = config.context;
    final String _name = config.name;
    // Fails before any helper is built, so no factory call is made with a missing context.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Attaches the RoomOpenHelper built above as the SQLite callback, which is how the create,
    // migrate and open hooks reach this class.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The factory in the configuration chooses the helper implementation; this method returns
    // whatever it builds without further wrapping.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Room calls this to get the object that records writes to the listed tables and notifies
   * observers of queries on them.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these four tables are observed, so a table added to the schema but left out here would
    // not notify observers of changes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ImageItem","VideoItem","FeaturedImageItem","FeaturedVideoItem");
  }

  /**
   * Maps each DAO to the type converters it requires; Room uses this to check that required
   * converters are supplied.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // MediaDao is mapped to an empty list, so it requires no converters.
    _typeConvertersMap.put(MediaDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  /**
   * Empties all four media tables but keeps them and room_master_table, so the schema and its
   * stored hash are unchanged.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries, so
    // the bulk delete cannot block the UI.
    super.assertNotMainThread();
    // Obtained before the try block, so if opening fails no transaction has begun and
    // endTransaction is never reached.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running all four deletes in one transaction means observers and readers see all tables
      // emptied together or none at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ImageItem`");
      _db.execSQL("DELETE FROM `VideoItem`");
      _db.execSQL("DELETE FROM `FeaturedImageItem`");
      _db.execSQL("DELETE FROM `FeaturedVideoItem`");
      // Marked successful only after the last DELETE; if any statement throws, this line is
      // skipped and endTransaction rolls all four back.
      super.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, committing when marked successful and
      // rolling back when it was not.
      super.endTransaction();
    }
  }

  /**
   * Lazily creates one MediaDaoImpl per database instance and returns that same object on every
   * later call.
   */
  @Override
  public MediaDao getMediaDao() {
    // Fast path without locking once the DAO exists; the volatile field makes this unsynchronized
    // read safe to rely on.
    if (mediaDao != null) {
      return mediaDao;
    } else {
      // Two threads can both see null above; locking on this database object lets only one of them
      // build the DAO.
      synchronized(this) {
        // Checked again under the lock, because the thread that waited would otherwise build a
        // second MediaDaoImpl after the first one had already set the field.
        if(mediaDao == null) {
          mediaDao = new MediaDaoImpl(this);
        }
        return mediaDao;
      }
    }
  }
}
