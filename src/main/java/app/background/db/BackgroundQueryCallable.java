/*
 * Runs a prepared Room query against the owner's database and maps each cursor row to a Background
 * built from seven columns, _id, name, icon, highRes, groupName, type and localPath. Column
 * indexes are looked up once before the loop. The cursor is closed in a finally block, and the
 * statement is released only when the object is finalized.
 */
package app.background.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

import app.background.Background;

public class BackgroundQueryCallable implements Callable<java.util.List<Background>> {
    public final BackgroundDaoImpl owner;

    public BackgroundQueryCallable(BackgroundDaoImpl owner, RoomSQLiteQuery statement) {
        this.owner = owner;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    public final RoomSQLiteQuery statement;

    @Override
    public java.util.List<Background> call() {
        java.util.List<Background> list;
        Cursor cursor = DBUtil.query(owner.database, statement,
                false, null);
        try {
            // If any of the seven columns is missing, this throws before a single row is read.
            int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iconColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int highResColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "highRes");
            int groupNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            int typeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int localPathColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");

            // Sized to the row count; no rows give an empty list, not null.
            list = new java.util.ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Background _item;
                final int id;
                // _id is read as an int, although the insertion adapter binds it as a long.
                id = cursor.getInt(idColumnIndex);
                // getString returns null for a NULL cell, so fields the adapter stored as NULL
                // come back as null.
                final String name = cursor.getString(nameColumnIndex);
                final String icon = cursor.getString(iconColumnIndex);
                final String highRes = cursor.getString(highResColumnIndex);
                final String groupName = cursor.getString(groupNameColumnIndex);
                final String type = cursor.getString(typeColumnIndex);
                final String localPath = cursor.getString(localPathColumnIndex);
                // Arguments follow the same order as the adapter's column list; swapping two would
                // swap the fields.
                _item = new Background(id, name, icon, highRes, groupName, type, localPath);
                list.add(_item);
            }
        } finally {
            // Closes the cursor on both normal exit and exception.
            cursor.close();
        }
        return list;
    }
}
