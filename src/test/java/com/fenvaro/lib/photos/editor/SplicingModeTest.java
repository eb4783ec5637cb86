/*
 * Drives the editor's long-image mode end to end with two solid photos, red on top and blue below.
 * It checks their order on screen and when saved, cover layout switching from the strip, editing
 * the cover title, and the per-photo flip, swap and replace operations. It also checks the shape
 * and slot counts of every shipped layout. Setup and teardown are delegated to a
 * PhotoEditorOpenTest instance. The static helpers openSplicing, addDownloadedLayout, draw, tap
 * and assertColumn are reused by SplicingShopCoversTest. Each test polls activity state with
 * waitFor before asserting.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.editor.layer.ImageLayer;
import app.editor.ui.SplicingOperateFragment;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;
import com.fenvaro.lib.photos.stickershop.ShopTestSupport;
import editor.EditorCallback;
import editor.layers.SplicingCoverLayer;
import flip.FlipMode;
import lantelix.BackgroundStickerState;

/** The long image, its covers, cover text and photo operations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingModeTest {

    /**
     * Used only for its setUp and tearDown, which this class runs around each test.
     */
    private final PhotoEditorOpenTest shared = new PhotoEditorOpenTest();

    /**
     * Colours chosen far apart so the near-colour checks can tell the two photos apart pixel by
     * pixel.
     */
    static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 30, 220);

    @Before
    public void setUp() {
        shared.setUp();
    }

    @After
    public void tearDown() {
        shared.tearDown();
    }

    /**
     * Inserts a red and then a blue photo and opens the editor in Splicing mode with them in that
     * order. It blocks until the controller holds two layers with bitmaps, the strip adapter has
     * items and the cover layer has a drawable. Callers can then read those fields without null
     * checks.
     */
    static PhotoEditorActivity openSplicing() throws Exception {
        Uri red = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), RED);
        Uri blue = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), BLUE);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(Arrays.asList(red, blue), "Splicing");
        PhotoEditorOpenTest.waitFor(() -> activity.splicingController != null
                && activity.splicingController.elements.size() == 2
                && activity.splicingController.elements.stream().allMatch(e -> e.bitmap != null)
                && activity.splicingLayoutFragment != null && activity.splicingLayoutFragment.splicingAdapter != null
                && activity.splicingLayoutFragment.splicingAdapter.getItemCount() > 0
                && activity.splicingCoverLayer != null && activity.splicingCoverLayer.drawable != null);
        return activity;
    }

    /** Two photos open one under the other, and the saved long picture holds both in that order. */
    @Test
    public void twoPhotosAreSplicedOneUnderTheOther() throws Exception {
        PhotoEditorActivity activity = openSplicing();
        assertEquals(EditorCallback.CropMode.Splicing, activity.editMode);
        ImageLayer first = activity.splicingController.elements.get(0);
        ImageLayer second = activity.splicingController.elements.get(1);
        // The first photo's clip ends at or above where the second starts, so the two are stacked
        // without overlap.
        assertTrue(first.clipBounds.bottom <= second.clipBounds.top);
        assertColumn(draw(activity.editorView), RED, BLUE);

        Bitmap saved = CollageModeTest.save(activity);
        assertNotNull(saved);
        // Two photos stacked in one column make the saved picture taller than it is wide.
        assertTrue(saved.getHeight() > saved.getWidth());
        assertColumn(saved, RED, BLUE);
    }

    /** The cover strip lists the layouts for two photos; a tap on a cover applies its layout and cover picture. */
    @Test
    public void coverStripSwitchesTheLayout() throws Exception {
        PhotoEditorActivity activity = openSplicing();
        // Adds a second strip item: position 0 stays the built-in layout and position 1 is the
        // downloaded one.
        File file = addDownloadedLayout(activity);
        RecyclerView strip = activity.findViewById(R.id.editor_splicing_recycler);
        // Remembered so that the lower start of the downloaded layout can be compared against it.
        float top = activity.splicingController.elements.get(0).clipBounds.top;
        CollageModeTest.clickItem(strip, 1);
        assertSame(activity.stickerItems.getItem(1), activity.splicingController.layout);
        // this layout starts the photos lower down
        assertTrue(activity.splicingController.elements.get(0).clipBounds.top > top);
        assertEquals(file.getAbsolutePath(), activity.splicingCoverLayer.uri);
        CollageModeTest.clickItem(strip, 0);
        assertSame(activity.stickerItems.getItem(0), activity.splicingController.layout);
        // Back on the built-in layout, the cover points at the bundled asset again.
        assertEquals("file:///android_asset/editor_splicings/splicingCollage2/highRes/splicing_2_1.webp", activity.splicingCoverLayer.uri);
    }

    /** A tap on the title opens it in the text field; the typed words replace it on the long image. */
    @Test
    public void titleTextIsEditedFromTheCanvas() throws Exception {
        PhotoEditorActivity activity = openSplicing();
        SplicingCoverLayer cover = activity.splicingCoverLayer;
        // The view is drawn once before hitRegions is read. The tap then goes to the centre of
        // region 0, the title.
        draw(activity.editorView);
        RectF title = cover.hitRegions.get(0).bounds;
        tap(activity, title.centerX(), title.centerY());
        // The input bar becomes visible and holds the current title text before anything is typed.
        assertEquals(View.VISIBLE, activity.rootLayout.getVisibility());
        assertEquals("Title", activity.textInput.getText().toString());
        activity.textInput.setText("Trip");
        activity.findViewById(R.id.iv_text_keyboard_ok).performClick();
        // Idling lets the confirmed text reach the cover layout before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trip", cover.layout.texts.get(0).content);
        // the saved picture carries the title's dark letters above the first photo
        Bitmap saved = CollageModeTest.save(activity);
        // Scans rows from the top down and stops at the first row whose middle pixel is near red,
        // which is the top photo. Within each row it checks every second pixel for the dark title
        // colour. lettering stays false if the top photo starts at row 0 or no dark pixel lies
        // above it.
        boolean lettering = false;
        for (int y = 0; y < saved.getHeight() && !CollageModeTest.RectCheck.near(saved.getPixel(saved.getWidth() / 2, y), RED); y++) {
            for (int x = 0; x < saved.getWidth() && !lettering; x += 2) {
                lettering = CollageModeTest.RectCheck.near(saved.getPixel(x, y), Color.parseColor("#333333"));
            }
        }
        assertTrue(lettering);
    }

    /** A tap on a photo opens its operations; flip mirrors that photo only, swap trades it with the next photo tapped. */
    @Test
    public void photoOperationsFlipAndSwap() throws Exception {
        PhotoEditorActivity activity = openSplicing();
        ImageLayer first = activity.splicingController.elements.get(0);
        // Tapping a photo's centre makes it the current layer and brings up the operate panel.
        tap(activity, first.clipBounds.centerX(), first.clipBounds.centerY());
        assertSame(first, activity.currentLayer);
        assertTrue(activity.splicingFragment instanceof SplicingOperateFragment);
        // Item 2 of the operate list flips the tapped photo: its flipX becomes -1 while the other
        // photo keeps 1.
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_operate_listView), 2);
        assertEquals(FlipMode.HORIZONTAL, first.flipMode);
        assertEquals(-1f, first.flipX, 0);
        assertEquals(1f, activity.splicingController.elements.get(1).flipX, 0);

        ImageLayer second = activity.splicingController.elements.get(1);
        // Item 1 starts a swap, and the next photo tapped is the partner. The layers keep their
        // places but trade bitmaps. Pixel (5,5) of each layer therefore shows the other colour,
        // and the saved column reads blue over red.
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_operate_listView), 1);
        tap(activity, second.clipBounds.centerX(), second.clipBounds.centerY());
        assertTrue(CollageModeTest.RectCheck.near(first.bitmap.getPixel(5, 5), BLUE));
        assertTrue(CollageModeTest.RectCheck.near(second.bitmap.getPixel(5, 5), RED));
        assertColumn(CollageModeTest.save(activity), BLUE, RED);
    }

    /** The row the shop's download leaves for a second two-photo layout (type 2, its file on disk); waits until the strip shows it. */
    /** Replace opens the photo picker (request 11); the picked photo takes the tapped photo's place. */
    @Test
    public void replaceTakesThePickedPhoto() throws Exception {
        PhotoEditorActivity activity = openSplicing();
        Uri green = PhotoEditorOpenTest.insertPhoto(activity, Color.rgb(30, 200, 30));
        ImageLayer second = activity.splicingController.elements.get(1);
        tap(activity, second.clipBounds.centerX(), second.clipBounds.centerY());
        // Item 0 is replace.
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_operate_listView), 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, picker.requestCode);
        // The picker's result carries the chosen Uri list under key-select-uris. waitFor polls
        // until the tapped layer's bitmap turns green. After that, both the layer and the
        // controller's Uri list at index 1 must hold the new Uri.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("key-select-uris", new java.util.ArrayList<>(Arrays.asList(green))));
        PhotoEditorOpenTest.waitFor(() -> CollageModeTest.RectCheck.near(second.bitmap.getPixel(5, 5), Color.rgb(30, 200, 30)));
        assertEquals(green, second.imageUri);
        assertEquals(green, activity.splicingController.imageUris.get(1));
    }

    /** The observer refuses a layout whose shapes do not match the photos: every shipped long-image layout has one shape and one slot per photo. */
    @Test
    public void everyShippedLayoutFitsItsPhotoCount() throws Exception {
        // For each photo count n from 1 to 9, call() builds that count's layout list
        // synchronously. Each list must be non-empty, and every layout in it must have exactly n
        // path shapes and n image slots.
        l5.LayoutViewModel viewModel = new l5.LayoutViewModel(RuntimeEnvironment.getApplication());
        for (int n = 1; n <= 9; n++) {
            app.editor.utils.PageList<app.collage.layout.SplicingTemplate> layouts = new viewmodel.SplicingLayoutsCallable(viewModel, n).call();
            assertTrue(layouts.size() > 0);
            for (int i = 0; i < layouts.size(); i++) {
                assertEquals(n, layouts.getItem(i).pathShapes.size());
                assertEquals(n, layouts.getItem(i).images.size());
            }
        }
    }

    /**
     * Writes a 20x20 yellow PNG into the files dir and builds a downloaded splicing row, type 2
     * with id 702 in group splicingCollage2, whose previewPath is that file. The row is stored
     * through the DAO inside ShopTestSupport.io. The helper then waits until the strip has two
     * items and item 1's preview path is the file, and returns the file for matching the cover
     * uri.
     */
    static File addDownloadedLayout(PhotoEditorActivity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "splicing_2.png");
        Bitmap art = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(file)) {
            art.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BackgroundStickerState row = new BackgroundStickerState(702, "splicing_cover", "splicing_2.png");
        row.thumbPath = "splicingCollage2";
        row.previewPath = file.getAbsolutePath();
        row.remotePath = "1";
        row.type = 2;
        StickerDaoImpl dao = (StickerDaoImpl) DownloadDatabaseHolder.getInstance(activity).getDao();
        // the database holder outlives a test, so an earlier test's row may still be there
        ShopTestSupport.io(() -> {
            // Inserting or updating leaves exactly one row with id 702 either way.
            if (dao.getSplicingSticker(702) == null) {
                dao.insertSplicingSticker(row);
            } else {
                dao.updateSplicingSticker(row);
            }
            return null;
        });
        PhotoEditorOpenTest.waitFor(() -> activity.splicingLayoutFragment.splicingAdapter.getItemCount() == 2
                && file.getAbsolutePath().equals(activity.splicingLayoutFragment.splicingAdapter.covers.get(1).decoration.previewPath));
        return file;
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap at the view's current size. The view must
     * already be laid out, because createBitmap throws for a width or height of 0.
     */
    static Bitmap draw(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** A tap on the long image at x, y (canvas coordinates). */
    static void tap(PhotoEditorActivity activity, float x, float y) {
        View view = activity.editorView;
        // Down and up share the down time t, with the up 50 ms later: a short press at one point.
        // The looper is idled afterwards so any posted click handling runs before the caller
        // asserts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Looks down the middle column for the two colours, top before bottom. */
    static void assertColumn(Bitmap picture, int top, int bottom) {
        // Records the first row where each colour appears in the middle column. Both colours must
        // be found, and the bottom colour's first row must lie strictly below the top colour's.
        // For example, red from row 0 and blue from row 1010 passes. A picture without blue leaves
        // firstBottom at -1 and fails, with both rows in the message.
        int x = picture.getWidth() / 2, firstTop = -1, firstBottom = -1;
        for (int y = 0; y < picture.getHeight(); y++) {
            int c = picture.getPixel(x, y);
            if (firstTop < 0 && CollageModeTest.RectCheck.near(c, top)) firstTop = y;
            if (firstBottom < 0 && CollageModeTest.RectCheck.near(c, bottom)) firstBottom = y;
        }
        assertTrue("top colour at " + firstTop + ", bottom colour at " + firstBottom, firstTop >= 0 && firstBottom > firstTop);
    }
}
