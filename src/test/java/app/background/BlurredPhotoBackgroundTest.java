/*
 * Checks that ImageDrawableLoader softens a photo's hard edge when its last argument is true and
 * keeps the edge when it is false. The test writes a 120x120 PNG into the cache folder. The photo
 * is black on the left and white from column 60. The test loads the file both ways, draws each
 * drawable at 120x120 and reads one pixel just left of the edge. Native graphics mode lets
 * Robolectric's bitmaps, PNG compression and canvas drawing produce real pixels.
 */
package app.background;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurredPhotoBackgroundTest {

    /** The collage background made from the user's own photo comes out blurred; unblurred it keeps its hard edge. */
    @Test
    public void ownPhotoBackgroundIsBlurred() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        // Columns 60..119 turn white, so the edge sits between x=59 and x=60.
        for (int y = 0; y < 120; y++) for (int x = 60; x < 120; x++) photo.setPixel(x, y, Color.WHITE);
        File file = new File(app.getCacheDir(), "own.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int blurredEdge = edgeGrey(new ImageDrawableLoader(app, "photo", file.getAbsolutePath(), 5, true));
        int sharpEdge = edgeGrey(new ImageDrawableLoader(app, "photo", file.getAbsolutePath(), 5, false));
        // A black pixel that has picked up white from across the edge reads between 41 and 214. An
        // untouched pixel stays near 0.
        assertTrue("blurred edge " + blurredEdge, blurredEdge > 40 && blurredEdge < 215);
        assertTrue("sharp edge " + sharpEdge, sharpEdge < 20);
    }

    /** The red level just left of the black/white edge, drawn at 120x120. */
    private static int edgeGrey(ImageDrawableLoader loader) throws Exception {
        // compute runs on a new single-thread executor, and get() blocks the test until the
        // drawable is ready or rethrows its failure.
        Drawable drawable = Executors.newSingleThreadExecutor().submit(loader::compute).get();
        Bitmap shown = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 120, 120);
        drawable.draw(new Canvas(shown));
        // Point (56, 60) is four pixels left of the edge, at mid-height. The pixels are black,
        // white or grey, so the red channel alone gives the level.
        return Color.red(shown.getPixel(56, 60));
    }
}
