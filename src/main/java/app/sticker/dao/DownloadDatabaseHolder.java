/*
 * Builds and keeps one Room database named "download-db", with schema migrations that bring older
 * stored versions up to the current one. The constructor registers every Migration and opens the
 * database at once, so that errors surface there. If that fails, an IllegalStateException leads to
 * a build that may drop and recreate tables, and other exceptions lead to rebuildDatabase, which
 * builds without opening. getInstance creates one shared holder from the application context, and
 * getDao hands out the DAO from it. Once a holder exists, the static version field holds the
 * schema version the opened database reports.
 */
package app.sticker.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;

import com.fenvaro.lib.photos.download.data.DownLoadDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import migration.MigrationUtil;

/**
 * 下载实体数据,DataBase维护帮助类
 */

public class DownloadDatabaseHolder {
    /**
     * The one shared holder; it is set on the first getInstance call and returned by every later
     * one.
     */
    public static DownloadDatabaseHolder instance;
    /**
     * Room database for this holder; the constructor or rebuildDatabase replaces it with whichever
     * build last succeeded, and getDao reads it.
     */
    public DownLoadDatabase database;
    /**
     * Application context, stored again on each getInstance call; getDao falls back on it when
     * this holder has no database.
     */
    public static Context appContext;
    /**
     * Starts at 2 and is overwritten by the constructor with the version the opened database
     * reports, so it reflects the file on disk only after a holder has been made.
     */
    public static int version = 2;

