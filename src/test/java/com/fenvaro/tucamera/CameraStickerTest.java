/*
 * Opens the camera screen through CameraTestSupport.start, taps the sticker tab icon, and checks
 * that the sticker panel shows three bundled categories, three adapter pages and two stickers in
 * the first page.
 */
package com.fenvaro.tucamera;

import static com.fenvaro.tucamera.CameraTestSupport.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenvaro.tucamera.views.record.RecordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraStickerTest {
    /**
     * Advances the main looper by 500 ms before the tap, then runs whatever the tap posted.
     */
    private static void click(View v) {
        idle(500);
        v.performClick();
        idle(0);
    }

    @Test
    public void bundledCategoriesFillThePages() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        click(view.stickerTabIcon);
        // Runs main-looper tasks due in the next second before the panel's state is checked.
        idle(1000);
        assertEquals(View.VISIBLE, view.stickerPanelView.getVisibility());
        assertEquals(3, view.stickerCategories.size());
        assertEquals(3, view.stickerAdapter.getItemCount());
        assertEquals(2, view.getStickers(0).size());
    }
}
