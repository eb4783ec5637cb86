package com.fenvaro.lib.photos.stickershop;

import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.await;
import static com.fenvaro.lib.photos.stickershop.ShopTestSupport.io;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.sticker.dao.StickerDaoImpl;
import lantelix.ShopStickerEntry;
import sticker.ui.StickerFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A downloaded group shows in the editor's sticker panel, and the shop's "use" result selects it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerPanelTest {
    private static ShopStickerEntry downloaded(long id, String name, int position) {
        ShopStickerEntry group = new ShopStickerEntry(id, "sticker", name);
        group.locked = true;
        group.sortOrder = 1;
        group.updateTime = position;
        group.remotePath = "1";
        return group;
    }

    @Test
    public void useResultSelectsTheDownloadedGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerDaoImpl dao = ShopTestSupport.start(app);
        ShopStickerEntry notDownloaded = downloaded(103, "party", 0);
        notDownloaded.locked = false;
        io(() -> {
            dao.insertStickerGroups(Arrays.asList(downloaded(101, "cute", 1), downloaded(102, "travel", 2), notDownloaded));
            return null;
        });
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StickerFragment panel = new StickerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        ViewPager pager = panel.getView().findViewById(R.id.sticker_view_pager);
        await("downloaded groups", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(0, pager.getCurrentItem());

        panel.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("key-group-name", "travel"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, panel.tabAdapter.selectedPosition);
    }
}
