/*
 * Robolectric tests for the image filter catalog, run with native graphics so that bitmaps hold
 * real pixels. photo builds a fresh 32×24 gradient each time it is called, and same compares two
 * bitmaps pixel by pixel. The tests check that each adjust slider and the sketch filter change
 * that picture, and that the effect list lines up with its category name rows.
 */
package com.fenvaro.photos.imagefilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import params.FloatParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {

    static Bitmap photo() {
        // Channel values stay in range: red x*8 goes up to 248, green y*10 up to 230, and blue
        // 90+(x^y)*4 up to 214; at (5,3) the pixel is rgb(40, 30, 114).
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 24; y++) for (int x = 0; x < 32; x++) bitmap.setPixel(x, y, Color.rgb(x * 8, y * 10, 90 + (x ^ y) * 4));
        return bitmap;
    }

    static boolean same(Bitmap a, Bitmap b) {
        // Loops over a's size and stops at the first pixel that differs.
        for (int y = 0; y < a.getHeight(); y++) for (int x = 0; x < a.getWidth(); x++) if (a.getPixel(x, y) != b.getPixel(x, y)) return false;
        return true;
    }

    /** Each of the ten adjust sliders, moved off its default, changes the picture. */
    @Test
    public void everyAdjustSliderChangesThePicture() {
        Context context = RuntimeEnvironment.getApplication();
        ImageFilterManager manager = new ImageFilterManager(context, bitmap -> false);
        assertEquals(10, ImageFilterManager.basicFilters.size());
        for (ImageFilter.FilterDescriptor descriptor : ImageFilterManager.basicFilters) {
            FloatParameter parameter = (FloatParameter) descriptor.getParameter();
            // The shared static parameter is changed in place: with a max of 100 the value becomes
            // 75, and later users of basicFilters see that value.
            parameter.value = parameter.max * 3 / 4;
            Bitmap before = photo();
            // apply gets its own fresh photo, so even a filter that writes into its input cannot
            // change before.
            Bitmap after = manager.filtersByClass.get(descriptor.getFilterClass()).apply(photo(), parameter);
            // The descriptor key is the failure message, which names the slider that left the
            // picture unchanged.
            assertFalse(descriptor.getKey(), same(before, after));
        }
    }

    /** 112 effects, grouped in 11 categories whose name rows follow the effect list in order. */
    @Test
    public void effectCategoriesMatchTheEffects() {
        assertEquals(112, ImageFilterManager.fxFilters.size());
        int index = 0;
        // Row 0 of categoryNames is skipped; each later row consumes the next run of fxFilters, in
        // order.
        for (int category = 1; category < ImageFilterManager.categoryNames.length; category++) {
            for (String name : ImageFilterManager.categoryNames[category]) {
                assertEquals(name, ((ImageFilterFx.ImageFilterFxItem) ImageFilterManager.fxFilters.get(index++)).getName());
            }
        }
        // After every row, index has to reach 112, so the rows cover every effect once, with none
        // left over or missing.
        assertEquals(112, index);
    }

    /** Art: the pencil sketch turns the picture into strokes on paper. */
    @Test
    public void sketchChangesThePicture() {
        ImageFilterSketch sketch = new ImageFilterSketch(RuntimeEnvironment.getApplication());
        ImageFilterSketch.SketchParameter parameter = new ImageFilterSketch.SketchParameter(40f, false, 0);
        parameter.fromJson = true;
        Bitmap after = sketch.apply(photo(), parameter);
        assertFalse(same(photo(), after));
        int pixel = after.getPixel(5, 5);
        // At (5,5) the input has red 40 and blue 90, so equal red and blue show that the sketch
        // took the color out of that pixel.
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }
}
