/*
 * Robolectric tests for the filter tool, run from the tool bar through a category, an effect and
 * the intensity slider. Rows are clicked by adapter position after layout gives each RecyclerView
 * a fixed size. Because effects reach the bitmap asynchronously, each step polls one pixel until
 * it changes. The first test commits with OK, saves through the toolbar, reads the saved file back
 * and checks its center pixel. The second checks that the art category uses half strength and that
 * the next category resets to full strength.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.ui.FilterFragment;
import app.editor.ui.SaveFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterPanelTest {

    /**
     * A held instance of the other test class, so its setup and teardown run around each test
     * here.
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
     * Measures with zero specs (unspecified, no size), then lays out 1080 by 200 pixels, so the
     * RecyclerView creates holders for the rows that fit. ExitDiscardTest uses this too.
     */
    static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 200);
    }

    /** Filters from the tool bar, a category, an effect, the intensity slider, OK and save: the saved pixels carry the effect. */
    @Test
    public void filterFromCategoryBarIsSaved() throws Exception {
        int gray = Color.rgb(120, 120, 120);
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), gray);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        RecyclerView tools = activity.findViewById(R.id.editor_categoryRecyclerView);
        layout(tools);
        android.os.SystemClock.sleep(600);
        // Tool row 1 opens the filter panel, which becomes the activity's adjustListener.
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterFragment panel = (FilterFragment) activity.adjustListener;
        assertNotNull(panel.getView());

        RecyclerView covers = panel.getView().findViewById(R.id.editor_fxRecyclerView_cover);
        layout(covers);
        // Clicking a category cover shows detailLayout, which holds the list of that category's
        // effects.
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, panel.detailLayout.getVisibility());
        RecyclerView effects = panel.filterRecycler;
        layout(effects);
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap.getPixel(10, 10) != gray);
        // The pixel after the effect is applied at full strength, kept to compare with the weaker
        // mix.
        int full = activity.adjustDelegate.bitmap.getPixel(10, 10);
        assertNotEquals(gray, full);

        // the intensity slider mixes less of the effect in
        activity.fxSeekBar.setProgress(30);
        // Waits until the lower slider value has been applied and the pixel moves off its
        // full-strength value.
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap.getPixel(10, 10) != full);
        int weak = activity.adjustDelegate.bitmap.getPixel(10, 10);
        assertNotEquals(full, weak);
        assertNotEquals(gray, weak);

        panel.okButton.performClick();
        // OK commits the effect, and a history size above 1 shows that an entry was added after
        // the original photo.
        PhotoEditorOpenTest.waitFor(() -> activity.loadBitmap(uri).getHistorySize() > 1);
        activity.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbarMenuSave, 0);
        // a garbage collection while the save runs does not stop it
        PhotoEditorOpenTest.waitFor(() -> {
            System.gc();
            // The save fragment sets fileUri only once the file is written, so the poll keeps
            // running until then.
            return activity.fragmentCallback != null && ((SaveFragment) activity.fragmentCallback).fileUri != null;
        });
        Uri saved = ((SaveFragment) activity.fragmentCallback).fileUri;
        assertNotNull(saved);
        Bitmap result;
        // The file is read back through the content resolver, so the check covers the saved bytes,
        // not the in-memory bitmap.
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            result = BitmapFactory.decodeStream(in);
        }
        int pixel = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        // Sums the per-channel distance from the original gray and requires more than 12. For
        // example, 130, 125, 120 against 120, 120, 120 gives 10 + 5 + 0 = 15, which passes.
        assertTrue(Math.abs(Color.red(pixel) - Color.red(gray)) + Math.abs(Color.green(pixel) - Color.green(gray)) + Math.abs(Color.blue(pixel) - Color.blue(gray)) > 12);
    }

    /** Art effects take their own path (sketch and painting filters at half strength, no fx table). */
    @Test
    public void artEffectChangesThePicture() throws Exception {
        // A colored, non-gray photo, so an art effect has something to change at the sampled
        // pixel.
        int color = Color.rgb(200, 120, 60);
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), color);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        RecyclerView tools = activity.findViewById(R.id.editor_categoryRecyclerView);
        layout(tools);
        android.os.SystemClock.sleep(600);
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterFragment panel = (FilterFragment) activity.adjustListener;
        RecyclerView covers = panel.coverRecycler;
        layout(covers);
        // Scrolls, then lays out again, so that position 3 has a view holder even if it lies
        // beyond the 1080-pixel width.
        covers.scrollToPosition(3);
        layout(covers);
        covers.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Picking this category sets the intensity to 0.5 before any effect is chosen.
        assertEquals(0.5f, panel.intensity, 0f);
        layout(panel.filterRecycler);
        panel.filterRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap.getPixel(10, 10) != color);
        assertNotEquals(color, activity.adjustDelegate.bitmap.getPixel(10, 10));
        // the next category starts at full strength again, as its bar shows
        panel.getView().findViewById(R.id.editor_detail_back).performClick();
        // After going back from the detail view, the list is scrolled to the start again so that
        // position 1 is bound.
        covers.scrollToPosition(0);
        layout(covers);
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1f, panel.intensity, 0f);
        // Full intensity 1.0 appears as slider progress 100, so the slider also resets from the
        // art category's half strength.
        assertEquals(100, activity.fxSeekBar.getProgress());
    }
}
