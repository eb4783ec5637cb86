/*
 * Mounts the editor's StickerFragment in a real activity over a DAO filled with groups, and waits
 * for its adapters, which fill asynchronously. onActivityResult is then called directly: request
 * code 1 for a photo pick and 2 for the shop's result. Host implements StickerCallback so the test
 * can see which sticker the panel adds.
 */
package com.fenvaro.lib.photos.stickershop;

import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.await;
import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.io;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ads.AdShower;
import app.sticker.dao.StickerDaoImpl;
import lantelix.ShopStickerEntry;
import lantelix.ShopStickerTiming;
import sticker.StickerCallback;
import sticker.ui.StickerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A downloaded group shows in the editor's sticker panel, and the shop's "use" result selects it;
 * the photo tab launches the photo picker and its pick becomes a sticker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerPanelTest {
    /**
     * Builds a group the panel counts as downloaded: locked true, sortOrder 1, remotePath "1". The
     * position argument is stored in updateTime.
     */
    private static ShopStickerEntry downloaded(long id, String name, int position) {
        ShopStickerEntry group = new ShopStickerEntry(id, "sticker", name);
        group.locked = true;
        group.sortOrder = 1;
        group.updateTime = position;
        group.remotePath = "1";
        return group;
    }

    /** An editor host as the panel sees it. */
    public static class Host extends AppCompatActivity implements StickerCallback {
        ShopStickerTiming added;

        @Override
        public void addSticker(ShopStickerTiming sticker) {
            added = sticker;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
        }

        @Override
        public void removeFragment(Fragment fragment) {
        }
    }

    @Test
    public void photoTabPicksAPhotoThatBecomesASticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerDaoImpl dao = ShopTestSupport.start(app);
        io(() -> {
            dao.insertStickerGroups(Arrays.asList(downloaded(101, "cute", 1)));
            return null;
        });
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        StickerFragment panel = new StickerFragment();
        // commitNow attaches the fragment at once, so getView on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        RecyclerView tabs = panel.getView().findViewById(R.id.sticker_tab_list);
        // One group gives two tabs, so the list holds one tab besides the groups. The photo item
        // is found in child 0.
        await("tabs", () -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 2);
        // Measuring and laying out make the RecyclerView create its child views. Without this,
        // getChildAt(0) would return null.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 144);
        tabs.getChildAt(0).findViewById(R.id.sticker_tab_item_photo).performClick();
        // The photo tab starts the picker for a result, with key-media-type 1.
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AdShower.PICKER, picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("key-media-type", 0));

        ArrayList<String> paths = new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg"));
        // Request code 1 with key-select-paths makes the fragment build a sticker of type 2 whose
        // previewPath is the picked path.
        panel.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key-select-paths", paths));
        assertEquals(2, host.added.type);
        assertEquals("/sdcard/DCIM/a.jpg", host.added.previewPath);
    }

    @Test
    public void useResultSelectsTheDownloadedGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerDaoImpl dao = ShopTestSupport.start(app);
        // locked false keeps group 103 out of the pager, so the await expects 2 pages from 3 rows.
        ShopStickerEntry notDownloaded = downloaded(103, "party", 0);
        notDownloaded.locked = false;
        io(() -> {
            dao.insertStickerGroups(Arrays.asList(downloaded(101, "cute", 1), downloaded(102, "travel", 2), notDownloaded));
            return null;
        });
        // A plain AppCompatActivity is enough here, because this test adds no sticker.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StickerFragment panel = new StickerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        ViewPager pager = panel.getView().findViewById(R.id.sticker_view_pager);
        await("downloaded groups", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(0, pager.getCurrentItem());

        // "travel" is the second downloaded group, so it is page 1. Because of the extra leading
        // tab, the tab position is 1 + 1 = 2.
        panel.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("key-group-name", "travel"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, panel.tabAdapter.selectedPosition);
    }
}
