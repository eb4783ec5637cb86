/*
 * Parses the bundled pattern groups with BackgroundLoader and writes them through the generated
 * Room DAO, then reads one group's backgrounds back. The loader runs synchronously on the test
 * thread and hands its groups to parsed::addAll. The insert and query steps run on a separate
 * executor thread, and the test blocks on the result.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.room.RoomSQLiteQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.background.db.BackgroundDaoImpl;
import app.background.db.BackgroundGroupQueryCallable;
import app.background.db.BackgroundQueryCallable;
import app.background.db.BackgroundViewModel;

@RunWith(RobolectricTestRunner.class)
public class BackgroundImportTest {

    /** The bundled pattern groups are read from backgrounds.xml and stored in the editor database. */
    @Test
    public void bundledGroupsReachTheDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<BackgroundGroup> parsed = new ArrayList<>();
        BackgroundLoader loader = new BackgroundLoader(app, parsed::addAll);
        loader.run();
        assertEquals(2, parsed.size());
        assertEquals("file:///android_asset/editor_backgrounds/pastel/pastel_icon.png", parsed.get(0).getFileUrl());
        assertEquals("file:///android_asset/editor_backgrounds/deep/deep_2_icon.png", parsed.get(1).backgrounds.get(1).getPath());

        BackgroundDaoImpl dao = (BackgroundDaoImpl) new BackgroundViewModel(app).getDao();
        // Room rejects database access on the main thread by default, so the work runs on another
        // thread; get() blocks and rethrows any failed assertion inside as an ExecutionException.
        List<Background> stored = Executors.newSingleThreadExecutor().submit(() -> {
            dao.groupInsertionAdapter.insert(parsed);
            for (BackgroundGroup group : parsed) dao.backgroundInsertionAdapter.insert(group.backgrounds);
            assertEquals(2, new BackgroundGroupQueryCallable(dao, RoomSQLiteQuery.acquire("SELECT * FROM BackgroundGroup", 0)).call().size());
            // The query has one bind argument, so it is acquired with an argument count of 1 and
            // bound at index 1.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Background WHERE groupName = ?", 1);
            query.bindString(1, "deep");
            return new BackgroundQueryCallable(dao, query).call();
        }).get();
        assertEquals(4, stored.size());
        assertEquals("deep_1.png", stored.get(0).highRes);
        assertFalse(loader.loading);
    }
}
