package app.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.editor.utils.PageList;
import app.editor2.CollageTemplate;
import app.editor2.QuadShape;
import l5.LayoutViewModel;

@RunWith(RobolectricTestRunner.class)
public class CollageLayoutsTest {

    /** Every photo count 2..9 has layouts, each with one cell per photo, and a cell lands where its percentages say. */
    @Test
    public void layoutsForEachPhotoCountPlaceTheirCells() {
        Application app = RuntimeEnvironment.getApplication();
        for (int n = 2; n <= 9; n++) {
            PageList<CollageTemplate> layouts = LayoutViewModel.readCollageLayouts(app, n);
            assertTrue("layouts for " + n, layouts.size() > 1);
            for (CollageTemplate layout : layouts) {
                assertEquals(n, layout.shapes.size());
                assertEquals("file:///android_asset/editor_layouts/layouts_" + n + "/" + layout.fileName, layout.getAssetPath());
            }
        }
        // two photos side by side: the second cell of a 1000x500 canvas is its right half
        CollageTemplate columns = LayoutViewModel.readCollageLayouts(app, 2).getItem(0);
        QuadShape right = (QuadShape) columns.shapes.get(1);
        right.setBounds(0, 0, 1000, 500, null);
        assertEquals(new RectF(500, 0, 1000, 500), right.getBounds());
        assertTrue(right.containsPoint(750, 250));
        assertTrue(!right.containsPoint(250, 250));
    }
}
