/*
 * Keeps one static holder around a Room database named photo-editor-db and gives out its
 * background DAO. The constructor registers three migrations: 1 to 2 adds columns to the sticker
 * tables and creates the two background tables, 1 to 3 drops the sticker tables and creates the
 * background tables, and 2 to 3 only drops the sticker tables. getDao returns the DAO from this
 * instance's database when it is set. Otherwise it builds the static instance from the launcher's
 * stored context and delegates to it.
 */
package app.background.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fenvaro.lib.photos.editor.data.EditorDatabase;

import app.editor.PhotoEditorLauncher;

public class EditorDatabaseHolder {
    /**
     * Shared with BackgroundViewModel, which may also assign it.
     */
    public static EditorDatabaseHolder instance;
    public EditorDatabase database;
    /**
     * Added NOT NULL columns need a DEFAULT so existing rows get a value: downloaded starts at 1
     * for existing rows, the other integer columns at 0.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // stickerGroup表需要升级
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN netType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN iconUrl TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN count INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadCount INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN payment INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN paid INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN versionCode Text");

            // sticker表需补的列
            database.execSQL("ALTER TABLE Sticker ADD COLUMN iconUrl TEXT");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN highResUrl TEXT");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN netType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN versionCode Text");

            // background
            database.execSQL("CREATE TABLE IF NOT EXISTS 'Background' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, " +
                    "'name' TEXT,'icon' TEXT,'highRes' TEXT,'groupName' TEXT,'type' TEXT,'localPath' TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'BackgroundGroup' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, " +
                    "'name' TEXT,'icon' TEXT)");
        }
    };

    /**
     * 需要删除之前有的两个表
     */
    public static final Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // DROP TABLE without IF EXISTS throws when the table is missing, so this path expects
            // both sticker tables to exist.
            database.execSQL("DROP TABLE Sticker");
            database.execSQL("DROP TABLE StickerGroup");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'Background' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, " +
                    "'name' TEXT,'icon' TEXT,'highRes' TEXT,'groupName' TEXT,'type' TEXT,'localPath' TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'BackgroundGroup' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, " +
                    "'name' TEXT,'icon' TEXT)");
        }
    };

    /**
     * 需要删除之前有的两个表
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Coming from version 2, the 1 to 2 step has already created the background tables, so
            // only the drops remain.
            database.execSQL("DROP TABLE Sticker");
            database.execSQL("DROP TABLE StickerGroup");
        }
    };

    public EditorDatabaseHolder(Context context) {
        // The builder receives the application context, not the caller's context.
        context = context.getApplicationContext();
        RoomDatabase.Builder<EditorDatabase> builder = Room.databaseBuilder(context, EditorDatabase.class, "photo-editor-db")
                .addMigrations(MIGRATION_1_2);
        builder.addMigrations(MIGRATION_1_3, MIGRATION_2_3);
        database = builder.build();
    }

    public BackgroundDao getDao() {
        // When the database has been built, its DAO is returned directly.
        if (database != null) {
            return database.backgroundDao();
        }

        // Fallback when database is null: makes sure a static instance exists, then delegates to
        // it.
        Context appContext = PhotoEditorLauncher.appContext;
        if (instance == null && appContext != null) {
            instance = new EditorDatabaseHolder(appContext);
        }
        return instance.getDao();
    }
}
