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

/** Issue 13 job 1: the collage background panel (category 0x13) and the saved collage's border. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageBackgroundTest {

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
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 1);
        SeekBar outer = activity.findViewById(R.id.editor_borderOuterSeekBar);
        shadowOf(outer).getOnSeekBarChangeListener().onProgressChanged(outer, 20, true);
        CollageModeTest.clickItem(activity.findViewById(R.id.editor_categoryRecyclerView), 2);
        BackgroundFragment panel = (BackgroundFragment) activity.menuListener;
        PhotoEditorOpenTest.waitFor(() -> panel.tabAdapter.getItemCount() == 2 && panel.groups.size() == 2);
        return panel;
    }

    /** Confirms the panel, saves, and returns the colour of the saved picture's left border. */
    static int confirmAndSaveBorder(PhotoEditorActivity activity, BackgroundFragment panel, int expected) throws Exception {
        PhotoEditorOpenTest.waitFor(() -> CollageModeTest.RectCheck.near(borderOnCanvas(activity), expected));
        panel.getView().findViewById(R.id.editor_bg_confirm).performClick();
        Bitmap saved = CollageModeTest.save(activity);
        return saved.getPixel(4, saved.getHeight() / 2);
    }

    static int borderOnCanvas(PhotoEditorActivity activity) {
        android.view.View view = activity.editorView;
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shot));
        android.graphics.RectF cell = activity.collageController.elements.get(0).viewRect;
        return shot.getPixel((int) cell.left - 3, (int) cell.centerY());
    }

    static void assertNear(int expected, int actual) {
        assertTrue(String.format("expected %08x, got %08x", expected, actual), CollageModeTest.RectCheck.near(expected, actual));
    }

    /** A colour from the colour list fills the border gaps of the saved collage. */
    @Test
    public void colourFillsTheBorder() throws Exception {
        PhotoEditorActivity activity = CollageModeTest.openCollage();
        BackgroundFragment panel = openPanel(activity);
        activity.findViewById(R.id.editor_background_color).performClick();
        RecyclerView colours = activity.findViewById(R.id.editor_background_color_recycler);
        CollageModeTest.clickItem(colours, 4);
        int colour = activity.backgroundLayer.color;
        assertTrue(colour != Color.WHITE);
        assertNear(colour, confirmAndSaveBorder(activity, panel, colour));
    }
}
