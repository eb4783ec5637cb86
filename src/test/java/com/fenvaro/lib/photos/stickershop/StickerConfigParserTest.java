/*
 * Checks how the remote sticker config is applied through the real WorkManager path. sync swaps
 * the served sticker.json for an edited copy, enqueues the unique config work and waits for it to
 * finish. Each test then reads the DAO and the preferences. The first test applies the served
 * config, then edits it: a changed group, a deleted group, a new group, a deleted sticker and a
 * changed sticker, and syncs again. The other two both set sqlLiteVersionCode to 6 and differ only
 * in noUpdateSqlLiteVersionCode. With 5 the config is refused and needUpdate is set; with 4 it is
 * applied.
 */
package com.fenvaro.lib.photos.stickershop;

import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.await;
import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.sticker.dao.StickerDaoImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;
import http.ContentServerRule;
import lantelix.ShopStickerEntry;
import lantelix.ShopStickerTiming;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules of the remote sticker config: new, changed and deleted groups, and the schema gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerConfigParserTest {
    /**
     * Besides the download address, this is also the unique work name that sync queries.
     */
    private static final String URL = "https://cdn-one.example/photolib/sticker/sticker.json";
    @Rule
    public ContentServerRule server = new ContentServerRule();
    private Application app;
    private StickerDaoImpl dao;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dao = ShopTestSupport.start(app);
        preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Parses the file the server sends by default, so each test edits a fresh copy of the same
     * config.
     */
    private JSONObject served() throws Exception {
        return JSON.parseObject(new String(Files.readAllBytes(new File(ContentServerRule.ROOT,
                "photolib/sticker/sticker.json").toPath()), StandardCharsets.UTF_8));
    }

    private void sync(JSONObject config) throws Exception {
        // The override must be in place before the work is enqueued, or the worker downloads the
        // unedited file.
        server.overrides.put("/photolib/sticker/sticker.json", config.toJSONString().getBytes(StandardCharsets.UTF_8));
        DownLoadConfigFileWorker.enqueueConfigUpdate(app, URL, null, "sticker", StickerConfigFileParserWork.class);
        // isFinished is true for succeeded, failed and cancelled work. A failed run therefore also
        // ends the wait, and the assertions then catch it.
        await("config work", () -> {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(URL).get();
            return !infos.isEmpty() && infos.get(0).getState().isFinished();
        });
    }

    @Test
    public void newChangedAndDeletedGroupsAndStickers() throws Exception {
        JSONObject config = served();
        sync(config);
        ShopStickerEntry cute = io(() -> dao.getStickerGroup(101));
        // Marks group 101 as downloaded, so the later assertFalse shows that a changed thumbPath
        // clears the flag.
        cute.locked = true;
        io(() -> {
            dao.updateStickerGroups(java.util.Collections.singletonList(cute));
            return null;
        });

        // Every edited entry gets versionCode "2" along with the top-level one. The assertions
        // expect each of these edits to be applied.
        config.put("versionCode", "2");
        JSONArray groups = config.getJSONArray("stickerGroup");
        // Index 0 is group 101. Its stickers at index 0 and 1 are 1011 and 1012, as the assertions
        // below read them.
        JSONObject changed = groups.getJSONObject(0);
        changed.put("versionCode", "2");
        changed.put("enName", "Cute 2");
        changed.put("thumbPath", "sticker/cute/icon2.png");
        JSONObject deletedSticker = changed.getJSONArray("sticker").getJSONObject(0);
        deletedSticker.put("versionCode", "2");
        deletedSticker.put("isDeleted", true);
        JSONObject changedSticker = changed.getJSONArray("sticker").getJSONObject(1);
        changedSticker.put("versionCode", "2");
        changedSticker.put("thumbPath", "sticker/cute/thumb_new.png");
        // Index 1 is group 102, which is marked deleted.
        JSONObject deleted = groups.getJSONObject(1);
        deleted.put("versionCode", "2");
        deleted.put("isDeleted", true);
        // The round trip through JSON makes an independent copy, so the edits below leave the
        // deleted entry alone. The copy becomes new group 103 with no stickers.
        JSONObject added = JSON.parseObject(deleted.toJSONString());
        added.put("id", 103);
        added.put("name", "party");
        added.put("isDeleted", false);
        added.put("sticker", new JSONArray());
        groups.add(added);
        sync(config);

        ShopStickerEntry updated = io(() -> dao.getStickerGroup(101));
        // The config's enName is stored in description.
        assertEquals("Cute 2", updated.description);
        assertFalse("a new thumbnail asks for a new download", updated.locked);
        assertNull(io(() -> dao.getStickerGroup(102)));
        assertEquals("party", io(() -> dao.getStickerGroup(103)).category);
        assertNull(io(() -> dao.getSticker(1011)));
        ShopStickerTiming sticker = io(() -> dao.getSticker(1012));
        // The config's thumbPath lands in posterPath. thumbPath keeps the group name, and category
        // keeps the file name.
        assertEquals("sticker/cute/thumb_new.png", sticker.posterPath);
        assertEquals("cute", sticker.thumbPath);
        assertEquals("cute_2.png", sticker.category);
        assertEquals("2", preferences.getString("stickerversionCode", null));
    }

    @Test
    public void newerSchemaIsRefusedAndAsksForAnAppUpdate() throws Exception {
        JSONObject config = served();
        config.put("sqlLiteVersionCode", 6);
        config.put("noUpdateSqlLiteVersionCode", 5);
        sync(config);
        assertTrue(preferences.getBoolean("needUpdate", false));
        assertNull(io(() -> dao.getStickerGroup(101)));
        // The default "0" comes back, so no version was stored.
        assertEquals("0", preferences.getString("stickerversionCode", "0"));
    }

    @Test
    public void newerSchemaThatThisVersionStillReadsIsApplied() throws Exception {
        JSONObject config = served();
        config.put("sqlLiteVersionCode", 6);
        config.put("noUpdateSqlLiteVersionCode", 4);
        sync(config);
        // The default is true, so getting false proves needUpdate was written as false.
        assertFalse(preferences.getBoolean("needUpdate", true));
        assertEquals("cute", io(() -> dao.getStickerGroup(101)).category);
    }
}
