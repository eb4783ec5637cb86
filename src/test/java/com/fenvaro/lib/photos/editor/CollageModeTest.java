package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.Arrays;

import app.editor.layer.ImageOverlay;
import editor.EditorCallback;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageModeTest {

    private final PhotoEditorOpenTest shared = new PhotoEditorOpenTest();

    @Before
    public void setUp() {
        shared.setUp();
    }

    @After
    public void tearDown() {
        shared.tearDown();
    }

    static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 30, 220);

    static PhotoEditorActivity openCollage() throws Exception {
        Uri red = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), RED);
        Uri blue = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), BLUE);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(Arrays.asList(red, blue), "Collage");
        PhotoEditorOpenTest.waitFor(() -> activity.collageController != null
                && activity.collageController.elements.size() == 2
                && activity.collageController.elements.stream().allMatch(e -> e.bitmap != null));
        return activity;
    }

    /** Two photos open as a collage, one per cell, and the saved picture holds both. */
    @Test
    public void twoPhotosOpenAsCollageAndSaveTogether() throws Exception {
        PhotoEditorActivity activity = openCollage();
        assertEquals(EditorCallback.CropMode.Collage, activity.editMode);
        for (ImageOverlay cell : activity.collageController.elements) {
            assertNotNull(cell.bitmap);
        }
        // the canvas shows the first photo in the left cell and the second in the right one
        android.view.View view = activity.editorView;
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        RectCheck.assertHolds(shot, RED, BLUE);

        RectCheck.assertHolds(save(activity), RED, BLUE);
    }

    /** The layout strip, the border sliders and the ratio list change the collage. */
    @Test
    public void layoutBorderAndRatioPanels() throws Exception {
        PhotoEditorActivity activity = openCollage();
        editor.layers.CollageLayer collage = activity.collageController;
        android.graphics.RectF firstCell = new android.graphics.RectF(collage.elements.get(0).viewRect);

        clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 0);
        RecyclerView layouts = activity.findViewById(R.id.editor_layoutsRecyclerView);
        assertTrue(layouts.getAdapter().getItemCount() > 1);
        clickItem(layouts, 1);
        assertEquals(activity.adapterItems.getItem(1), collage.layerState);
        assertTrue(!firstCell.equals(collage.elements.get(0).viewRect));
        // the second layout stacks the photos, on the canvas and in the saved picture
        for (Bitmap picture : new Bitmap[]{FreeModeTest.shot(activity), save(activity)}) {
            assertTrue(RectCheck.near(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 4), RED));
            assertTrue(RectCheck.near(picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 3 / 4), BLUE));
        }
        // the first layout puts them side by side again
        clickItem(layouts, 0);
        RectCheck.assertHolds(FreeModeTest.shot(activity), RED, BLUE);

        clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 1);
        SeekBar outer = activity.findViewById(R.id.editor_borderOuterSeekBar);
        shadowOf(outer).getOnSeekBarChangeListener().onProgressChanged(outer, 20, true);
        assertEquals(20, collage.outerBorderSize);
        SeekBar fillet = activity.findViewById(R.id.editor_borderFilletSeekBar);
        shadowOf(fillet).getOnSeekBarChangeListener().onProgressChanged(fillet, 15, true);
        assertEquals(15f, collage.elements.get(1).cornerRadius, 0);
        // the save reads the inner border and the corner rounding back each under its own name
        save(activity);
        editor.layers.CollageLayer saved = (editor.layers.CollageLayer) activity.saveDocument.layerStack.layers.stream()
                .filter(layer -> layer instanceof editor.layers.CollageLayer).findFirst().get();
        assertTrue(saved.innerBorderSize < saved.filletBorderSize);

        clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 5);
        RecyclerView ratios = activity.findViewById(R.id.editor_ratio_listView);
        ratios.measure(0, 0);
        ratios.layout(0, 0, 1080, 200);
        ratios.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.editor_ratio_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoEditorOpenTest.waitFor(() -> activity.editorView.getRatio() != null);
        assertNotNull(activity.editorView.getRatio());
    }

    /** Tapping a cell opens its operations; swap then a tap on the other cell trades their photos. */
    @Test
    public void swapTwoCellsFromTheOperatePanel() throws Exception {
        PhotoEditorActivity activity = openCollage();
        android.graphics.RectF left = activity.collageController.elements.get(0).viewRect;
        android.graphics.RectF right = activity.collageController.elements.get(1).viewRect;
        tap(activity, left.centerX(), left.centerY());
        assertEquals(activity.collageController.elements.get(0), activity.collageController.activeElement);
        RecyclerView operations = activity.findViewById(R.id.editor_operate_listView);
        assertNotNull(operations);
        clickItem(operations, 2);
        assertEquals(-1f, activity.collageController.elements.get(0).flipX, 0);
        clickItem(operations, 1);
        tap(activity, right.centerX(), right.centerY());
        assertEquals(BLUE, activity.collageController.elements.get(0).bitmap.getPixel(5, 5));
        assertEquals(RED, activity.collageController.elements.get(1).bitmap.getPixel(5, 5));
        RectCheck.assertHolds(save(activity), BLUE, RED);
    }

    /** Replace in a cell's operations (picker request 4) puts the picked photo in that cell; a tap on the other cell keeps the operations open for it; each of the two cells, in the saved picture. */
    @Test
    public void replaceEachCellsPhoto() throws Exception {
        PhotoEditorActivity activity = openCollage();
        int[] picked = {FreeModeTest.GREEN, Color.rgb(220, 220, 30)};
        for (int cell = 0; cell < 2; cell++) {
            ImageOverlay overlay = activity.collageController.elements.get(cell);
            tap(activity, overlay.viewRect.centerX(), overlay.viewRect.centerY());
            assertEquals(overlay, activity.collageController.activeElement);
            assertTrue(activity.operateFragment.isAdded());
            clickItem(activity.findViewById(R.id.editor_operate_listView), 0);
            FreeModeTest.pick(activity, PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), picked[cell]));
            int colour = picked[cell];
            PhotoEditorOpenTest.waitFor(() -> overlay.bitmap.getPixel(5, 5) == colour);
        }
        RectCheck.assertHolds(FreeModeTest.shot(activity), picked[0], picked[1]);
        RectCheck.assertHolds(save(activity), picked[0], picked[1]);
    }

    /** A long press on a selected cell and a drag onto the other cell swap their photos, on the canvas and in the saved picture. */
    @Test
    public void dragOneCellOntoTheOther() throws Exception {
        PhotoEditorActivity activity = openCollage();
        android.graphics.RectF left = activity.collageController.elements.get(0).viewRect;
        android.graphics.RectF right = activity.collageController.elements.get(1).viewRect;
        tap(activity, left.centerX(), left.centerY());
        // the window's touches, from the lower half of the left cell to the same height in the right one
        int[] at = new int[2];
        activity.editorView.getLocationInWindow(at);
        float y = at[1] + left.top + left.height() * 3 / 4;
        long t = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + left.centerX(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        // the floating copy of the cell follows the finger and is gone once it is dropped
        com.fenvaro.lib.photos.editor.widget.ShapeView copy = activity.shapeView;
        assertNotNull(copy.getParent());
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600 + 20 * i, android.view.MotionEvent.ACTION_MOVE, at[0] + left.centerX() + (right.centerX() - left.centerX()) * i / 5, y, 0));
        }
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, at[0] + right.centerX(), y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(copy.getParent() == null);
        RectCheck.assertHolds(FreeModeTest.shot(activity), BLUE, RED);
        RectCheck.assertHolds(save(activity), BLUE, RED);
    }

    /** The toolbar title offers the other modes; Free starts the editor again on the same photos and ends this one. */
    @Test
    public void switchToFreeFromTheTitle() throws Exception {
        PhotoEditorActivity activity = openCollage();
        activity.findViewById(R.id.editor_toolbar_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof app.editor.ui.TypeSwitchDialog);
        dialog.findViewById(R.id.ll_type_switch_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Free", next.getStringExtra("key_editor_type"));
        assertEquals(activity.imageUris, next.getParcelableArrayListExtra("extra-image-uris"));
        assertTrue(activity.isFinishing());
    }

    /** Two photos open on a poster template, one per cell; the canvas and the saved picture show both. */
    @Test
    public void twoPhotosOpenAsPoster() throws Exception {
        Uri red = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), RED);
        Uri blue = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), BLUE);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(Arrays.asList(red, blue), "Poster");
        PhotoEditorOpenTest.waitFor(() -> activity.posterController != null
                && activity.posterController.elements.size() == 2
                && activity.posterController.elements.stream().allMatch(e -> e.bitmap != null));
        assertEquals(EditorCallback.CropMode.Poster, activity.editMode);
        android.view.View view = activity.editorView;
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertTrue(RectCheck.anywhere(shot, RED) && RectCheck.anywhere(shot, BLUE));
        Bitmap saved = save(activity);
        assertTrue(RectCheck.anywhere(saved, RED) && RectCheck.anywhere(saved, BLUE));
    }

    /** A tap on the canvas at x, y (canvas coordinates). */
    static void tap(PhotoEditorActivity activity, float x, float y) {
        android.view.View view = activity.editorView;
        // a second tap within 300 ms counts as a double tap
        activity.collageController.lastTapTime = 0;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out and clicks the item at position, past the tap throttle. */
    static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 200);
        // taps closer than the tool list's throttle are dropped
        app.editor.utils.EditorUtils.lastTime = 0;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest row of the media store, or -1. */
    static long newestImage(android.content.Context context) {
        try (android.database.Cursor cursor = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{android.provider.MediaStore.Images.Media._ID}, null, null, null)) {
            long last = -1;
            while (cursor != null && cursor.moveToNext()) {
                last = Math.max(last, cursor.getLong(0));
            }
            return last;
        }
    }

    /** Saves from the toolbar and returns the picture the save wrote, or null. */
    static Bitmap save(PhotoEditorActivity activity) throws InterruptedException {
        long before = newestImage(activity);
        app.editor.utils.EditorUtils.lastTime = 0;
        activity.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbarMenuSave, 0);
        Bitmap[] picture = new Bitmap[1];
        PhotoEditorOpenTest.waitFor(() -> {
            long newest = newestImage(activity);
            if (newest <= before) return false;
            android.net.Uri uri = android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newest);
            // the save inserts its row as pending and writes the picture before clearing the flag
            try (android.database.Cursor c = activity.getContentResolver().query(uri, new String[]{android.provider.MediaStore.MediaColumns.IS_PENDING}, null, null, null)) {
                if (c == null || !c.moveToFirst() || c.getInt(0) != 0) return false;
            }
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                picture[0] = BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                return false;
            }
            return picture[0] != null;
        });
        return picture[0];
    }

    /** Looks along the middle row of a picture for the two colours, left before right. */
    static class RectCheck {
        static void assertHolds(Bitmap picture, int left, int right) {
            int y = picture.getHeight() / 2, firstLeft = -1, firstRight = -1;
            for (int x = 0; x < picture.getWidth(); x++) {
                int c = picture.getPixel(x, y);
                if (firstLeft < 0 && near(c, left)) firstLeft = x;
                if (firstRight < 0 && near(c, right)) firstRight = x;
            }
            assertTrue("left colour at " + firstLeft + ", right colour at " + firstRight, firstLeft >= 0 && firstRight > firstLeft);
        }

        static boolean anywhere(Bitmap picture, int colour) {
            for (int y = 0; y < picture.getHeight(); y += 4) {
                for (int x = 0; x < picture.getWidth(); x += 4) {
                    if (near(picture.getPixel(x, y), colour)) return true;
                }
            }
            return false;
        }

        static boolean near(int a, int b) {
            return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                    && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
        }
    }
}
