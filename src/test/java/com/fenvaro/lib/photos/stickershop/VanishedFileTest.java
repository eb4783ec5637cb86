/*
 * Inserts poster 601 as fully downloaded (type 2, locked, progress 100, downloadState 2). Its
 * previewPath points at a file that is never created. Opening PosterShopActivity for group
 * posterCollage2 must reset the row to type 1 with progress and downloadState 0 and show the
 * download icon again. LayoutShopTest's helpers build the row and lay out the grid.
 */
package com.fenvaro.lib.photos.stickershop;

import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.dao.StickerDaoImpl;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;
import http.ContentServerRule;
import lantelix.PosterStickerState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A downloaded cover whose file has gone is reset so it can be downloaded again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VanishedFileTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Test
    public void vanishedDownloadIsResetToRemote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerDaoImpl dao = ShopTestSupport.start(app);
        PosterStickerState poster = LayoutShopTest.remote(new PosterStickerState(601, "poster_cover", "poster_1.png"),
                "poster", "posterCollage2", 1);
        poster.type = 2;
        poster.locked = true;
        poster.progress = 100;
        poster.downloadState = 2;
        // This file under the app's files directory is never written, so the row points at a
        // missing file.
        poster.previewPath = app.getFilesDir() + "/poster_cover/posterCollage2/gone.png";
        ShopTestSupport.io(() -> {
            dao.insertPosterSticker(poster);
            return null;
        });
        Intent intent = new Intent(app, PosterShopActivity.class).putExtra("groupName", "posterCollage2");
        PosterShopActivity activity = Robolectric.buildActivity(PosterShopActivity.class, intent).setup().get();

        // The reset can only be seen through the DAO after the activity starts, so it is polled
        // until type becomes 1.
        await("row reset", () -> dao.getPosterSticker(601).type == 1);
        PosterStickerState reset = ShopTestSupport.io(() -> dao.getPosterSticker(601));
        assertEquals(0, reset.progress);
        assertEquals(0, reset.downloadState);
        RecyclerView grid = LayoutShopTest.grid(activity, R.id.poster_shop_recycler);
        // The first cell shows its download icon again, so the cover can be downloaded anew.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_poster_shop_download).getVisibility());
    }
}
