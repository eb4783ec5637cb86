/*
 * Robolectric tests that drive the editor's settings, folder picker and full-screen viewer
 * screens, plus the details popup, through clicks and back presses. Each test builds one activity
 * from an Intent that carries "key_style_type", idles the main looper so the lists have their
 * rows, and clicks rows or buttons. It then checks what the screen stored or handed back, through
 * the default SharedPreferences, the next started activity, or the shadow's result code and
 * intent. The two image tests share savePng, which writes a small PNG to the emulated external
 * storage root for the screens to open.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;
import com.fenvaro.lib.photos.editor.activity.StorageActivity;
import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.editor.ui.DetailPopup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorScreensTest {

    /** Picking a format and a size is stored and handed back on leaving. */
    @Test
    public void settingsStoreFormatAndSize() {
        // The incoming values are JPEG and 1920, so the later checks for PNG and 1080 can only
        // pass if the clicks replaced them.
        Intent intent = new Intent().putExtra("save_image_format", "JPEG").putExtra("save_image_quality", 100)
                .putExtra("save_image_size", 1920).putExtra("key_style_type", "DEFAULT");
        EditorSettingActivity activity = Robolectric.buildActivity(EditorSettingActivity.class, intent).setup().get();
        // Runs the work posted to the main thread, so the RecyclerView rows exist before
        // getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView formats = activity.findViewById(R.id.editor_setting_format);
        // The assertions below expect the second format row to be PNG and the fourth size row to
        // be 1080.
        formats.getChildAt(1).performClick();
        RecyclerView sizes = activity.findViewById(R.id.editor_setting_resolution);
        sizes.getChildAt(3).performClick();
        // The choice is written to the default SharedPreferences as soon as a row is clicked,
        // before the screen is left.
        assertEquals("PNG", PreferenceManager.getDefaultSharedPreferences(activity).getString("save_image_format", null));
        assertEquals(1080, PreferenceManager.getDefaultSharedPreferences(activity).getInt("save_image_size", 0));

        activity.findViewById(R.id.iv_setting_select_path).performClick();
        // The path button starts StorageActivity, and the shadow only records that start without
        // running the activity.
        assertEquals(StorageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back finishes the screen with a result intent that carries the values picked here, not
        // the 1920 and JPEG it was given.
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("PNG", result.getStringExtra("save_image_format"));
        assertEquals(1080, result.getIntExtra("save_image_size", 0));
    }

    /** The storage screen lists folders; back asks to confirm and returns the folder. */
    @Test
    public void storageReturnsChosenFolder() {
        File root = Environment.getExternalStorageDirectory();
        // Robolectric's emulated external storage is the picker's root, and creating Pictures
        // gives the list an entry at index 0.
        new File(root, "Pictures").mkdirs();
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class, new Intent().putExtra("key_style_type", "DEFAULT")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.storage_list);
        assertEquals("Pictures", ((TextView) list.getChildAt(0).findViewById(R.id.storage_list_item_text)).getText().toString());

        activity.onBackPressed();
        // No folder was entered, so confirming in the dialog returns the root itself as
        // "storagePath" along with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(root.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("storagePath"));
    }

    /**
     * Writes a 40 by 30 PNG filled with one color to "saved.png" at the storage root, replacing
     * any earlier file, and returns that file.
     */
    static File savePng() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "saved.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The saved picture opens full screen; a tap closes it. */
    @Test
    public void zoomShowsSavedImage() throws Exception {
        File file = savePng();
        // The "savePath" extra names the file the viewer loads into zoomImageView.
        ZoomImageActivity activity = Robolectric.buildActivity(ZoomImageActivity.class,
                new Intent().putExtra("savePath", file.getPath()).putExtra("key_style_type", "DEFAULT")).setup().get();
        assertEquals(View.VISIBLE, activity.zoomImageView.getVisibility());
        activity.findViewById(R.id.zoom_image_view).performClick();
        assertTrue(activity.isFinishing());
        // a tap on the top bar, or on the back area around it, closes it too
        for (int bar : new int[]{R.id.editor_zoom_back, R.id.ll_zoom_back}) {
            // Each view id gets a new activity because the first one is already finishing, so
            // every id has to close the screen on its own.
            ZoomImageActivity other = Robolectric.buildActivity(ZoomImageActivity.class,
                    new Intent().putExtra("savePath", file.getPath()).putExtra("key_style_type", "DEFAULT")).setup().get();
            other.findViewById(bar).performClick();
            // The resource entry name is the failure message, so it shows which view did not close
            // the screen.
            assertTrue(other.getResources().getResourceEntryName(bar), other.isFinishing());
        }
    }

    /** The details popup names the file and its path. */
    @Test
    public void detailPopupShowsFile() throws Exception {
        File file = savePng();
        // This activity gets an empty Intent and only provides the context that the popup is built
        // in.
        Activity activity = Robolectric.buildActivity(ZoomImageActivity.class, new Intent()).setup().get();
        // The popup shows the file name as its title and the path string exactly as it was passed
        // in.
        DetailPopup popup = new DetailPopup(activity, null, Uri.fromFile(file), file.getPath());
        assertEquals("saved.png", popup.title.getText().toString());
        assertEquals(file.getPath(), popup.pathText.getText().toString());
    }

    /** In a subfolder, back steps up to the parent folder; only at the top does it ask. */
    @Test
    public void storageBackStepsUpBeforeAsking() {
        File root = Environment.getExternalStorageDirectory();
        // Two folder levels give the test a folder to step into twice and then back out of twice.
        new File(root, "Pictures/Trips").mkdirs();
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class, new Intent().putExtra("key_style_type", "DEFAULT")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.storage_list);
        list.getChildAt(0).performClick();
        // currentPath holds the absolute path, while the label shows the same place under
        // "/sdcard", as the next assertions expect.
        assertEquals(new File(root, "Pictures").getAbsolutePath(), activity.currentPath);
        TextView label = activity.findViewById(R.id.storage_current_path);
        assertEquals("/sdcard/Pictures", label.getText().toString());
        // Idling again lets the list rebind to the children of Pictures, so row 0 is now Trips.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        assertEquals("/sdcard/Pictures/Trips", label.getText().toString());

        // Each back press in a subfolder goes up one level (Trips to Pictures to the root) instead
        // of finishing.
        activity.onBackPressed();
        assertEquals("/sdcard/Pictures", label.getText().toString());
        activity.onBackPressed();
        assertEquals(root.getAbsolutePath(), activity.currentPath);
        assertEquals("/sdcard", label.getText().toString());
        // Reaching the root has not opened a dialog yet. Only the next back press, made while
        // already at the root, asks for confirmation.
        assertEquals(null, ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
