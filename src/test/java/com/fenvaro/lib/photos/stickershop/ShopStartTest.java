/*
 * Runs the shop's start-up against the local content server and checks what lands in the tables
 * and in the strings map. ShopTestSupport.start resets the shared singletons and returns the DAO.
 * The four parser tasks and the strings download are started by hand, because the plain
 * Application starts none of them. await then polls the DAO until rows from each remote table and
 * one downloaded string exist. The second test blocks the strings file with a directory and shows
 * that a later run still fetches it in full.
 */
package com.fenvaro.lib.photos.stickershop;

import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.await;
import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.android.play.core.assetpacks.DownloadFolder;

import java.io.File;

import app.sticker.config.FreeParserTask;
import app.sticker.config.PosterParserTask;
import app.sticker.config.SplicingParserTask;
import app.sticker.dao.StickerDaoImpl;
import app.strings.DownloadStringRunnable;
import collage.CollageApp;
import http.ContentServerRule;
import lantelix.ShopStickerEntry;
import parser.ConfigParserTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the application starts fills the four tables from the assets and the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopStartTest {
    /**
     * Serves the remote configs and the strings file that the tasks below download.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Test
    public void startSeedsAssetsThenFetchesConfigsAndStrings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before CollageApp.getInstance: it clears CollageApp.instance, the strings map
        // and the database holder, so nothing from an earlier test leaks in.
        StickerDaoImpl dao = ShopTestSupport.start(app);
        CollageApp collageApp = CollageApp.getInstance(app);
        // The four tasks are started one after another without waiting. Their completion is seen
        // only through the await below.
        new SplicingParserTask(collageApp).execute();
        new ConfigParserTask(collageApp).execute();
        new FreeParserTask(collageApp).execute();
        new PosterParserTask(collageApp).execute();
        // Runs on its own thread and fills CollageApp.strings. The await checks this through the
        // "summary1" key.
        new Thread(new DownloadStringRunnable(CollageApp.appContext,
                "https://cdn.example/photolib/string/US/strings.xml", "US")).start();

        // Checks one id from each remote table (group 102, free 501, poster 601, splicing 701)
        // plus one string key. Passing means every task and the download have stored their data.
        await("remote rows and strings", () -> dao.getStickerGroup(102) != null && dao.getFreeSticker(501) != null
                && dao.getPosterSticker(601) != null && dao.getSplicingSticker(701) != null
                && CollageApp.strings.containsKey("summary1"));

        // Group 1 comes from the bundled assets and is stored with locked true and sortOrder 0.
        // Server group 101 gets sortOrder 1.
        ShopStickerEntry local = io(() -> dao.getStickerGroup(1));
        assertTrue("bundled group is downloaded", local.locked);
        assertEquals(0, local.sortOrder);
        ShopStickerEntry remote = io(() -> dao.getStickerGroup(101));
        assertEquals("cute", remote.category);
        assertEquals(1, remote.sortOrder);
        // For a sticker, thumbPath holds the name of its group, not a path.
        assertEquals("cute", io(() -> dao.getSticker(1011)).thumbPath);
        assertEquals("posterCollage2", io(() -> dao.getPosterSticker(601)).thumbPath);
        assertEquals("Stickers for every photo", CollageApp.strings.get("summary"));
        // The applied config's version is kept under "stickerversionCode" in the preferences named
        // after the package.
        assertEquals("1", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString("stickerversionCode", null));
    }

    /** A strings download that could not be written is fetched again by the next start. */
    @Test
    public void aFailedStringsWriteIsFetchedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://cdn.example/photolib/string/US/strings.xml";
        // This is the path where the runnable writes the strings file for region "US".
        File copy = new File(DownloadFolder.path(app), "string/US/strings.xml");
        // the local copy can't be written: a folder stands in its place
        assertTrue(new File(copy, "x").mkdirs());
        // This first run cannot write the file, because copy is a directory that is not empty.
        new DownloadStringRunnable(app, url, "US").run();
        // The child is removed first, because File.delete removes only empty directories.
        new File(copy, "x").delete();
        copy.delete();
        // The second run must download again rather than treat the earlier attempt as done.
        new DownloadStringRunnable(app, url, "US").run();
        // Equal length with the server's file shows that the whole file was written.
        assertEquals(new File(ContentServerRule.ROOT, "photolib/string/US/strings.xml").length(), copy.length());
    }
}