    /**
     * Adds two nullable text columns to StickerGroup. For a version 1 database, Room takes the
     * migration from 1 that reaches farthest toward the target: MIGRATION_1_3 for a target of 3,
     * MIGRATION_1_4 for 4 or 5. So this one runs only when the target is 2.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite ADD COLUMN has no IF NOT EXISTS form, so each of these fails if the column is
            // already there; both columns are nullable, so existing rows get NULL.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN bgColor TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN enName TEXT");
        }
    };

    /**
     * Takes version 1 straight to 3 in one step: the version 2 columns on StickerGroup, the two
     * Free tables, downloadTime on StickerGroup and the two click columns on Sticker. It must
     * leave the same schema as MIGRATION_1_2 followed by MIGRATION_2_3, since Room checks the
     * tables against the entities after migrating.
     */
    public static final Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MigrationUtil.execAll(database,
                    "ALTER TABLE StickerGroup ADD COLUMN bgColor TEXT",
                    "ALTER TABLE StickerGroup ADD COLUMN enName TEXT",
                    "CREATE TABLE IF NOT EXISTS 'FreeGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ",
                    "CREATE TABLE IF NOT EXISTS 'FreeSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ,'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0) ");
            // SQLite accepts NOT NULL on an added column only when it has a non-null default, so
            // existing rows start at 0 here and in every other NOT NULL addition.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
        }
    };

    /**
     * Starts from version 2, where StickerGroup already has bgColor and enName, so it adds only
     * the version 3 changes: FreeGroup, FreeSticker, downloadTime on StickerGroup and the two
     * click columns on Sticker.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The tables are created with IF NOT EXISTS, so a table that is already present is
            // left untouched. FreeSticker is made here without isHot, which MIGRATION_3_4 adds
            // later.
            MigrationUtil.execAll(database,
                    "CREATE TABLE IF NOT EXISTS 'FreeGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ",
                    "CREATE TABLE IF NOT EXISTS 'FreeSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ,'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0) ",
                    "ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
        }
    };
    /**
     * Takes version 1 straight to 4: the Poster tables, everything MIGRATION_1_3 adds, then isHot
     * on FreeSticker. Room uses it for a version 1 database whenever the target is 4 or higher,
     * and MIGRATION_4_5 follows it when the target is 5.
     */
    public static final Migration MIGRATION_1_4 = new Migration(1, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // PosterSticker is created with isHot inline, whereas FreeSticker is created without
            // it and extended afterwards, matching the table that MIGRATION_3_4 leaves behind.
            MigrationUtil.execAll(database,
                    "CREATE TABLE IF NOT EXISTS 'PosterGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ",
                    "CREATE TABLE IF NOT EXISTS 'PosterSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ,'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0,'isHot' INTEGER NOT NULL DEFAULT 0) ",
                    "ALTER TABLE StickerGroup ADD COLUMN bgColor TEXT",
                    "ALTER TABLE StickerGroup ADD COLUMN enName TEXT");
            MigrationUtil.execAll(database,
                    "CREATE TABLE IF NOT EXISTS 'FreeGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ",
                    "CREATE TABLE IF NOT EXISTS 'FreeSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ,'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0) ",
                    "ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
            // Must come after the CREATE of FreeSticker in the call above, since ALTER TABLE on a
            // table that does not yet exist fails.
            database.execSQL("ALTER TABLE FreeSticker ADD COLUMN isHot INTEGER  NOT NULL DEFAULT 0");
        }
    };

    /**
     * Takes version 2 to 4 with the same steps as MIGRATION_1_4, minus the bgColor and enName
     * columns that version 2 already has.
     */
    public static final Migration MIGRATION_2_4 = new Migration(2, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            MigrationUtil.execAll(database,
                    "CREATE TABLE IF NOT EXISTS 'PosterGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ",
                    "CREATE TABLE IF NOT EXISTS 'PosterSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ,'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0,'isHot' INTEGER NOT NULL DEFAULT 0) ",
                    "CREATE TABLE IF NOT EXISTS 'FreeGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ",
                    "CREATE TABLE IF NOT EXISTS 'FreeSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ,'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0) ");
            // The ALTER statements come in a second call after all four tables are created, so
            // FreeSticker exists when isHot is added to it.
            MigrationUtil.execAll(database,
                    "ALTER TABLE FreeSticker ADD COLUMN isHot INTEGER  NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0",
                    "ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
        }
    };
    /**
     * Starts from version 3, where FreeGroup, FreeSticker and the click columns already exist, so
     * it adds only the two Poster tables and isHot on FreeSticker.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ,'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0,'isHot' INTEGER NOT NULL DEFAULT 0) ");
            database.execSQL("ALTER TABLE FreeSticker ADD COLUMN isHot INTEGER  NOT NULL DEFAULT 0");
        }
    };

    /**
     * The only migration that starts at version 4, so every database below 5 ends with it when the
     * target is 5. It adds SplicingGroup, and SplicingSticker with isHot and isSvg inline. It also
     * adds isSvg on Sticker and shopPosition on StickerGroup, both NOT NULL with default 0.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MigrationUtil.execAll(database,
                    "CREATE TABLE IF NOT EXISTS 'SplicingGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'splicingType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ",
                    "CREATE TABLE IF NOT EXISTS 'SplicingSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  'needPay' INTEGER NOT NULL DEFAULT 0, 'splicingType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ,'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0,'isHot' INTEGER NOT NULL DEFAULT 0 ,'isSvg' INTEGER NOT NULL DEFAULT 0) ",
                    "ALTER TABLE Sticker ADD COLUMN isSvg INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN shopPosition INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * Room's build does not touch the file, so the database is opened before returning. Opening is
     * what runs the migrations and the schema check, which puts their failures into the catch
     * blocks below.
     */
    public DownloadDatabaseHolder(Context context) {
        try {
            // Room files each migration under its start and end versions, so the order of these
            // calls does not decide which path runs.
            RoomDatabase.Builder<DownLoadDatabase> builder = Room.databaseBuilder(context, DownLoadDatabase.class, "download-db").addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_1_3)//一次性升级到3，可应对1到3
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_1_4)//一次性升级到4，可应对1到4
                    .addMigrations(MIGRATION_2_4)
                    .addMigrations(MIGRATION_3_4)//3到4
                    .addMigrations(MIGRATION_4_5);
            database = builder.build();
            // Forces the open now: an existing file is migrated from its stored version, and a
            // missing one is created at the version declared for DownLoadDatabase.
            database.getOpenHelper().getWritableDatabase();
        } catch (SQLiteException e) {
            // A SQLiteException from build or open leads to a fresh, unopened database built with
            // the same name and migrations.
            rebuildDatabase(context);
        } catch (IllegalStateException e) {

            // Reached only on IllegalStateException from the first build or open. It differs from the
            // first build only by falling back to a destructive migration, and an exception here is not caught by catch
            // (Exception).
            RoomDatabase.Builder<DownLoadDatabase> builder = Room.databaseBuilder(context, DownLoadDatabase.class, "download-db");
            // With this set, when no migration path exists from the stored version, Room drops and
            // recreates all tables instead of failing the open, and the stored download rows are
            // lost.
            builder.fallbackToDestructiveMigration();

            builder.addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_1_3)//一次性升级到3，可应对1到3
                    .addMigrations(MIGRATION_2_3)//2到3
                    .addMigrations(MIGRATION_1_4)//一次性升级到4，可应对1到4
                    .addMigrations(MIGRATION_2_4)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5);

            // Not opened here; the version read at the end of the constructor is the first use of
            // this build.
            database = builder.build();
        } catch (Exception e) {
            // Any other exception from the first build or open also ends in rebuildDatabase.
            rebuildDatabase(context);
        }
        // Opens whichever database the steps above left, running any pending migration, and stores
        // its schema version; this line is outside the try, so a failure here leaves the
        // constructor with the exception.
        version = database.getOpenHelper().getWritableDatabase().getVersion();
    }

    /**
     * Stores the application context rather than the passed one, so the holder keeps no activity
     * alive. The holder itself is made only once, and later calls get it back whatever context
     * they pass.
     */
    public static DownloadDatabaseHolder getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new DownloadDatabaseHolder(appContext);
        }
        return instance;
    }

    public DownloadDao getDao() {
        // Hands out the DAO that Room generates for DownLoadDatabase; if this holder has no
        // database, the call goes to the shared holder built from the stored application context.
        return (database != null) ? database.getDownLoadDao() : DownloadDatabaseHolder.getInstance(appContext).getDao();
    }

    /**
     * Called from the constructor's catch blocks; it replaces database with a new build.
     */
    public final void rebuildDatabase(Context context) {
        // Same name and migration list as the first attempt, without the destructive fallback.
        RoomDatabase.Builder<DownLoadDatabase> builder = Room.databaseBuilder(context, DownLoadDatabase.class, "download-db");
        builder.addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_1_3).addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_1_4)//一次性升级到4，可应对1到4
                .addMigrations(MIGRATION_2_4)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5);
        // Built but not opened, so whether the file opens is only found when the constructor reads
        // the version.
        database = builder.build();
    }

}
