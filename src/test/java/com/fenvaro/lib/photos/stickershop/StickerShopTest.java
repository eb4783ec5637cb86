/*
 * Covers the sticker shop's list, a group's detail, the download and "use". setUp fills a fresh
 * database with two groups and three stickers in group "cute". Each test launches
 * StickerShopActivity or StickerShowActivity, waits for and lays out a list through list(), then
 * clicks through it. Downloads fetch sticker files from ContentServerRule. The failure tests use a
 * file the server lacks and a network shadowed as offline.
 */
package com.fenvaro.lib.photos.stickershop;

import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.await;
import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.dao.StickerDaoImpl;
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity;
import com.fenvaro.lib.photos.stickershop.activity.StickerShowActivity;
import http.ContentServerRule;
import lantelix.ShopStickerEntry;
import lantelix.ShopStickerTiming;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sticker shop list, a group's detail, its download and "use". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerShopTest {
    /**
     * Serves the sticker files that the detail screen downloads.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();
    private Application app;
    private StickerDaoImpl dao;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dao = ShopTestSupport.start(app);
        // travel is inserted before cute but has the higher rank. The list shows Cute first, so
        // its order follows rank, not insertion.
        ShopStickerEntry travel = group(102, "travel", "Travel", 2);
        ShopStickerEntry cute = group(101, "cute", "Cute", 1);
        io(() -> {
            dao.insertStickerGroups(Arrays.asList(travel, cute));
            // Inserts stickers 1011 to 1013. thumbPath "cute" ties each to its group, and fileName
            // is the relative path that is downloaded.
            for (int k = 1; k <= 3; k++) {
                ShopStickerTiming sticker = new ShopStickerTiming(1010 + k, "sticker", "cute_" + k + ".png");
                sticker.thumbPath = "cute";
                sticker.fileName = "sticker/cute/cute_" + k + ".png";
                sticker.posterPath = "sticker/cute/thumb_" + k + ".png";
                sticker.remotePath = "1";
                sticker.type = 1;
                dao.insertSticker(sticker);
            }
            return null;
        });
    }

    /**
     * The shop position is stored in rank, enName in description (the name shown), and a colour
     * string in iconUrl.
     */
    private static ShopStickerEntry group(long id, String name, String enName, int shopPosition) {
        ShopStickerEntry entry = new ShopStickerEntry(id, "sticker", name);
        entry.description = enName;
        entry.subtitle = "sticker/" + name + "_banner.png";
        entry.iconUrl = "#FFB74D";
        entry.remotePath = "1";
        entry.sortOrder = 1;
        entry.rank = shopPosition;
        return entry;
    }

    /**
     * Waits for at least one row, then lays the list out at 1080×1920 so getChildAt returns real
     * rows.
     */
    private static RecyclerView list(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        await("rows of the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void shopListsGroupsByShopPosition() throws Exception {
        StickerShopActivity activity = Robolectric.buildActivity(StickerShopActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.sticker_shop_list);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.sticker_adapter_shop_name);
        assertEquals("Cute", first.getText().toString());
        // With needUpdate unset, no dialog is shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shopAsksForAppUpdateWhenTheConfigNeedsANewerApp() throws Exception {
        // commit writes the flag at once, before the activity is created and reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("needUpdate", true).commit();
        Robolectric.buildActivity(StickerShopActivity.class).setup();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The cancel button closes the update dialog.
        dialog.findViewById(R.id.sticker_shop_update_cancel).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void detailDownloadsTheGroupThenUseReturnsIt() throws Exception {
        ActivityController<StickerShopActivity> controller = Robolectric.buildActivity(StickerShopActivity.class).setup();
        StickerShopActivity activity = controller.get();
        // Clicking row 0 (Cute) opens its detail in the same activity. idle runs the posted work
        // so the detail views exist.
        list(activity, R.id.sticker_shop_list).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        RecyclerView stickers = list(activity, R.id.sticker_detail_list);
        assertEquals(3, stickers.getAdapter().getItemCount());
        TextView title = activity.findViewById(R.id.sticker_detail_title);
        assertEquals("Cute", title.getText().toString());

        activity.findViewById(R.id.sticker_detail_download).performClick();
        View use = activity.findViewById(R.id.sticker_detail_use);
        await("download", () -> dao.getStickerGroup(101).locked && use.getVisibility() == View.VISIBLE);
        ShopStickerTiming sticker = io(() -> dao.getSticker(1012));
        assertTrue(sticker.locked);
        // previewPath points at the downloaded file, which is not empty and ends in the sticker's
        // fileName.
        assertTrue(new File(sticker.previewPath).length() > 0);
        assertTrue(sticker.previewPath.endsWith("sticker/cute/cute_2.png"));

        use.performClick();
        // "use" finishes the shop with RESULT_OK and returns the group name under key-group-name.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("cute", shadowOf(activity).getResultIntent().getStringExtra("key-group-name"));
    }

    @Test
    public void aFailedDownloadCanBeTriedAgain() throws Exception {
        // Adds sticker 1010, whose file the server does not have, so downloading the group fails.
        io(() -> {
            ShopStickerTiming missing = new ShopStickerTiming(1010, "sticker", "cute_0.png");
            missing.thumbPath = "cute";
            missing.fileName = "sticker/cute/cute_0.png";
            missing.remotePath = "1";
            missing.type = 1;
            dao.insertSticker(missing);
            return null;
        });
        StickerShopActivity activity = Robolectric.buildActivity(StickerShopActivity.class).setup().get();
        list(activity, R.id.sticker_shop_list).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View download = activity.findViewById(R.id.sticker_detail_download);
        View progress = activity.findViewById(R.id.sticker_detail_download_progress);
        download.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // the server has no cute_0.png
        await("failure", () -> download.getVisibility() == View.VISIBLE && progress.getVisibility() == View.GONE);
        assertFalse(io(() -> dao.getStickerGroup(101)).locked);
        download.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    @Test
    public void showActivityShowsOneGroupAndUseAsksForAPhoto() throws Exception {
        // Without a key-group-name extra, the show activity finishes at once.
        assertTrue(Robolectric.buildActivity(StickerShowActivity.class).setup().get().isFinishing());
        android.content.Intent intent = new android.content.Intent(app, StickerShowActivity.class).putExtra("key-group-name", "cute");
        StickerShowActivity activity = Robolectric.buildActivity(StickerShowActivity.class, intent).setup().get();
        assertEquals(3, list(activity, R.id.sticker_detail_list).getAdapter().getItemCount());
        assertEquals("Cute", ((TextView) activity.findViewById(R.id.sticker_detail_title)).getText().toString());
        activity.findViewById(R.id.sticker_detail_download).performClick();
        View use = activity.findViewById(R.id.sticker_detail_use);
        await("download", () -> use.getVisibility() == View.VISIBLE);
        use.performClick();
        // Here "use" starts the SELECT action to ask for a photo and leaves the activity open.
        assertEquals("cgallery.intent.action.SELECT", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void downloadOfflineOnlyShowsTheNetworkTip() throws Exception {
        StickerShopActivity activity = Robolectric.buildActivity(StickerShopActivity.class).setup().get();
        list(activity, R.id.sticker_shop_list).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both shadows are set so that connectivity reports no network. The click then shows only
        // the tip toast and keeps the download button visible.
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.sticker_detail_download).performClick();
        assertEquals(app.getString(R.string.sticker_network_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_detail_download).getVisibility());
    }
}
