/*
 * Exercises three layout sources of LayoutViewModel. Poster templates arrive asynchronously into a
 * LiveData through a job and a consumer. Long-image and free-layout sources are called directly
 * with call() on the test thread. The poster test also round-trips a title through serialize and
 * PosterElements.parseText and checks that shapes scale with the bounds given to setBounds. The
 * long-image test ties each shape's top to its image slot. The free-page test checks each page's
 * icon asset and cell ranges.
 */
package app.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


import app.collage.layout.PathShape;
import app.collage.poster.LayoutTemplate;
import app.editor.utils.PageList;
import dispatch.ExecutorWorker;
import jobs.CallableJob;
import l5.LayoutViewModel;
import threads.TaskExecutors;
import viewmodel.PosterLayoutsCallable;
import viewmodel.PosterLayoutsConsumer;
import viewmodel.SplicingLayoutsCallable;
import viewmodel.FreeLayoutsCallable;
import app.collage.free.LayoutPage;
import app.collage.layout.SplicingTemplate;
import workers.Workers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModeLayoutsTest {

    /** Opening three photos as a poster loads templates with one shape per photo and an editable title. */
    @Test
    public void posterTemplatesForThreePhotos() throws Exception {
        LayoutViewModel viewModel = new LayoutViewModel(RuntimeEnvironment.getApplication());
        MutableLiveData<PageList<LayoutTemplate>> liveData = new MutableLiveData<>();
        // The callable runs on Workers.background, and its result is delivered through the
        // main-thread executor. The consumer therefore only runs when the main looper is idled.
        // The consumer fills liveData and, as checked below, viewModel.posterLayouts.
        new CallableJob<>(new PosterLayoutsCallable(viewModel, 3)).runOn(Workers.background)
                .deliverOn(new ExecutorWorker(TaskExecutors.mainThread)).subscribe(new PosterLayoutsConsumer(viewModel, liveData));
        // Polls at most 100 times, 20 ms apart, for roughly two seconds. Sleeping gives the
        // background work time, and idling runs the delivery. If nothing arrives, the
        // assertNotNull below fails.
        for (int i = 0; i < 100 && liveData.getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PageList<LayoutTemplate> templates = liveData.getValue();
        assertNotNull(templates);
        assertTrue(templates.size() >= 2);
        LayoutTemplate first = templates.getItem(0);
        assertEquals(3, first.shapes.size());
        // shapeCount is held as a String, so it is compared with "3" and not with 3.
        assertEquals("3", first.shapeCount);
        assertTrue(first.texts.get(0).editable);
        assertEquals(templates, viewModel.posterLayouts);

        // the title as saved into the project reads back the same
        java.io.StringWriter saved = new java.io.StringWriter();
        first.texts.get(0).serialize(new android.util.JsonWriter(saved));
        app.collage.poster.PosterText read = app.collage.poster.PosterElements.parseText(com.alibaba.fastjson.JSON.parseObject(saved.toString()));
        assertEquals(first.texts.get(0).text, read.text);
        assertEquals(first.texts.get(0).getTextWidth(), read.getTextWidth(), 0);
        assertEquals(first.texts.get(0).maxLength, read.maxLength);

        // a shape drawn on a poster half the template's size lands at half its coordinates
        PathShape shape = first.shapes.get(0);
        // The bounds are half the template's width and height, so every coordinate is halved.
        // Expecting left 30 and top 150, within 1, means the first shape starts near (60, 300) in
        // template units.
        shape.setBounds(0, 0, first.width / 2f, first.height / 2f, null);
        RectF bounds = shape.getBounds();
        assertEquals(30, bounds.left, 1);
        assertEquals(150, bounds.top, 1);
        assertTrue(shape.containsPoint(bounds.centerX(), bounds.centerY()));
    }

    /** A long image of four photos stacks one slot per photo below the title area, each starting where its shape does. */
    @Test
    public void longImageForFourPhotos() throws Exception {
        LayoutViewModel viewModel = new LayoutViewModel(RuntimeEnvironment.getApplication());
        // call() runs synchronously here, and item 0 is the first long-image template for four
        // photos.
        SplicingTemplate layout = new SplicingLayoutsCallable(viewModel, 4).call().getItem(0);
        assertEquals(4, layout.pathShapes.size());
        assertEquals(4, layout.images.size());
        for (int i = 0; i < 4; i++) {
            PathShape shape = layout.pathShapes.get(i);
            // The bounds equal the template's own size, so shape coordinates are unscaled and can
            // be compared with the image offsets directly.
            shape.setBounds(0, 0, layout.width, layout.height, null);
            assertEquals(layout.images.get(i).offset, shape.getBounds().top, 1);
        }
        // The first image slot begins exactly at the template's offset, with no tolerance.
        assertEquals(layout.offset, layout.images.get(0).offset, 0);
        // The gap from the first image's bottom to the second image's offset must equal spacing
        // exactly.
        assertTrue(layout.images.get(1).offset - layout.images.get(0).bottom == layout.spacing);
    }

    /** A free collage of five photos offers pages with one cell per photo, each cell inside the page. */
    @Test
    public void freePagesForFivePhotos() throws Exception {
        PageList<LayoutPage> pages = new FreeLayoutsCallable(new LayoutViewModel(RuntimeEnvironment.getApplication()), 5).call();
        assertTrue(pages.size() >= 2);
        for (LayoutPage page : pages) {
            assertEquals(5, page.cells.size());
            assertEquals("file:///android_asset/editor_free/layouts5/" + page.icon, page.getImageUri());
            // AssetManager.open throws if the file is missing, so this line fails for an icon name
            // with no asset behind it.
            assertNotNull(RuntimeEnvironment.getApplication().getAssets().open("editor_free/layouts5/" + page.icon));
            for (app.collage.free.LayoutCell cell : page.cells) {
                // x and y must lie strictly between 0 and 100, and scale must be positive, for
                // every cell of every page.
                assertTrue(cell.x > 0 && cell.x < 100 && cell.y > 0 && cell.y < 100 && cell.scale > 0);
            }
        }
    }
}
