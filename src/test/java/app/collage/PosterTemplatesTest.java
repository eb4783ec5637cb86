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

import java.util.concurrent.TimeUnit;

import app.collage.layout.PathShape;
import app.collage.poster.LayoutTemplate;
import app.editor.utils.PageList;
import dispatch.ExecutorWorker;
import jobs.CallableJob;
import l5.LayoutViewModel;
import threads.TaskExecutors;
import viewmodel.PosterLayoutsCallable;
import viewmodel.PosterLayoutsConsumer;
import workers.Workers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTemplatesTest {

    /** Job 22: opening three photos as a poster loads templates with one shape per photo and an editable title. */
    @Test
    public void posterTemplatesForThreePhotos() throws Exception {
        LayoutViewModel viewModel = new LayoutViewModel(RuntimeEnvironment.getApplication());
        MutableLiveData<PageList<LayoutTemplate>> liveData = new MutableLiveData<>();
        new CallableJob<>(new PosterLayoutsCallable(viewModel, 3)).runOn(Workers.background)
                .deliverOn(new ExecutorWorker(TaskExecutors.mainThread)).subscribe(new PosterLayoutsConsumer(viewModel, liveData));
        for (int i = 0; i < 100 && liveData.getValue() == null; i++) {
            Workers.backgroundExecutor.awaitTermination(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PageList<LayoutTemplate> templates = liveData.getValue();
        assertNotNull(templates);
        assertTrue(templates.size() >= 2);
        LayoutTemplate first = templates.getItem(0);
        assertEquals(3, first.shapes.size());
        assertEquals("3", first.shapeCount);
        assertTrue(first.texts.get(0).editable);
        assertEquals(templates, viewModel.posterLayouts);

        // a shape drawn on a poster half the template's size lands at half its coordinates
        PathShape shape = first.shapes.get(0);
        shape.setBounds(0, 0, first.width / 2f, first.height / 2f, null);
        RectF bounds = shape.getBounds();
        assertEquals(30, bounds.left, 1);
        assertEquals(150, bounds.top, 1);
        assertTrue(shape.containsPoint(bounds.centerX(), bounds.centerY()));
    }
}
