/*
 * Room data access for the WorkTag table: an insertion adapter maps WorkTag objects to insert
 * statements, and getTagsForWorkSpec reads the distinct tags stored for one work spec id.
 */
package app.worktag;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.work.impl.model.WorkTag;

import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDao implements WorkTagLookup {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<WorkTag> insertionAdapter;

    public WorkTagDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<WorkTag>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, WorkTag value) {
                // Placeholder 1 takes tag and placeholder 2 takes work_spec_id, matching the
                // column order in createQuery; null fields are bound as SQL NULL.
                String tag = value.tag;
                if (tag == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tag);
                }
                String workSpecId = value.workSpecId;
                if (workSpecId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, workSpecId);
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a uniqueness or key constraint instead of
                // raising an error.
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }
        };
    }

    public List<String> getTagsForWorkSpec(String workSpecId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        // A null id is bound as NULL, and work_spec_id=NULL is never true in SQL, so that lookup
        // returns an empty list.
        if (workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workSpecId);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);
        ArrayList<String> tags;
        try {
            tags = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
        } finally {
            // The cursor is closed and the pooled query released even if reading throws; with no
            // matching rows the list comes back empty.
            cursor.close();
            statement.release();
        }
        return tags;
    }
}
