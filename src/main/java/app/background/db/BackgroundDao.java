package app.background.db;

import androidx.room.Dao;

/**
 * The background tables of the editor database; BackgroundDaoImpl holds the insert adapters and
 * the queries are run through its database.
 */
@Dao
public interface BackgroundDao {
}
