/*
 * Checks the save screen's share and zoom actions on one saved image under Robolectric. A minimal
 * host activity carries the SaveFragment, and a test media store supplies the saved file's Uri.
 * Each started intent is read back from the activity's shadow. The single share entry must start a
 * chooser wrapping an ACTION_SEND for that exact Uri. A tap on the saved preview must start the
 * zoom activity with a save path.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.editor.ui.SaveFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePanelTest {

    /**
     * Bare host for the fragment. setTheme has to run before super.onCreate for the editor theme
     * to apply. The empty FrameLayout gives the activity a content view, whose
     * android.R.id.content container the fragment is then added to.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.EditorTheme);
            super.onCreate(savedInstanceState);
            setContentView(new android.widget.FrameLayout(this));
        }
    }

    /** After saving, More shares the picture through the chooser and the picture opens full screen. */
    @Test
    public void shareMoreAndZoom() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SaveFragment fragment = new SaveFragment();
        // commitNow attaches the fragment synchronously, so getView() is already non-null below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The test media store is installed before the image is inserted, and fileUri is set only
        // after the fragment is added. The main looper is then idled so anything the fragment
        // posted runs before the share list is read.
        app.gallery.GalleryTestMedia.INSTANCE.installMediaStore();
        fragment.fileUri = app.gallery.GalleryTestMedia.INSTANCE.insertImage(host, "saved.png", 0L);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView shares = fragment.getView().findViewById(R.id.editor_save_share_list);
        assertEquals(1, shares.getAdapter().getItemCount());
        shares.getChildAt(0).findViewById(R.id.editor_share_item_img).performClick();
        // getNextStartedActivity removes each recorded intent as it returns it, so the later zoom
        // check sees only the intent started by the image tap.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(fragment.fileUri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        fragment.getView().findViewById(R.id.editor_saved_img).performClick();
        Intent zoom = shadowOf(host).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertNotNull(zoom.getStringExtra("savePath"));
    }
}
