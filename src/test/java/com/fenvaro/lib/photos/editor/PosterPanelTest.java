package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterPanelTest {
    private final PhotoEditorOpenTest shared = new PhotoEditorOpenTest();

    @Before
    public void setUp() {
        shared.setUp();
    }

    @After
    public void tearDown() {
        shared.tearDown();
    }

    static PhotoEditorActivity openPoster() throws Exception {
        Uri red = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), CollageModeTest.RED);
        Uri blue = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), CollageModeTest.BLUE);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(Arrays.asList(red, blue), "Poster");
        PhotoEditorOpenTest.waitFor(() -> activity.posterController != null
                && activity.posterController.elements.size() == 2
                && activity.posterController.elements.stream().allMatch(e -> e.bitmap != null)
                && activity.cropDelegate != null && activity.cropDelegate.background != null
                && activity.adjustFragment3 != null && activity.adjustFragment3.adapter != null
                && activity.adjustFragment3.adapter.getItemCount() > 1);
        return activity;
    }

    static Bitmap shot(PhotoEditorActivity activity) {
        android.view.View view = activity.editorView;
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void pickATemplate() throws Exception {
        PhotoEditorActivity activity = openPoster();
        Bitmap before = shot(activity);
        System.out.println("DBG view=" + activity.editorView.getWidth() + "x" + activity.editorView.getHeight() + " bg.layer=" + activity.cropDelegate.layerBounds + " bg.src=" + activity.cropDelegate.sourceRect + " poster.layer=" + activity.posterController.layerBounds + " cell0=" + activity.posterController.elements.get(0).viewBounds + " bgsize=" + activity.cropDelegate.backgroundBounds + " stack=" + activity.adContainerHolder.layers);
        java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/edposter_before.png"); before.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
        RecyclerView covers = activity.findViewById(R.id.editor_poster_recycler);
        CollageModeTest.clickItem(covers, 1);
        PhotoEditorOpenTest.waitFor(() -> activity.posterController.poster.id == 2
                && activity.posterController.elements.stream().allMatch(e -> e.bitmap != null));
        Bitmap after = shot(activity);
        o = new java.io.FileOutputStream("/tmp/edposter_after.png"); after.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
        Bitmap saved = CollageModeTest.save(activity);
        o = new java.io.FileOutputStream("/tmp/edposter_saved.png"); saved.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
        assertTrue(CollageModeTest.RectCheck.anywhere(saved, CollageModeTest.RED) && CollageModeTest.RectCheck.anywhere(saved, CollageModeTest.BLUE));
    }
}
