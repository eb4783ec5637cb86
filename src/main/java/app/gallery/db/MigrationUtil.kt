package app.gallery.db

import androidx.sqlite.db.SupportSQLiteDatabase

object MigrationUtil {
    /** Runs the statements in order on [database]. */
    @JvmStatic
    fun executeAll(database: SupportSQLiteDatabase, vararg statements: String) {
        for (statement in statements) {
            database.execSQL(statement)
        }
    }
}
