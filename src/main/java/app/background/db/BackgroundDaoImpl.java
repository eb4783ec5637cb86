/*
 * Holds the Room database and builds two insert adapters, one writing Background rows and one
 * writing BackgroundGroup rows. Both use INSERT OR REPLACE, so a row whose _id already exists is
 * overwritten rather than rejected. Each adapter's bind() fills the placeholders in column order
 * and sends every null string field to bindNull. The query callables in this package read through
 * this object's database field.
 */
package app.background.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.background.Background;
import app.background.BackgroundGroup;

public final class BackgroundDaoImpl implements BackgroundDao {
    /**
     * Shared with the query callables, which pass it to DBUtil.query.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Background> backgroundInsertionAdapter;

    public final EntityInsertionAdapter<BackgroundGroup> groupInsertionAdapter;

    public BackgroundDaoImpl(RoomDatabase database) {
        this.database = database;
        this.backgroundInsertionAdapter = new EntityInsertionAdapter<Background>(database) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 7 follow this column list; bind() must use the same order, or
                // values land in the wrong columns.
                return "INSERT OR REPLACE INTO `Background` (`_id`,`name`,`icon`,`highRes`,`groupName`,`type`,`localPath`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Background entity) {
                // id is bound as a long with no null check, so it is always written, zero
                // included.
                statement.bindLong(1, entity.id);
                // Each string field is checked on its own; a null field goes through bindNull
                // instead of bindString and is stored as SQL NULL.
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.icon == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.icon);
                }
                if (entity.highRes == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.highRes);
                }
                if (entity.groupName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.groupName);
                }
                if (entity.type == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.type);
                }
                if (entity.localPath == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.localPath);
                }
            }
        };

        this.groupInsertionAdapter = new EntityInsertionAdapter<BackgroundGroup>(database) {
            @Override
            public String createQuery() {
                // Same replace-on-conflict behaviour as the Background adapter, over three
                // columns.
                return "INSERT OR REPLACE INTO `BackgroundGroup` (`_id`,`name`,`icon`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BackgroundGroup entity) {
                // Positions 1 to 3 must match _id, name and icon in the query above.
                statement.bindLong(1, entity.id);
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.icon == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.icon);
                }
            }
        };
    }
}
