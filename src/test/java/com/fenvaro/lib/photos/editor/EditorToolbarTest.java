/*
 * Robolectric tests for the editor toolbar's settings and details items. They borrow setup,
 * teardown and helpers from PhotoEditorOpenTest (insert a photo, open the editor, poll a
 * condition) and from CollageModeTest (open and save a collage). For settings, the test captures
 * the intent the editor started for a result and builds EditorSettingActivity from that same
 * intent. It clicks a row, presses back, and feeds the settings result to the editor with
 * receiveResult, then checks the editor state or the saved output. The details test checks the
 * popup's fields against the loaded photo.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolbarTest {

    /**
     * A held instance of the other test class, so its setUp and tearDown run around each test
     * here. Its static helpers are called directly.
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

    /** The editor's settings item opens the settings with its save values; a format picked there comes back to the editor. */
    @Test
    public void formatPickedInSettingsReachesTheEditor() throws Exception {
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), Color.rgb(30, 90, 160));
        PhotoEditorActivity editor = PhotoEditorOpenTest.open(uri);
        // Fires the settings menu item as though it had been tapped.
        editor.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbar_setting, 0);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditorSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor starts the settings with request code 6, and receiveResult later hands back
        // that same started intent.
        assertEquals(6, started.requestCode);
        // The editor passes its current output format into the settings, which is why the settings
        // screen is built from exactly this intent.
        assertEquals(editor.outputFormat, started.intent.getStringExtra("save_image_format"));

        EditorSettingActivity settings = Robolectric.buildActivity(EditorSettingActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView formats = settings.findViewById(R.id.editor_setting_format);
        formats.getChildAt(1).performClick();
        // Back sets the settings result code and intent. It has to come before receiveResult,
        // which reads them from the shadow.
        settings.onBackPressed();
        // Hands the settings result to the editor as an activity result, and that is how
        // outputFormat becomes PNG.
        shadowOf(editor).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("PNG", editor.outputFormat);
    }

    /** A save size picked in the settings is the long side of the collage saved next. */
    @Test
    public void sizePickedInSettingsSizesTheSavedCollage() throws Exception {
        PhotoEditorActivity editor = CollageModeTest.openCollage();
        editor.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbar_setting, 0);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        EditorSettingActivity settings = Robolectric.buildActivity(EditorSettingActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sizes = settings.findViewById(R.id.editor_setting_resolution);
        sizes.getChildAt(3).performClick();
        // The fourth size row sets saveSize to 1080 on the settings screen before the value is
        // returned.
        assertEquals(1080, settings.saveSize);
        settings.onBackPressed();
        shadowOf(editor).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        android.graphics.Bitmap saved = CollageModeTest.save(editor);
        // The chosen size caps the longer side, so the collage's larger dimension must be 1080
        // whether it is wide or tall.
        assertEquals(1080, Math.max(saved.getWidth(), saved.getHeight()));
    }

    /** The editor's details item shows the open photo's name, path and pixel size. */
    @Test
    public void detailsOfTheOpenPhoto() throws Exception {
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), Color.rgb(30, 90, 160));
        PhotoEditorActivity editor = PhotoEditorOpenTest.open(uri);
        // The details item is used only after the delegate holds the decoded bitmap, which the
        // popup's dimension field reports.
        PhotoEditorOpenTest.waitFor(() -> editor.adjustDelegate != null && editor.adjustDelegate.bitmap != null);
        editor.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbar_detail, 0);
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue(editor.detailPopup.isShowing());
        String path = editor.detailPopup.pathText.getText().toString();
        // The title must be the file name part of the shown path, and the next check expects a PNG
        // file.
        assertEquals(new java.io.File(path).getName(), editor.detailPopup.title.getText().toString());
        org.junit.Assert.assertTrue(path, path.endsWith(".png"));
        // 80 by 60 is the width and height of the photo that insertPhoto created for this test.
        assertEquals("80 x 60", editor.detailPopup.dimension.getText().toString());
    }
}
