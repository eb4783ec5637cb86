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

/** Free collage (issue 13 job 2, issue 14 job 4): photos as free elements, layouts, background, shop, operations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeModeTest {

    private final PhotoEditorOpenTest shared = new PhotoEditorOpenTest();

    @Before
    public void setUp() {
        shared.setUp();
    }

    @After
    public void tearDown() {
        shared.tearDown();
    }

    static PhotoEditorActivity openFree() throws Exception {
        Uri red = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), CollageModeTest.RED);
        Uri blue = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), CollageModeTest.BLUE);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(Arrays.asList(red, blue), "Free");
        PhotoEditorOpenTest.waitFor(() -> activity.cropFragmentController != null
                && activity.cropFragmentController.layers.size() == 2
                && activity.cropFragmentController.layers.stream().allMatch(e -> e.bitmap != null && e.initialized));
        return activity;
    }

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
        Bitmap shot = shot(activity);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/edfree/free.png")) { shot.compress(Bitmap.CompressFormat.PNG, 100, out); }
        assertTrue(CollageModeTest.RectCheck.anywhere(shot, CollageModeTest.RED));
        assertTrue(CollageModeTest.RectCheck.anywhere(shot, CollageModeTest.BLUE));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Bitmap saved = CollageModeTest.save(activity);
        assertNotNull(saved);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/edfree/saved.png")) { saved.compress(Bitmap.CompressFormat.PNG, 100, out); }
        assertTrue(CollageModeTest.RectCheck.anywhere(saved, CollageModeTest.RED));
        assertTrue(CollageModeTest.RectCheck.anywhere(saved, CollageModeTest.BLUE));
    }
}
