/*
 * Exercises the sticker tool on a single gray photo. A 60x60 red PNG is handed to the sticker
 * panel as a picked photo. The resulting sticker element is checked for size, dragged, saved and
 * finally deleted through its handle. Touches reach the editor view through BrushToolTest helpers.
 * The saved picture is scanned by colour to find the sticker: the gray photo has green 120, while
 * the red sticker has green 0.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import editor.layers.StickerLayer;
import sticker.ui.StickerFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerToolTest {

    /** A photo picked in the sticker panel is placed as a sticker layer, saved into the picture, and deleted by its handle. */
    @Test
    public void ownPhotoStickerIsSavedIntoThePicture() throws Exception {
        int gray = Color.rgb(120, 120, 120);
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), gray);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        // The photo must be decoded before tool 3, the sticker panel, is opened.
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        BrushToolTest.openTool(activity, 3);
        StickerFragment panel = (StickerFragment) activity.stickerSelection;
        assertTrue(panel.isAdded());
        assertNotNull(panel.getView().findViewById(com.fenvaro.lib.photos.stickershop.R.id.sticker_tab_list));

        File photo = new File(activity.getCacheDir(), "own.png");
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The panel's picker result is delivered directly, with request code 1 and the file path
        // under key-select-paths. The new sticker layer becomes the selected one on the layer
        // stack.
        panel.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key-select-paths",
                new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()))));
        StickerLayer layer = (StickerLayer) activity.editLayerStack.selected;
        PhotoEditorOpenTest.waitFor(() -> layer.elements.get(0).drawable != null);
        assertNotNull(layer.elements.get(0).drawable);
        // the new sticker ends its bounce at the size it was placed at, its picture's size
        app.editor.layer.EditorStickerView added = layer.elements.get(0);
        // The placed width must match the unscaled bounds within 1 px.
        assertEquals(added.bounds.width(), added.transformedBounds.width(), 1);

        // a drag of 40 px each way in ten moves, towards the middle, takes the sticker 40 px along, on the canvas and in the saved picture
        app.editor.layer.EditorStickerView dragged = layer.elements.get(0);
        android.graphics.RectF start = new android.graphics.RectF(dragged.transformedBounds);
        // Each step points toward the view centre on its axis, so the sticker stays on the canvas.
        // A sticker centred left of the middle moves +4 per step, one to the right moves -4.
        float step = start.centerX() < activity.editorView.getWidth() / 2f ? 4 : -4;
        float stepY = start.centerY() < activity.editorView.getHeight() / 2f ? 4 : -4;
        BrushToolTest.touch(activity.editorView, android.view.MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        for (int i = 1; i <= 10; i++) {
            BrushToolTest.touch(activity.editorView, android.view.MotionEvent.ACTION_MOVE, start.centerX() + step * i, start.centerY() + stepY * i);
        }
        BrushToolTest.touch(activity.editorView, android.view.MotionEvent.ACTION_UP, start.centerX() + step * 10, start.centerY() + stepY * 10);
        // Ten steps of 4 put the left edge 40 px from its start, within 1 px.
        assertEquals(start.left + step * 10, dragged.transformedBounds.left, 1);

        Bitmap picture = BrushToolTest.save(activity);
        // Canvas-to-picture scale, because the saved picture's width can differ from the view's.
        float scale = picture.getWidth() / (float) activity.editorView.getWidth();
        // On the middle row, from and to walk inward past pixels with green above 60, the gray
        // photo. They stop at the red sticker's left and right edges. Those edges must match the
        // transformed bounds, clamped to the picture and scaled, within 2 px.
        int from = 0, to = picture.getWidth(), row = picture.getHeight() / 2;
        while (from < to && Color.green(picture.getPixel(from, row)) > 60) from++;
        while (to > from && Color.green(picture.getPixel(to - 1, row)) > 60) to--;
        assertEquals(Math.max(0, dragged.transformedBounds.left) * scale, from, 2);
        assertEquals(Math.min(picture.getWidth(), dragged.transformedBounds.right * scale), to, 2);
        // Any pixel with red above 200 and green below 60 counts as sticker.
        boolean placed = false;
        for (int x = 0; x < picture.getWidth() && !placed; x++) {
            for (int y = 0; y < picture.getHeight() && !placed; y++) {
                int pixel = picture.getPixel(x, y);
                placed = Color.red(pixel) > 200 && Color.green(pixel) < 60;
            }
        }
        assertTrue("the sticker is in the saved picture", placed);

        // a tap on the sticker's delete handle takes it off the layer
        app.editor.layer.EditorStickerView sticker = layer.elements.get(0);
        // deleteRect is in view coordinates; a down and up at its centre must empty the layer.
        android.graphics.Rect handle = sticker.deleteRect;
        BrushToolTest.touch(activity.editorView, android.view.MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        BrushToolTest.touch(activity.editorView, android.view.MotionEvent.ACTION_UP, handle.centerX(), handle.centerY());
        assertTrue(layer.getElements().isEmpty());
    }
}
