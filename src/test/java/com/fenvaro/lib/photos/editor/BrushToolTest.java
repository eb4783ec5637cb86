/*
 * Draws a brush stroke in the editor and checks that it reaches the saved file. `openTool` lays
 * out the tool list and taps a tool. `touch` sends raw motion events to the canvas. `save` presses
 * the toolbar save and polls MediaStore until a finished row appears, then decodes it. The test
 * opens a uniform gray photo, drags across the middle row, confirms, saves, and scans that row for
 * any non-gray pixel.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import app.editor.ui.BrushFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushToolTest {

    /** Opens the tool at the given place of the Single-mode tool list. */
    static void openTool(PhotoEditorActivity activity, int position) {
        // Scrolling alone does not create the item view; the measure and layout below do, so the
        // holder at `position` exists when it is clicked.
        RecyclerView tools = activity.findViewById(R.id.editor_categoryRecyclerView);
        tools.scrollToPosition(position);
        // The very wide exact size lets the list lay out every item that position 4 or so needs in
        // one pass.
        tools.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 4000, 200);
        // Resetting the shared tap time means this click is never dropped as too close to an
        // earlier one.
        app.editor.utils.EditorUtils.lastTime = 0;
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Draining the main looper runs the posted work, such as the fragment transaction that
        // adds the tool.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves from the toolbar and returns the picture the save wrote into MediaStore. */
    static Bitmap save(PhotoEditorActivity activity) throws Exception {
        // the toolbar drops a tap that follows another within 500 ms
        app.editor.utils.EditorUtils.lastTime = 0;
        activity.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbarMenuSave, 0);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A one-element array lets the polling lambda write the found row id out of its closure.
        long[] saved = {-1};
        PhotoEditorOpenTest.waitFor(() -> {
            // Sorting by _ID descending puts the newest row first, so only that row needs
            // checking.
            try (Cursor cursor = activity.getContentResolver().query(images, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.IS_PENDING}, null, null, MediaStore.MediaColumns._ID + " DESC")) {
                // The opened photo is already one row, so a count above 1 means the save has
                // inserted its own. IS_PENDING 0 means the file is fully written. For example,
                // with rows 2 and 1, row 2 is taken only once its pending flag reads 0; while it
                // still reads 1, polling goes on.
                if (cursor != null && cursor.getCount() > 1 && cursor.moveToFirst() && cursor.getInt(1) == 0) {
                    saved[0] = cursor.getLong(0);
                }
            }
            return saved[0] != -1;
        });
        assertTrue("the save wrote a picture", saved[0] != -1);
        // The row id is appended to the images URI to get the content URI that the saved file is
        // read from.
        try (InputStream in = activity.getContentResolver().openInputStream(ContentUris.withAppendedId(images, saved[0]))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0 are enough for the canvas here, and each event gets the
        // current uptime as its event time.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
    }

    /** A stroke drawn with the brush tool is in the saved picture. */
    @Test
    public void strokeIsSavedIntoThePicture() throws Exception {
        int gray = Color.rgb(120, 120, 120);
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), gray);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        openTool(activity, 4);
        assertTrue(activity.brushFragment != null && activity.brushFragment.isAdded());

        View canvas = activity.editorView;
        // The stroke runs along the canvas's middle row, which is also the row the saved picture
        // is scanned on.
        float y = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, 0, y);
        // Twenty move events step evenly across the width; for a 1000 px canvas, x goes 50, 100, …
        // 1000.
        for (int i = 1; i <= 20; i++) {
            touch(canvas, MotionEvent.ACTION_MOVE, canvas.getWidth() * i / 20f, y);
        }
        touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth(), y);
        // The stroke is kept only after the brush panel's confirm, and idling lets that confirm
        // finish before saving.
        activity.brushFragment.getView().findViewById(R.id.editor_brush_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap picture = save(activity);
        int row = picture.getHeight() / 2;
        boolean drawn = false;
        // The loop stops at the first pixel that differs exactly from the gray source.
        for (int x = 0; x < picture.getWidth() && !drawn; x++) {
            drawn = picture.getPixel(x, row) != gray;
        }
        assertTrue("the stroke is in the saved picture", drawn);
        // The pixel at the top middle, far from the stroke, must still be exactly gray, so a
        // picture changed everywhere cannot pass.
        assertTrue("the rest stays", picture.getPixel(picture.getWidth() / 2, 1) == gray);
    }
}
