/*
 * Tests the poster, splicing and free-background shops against a local content server, under a
 * plain Application. Most tests insert a type 1 row through the DAO inside io, open the shop, tap
 * the row's download button and await type 2. They then tap the row and read the result extra
 * handed back. The remote helper builds rows the way the config parsers write them. The grid
 * helper lays out a RecyclerView at a fixed size so its children exist, and SplicingShopCoversTest
 * uses it too.
 */
package com.fenvaro.lib.photos.stickershop;

import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.await;
import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.dao.StickerDaoImpl;
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity;
import http.ContentServerRule;
import lantelix.BackgroundStickerState;
import lantelix.FreeStickerState;
import lantelix.PosterStickerState;
import lantelix.StickerItem;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Poster covers, splicing layouts and free-collage backgrounds are downloaded and applied. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutShopTest {
    /**
     * Serves the files the downloads fetch; free_4.png is absent, which the retry test relies on.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();
    private Application app;
    private StickerDaoImpl dao;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // start hands back the DAO that the tests write rows through.
        dao = ShopTestSupport.start(app);
    }

    /** A remote, not yet downloaded item as the config parsers write it. */
    static <T extends StickerItem> T remote(T item, String kind, String group, int k) {
        item.thumbPath = group;
        item.fileName = kind + "/" + kind + "_" + k + ".png";
        item.posterPath = kind + "/thumb_" + k + ".png";
        item.remotePath = "1";
        return item;
    }

    /**
     * Waits until the adapter has items, then measures and lays out the list at 1080x1920 so
     * getChildAt returns bound rows. It is called again after a download so the rows rebind to the
     * new state.
     */
    public static RecyclerView grid(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        await("grid", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void posterCoverIsDownloadedThenApplied() throws Exception {
        PosterStickerState poster = remote(new PosterStickerState(601, "poster_cover", "poster_1.png"), "poster", "posterCollage2", 1);
        poster.type = 1;
        io(() -> {
            dao.insertPosterSticker(poster);
            return null;
        });
        Intent intent = new Intent(app, PosterShopActivity.class).putExtra("groupName", "posterCollage2")
                .putExtra("selectPosition", -1).putExtra("selectPath", "old.png");
        PosterShopActivity activity = Robolectric.buildActivity(PosterShopActivity.class, intent).setup().get();
        grid(activity, R.id.poster_shop_recycler).getChildAt(0).findViewById(R.id.iv_poster_shop_download).performClick();
        // A finished download leaves the row at type 2, with a non-empty previewPath file and
        // progress 100.
        await("poster download", () -> dao.getPosterSticker(601).type == 2);
        PosterStickerState downloaded = io(() -> dao.getPosterSticker(601));
        assertTrue(new File(downloaded.previewPath).length() > 0);
        assertEquals(100, downloaded.progress);

        RecyclerView grid = grid(activity, R.id.poster_shop_recycler);
        // Once the download overlay is gone, a row click applies the item instead of downloading
        // it.
        await("row shows the download", () -> grid.getChildAt(0).findViewById(R.id.rl_poster_shop_download).getVisibility() == View.GONE);
        grid.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(downloaded.previewPath, shadowOf(activity).getResultIntent().getStringExtra("posterPath"));
        // The default of 0 in getIntExtra keeps a missing posterPosition extra from passing as 1.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("posterPosition", 0));
    }

    @Test
    public void splicingLayoutIsDownloadedThenApplied() throws Exception {
        BackgroundStickerState layout = remote(new BackgroundStickerState(701, "splicing_cover", "splicing_1.png"), "splicing", "splicingCollage2", 1);
        layout.type = 1;
        io(() -> {
            dao.insertSplicingSticker(layout);
            return null;
        });
        Intent intent = new Intent(app, SplicingShopActivity.class).putExtra("groupName", "splicingCollage2");
        SplicingShopActivity activity = Robolectric.buildActivity(SplicingShopActivity.class, intent).setup().get();
        grid(activity, R.id.splicing_shop_recycler).getChildAt(0).findViewById(R.id.iv_poster_shop_download).performClick();
        await("splicing download", () -> dao.getSplicingSticker(701).type == 2);

        RecyclerView grid = grid(activity, R.id.splicing_shop_recycler);
        await("row shows the download", () -> grid.getChildAt(0).findViewById(R.id.rl_poster_shop_download).getVisibility() == View.GONE);
        grid.getChildAt(0).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the downloaded file's path and splicingClick set to true.
        assertEquals(io(() -> dao.getSplicingSticker(701)).previewPath, result.getStringExtra("splicingPath"));
        assertTrue(result.getBooleanExtra("splicingClick", false));
    }

    /** Lists the remote free background alone in the shop and taps its download. */
    private FreeBackgroundActivity download(FreeStickerState background) throws Exception {
        background.type = 1;
        io(() -> {
            dao.insertFreeSticker(background);
            return null;
        });
        FreeBackgroundActivity activity = Robolectric.buildActivity(FreeBackgroundActivity.class).setup().get();
        grid(activity, R.id.free_shop_recycler).getChildAt(0).findViewById(R.id.iv_free_shop_download).performClick();
        return activity;
    }

    @Test
    public void freeBackgroundIsDownloadedThenApplied() throws Exception {
        FreeStickerState background = remote(new FreeStickerState(501, "free_background", "free_1.png"), "free", "free", 1);
        FreeBackgroundActivity activity = download(background);
        await("free download", () -> dao.getFreeSticker(501).type == 2);

        RecyclerView grid = grid(activity, R.id.free_shop_recycler);
        await("row shows the download", () -> grid.getChildAt(0).findViewById(R.id.iv_free_shop_download).getVisibility() == View.GONE);
        grid.getChildAt(0).performClick();
        assertEquals(io(() -> dao.getFreeSticker(501)).previewPath, shadowOf(activity).getResultIntent().getStringExtra("freePath"));
    }

    @Test
    public void aFailedFreeDownloadCanBeTriedAgain() throws Exception {
        // the server has no free_4.png
        FreeStickerState background = remote(new FreeStickerState(504, "free_background", "free_4.png"), "free", "free", 4);
        FreeBackgroundActivity activity = download(background);
        // The failure toast text ends with a space. After it, a second tap must not be reported as
        // a download already in progress.
        await("failure", () -> "Download failed ".equals(ShadowToast.getTextOfLatestToast()));
        grid(activity, R.id.free_shop_recycler).getChildAt(0).findViewById(R.id.iv_free_shop_download).performClick();
        assertNotEquals("Downloading!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopOpenedOutsideTheEditorShowsTheItemDetail() throws Exception {
        PosterStickerState poster = remote(new PosterStickerState(602, "poster_cover", "poster_2.png"), "poster", "posterCollage2", 2);
        poster.type = 1;
        io(() -> {
            dao.insertPosterSticker(poster);
            return null;
        });
        // With key_is_from_editor false, a row tap opens ShopDetailActivity rather than returning
        // a result. That intent is read from the application's shadow and replayed to build the
        // detail screen.
        Intent intent = new Intent(app, PosterShopActivity.class).putExtra("groupName", "posterCollage2")
                .putExtra("key_is_from_editor", false).putExtra("shop_image_size", 2);
        PosterShopActivity shop = Robolectric.buildActivity(PosterShopActivity.class, intent).setup().get();
        grid(shop, R.id.poster_shop_recycler).getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());

        ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, detail).setup().get();
        // Waits until the detail fragment holds the poster item before tapping download.
        await("detail item", () -> activity.detailFragment.posterItem != null);
        activity.findViewById(R.id.shop_detail_download).performClick();
        await("detail download", () -> dao.getPosterSticker(602).type == 2);
        TextView progress = activity.findViewById(R.id.shop_detail_download_progress);
        // After the download, the progress text changes to the apply label.
        await("apply button", () -> app.getString(R.string.fenvaro_apply).contentEquals(progress.getText()));
    }
}
