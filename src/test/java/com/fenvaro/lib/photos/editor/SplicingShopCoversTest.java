/*
 * Runs the splicing cover shop against the content server rule. After the editor opens two photos
 * in splicing mode and row 701 appears, the shop button's request intent builds a real
 * SplicingShopActivity. Each row still showing a download button is downloaded. The strip must
 * then hold one layout per download plus the built-in one. The shop's pick result is handed back
 * to the editor, and the applied cover's colour and title position are compared between screen and
 * saved picture.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;
import com.fenvaro.lib.photos.stickershop.LayoutShopTest;
import com.fenvaro.lib.photos.stickershop.ShopTestSupport;
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity;
import http.ContentServerRule;

/** Every cover the shop offers from the content server downloads, comes back into the strip and applies, its picture shown and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingShopCoversTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Test
    public void servedCoversDownloadInTheShopThenApply() throws Exception {
        PhotoEditorActivity activity = SplicingModeTest.openSplicing();
        StickerDaoImpl dao = (StickerDaoImpl) DownloadDatabaseHolder.getInstance(activity).getDao();
        // Row 701 must exist before the shop opens so that the grid lists it.
        ShopTestSupport.await("served config", () -> dao.getSplicingSticker(701) != null);
        activity.findViewById(R.id.editor_splicing_shop).performClick();
        // The editor starts the shop for a result. The same intent builds the shop activity here
        // and later delivers the shop's result back.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("splicingCollage2", request.getStringExtra("groupName"));
        SplicingShopActivity shop = Robolectric.buildActivity(SplicingShopActivity.class, request).setup().get();
        RecyclerView grid = LayoutShopTest.grid(shop, R.id.splicing_shop_recycler);
        int offered = 0;
        // Only rows whose download overlay is visible are offered; each one is tapped and counted.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.rl_poster_shop_download).getVisibility() == View.VISIBLE) {
                grid.getChildAt(i).findViewById(R.id.iv_poster_shop_download).performClick();
                offered++;
            }
        }
        RecyclerView strip = activity.findViewById(R.id.editor_splicing_recycler);
        // Expected strip size is one item per tapped download plus the built-in layout at position
        // 0. With two downloads, the strip must show 3.
        int count = offered + 1;
        PhotoEditorOpenTest.waitFor(() -> activity.splicingLayoutFragment.splicingAdapter.getItemCount() == count);
        assertEquals("every downloaded cover has a layout in the strip", count, strip.getAdapter().getItemCount());

        // A click on shop row 0 sets the shop's result intent, which is handed to the editor with
        // RESULT_OK as if the shop had finished.
        LayoutShopTest.grid(shop, R.id.splicing_shop_recycler).getChildAt(0).performClick();
        Intent result = shadowOf(shop).getResultIntent();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        PhotoEditorOpenTest.waitFor(() -> activity.splicingController.layout == activity.stickerItems.getItem(1));
        assertSame(activity.stickerItems.getItem(1), activity.splicingController.layout);
        assertEquals(result.getStringExtra("splicingPath"), activity.splicingCoverLayer.uri);
        // the served cover's picture (green, windows where the photos sit) frames the photos on screen and when saved
        int green = Color.rgb(129, 199, 132);
        // Pixel (5,5) lies in the cover's border rather than in a photo window, so it shows the
        // cover colour once the cover is drawn.
        PhotoEditorOpenTest.waitFor(() -> CollageModeTest.RectCheck.near(SplicingModeTest.draw(activity.editorView).getPixel(5, 5), green));
        assertTrue(CollageModeTest.RectCheck.near(SplicingModeTest.draw(activity.editorView).getPixel(5, 5), green));
        Bitmap saved = CollageModeTest.save(activity);
        assertTrue(CollageModeTest.RectCheck.near(saved.getPixel(5, 5), green));
        SplicingModeTest.assertColumn(saved, SplicingModeTest.RED, SplicingModeTest.BLUE);
        // the cover's title sits as high on screen as in the saved picture, above the top photo's window (300 of 2020)
        float[] savedTitle = titleRows(saved);
        assertTrue(savedTitle[0] > 0 && savedTitle[1] < 300 / 2020f);
        assertArrayEquals(savedTitle, titleRows(SplicingModeTest.draw(activity.editorView)), 0.01f);
        CollageModeTest.clickItem(strip, 0);
        assertSame(activity.stickerItems.getItem(0), activity.splicingController.layout);
    }

    /** The first and the last row holding the title's text colour, as shares of the picture's height. */
    static float[] titleRows(Bitmap picture) {
        // Scans every row and breaks at a row's first matching pixel, so only first and last rows
        // are tracked. If nothing matches, both stay -1 and return as -1/height. Example: on a
        // 2020-row picture with title rows 120 to 250, it returns about 0.059 and 0.124.
        int title = Color.parseColor("#1565C0"), first = -1, last = -1;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (CollageModeTest.RectCheck.near(picture.getPixel(x, y), title)) {
                    if (first < 0) first = y;
                    last = y;
                    break;
                }
            }
        }
        return new float[]{first / (float) picture.getHeight(), last / (float) picture.getHeight()};
    }
}
