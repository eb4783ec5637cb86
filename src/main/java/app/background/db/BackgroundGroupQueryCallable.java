/*
 * Runs a prepared Room query against the owner's database and turns each cursor row into a
 * BackgroundGroup built from the _id, name and icon columns. The cursor is closed in a finally
 * block even when a column lookup throws. The statement is released only when the object is
 * finalized.
 */
package app.background.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

import app.background.BackgroundGroup;

public class BackgroundGroupQueryCallable implements Callable<java.util.List<BackgroundGroup>> {
    public final BackgroundDaoImpl owner;

    public BackgroundGroupQueryCallable(BackgroundDaoImpl owner, RoomSQLiteQuery statement) {
        this.owner = owner;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    public final RoomSQLiteQuery statement;

    @Override
    public java.util.List<BackgroundGroup> call() {
        java.util.List<BackgroundGroup> list;
        // The last two arguments, false and null, pass no cancellation signal.
        Cursor cursor = DBUtil.query(owner.database, statement,
                false, null);
        try {
            // Throws if the result lacks any of the three columns, so the query must select all of
            // them.
            int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iconColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");

            // Sized to the row count; an empty result gives an empty list, never null.
            list = new java.util.ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BackgroundGroup _item;
                final int id;
                id = cursor.getInt(idColumnIndex);
                final String name = cursor.getString(nameColumnIndex);
                final String icon = cursor.getString(iconColumnIndex);
                _item = new BackgroundGroup(id, name, icon);
                list.add(_item);
            }
        } finally {
            // Runs whether the loop finishes or a read throws.
            cursor.close();
        }
        return list;
    }
}
