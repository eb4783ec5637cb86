package com.fenvaro.tucamera;

import static com.fenvaro.tucamera.CameraTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.props.ui.StickerPage;

import com.fenvaro.tucamera.views.record.RecordView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraStickerTest {
    private static void click(View v) {
        idle(500);
        v.performClick();
        idle(0);
    }

    @Test
    public void bundledCategoriesFillThePages() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        click(view.stickerTabIcon);
        idle(1000);
        assertEquals(View.VISIBLE, view.stickerPanelView.getVisibility());
        assertEquals(3, view.stickerCategories.size());
        assertEquals(3, view.stickerAdapter.getItemCount());
        assertEquals(2, view.getStickers(0).size());
    }

    @Test
    public void onlineGroupDownloadsThenIsPickedRemovedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File preview = new File(app.getCacheDir(), "preview.png");
        try (FileOutputStream out = new FileOutputStream(preview)) {
            out.write(new byte[] {1, 2, 3});
        }
        File cached = new File(app.getFilesDir(), "propsSticker/camerastickercategories.json");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(("{\"categories\":[{\"categoryName\":\"Glasses\",\"stickers\":[{\"id\":77,\"name\":\"Star\",\"previewImage\":\""
                    + preview.toURI() + "\"}]}]}").getBytes("UTF-8"));
        }
        CameraActivity activity = CameraTestSupport.start(null).get();
        RecordView view = activity.recordView;
        click(view.stickerTabIcon);
        idle(1000);
        assertEquals(1, view.stickerCategories.size());
        StickerPage page = (StickerPage) activity.getSupportFragmentManager().findFragmentByTag("f0");
        assertNotNull(page);
        RecyclerView grid = page.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 500, 300);
        click(grid.getChildAt(0));
        long end = System.currentTimeMillis() + 5000;
        while (!StickerLocalPackage.shared().containsGroupId(77) && System.currentTimeMillis() < end) idle(20);
        assertTrue(StickerLocalPackage.shared().containsGroupId(77));
        assertNull(view.filterInstances.get(SelesParameters.FilterModel.StickerFace));
        page.selectSticker(0);
        idle(0);
        assertNotNull(view.filterInstances.get(SelesParameters.FilterModel.StickerFace));
        assertEquals(77, view.selectedGroupId);
        click(view.stickerNoneButton);
        assertNull(view.filterInstances.get(SelesParameters.FilterModel.StickerFace));
        grid.layout(0, 0, 500, 300);
        idle(500);
        assertTrue(grid.getChildAt(0).performLongClick());
        idle(500);
        page.selectSticker(0);
        idle(0);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(StickerLocalPackage.shared().containsGroupId(77));
    }
}
