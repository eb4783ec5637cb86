package com.fenvaro.cameraapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import com.fenvaro.photos.gallery.common.widget.SquareImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's wiring: the manifest, the resources aapt made and a first-commit view, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildWiringTest {
    @Test
    public void resourcesAndFirstCommitViewLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Camera", app.getString(R.string.app_name));
        SquareImageView view = new SquareImageView(app);
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
