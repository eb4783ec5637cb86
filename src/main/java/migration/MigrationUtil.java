package migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Runs a migration's statements one after another.
 */
public class MigrationUtil {
    public static void execAll(SupportSQLiteDatabase database, String... statements) {
        for (String sql : statements) {
            database.execSQL(sql);
        }
    }
}
