/*
 * Robolectric test that waits for the sticker categories file written from the content-server
 * rule, then opens the sticker tab and checks a served group. It clicks two grid items to download
 * their packages, applies one and clears it, then removes one package through a long-press and a
 * confirmation. Download and file state are polled with deadlines instead of fixed waits.
 */
package com.fenvaro.tucamera;

import static com.fenvaro.tucamera.CameraTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.props.ui.StickerPage;

import com.fenvaro.tucamera.views.record.RecordView;

import http.ContentServerRule;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stickerdata.StickerGroupItem;

/** The camera's sticker categories come from the content server; its packages download, and are picked and removed. */
@RunWith(RobolectricTestRunner.class)
public class CameraStickerDownloadTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    private static void click(View v) {
        idle(500);
        v.performClick();
        idle(0);
    }

    @Test
    public void servedGroupsDownloadThenArePickedRemovedAndCleared() {
        CameraActivity activity = CameraTestSupport.start(null).get();
        // The test polls for up to 10 seconds until the served categories JSON exists under the
        // app's files directory before opening the tab.
        File served = new File(RuntimeEnvironment.getApplication().getFilesDir(), "propsSticker/camerastickercategories.json");
        long end = System.currentTimeMillis() + 10000;
        while (!served.exists() && System.currentTimeMillis() < end) idle(50);
        RecordView view = activity.recordView;
        click(view.stickerTabIcon);
        idle(1000);
        // The group served with id 9001 must appear as item 2 of getStickers(2).
        assertEquals(9001, ((StickerGroupItem) view.getStickers(2).get(2)).group.groupId);
        // The first sticker page is found by its fragment tag "f0".
        StickerPage page = (StickerPage) activity.getSupportFragmentManager().findFragmentByTag("f0");
        assertNotNull(page);
        RecyclerView grid = page.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 500, 300);
        // Clicking the first two grid items starts downloads of groups 1001 and 1002; the loop
        // below polls up to 5 seconds for both.
        click(grid.getChildAt(0));
        click(grid.getChildAt(1));
        end = System.currentTimeMillis() + 5000;
        while (!(StickerLocalPackage.shared().containsGroupId(1001) && StickerLocalPackage.shared().containsGroupId(1002))
                && System.currentTimeMillis() < end) idle(20);
        assertTrue(StickerLocalPackage.shared().containsGroupId(1001));
        assertTrue(StickerLocalPackage.shared().containsGroupId(1002));
        // A downloaded package is not applied until it is selected.
        assertNull(view.filterInstances.get(SelesParameters.FilterModel.StickerFace));
        page.selectSticker(1);
        idle(0);
        assertNotNull(view.filterInstances.get(SelesParameters.FilterModel.StickerFace));
        // Selecting index 1 applies the sticker and records group 1002 as selected.
        assertEquals(1002, view.selectedGroupId);
        click(view.stickerNoneButton);
        assertNull(view.filterInstances.get(SelesParameters.FilterModel.StickerFace));
        // The grid is laid out again so that child 0 is present for the long click.
        grid.layout(0, 0, 500, 300);
        idle(500);
        assertTrue(grid.getChildAt(0).performLongClick());
        idle(500);
        page.selectSticker(0);
        idle(0);
        // After the long-press and re-selecting index 0, the dialog's positive button confirms
        // removal of group 1001.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(StickerLocalPackage.shared().containsGroupId(1001));
    }
}
