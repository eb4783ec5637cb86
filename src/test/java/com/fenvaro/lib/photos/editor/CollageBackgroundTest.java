/*
 * Tests the collage background panel against the saved border, using the collage helpers in
 * CollageModeTest. `openPanel` opens a two-photo collage's border panel, sets a 20 px outer border
 * so a gap shows around the cells, and then opens the background panel. Each test picks a colour,
 * a pattern, a blur or a picked photo. `confirmAndSaveBorder` waits until the canvas gap shows the
 * expected colour, confirms, saves, and returns a pixel from the saved picture's left border.
 * Colours are compared with a tolerance of under 12 per channel.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.editor.ui.BackgroundFragment;

/** The collage background panel (category 0x13) and the saved collage's border. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageBackgroundTest {

    /**
     * Set-up and tear-down are delegated to this shared test helper.
     */
    private final PhotoEditorOpenTest shared = new PhotoEditorOpenTest();

    @Before
    public void setUp() {
        shared.setUp();
        // the editor database holder is process-wide; each test's application has its own files
        app.background.db.EditorDatabaseHolder.instance = null;
    }

    @After
    public void tearDown() {
        shared.tearDown();
    }

    /** The collage with a 20 px outer border, and the background panel opened from the tool list. */
    static BackgroundFragment openPanel(PhotoEditorActivity activity) throws Exception {
        // Tool position 1 shows the border sliders; calling the listener directly with fromUser
        // true sets the outer border as a user drag would.
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 1);
        SeekBar outer = activity.findViewById(R.id.editor_borderOuterSeekBar);
        shadowOf(outer).getOnSeekBarChangeListener().onProgressChanged(outer, 20, true);
        // Tool position 2 opens the background panel, which then becomes the activity's
        // `menuListener`.
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 2);
        BackgroundFragment panel = (BackgroundFragment) activity.menuListener;
        // The panel's tabs and pattern groups fill in after it opens, so the tests wait for two
        // tabs and at least two groups before using them.
        PhotoEditorOpenTest.waitFor(() -> panel.tabAdapter.getItemCount() == 2 && panel.groups.size() >= 2);
        return panel;
    }

    /** Confirms the panel, saves, and returns the colour of the saved picture's left border. */
    static int confirmAndSaveBorder(PhotoEditorActivity activity, BackgroundFragment panel, int expected) throws Exception {
        // Waiting on the canvas first makes sure the chosen background is applied before confirm
        // and save.
        PhotoEditorOpenTest.waitFor(() -> CollageModeTest.RectCheck.near(borderOnCanvas(activity), expected));
        panel.getView().findViewById(R.id.editor_bg_confirm).performClick();
        Bitmap saved = CollageModeTest.save(activity);
        // Column 4 at mid-height lies inside the left border, away from the cells.
        return saved.getPixel(4, saved.getHeight() / 2);
    }

    static int borderOnCanvas(PhotoEditorActivity activity) {
        android.view.View view = activity.editorView;
        // The whole editor view is drawn into an off-screen bitmap, so what the canvas shows can
        // be sampled.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shot));
        android.graphics.RectF cell = activity.collageController.elements.get(0).viewRect;
        // The sample is 3 px left of the first cell's edge, at the cell's vertical centre, inside
        // the 20 px gap; for example, a cell left of 60.8 gives x 57.
        return shot.getPixel((int) cell.left - 3, (int) cell.centerY());
    }

    static void assertNear(int expected, int actual) {
        // The message prints both colours as 8-digit hex; the comparison ignores alpha.
        assertTrue(String.format("expected %08x, got %08x", expected, actual), CollageModeTest.RectCheck.near(expected, actual));
    }

    /** A colour from the colour list fills the border gaps of the saved collage. */
    @Test
    public void colourFillsTheBorder() throws Exception {
        PhotoEditorActivity activity = CollageModeTest.openCollage();
        BackgroundFragment panel = openPanel(activity);
        // The colour button shows the colour list, and item 4 of that list is picked.
        activity.findViewById(R.id.editor_background_color).performClick();
        RecyclerView colours = activity.findViewById(R.id.editor_background_color_recycler);
        CollageModeTest.clickItem(colours, 4);
        int colour = activity.backgroundLayer.color;
        // A white result would not show that the pick changed the background, so the chosen colour
        // must differ from white.
        assertTrue(colour != Color.WHITE);
        assertNear(colour, confirmAndSaveBorder(activity, panel, colour));
    }

    /** A pattern of the second group, chosen from the group tabs, fills the border gaps. */
    @Test
    public void patternFillsTheBorder() throws Exception {
        PhotoEditorActivity activity = CollageModeTest.openCollage();
        BackgroundFragment panel = openPanel(activity);
        // Tab 1 selects the second group, whose key must be "deep"; pattern item 2 is then the
        // third pattern in that group.
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_backgroundTab), 1);
        RecyclerView patterns = activity.findViewById(R.id.editor_background_recycler);
        assertEquals("deep", panel.groupKey);
        CollageModeTest.clickItem(patterns, 2);
        int pattern;
        // The expected colour is sampled from the centre of that pattern's asset image.
        try (InputStream in = activity.getAssets().open("editor_backgrounds/deep/deep_3.png")) {
            Bitmap art = BitmapFactory.decodeStream(in);
            pattern = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        }
        assertNear(pattern, confirmAndSaveBorder(activity, panel, pattern));
    }

    /** The blur button puts the first photo, blurred, behind the cells. */
    @Test
    public void blurredOwnPhotoFillsTheBorder() throws Exception {
        PhotoEditorActivity activity = CollageModeTest.openCollage();
        BackgroundFragment panel = openPanel(activity);
        activity.findViewById(R.id.editor_background_blur).performClick();
        assertTrue(activity.backgroundLayer.useBlur);
        // Both collage photos are uniform, so a blurred first photo still shows RED in the gap.
        assertNear(CollageModeTest.RED, confirmAndSaveBorder(activity, panel, CollageModeTest.RED));
    }

    /** The photo button opens the picker (request 5); the picked photo fills the border gaps. */
    @Test
    public void pickedPhotoFillsTheBorder() throws Exception {
        PhotoEditorActivity activity = CollageModeTest.openCollage();
        BackgroundFragment panel = openPanel(activity);
        activity.findViewById(R.id.editor_background_custom).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 5 is the one the panel's photo picker uses, and the result below is sent
        // back to it.
        assertEquals(5, picker.requestCode);
        int green = Color.rgb(30, 200, 30);
        Uri picked = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), green);
        // The picked URI is sent back in an ArrayList under "key-select-uris", the form the panel
        // reads from the picker result.
        Intent result = new Intent().putParcelableArrayListExtra("key-select-uris", new ArrayList<>(Collections.singletonList(picked)));
        // `receiveResult` delivers the result to the activity as the picker's answer to that
        // started intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertNear(green, confirmAndSaveBorder(activity, panel, green));
    }

    /** Cancel goes back to the background last confirmed: a pattern tried after a confirmed colour is dropped. */
    @Test
    public void cancelReturnsToTheConfirmedBackground() throws Exception {
        PhotoEditorActivity activity = CollageModeTest.openCollage();
        BackgroundFragment panel = openPanel(activity);
        activity.findViewById(R.id.editor_background_color).performClick();
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_background_color_recycler), 4);
        int colour = activity.backgroundLayer.color;
        // Confirming here makes the colour the confirmed background that cancel returns to.
        panel.getView().findViewById(R.id.editor_bg_confirm).performClick();
        // Reopening the panel also runs the border step again, so the gap is still there.
        panel = openPanel(activity);
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_backgroundTab), 1);
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_background_recycler), 2);
        // Choosing a pattern turns the colour fill off, which shows that the pattern replaced the
        // colour before cancel.
        assertTrue(!activity.backgroundLayer.useColor);
        panel.getView().findViewById(R.id.editor_bg_cancel).performClick();
        // Cancel restores the colour fill, possibly after a delay, so the test waits for it before
        // sampling the canvas.
        PhotoEditorOpenTest.waitFor(() -> activity.backgroundLayer.useColor);
        assertNear(colour, borderOnCanvas(activity));
    }
}
