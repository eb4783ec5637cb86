package app.background.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import app.background.Background;
import app.background.BackgroundGroup;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundDaoImpl implements BackgroundDao {
    public BackgroundDaoImpl(RoomDatabase database) { this.database = database; }
    public EntityInsertionAdapter<Background> backgroundInsertionAdapter;
    public RoomDatabase database;
    public EntityInsertionAdapter<BackgroundGroup> groupInsertionAdapter;
}
