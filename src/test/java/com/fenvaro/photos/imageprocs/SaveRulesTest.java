/*
 * Robolectric tests of three rules followed when an edited picture is saved. SaveOptions builds
 * the output path and the MIME type from the chosen compress format, and its MaxSize bounds are
 * stretched to fit a crop ratio. ExifCopier takes the EXIF tags from a source JPEG and writes them
 * into the JPEG it encodes from a bitmap.
 */
package com.fenvaro.photos.imageprocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import exif.ExifCopier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The file name follows the chosen format, and the MIME type with it. */
    @Test
    public void outputPathAndMimeFollowFormat() {
        SaveOptions options = new SaveOptions(folder.getRoot().getPath());
        options.format = Bitmap.CompressFormat.PNG;
        String path = options.buildOutputPath(0L);
        // With format PNG, the path is the folder root plus "/COLLAGE_", some name part, and
        // ".png".
        assertTrue(path, path.startsWith(folder.getRoot().getPath() + "/COLLAGE_") && path.endsWith(".png"));
        assertEquals("image/png", options.getMimeType());
        options.format = Bitmap.CompressFormat.WEBP;
        // Only the extension is checked for WEBP; its MIME type is not.
        assertTrue(options.buildOutputPath(0L).endsWith(".webp"));
        options.format = Bitmap.CompressFormat.JPEG;
        assertEquals("image/jpeg", options.getMimeType());
    }

    /** The size bound keeps its short side and stretches the long side by the ratio. */
    @Test
    public void maxSizeFollowsRatio() {
        androidx.core.util.Pair<Integer, Integer> wide = SaveOptions.MaxSize.P1920.convert(CropRatio.SixteenToNine);
        // The long side is 1920 × 16 / 9 = 3413.33, expected as 3413, and the short side stays at
        // 1920.
        assertEquals(3413, (int) wide.first);
        assertEquals(1920, (int) wide.second);
        androidx.core.util.Pair<Integer, Integer> tall = SaveOptions.MaxSize.P1920.convert(CropRatio.ThreeToFour);
        assertEquals(1920, (int) tall.first);
        // For 3:4 the long side is the height: 1920 × 4 / 3 = 2560.
        assertEquals(2560, (int) tall.second);
    }

    /** Keep EXIF: the source's tags go into the saved JPEG, with the orientation reset to normal. */
    @Test
    public void exifIsCopiedAndOrientationReset() throws Exception {
        File source = folder.newFile("source.jpg");
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(source.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the source file, so the Make tag and the rotate-90 orientation
        // are in it before the copy reads it.
        exif.saveAttributes();

        File saved = folder.newFile("saved.jpg");
        ExifCopier copier = new ExifCopier();
        copier.setSource(new FileInputStream(source));
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // The gray bitmap is encoded again here; only its tags come from the source stream.
            copier.write(bitmap, out);
        }
        ExifInterface copied = new ExifInterface(saved.getPath());
        assertEquals("TestCam", copied.getAttribute(ExifInterface.TAG_MAKE));
        // Default 0 in getAttributeInt tells a missing orientation tag apart from
        // ORIENTATION_NORMAL, so the tag has to be present and reset.
        assertEquals(ExifInterface.ORIENTATION_NORMAL, copied.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }
}
