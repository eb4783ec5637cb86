/*
 * Robolectric tests drive the dual-exposure tool on a grey photo (120, 120, 120). A solid-colour
 * PNG is fed through the panel's activity result, as the photo picker would deliver it, and the
 * tests wait until the selected layer has loaded it. They then press OK, save through the
 * EditToolsTest helpers and read pixels at fixed points. openAndPick builds on pick, and okAndSave
 * waits for the blend to reach the shown bitmap before saving. Every test borrows
 * PhotoEditorOpenTest's setup and teardown.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.editor.element.DualExposureElement;
import app.editor.ui.DualExposureFragment;
import editor.layers.DualExposureLayer;

/** Dual exposure in the single-image editor: a picked photo blended over the picture, its mode, alpha and mask. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DualExposureTest {

    /**
     * Matches the photo openGray opens. The expected numbers in the tests are worked from it and
     * from PICKED (red 240, green 40).
     */
    static final int GRAY = Color.rgb(120, 120, 120);
    static final int PICKED = Color.rgb(240, 40, 40);

    @Before
    public void setUp() {
        // A throwaway PhotoEditorOpenTest instance is used only to run its setup, so these tests
        // start from the same editor environment.
        new PhotoEditorOpenTest().setUp();
    }

    @After
    public void tearDown() {
        new PhotoEditorOpenTest().tearDown();
    }

    /** Opens a grey photo, the dual-exposure tool, and hands it a red photo as the picker would. */
    static DualExposureFragment openAndPick(PhotoEditorActivity activity) throws Exception {
        // The tool id whose tap opens the panel cast to DualExposureFragment on the next line.
        EditToolsTest.openTool(activity, 0x17);
        return pick(activity, (DualExposureFragment) activity.lastToolPanel);
    }

    static DualExposureFragment pick(PhotoEditorActivity activity, DualExposureFragment panel) throws Exception {
        return pick(activity, panel, PICKED);
    }

    /**
     * Requires an added panel. The file name carries the colour in hex, so picking green and then
     * red writes two separate files. The path goes in as a one-item list under the picker's extra
     * key with request 88.
     */
    static DualExposureFragment pick(PhotoEditorActivity activity, DualExposureFragment panel, int color) throws Exception {
        assertTrue(panel.isAdded());
        File photo = new File(activity.getCacheDir(), "picked" + Integer.toHexString(color) + ".png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        panel.onActivityResult(88, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key-select-paths",
                new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()))));
        // Read after the result is delivered, because the panel puts the picked photo into the
        // layer that is selected at this point.
        DualExposureLayer layer = (DualExposureLayer) activity.editLayerStack.selected;
        // Waiting only for the bitmap could return while loading still runs; the hidden progress
        // bar marks the end of loading.
        PhotoEditorOpenTest.waitFor(() -> layer.currentElement != null && layer.currentElement.bitmap != null
                && panel.progressBar.getVisibility() != android.view.View.VISIBLE);
        assertNotNull(layer.currentElement.bitmap);
        return panel;
    }

    static Bitmap okAndSave(PhotoEditorActivity activity) throws Exception {
        activity.findViewById(R.id.editor_dualExposureOk).performClick();
        Bitmap shown = activity.adjustDelegate.bitmap;
        // The centre pixel is sampled right after the click and polled until it differs. The
        // lambda re-reads adjustDelegate.bitmap each time and keeps shown only for its size. A
        // blend that leaves the centre unchanged never satisfies this wait, so
        // okWithoutAPhotoKeepsThePicture does not use this helper.
        int before = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) != before);
        // OK gives the canvas its pinch and pan back at once
        assertTrue(activity.gestureLayout.active);
        // the panel closes and keeps the blend a second after OK
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // Either check passes: the activity may drop its panel reference or keep a detached one.
        assertTrue(activity.lastToolPanel == null || !activity.lastToolPanel.isAdded());
        return EditToolsTest.save(activity);
    }

    static int middle(Bitmap saved) {
        return saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
    }

    /** Picked photo: the replace button opens the picker (request 88); a second pick replaces the first, and the photo blended at the panel's 80 % is what the screen shows and the saved picture holds. */
    @Test
    public void pickedPhotoIsBlendedIntoTheSavedPicture() throws Exception {
        PhotoEditorActivity activity = EditToolsTest.openGray();
        EditToolsTest.openTool(activity, 0x17);
        activity.findViewById(R.id.editor_dual_exposure_replace).performClick();
        // Only checks that the replace button starts an activity for a result; the intent's
        // contents are not inspected.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(picker);
        // Green is picked first and red second. The expected numbers below come from red alone, so
        // they hold only if the second pick replaces the first.
        DualExposureFragment panel = pick(activity, (DualExposureFragment) activity.lastToolPanel, FreeModeTest.GREEN);
        activity.findViewById(R.id.editor_dual_exposure_replace).performClick();
        pick(activity, panel);
        int shown = middle(FreeModeTest.shot(activity));
        int pixel = middle(okAndSave(activity));
        // The canvas shot and the saved picture must agree at the centre, not just the saved file.
        assertTrue(CollageModeTest.RectCheck.near(shown, pixel));
        // normal mode at alpha 204: 120 + (240 - 120) * 0.8 = 216, 120 - 80 * 0.8 = 56
        assertEquals(216, Color.red(pixel), 8);
        assertEquals(56, Color.green(pixel), 8);
    }

    /** Mode and alpha: darken at full strength keeps the darker of the two in each channel. */
    @Test
    public void darkenAtFullStrength() throws Exception {
        PhotoEditorActivity activity = EditToolsTest.openGray();
        DualExposureFragment panel = openAndPick(activity);
        // Progress 100 is full strength, which the assertion below expects as paint alpha 255.
        panel.strengthSeekBar.setProgress(100);
        androidx.recyclerview.widget.RecyclerView modes = panel.recyclerView;
        // Without measure and layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        modes.measure(0, 0);
        modes.layout(0, 0, 2000, 200);
        modes.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, panel.filterParams.mode);
        DualExposureLayer layer = (DualExposureLayer) activity.editLayerStack.selected;
        assertEquals(255, layer.currentElement.blendElement.paint.getAlpha());
        int pixel = middle(okAndSave(activity));
        // Darken takes each channel's minimum: red min(120, 240) = 120, green min(120, 40) = 40.
        assertEquals(120, Color.red(pixel), 6);
        assertEquals(40, Color.green(pixel), 6);
    }

    static void touch(android.view.View view, int action, float x, float y, long time) {
        // Down time 0, event time as given, meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /**
     * Ten evenly spaced moves, 30 ms apart, then an up at 400 ms. For example, y0 10 and y1 110
     * give moves at 20, 30, … 110.
     */
    static void stroke(PhotoEditorActivity activity, float x, float y0, float y1) {
        touch(activity.editorView, MotionEvent.ACTION_DOWN, x, y0, 0);
        for (int i = 1; i <= 10; i++) {
            touch(activity.editorView, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, i * 30);
        }
        touch(activity.editorView, MotionEvent.ACTION_UP, x, y1, 400);
    }

    /** Mask: reset gives back the whole blend; an erased column keeps the photo's grey, and drawing over its top brings the blend back there. */
    @Test
    public void maskEraseDrawAndReset() throws Exception {
        PhotoEditorActivity activity = EditToolsTest.openGray();
        DualExposureFragment panel = openAndPick(activity);
        panel.strengthSeekBar.setProgress(100);
        DualExposureLayer layer = (DualExposureLayer) activity.editLayerStack.selected;
        DualExposureElement element = (DualExposureElement) layer.currentElement;
        // Layer bounds are in editor-view coordinates, so x is a quarter of the way across the
        // blended photo.
        android.graphics.RectF rect = new android.graphics.RectF(layer.bounds);
        float x = rect.left + rect.width() / 4;

        // Switches the panel to mask editing before the eraser is chosen.
        activity.findViewById(R.id.editor_exposure_adjust).performClick();
        panel.eraserButton.performClick();
        stroke(activity, x, rect.top + 2, rect.bottom - 2);
        // The mask is read at the touch point's offset inside the layer bounds. An erased mask
        // pixel has alpha 0.
        int erased = element.maskBitmap.getPixel((int) (x - rect.left), (int) (rect.height() / 2));
        assertEquals(0, Color.alpha(erased));
        panel.resetButton.performClick();
        assertEquals(255, Color.alpha(element.maskBitmap.getPixel((int) (x - rect.left), (int) (rect.height() / 2))));

        panel.eraserButton.performClick();
        // The whole column is erased again. Then drawing from the top to height/8 above the centre
        // covers only the top 3/8 of the column.
        stroke(activity, x, rect.top + 2, rect.bottom - 2);
        panel.drawButton.performClick();
        stroke(activity, x, rect.top + 2, rect.centerY() - rect.height() / 8);
        Bitmap saved = okAndSave(activity);
        int col = saved.getWidth() / 4;
        // At 7/8 of the height the column stays erased, so the grey photo shows. At 1/8 it was
        // drawn back, giving full-strength red. The centre lies away from the column at a quarter
        // of the width, so it stays blended.
        int kept = saved.getPixel(col, saved.getHeight() * 7 / 8);
        int drawnBack = saved.getPixel(col, saved.getHeight() / 8);
        int blended = middle(saved);
        assertEquals(120, Color.red(kept), 8);
        assertEquals(120, Color.green(kept), 8);
        assertEquals(240, Color.red(drawnBack), 8);
        assertEquals(240, Color.red(blended), 8);
    }

    /** Cancel after two photos are picked, and leaving the panel by Back, leave the picture as it was, on the canvas and in the saved picture. */
    @Test
    public void cancelOrBackDropsThePickedPhoto() throws Exception {
        PhotoEditorActivity activity = EditToolsTest.openGray();
        // A green photo goes into a freshly opened panel, which cancel must then throw away.
        pick(activity, openAndPick(activity), FreeModeTest.GREEN);
        activity.findViewById(R.id.editor_dualExposureCancel).performClick();
        // Runs the work the cancel posts before the canvas is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CollageModeTest.RectCheck.near(middle(FreeModeTest.shot(activity)), GRAY));
        assertEquals(120, Color.red(middle(EditToolsTest.save(activity))), 4);

        activity.onBackPressed();
        pick(activity, openAndPick(activity), FreeModeTest.GREEN);
        // Back is pressed while the panel is open with a photo picked.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CollageModeTest.RectCheck.near(middle(FreeModeTest.shot(activity)), GRAY));
        assertEquals(120, Color.red(middle(EditToolsTest.save(activity))), 4);
    }

    /** OK before any photo is picked closes the panel and leaves the picture as it was. */
    @Test
    public void okWithoutAPhotoKeepsThePicture() throws Exception {
        PhotoEditorActivity activity = EditToolsTest.openGray();
        EditToolsTest.openTool(activity, 0x17);
        DualExposureFragment panel = (DualExposureFragment) activity.lastToolPanel;
        // Strength cannot be changed before a photo is picked.
        assertTrue(!panel.strengthSeekBar.isEnabled());
        activity.findViewById(R.id.editor_dualExposureOk).performClick();
        // The panel closes about a second after OK, so the clock is advanced past that before
        // checking it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertTrue(!panel.isAdded());
        int pixel = middle(EditToolsTest.save(activity));
        assertEquals(120, Color.red(pixel), 4);
        assertEquals(120, Color.green(pixel), 4);
    }
}
