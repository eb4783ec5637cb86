/*
 * Robolectric tests that drive the photo editor in Free mode from start to finish. Each test opens
 * the editor with a red and a blue photo through openFree. It then acts through the real views:
 * the category and item strips, touch events, and picker and shop results. It checks the
 * activity's layer fields and pixels of the on-screen canvas or the saved picture. Setup and
 * teardown go through a PhotoEditorOpenTest instance, and photo insertion, opening, waiting,
 * saving and colour checks come from that class and CollageModeTest. The tap and pick helpers idle
 * the main looper afterwards, so work the editor posts has run before the next assertion.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.editor.layer.MirrorImageLayer;
import editor.EditorCallback;

/** Free collage: photos as free elements, layouts, background, shop, operations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeModeTest {

    /**
     * Used only for its setUp and tearDown, so these tests run in the same environment as the
     * plain opening tests.
     */
    private final PhotoEditorOpenTest shared = new PhotoEditorOpenTest();

    @Before
    public void setUp() {
        shared.setUp();
    }

    @After
    public void tearDown() {
        shared.tearDown();
    }

    /**
     * Inserts a red and a blue photo and opens the editor with them in mode "Free". It then waits
     * until the free splicing layer holds exactly two elements, each with its bitmap decoded and
     * initialized. The tests index layers 0 and 1 and read their bounds, so returning before that
     * point would hand them unset state.
     */
    static PhotoEditorActivity openFree() throws Exception {
        Uri red = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), CollageModeTest.RED);
        Uri blue = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), CollageModeTest.BLUE);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(Arrays.asList(red, blue), "Free");
        PhotoEditorOpenTest.waitFor(() -> activity.freeSplicingLayer != null
                && activity.freeSplicingLayer.layers.size() == 2
                && activity.freeSplicingLayer.layers.stream().allMatch(e -> e.bitmap != null && e.initialized));
        return activity;
    }

    /**
     * Renders the editor view at its current laid-out size into a new ARGB_8888 bitmap by calling
     * draw directly, so checks see what the canvas paints without a real screen. A view with zero
     * width or height would make createBitmap throw.
     */
    static Bitmap shot(PhotoEditorActivity activity) {
        android.view.View view = activity.editorView;
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** Two photos open in Free mode as two free elements; the canvas and the saved picture show both. */
    @Test
    public void photosOpenAsFreeElementsAndSaveTogether() throws Exception {
        PhotoEditorActivity activity = openFree();
        assertEquals(EditorCallback.CropMode.Free, activity.editMode);
        // The colours are searched anywhere in the picture, so the check does not depend on where
        // the layout placed each element.
        Bitmap shot = shot(activity);
        assertTrue(CollageModeTest.RectCheck.anywhere(shot, CollageModeTest.RED));
        assertTrue(CollageModeTest.RectCheck.anywhere(shot, CollageModeTest.BLUE));
        // The same two colours must appear in the saved bitmap too, not only in the on-screen
        // drawing.
        Bitmap saved = CollageModeTest.save(activity);
        assertNotNull(saved);
        assertTrue(CollageModeTest.RectCheck.anywhere(saved, CollageModeTest.RED));
        assertTrue(CollageModeTest.RectCheck.anywhere(saved, CollageModeTest.BLUE));
    }

    /**
     * Sends a down and an up at the same point, 50 ms apart, then idles the main looper so any
     * click or selection the view posts has run before the caller asserts.
     */
    static void tap(PhotoEditorActivity activity, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        activity.editorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        activity.editorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Colour of the replacement and background photos; it differs from RED and BLUE, so a match
     * shows the new photo is the one drawn.
     */
    static final int GREEN = android.graphics.Color.rgb(30, 200, 30);

    /** Hands the editor the picker's answer for the request it started (one photo). */
    static void pick(PhotoEditorActivity activity, Uri photo) {
        // Takes the pending request the editor started for a result; null here means the preceding
        // click did not launch the picker. The answer puts a one-element URI list under
        // "key-select-uris" and returns RESULT_OK against that same intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        android.content.Intent data = new android.content.Intent().putParcelableArrayListExtra("key-select-uris",
                new java.util.ArrayList<>(java.util.Collections.singletonList(photo)));
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Layouts (0x18): the strip lists the pages for two photos; another page moves the photos. */
    @Test
    public void layoutStripMovesThePhotos() throws Exception {
        PhotoEditorActivity activity = openFree();
        MirrorImageLayer first = activity.freeSplicingLayer.layers.get(0);
        // The first element's rotation is recorded before the page changes; the new page is
        // expected to turn it by more than one degree.
        float degree = first.degree;
        // Category item 0 opens the layouts strip, which must show one row per page held by
        // filterPresenter.
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 0);
        androidx.recyclerview.widget.RecyclerView layouts = activity.findViewById(R.id.editor_layoutsRecyclerView);
        assertEquals(activity.filterPresenter.size(), layouts.getAdapter().getItemCount());
        CollageModeTest.clickItem(layouts, 1);
        // Picking row 1 must make that page the splicer and put the first element in the page's
        // first cell.
        assertEquals(activity.filterPresenter.getItem(1), activity.freeSplicingLayer.splicer);
        assertEquals(activity.filterPresenter.getItem(1).cells.get(0), first.sourceInfo);
        assertTrue(Math.abs(first.degree - degree) > 1);

        // a photo is dragged to another place on the page
        MirrorImageLayer second = activity.freeSplicingLayer.layers.get(1);
        // The grab point is a quarter of the width in from the right edge, at mid-height, so the
        // down event lands inside the second element.
        float x = second.transformedBounds.right - second.transformedBounds.width() / 4, y = second.transformedBounds.centerY();
        float left = second.transformedBounds.left;
        long t = android.os.SystemClock.uptimeMillis();
        activity.editorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of 10 px each to the left, then an up 40 px left of the start. The element
        // must follow by more than 30 px, which leaves 10 px of slack for any drag threshold.
        for (int i = 1; i <= 4; i++) {
            activity.editorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x - 10 * i, y, 0));
        }
        activity.editorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x - 40, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.transformedBounds.left < left - 30);
    }

    /** Background (0x19): a colour from the colour row, then a picked photo (request 7) fill the saved picture's background. */
    @Test
    public void backgroundColourThenPickedPhoto() throws Exception {
        PhotoEditorActivity activity = openFree();
        // Category item 1 opens the background panel, and item 0 of its list reveals the colour
        // row, which must be visible before a colour can be clicked.
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 1);
        assertNotNull(activity.freeBackgroundPanel);
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_free_recycler), 0);
        androidx.recyclerview.widget.RecyclerView colours = activity.findViewById(R.id.editor_free_color_recycler);
        assertEquals(android.view.View.VISIBLE, colours.getVisibility());
        CollageModeTest.clickItem(colours, 3);
        // The chosen colour is read back from the layer instead of being written into the test.
        // The saved picture's corner pixel (3,3) must be near it, which shows the background
        // reaches the edges.
        int colour = activity.freeBackgroundLayer.color;
        assertTrue(activity.freeBackgroundLayer.showColor);
        assertTrue(CollageModeTest.RectCheck.near(CollageModeTest.save(activity).getPixel(3, 3), colour));

        // The custom button starts the picker, and pick answers it with a green photo. The
        // background layer loads that photo asynchronously, so the test waits for its drawable
        // before checking the saved corner.
        activity.findViewById(R.id.editor_free_custom).performClick();
        pick(activity, PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), GREEN));
        PhotoEditorOpenTest.waitFor(() -> activity.freeBackgroundLayer.drawable != null);
        assertTrue(activity.freeBackgroundLayer.customImage);
        assertTrue(CollageModeTest.RectCheck.near(CollageModeTest.save(activity).getPixel(3, 3), GREEN));
    }

    /** Operations (request 8): a tap on a photo opens its operations; replace puts the picked photo in its place. */
    @Test
    public void tapPhotoThenReplaceIt() throws Exception {
        PhotoEditorActivity activity = openFree();
        MirrorImageLayer first = activity.freeSplicingLayer.layers.get(0);
        android.graphics.RectF box = first.transformedBounds;
        // A tap a quarter of the width in from the left, at mid-height, hits the first element
        // away from the second.
        tap(activity, box.left + box.width() / 4, box.centerY());
        assertEquals(first, activity.selectedFreeImage);
        assertNotNull(activity.freeOperateFragment);
        androidx.recyclerview.widget.RecyclerView operations = activity.findViewById(R.id.editor_operate_listView);
        // Operation row 1 is expected to mirror the selected element horizontally.
        CollageModeTest.clickItem(operations, 1);
        assertEquals(flip.FlipMode.HORIZONTAL, first.mirrorMode);
        // back closes the operations and leaves no photo selected
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertNull(activity.freeOperateFragment);
        assertEquals(0, first.state);

        // The same point selects the first element again, and the operations list is looked up
        // again because its fragment was closed and reopened.
        tap(activity, box.left + box.width() / 4, box.centerY());
        operations = activity.findViewById(R.id.editor_operate_listView);
        // Row 0 is replace: it starts the picker, and the first element's bitmap must become the
        // green photo, checked at pixel (1,1), while blue stays in the saved picture.
        CollageModeTest.clickItem(operations, 0);
        pick(activity, PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), GREEN));
        PhotoEditorOpenTest.waitFor(() -> first.bitmap != null && first.bitmap.getPixel(1, 1) == GREEN);
        Bitmap saved = CollageModeTest.save(activity);
        assertTrue(CollageModeTest.RectCheck.anywhere(saved, GREEN));
        assertTrue(CollageModeTest.RectCheck.anywhere(saved, CollageModeTest.BLUE));
    }

    /** Shop (request 33): the panel's shop button opens the free-background shop; the background chosen there fills the saved picture. */
    @Test
    public void shopBackgroundIsApplied() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.sticker.dao.StickerDaoImpl dao = com.fenvaro.lib.photos.stickershop.ShopTestSupport.start(app);
        // A 60 by 90 green PNG is written under the app's files in free_background/free_9.png, so
        // the shop record inserted next has a file on disk.
        java.io.File file = new java.io.File(app.getFilesDir(), "free_background/free_9.png");
        file.getParentFile().mkdirs();
        Bitmap green = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        green.eraseColor(GREEN);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a background the shop has downloaded (type 2, its file in place)
        lantelix.FreeStickerState downloaded = new lantelix.FreeStickerState(901, "free_background", "free_9.png");
        downloaded.type = 2;
        downloaded.previewPath = file.getPath();
        downloaded.fileName = "free/free_9.png";
        // The DAO insert runs through ShopTestSupport.io with a callable that returns null, since
        // only its side effect matters.
        com.fenvaro.lib.photos.stickershop.ShopTestSupport.io(() -> {
            dao.insertFreeSticker(downloaded);
            return null;
        });

        PhotoEditorActivity activity = openFree();
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 1);
        // With the background panel open, its shop button must start FreeBackgroundActivity for a
        // result.
        activity.findViewById(R.id.editor_free_shop).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity.class.getName(), started.intent.getComponent().getClassName());

        // The shop is built from the intent the editor started, so it sees the same extras. Its
        // grid is laid out by hand at 1080 by 1920 so that row 0 has a child view to click.
        com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity shop =
                org.robolectric.Robolectric.buildActivity(com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity.class, started.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = shop.findViewById(com.fenvaro.lib.photos.stickershop.R.id.free_shop_recycler);
        PhotoEditorOpenTest.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(shop).getResultCode());

        // The shop's result code and intent are fed back to the editor against the original
        // request.
        shadowOf(activity).receiveResult(started.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        // The layer must load the file's path as its uri. After that, the panel marks position 1
        // as selected and the saved corner pixel is green.
        PhotoEditorOpenTest.waitFor(() -> activity.freeBackgroundLayer.drawable != null && file.getPath().equals(activity.freeBackgroundLayer.uri));
        assertEquals(1, activity.freeBackgroundPanel.backgroundAdapter.selectedPosition);
        assertTrue(CollageModeTest.RectCheck.near(CollageModeTest.save(activity).getPixel(3, 3), GREEN));
    }
}
