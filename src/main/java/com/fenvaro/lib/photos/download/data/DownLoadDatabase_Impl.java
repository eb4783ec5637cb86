/*
 * Defines the SQLite schema and lifecycle of a database holding eight tables, each keyed by an
 * INTEGER id and sharing eight columns for file name, download path, local path, downloaded flag,
 * group, download type, thumbnail and version. createOpenHelper hands a RoomOpenHelper, built
 * around an inline delegate, to the platform helper factory. The delegate creates the tables on a
 * fresh file, drops them for destructive migration, checks every table against the expected
 * columns, and on each open records the database and starts change tracking.
 * createInvalidationTracker names the same eight tables. clearAllTables and getDownLoadDao both
 * depend on the helper that createOpenHelper produced.
 */
package com.fenvaro.lib.photos.download.data;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.StickerDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete database that supplies the base type's open helper, invalidation tracker, table
 * clearing and DAO access.
 */
public final class DownLoadDatabase_Impl extends DownLoadDatabase {
    /**
     * Cached DAO, null until getDownLoadDao first runs; volatile so a thread that reads it as
     * non-null outside the lock also sees a fully built object.
     */
    public volatile DownloadDao downloadDao;

    /**
     * Builds the helper that opens the file: the RoomOpenHelper wraps the schema delegate below
     * and becomes the callback of the platform helper, so create, upgrade and open events reach
     * the delegate.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 5 is the schema version; when the file on disk holds a different version,
        // RoomOpenHelper runs the configured migrations (or dropAllTables then createAllTables if
        // destructive fallback is allowed) and validates the result afterwards.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSqliteDatabase) {
                // Drops full-text-search sync triggers before any migration runs; none of the
                // tables created below is a full-text table, so this only matters if the file
                // holds such triggers.
                DBUtil.dropFtsSyncTriggers(supportSqliteDatabase);
            }

            // Runs only on a fresh file: creates all eight tables, then writes the identity row
            // that later opens check.
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSqliteDatabase) {
                // INTEGER columns are NOT NULL and TEXT columns nullable, exactly as
                // onValidateSchema expects; changing one side without the other makes every open
                // fail validation.
                supportSqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`type` INTEGER NOT NULL, `position` INTEGER NOT NULL, `lastClickTime` INTEGER NOT NULL, `clickCount` INTEGER NOT NULL, `isSvg` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                supportSqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `StickerGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `type` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `downloadTime` INTEGER NOT NULL, `shopPosition` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                supportSqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `FreeGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `freeType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // The sticker-style tables carry progress, downloadState and isHot columns that
                // the group tables lack.
                supportSqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `FreeSticker` (`freeType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                supportSqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `PosterGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `posterType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                supportSqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `PosterSticker` (`posterType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                supportSqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SplicingGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `splicingType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                supportSqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SplicingSticker` (`splicingType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `isSvg` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // room_master_table keeps a single row whose identity_hash RoomOpenHelper compares
                // on later opens with the first hash passed to its constructor; a mismatch stops
                // the open.
                supportSqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites the row with id 42 instead of adding a second one;
                // the string must equal the first hash given to RoomOpenHelper below.
                supportSqliteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '857c558711ccef237f843503d93804d0')");
            }

            // Used for destructive migration: drops all eight tables so createAllTables can
            // rebuild them, losing every row.
            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSqliteDatabase) {
                // IF EXISTS lets this run even when some of the tables were never created.
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `Sticker`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `StickerGroup`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `FreeGroup`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `FreeSticker`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `PosterGroup`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `PosterSticker`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `SplicingGroup`");
                supportSqliteDatabase.execSQL("DROP TABLE IF EXISTS `SplicingSticker`");
                // The registered callbacks have nothing to do here; only their presence is checked.
                if (DownLoadDatabase_Impl.this.mCallbacks != null) {
                    int size = DownLoadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(DownLoadDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            // Runs after createAllTables on a brand-new file; as in dropAllTables, each registered
            // callback is only checked for null, so a null entry throws NullPointerException and
            // no callback receives onCreate.
            @Override
            public void onCreate(SupportSQLiteDatabase supportSqliteDatabase) {
                if (DownLoadDatabase_Impl.this.mCallbacks != null) {
                    int size = DownLoadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(DownLoadDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            // Runs on every open, after any creation, migration and validation have finished.
            @Override
            public void onOpen(SupportSQLiteDatabase supportSqliteDatabase) {
                // Stores the open database on the base class first, so the tracker setup and the
                // callbacks below work against it.
                DownLoadDatabase_Impl.this.mDatabase = supportSqliteDatabase;
                // Starts change tracking for the tables named in createInvalidationTracker; it
                // comes before the callbacks so tracking is ready before any callback code touches
                // the database.
                DownLoadDatabase_Impl.this.internalInitInvalidationTracker(supportSqliteDatabase);
                if (DownLoadDatabase_Impl.this.mCallbacks != null) {
                    int size = DownLoadDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Unlike onCreate, each callback here receives the open database, in list
                        // order.
                        DownLoadDatabase_Impl.this.mCallbacks.get(i).onOpen(supportSqliteDatabase);
                    }
                }
            }

            // Left empty: onPreMigrate only drops full-text triggers, and with no full-text table
            // in this schema there is nothing to recreate after migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSqliteDatabase) {
            }

            // Compares every table on disk with the schema this database expects.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSqliteDatabase) {
                // Capacity 14 equals the Sticker column count. Each Column gives the name, the
                // type affinity, the not-null flag (true for every INTEGER, false for every TEXT),
                // the primary-key position and no default value.
                HashMap map = new HashMap(14);
                map.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                map.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                map.put("lastClickTime", new TableInfo.Column("lastClickTime", "INTEGER", true, 0, null, 1));
                map.put("clickCount", new TableInfo.Column("clickCount", "INTEGER", true, 0, null, 1));
                map.put("isSvg", new TableInfo.Column("isSvg", "INTEGER", true, 0, null, 1));
                // Position 1 marks id as the only primary-key column, matching PRIMARY KEY(`id`);
                // every other column uses 0.
                map.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                map.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                map.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                map.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                map.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                map.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                map.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                map.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                // Empty sets because no table declares foreign keys or indices.
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(0);
                TableInfo info = new TableInfo("Sticker", map, foreignKeys, indices);
                TableInfo existing = TableInfo.read(supportSqliteDatabase, "Sticker");
                // The first mismatch ends validation; the message holds both the expected and the
                // found description, and RoomOpenHelper turns a false result into an
                // IllegalStateException, so the database does not open.
                if (!info.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "Sticker(com.fenvaro.lib.photos.download.bean.Sticker).\n Expected:\n" + info + "\n Found:\n" + existing);
                }
                // StickerGroup keeps type and position from Sticker, lacks lastClickTime,
                // clickCount and isSvg, and adds storeImg, needPay, bgColor, enName, downloadTime
                // and shopPosition: 14 − 3 + 6 = 17 columns.
                HashMap map2 = new HashMap(17);
                map2.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                map2.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                map2.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                map2.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                map2.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                map2.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                map2.put("downloadTime", new TableInfo.Column("downloadTime", "INTEGER", true, 0, null, 1));
                map2.put("shopPosition", new TableInfo.Column("shopPosition", "INTEGER", true, 0, null, 1));
                map2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map2.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                map2.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                map2.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                map2.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                map2.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                map2.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                map2.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                map2.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet foreignKeys2 = new HashSet(0);
                HashSet indices2 = new HashSet(0);
                TableInfo info2 = new TableInfo("StickerGroup", map2, foreignKeys2, indices2);
                TableInfo existing2 = TableInfo.read(supportSqliteDatabase, "StickerGroup");
                if (!info2.equals(existing2)) {
                    return new RoomOpenHelper.ValidationResult(false, "StickerGroup(com.fenvaro.lib.photos.download.bean.StickerGroup).\n Expected:\n" + info2 + "\n Found:\n" + existing2);
                }
                // FreeGroup, PosterGroup and SplicingGroup share one 15-column shape: storeImg,
                // needPay, a family type column, position, bgColor and enName, then id and the
                // eight shared file columns (6 + 1 + 8).
                HashMap map3 = new HashMap(15);
                map3.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                map3.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                map3.put("freeType", new TableInfo.Column("freeType", "INTEGER", true, 0, null, 1));
                map3.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                map3.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                map3.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                map3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map3.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                map3.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                map3.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                map3.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                map3.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                map3.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                map3.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                map3.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet foreignKeys3 = new HashSet(0);
                HashSet indices3 = new HashSet(0);
                TableInfo info3 = new TableInfo("FreeGroup", map3, foreignKeys3, indices3);
                TableInfo existing3 = TableInfo.read(supportSqliteDatabase, "FreeGroup");
                if (!info3.equals(existing3)) {
                    return new RoomOpenHelper.ValidationResult(false, "FreeGroup(com.fenvaro.lib.photos.download.bean.FreeGroup).\n Expected:\n" + info3 + "\n Found:\n" + existing3);
                }
                // FreeSticker and PosterSticker have 15 columns: a family type column, position,
                // needPay, progress, downloadState and isHot, then id and the eight file columns
                // (6 + 1 + 8).
                HashMap map4 = new HashMap(15);
                map4.put("freeType", new TableInfo.Column("freeType", "INTEGER", true, 0, null, 1));
                map4.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                map4.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                map4.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                map4.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                map4.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                map4.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map4.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                map4.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                map4.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                map4.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                map4.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                map4.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                map4.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                map4.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet foreignKeys4 = new HashSet(0);
                HashSet indices4 = new HashSet(0);
                TableInfo info4 = new TableInfo("FreeSticker", map4, foreignKeys4, indices4);
                TableInfo existing4 = TableInfo.read(supportSqliteDatabase, "FreeSticker");
                if (!info4.equals(existing4)) {
                    return new RoomOpenHelper.ValidationResult(false, "FreeSticker(com.fenvaro.lib.photos.download.bean.FreeSticker).\n Expected:\n" + info4 + "\n Found:\n" + existing4);
                }
                // Same layout as FreeGroup, with posterType in place of freeType.
                HashMap map5 = new HashMap(15);
                map5.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                map5.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                map5.put("posterType", new TableInfo.Column("posterType", "INTEGER", true, 0, null, 1));
                map5.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                map5.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                map5.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                map5.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map5.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                map5.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                map5.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                map5.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                map5.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                map5.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                map5.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                map5.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet foreignKeys5 = new HashSet(0);
                HashSet indices5 = new HashSet(0);
                TableInfo info5 = new TableInfo("PosterGroup", map5, foreignKeys5, indices5);
                TableInfo existing5 = TableInfo.read(supportSqliteDatabase, "PosterGroup");
                if (!info5.equals(existing5)) {
                    return new RoomOpenHelper.ValidationResult(false, "PosterGroup(com.fenvaro.lib.photos.download.bean.PosterGroup).\n Expected:\n" + info5 + "\n Found:\n" + existing5);
                }
                // Same layout as FreeSticker, with posterType in place of freeType.
                HashMap map6 = new HashMap(15);
                map6.put("posterType", new TableInfo.Column("posterType", "INTEGER", true, 0, null, 1));
                map6.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                map6.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                map6.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                map6.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                map6.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                map6.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map6.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                map6.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                map6.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                map6.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                map6.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                map6.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                map6.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                map6.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet foreignKeys6 = new HashSet(0);
                HashSet indices6 = new HashSet(0);
                TableInfo info6 = new TableInfo("PosterSticker", map6, foreignKeys6, indices6);
                TableInfo existing6 = TableInfo.read(supportSqliteDatabase, "PosterSticker");
                if (!info6.equals(existing6)) {
                    return new RoomOpenHelper.ValidationResult(false, "PosterSticker(com.fenvaro.lib.photos.download.bean.PosterSticker).\n Expected:\n" + info6 + "\n Found:\n" + existing6);
                }
                // Same layout as FreeGroup, with splicingType in place of freeType.
                HashMap map7 = new HashMap(15);
                map7.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                map7.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                map7.put("splicingType", new TableInfo.Column("splicingType", "INTEGER", true, 0, null, 1));
                map7.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                map7.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                map7.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                map7.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map7.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                map7.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                map7.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                map7.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                map7.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                map7.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                map7.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                map7.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet foreignKeys7 = new HashSet(0);
                HashSet indices7 = new HashSet(0);
                TableInfo info7 = new TableInfo("SplicingGroup", map7, foreignKeys7, indices7);
                TableInfo existing7 = TableInfo.read(supportSqliteDatabase, "SplicingGroup");
                if (!info7.equals(existing7)) {
                    return new RoomOpenHelper.ValidationResult(false, "SplicingGroup(com.fenvaro.lib.photos.download.bean.SplicingGroup).\n Expected:\n" + info7 + "\n Found:\n" + existing7);
                }
                // SplicingSticker is the sticker layout plus isSvg, giving 7 + 1 + 8 = 16 columns.
                HashMap map8 = new HashMap(16);
                map8.put("splicingType", new TableInfo.Column("splicingType", "INTEGER", true, 0, null, 1));
                map8.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                map8.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                map8.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                map8.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                map8.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                map8.put("isSvg", new TableInfo.Column("isSvg", "INTEGER", true, 0, null, 1));
                map8.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                map8.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                map8.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                map8.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                map8.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                map8.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                map8.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                map8.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                map8.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet foreignKeys8 = new HashSet(0);
                HashSet indices8 = new HashSet(0);
                TableInfo info8 = new TableInfo("SplicingSticker", map8, foreignKeys8, indices8);
                TableInfo existing8 = TableInfo.read(supportSqliteDatabase, "SplicingSticker");
                // For the last table the test is inverted: reaching equality here means all eight
                // tables matched, so validation passes with no message.
                if (info8.equals(existing8)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // Only a mismatch in SplicingSticker reaches this line, since every earlier
                // mismatch has already returned.
                return new RoomOpenHelper.ValidationResult(false, "SplicingSticker(com.fenvaro.lib.photos.download.bean.SplicingSticker).\n Expected:\n" + info8 + "\n Found:\n" + existing8);
            }
        }, "857c558711ccef237f843503d93804d0", "4e45884863a097747846945a1ea0e267");
        // Only the context and the file name come from the configuration; a null name is passed
        // through unchanged, which the SupportSQLite helper treats as an in-memory database.
        Context context = configuration.context;
        String name = configuration.name;
        // The helper configuration builder needs a context, so a missing one is rejected before
        // anything is built.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The configured factory chooses the concrete helper; openHelper becomes its callback, so
        // the delegate above runs on create, upgrade and open.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openHelper).build());
    }

    /**
     * Lists the tables whose changes can be observed; the two empty maps mean there are no shadow
     * tables and no views. The names must match the created tables, since observers on unknown
     * names are rejected.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap map = new HashMap(0);
        HashMap map2 = new HashMap(0);
        return new InvalidationTracker(this, map, map2, "Sticker", "StickerGroup", "FreeGroup", "FreeSticker", "PosterGroup", "PosterSticker", "SplicingGroup", "SplicingSticker");
    }

    /**
     * Empties every table while keeping the schema and the identity row.
     */
    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed when the database was
        // built, since the deletes and VACUUM can block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All eight DELETEs share one transaction, so either every table is emptied or, if one
            // statement throws, none is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `Sticker`");
            db.execSQL("DELETE FROM `StickerGroup`");
            db.execSQL("DELETE FROM `FreeGroup`");
            db.execSQL("DELETE FROM `FreeSticker`");
            db.execSQL("DELETE FROM `PosterGroup`");
            db.execSQL("DELETE FROM `PosterSticker`");
            db.execSQL("DELETE FROM `SplicingGroup`");
            db.execSQL("DELETE FROM `SplicingSticker`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction is always closed; if
            // setTransactionSuccessful was not reached it rolls back, and the cleanup below still
            // runs.
            super.endTransaction();
            // A FULL checkpoint copies write-ahead-log pages into the main file; the cursor is
            // closed at once because only that side effect is needed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so the file is rebuilt to return the
            // freed space only when no outer transaction from a caller is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Returns one shared DAO for this database, created lazily with double-checked locking.
     */
    @Override
    public DownloadDao getDownLoadDao() {
        DownloadDao downloadDao;
        // Fast path: once the DAO exists, the volatile read returns it without taking the lock.
        if (this.downloadDao != null) {
            return this.downloadDao;
        }
        synchronized (this) {
            // Checked again under the lock so two threads arriving together create only one
            // StickerDaoImpl.
            if (this.downloadDao == null) {
                this.downloadDao = new StickerDaoImpl(this);
            }
            // Copied into a local inside the lock so the value returned is the one the lock saw.
            downloadDao = this.downloadDao;
        }
        return downloadDao;
    }
}
