package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.editor.layer.ImageLayer;
import editor.EditorCallback;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingModeTest {

    private final PhotoEditorOpenTest shared = new PhotoEditorOpenTest();

    static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 30, 220);

    @Before
    public void setUp() {
        shared.setUp();
    }

    @After
    public void tearDown() {
        shared.tearDown();
    }

    static PhotoEditorActivity openSplicing() throws Exception {
        Uri red = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), RED);
        Uri blue = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), BLUE);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(Arrays.asList(red, blue), "Splicing");
        PhotoEditorOpenTest.waitFor(() -> activity.splicingController != null
                && activity.splicingController.elements.size() == 2
                && activity.splicingController.elements.stream().allMatch(e -> e.bitmap != null));
        return activity;
    }

    /** Issue 13 job 4: two photos open one under the other, and the saved long picture holds both in that order. */
    @Test
    public void twoPhotosAreSplicedOneUnderTheOther() throws Exception {
        PhotoEditorActivity activity = openSplicing();
        assertEquals(EditorCallback.CropMode.Splicing, activity.editMode);
        ImageLayer first = activity.splicingController.elements.get(0);
        ImageLayer second = activity.splicingController.elements.get(1);
        assertTrue(first.clipBounds.bottom <= second.clipBounds.top);

        android.view.View view = activity.editorView;
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        javax.imageio.ImageIO.write(toImage(shot), "png", new java.io.File("/tmp/edsplice_view.png"));
        assertColumn(shot, RED, BLUE);

        Bitmap saved = CollageModeTest.save(activity);
        assertNotNull(saved);
        javax.imageio.ImageIO.write(toImage(saved), "png", new java.io.File("/tmp/edsplice_saved.png"));
        assertColumn(saved, RED, BLUE);
    }

    static java.awt.image.BufferedImage toImage(Bitmap b) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(b.getWidth(), b.getHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) img.setRGB(x, y, b.getPixel(x, y));
        return img;
    }

    /** Looks down the middle column for the two colours, top before bottom. */
    static void assertColumn(Bitmap picture, int top, int bottom) {
        int x = picture.getWidth() / 2, firstTop = -1, firstBottom = -1;
        for (int y = 0; y < picture.getHeight(); y++) {
            int c = picture.getPixel(x, y);
            if (firstTop < 0 && near(c, top)) firstTop = y;
            if (firstBottom < 0 && near(c, bottom)) firstBottom = y;
        }
        assertTrue("top colour at " + firstTop + ", bottom colour at " + firstBottom, firstTop >= 0 && firstBottom > firstTop);
    }

    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }
}
