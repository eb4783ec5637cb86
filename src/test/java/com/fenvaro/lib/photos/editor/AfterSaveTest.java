/*
 * Saves an edited photo, then checks the two actions on the save screen. A package is installed
 * into Robolectric's package manager, a blue photo is opened in the editor, and the toolbar save
 * is pressed. The first share entry must start a send of the saved URI to that package. The home
 * button must finish the editor with RESULT_OK and a result intent that carries the go-home flags
 * and the saved URI.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.editor.ui.SaveFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AfterSaveTest {

    /**
     * Set-up and tear-down are delegated to this instance; JUnit makes a new test object per test
     * method, so each test gets a fresh one.
     */
    private final PhotoEditorOpenTest shared = new PhotoEditorOpenTest();

    @Before
    public void setUp() {
        shared.setUp();
    }

    @After
    public void tearDown() {
        shared.tearDown();
    }

    /** After a save the installed share target sends the picture to its app; home hands the picture back. */
    @Test
    public void shareToInstalledAppThenGoHome() throws Exception {
        // A minimal package record is enough for the shadow package manager to report this package
        // as installed.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), Color.rgb(30, 90, 160));
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        // The save is pressed only once the adjust delegate holds the decoded bitmap, so there is
        // a picture to save.
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        activity.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbarMenuSave, 0);
        // The save fragment's `fileUri` is set only after the write, so waiting on it makes
        // `saved` the URI of the written picture.
        PhotoEditorOpenTest.waitFor(() -> activity.fragmentCallback != null && activity.fragmentCallback.fileUri != null);
        SaveFragment save = activity.fragmentCallback;
        Uri saved = save.fileUri;

        RecyclerView shares = save.getView().findViewById(R.id.editor_save_share_list);
        // With the package installed, the share list holds two entries, and the one at position 0
        // is the one tapped below.
        assertEquals(2, shares.getAdapter().getItemCount());
        // The list is laid out first; until then `findViewHolderForAdapterPosition` has no holder
        // to return.
        FilterPanelTest.layout(shares);
        shares.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editor_share_item_img).performClick();
        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser intent
        // does, so the action, package and stream are read from that inner intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Home must end the editor and hand the saved picture back through the activity result,
        // not start another screen.
        save.homeButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("key_go_home", false));
        assertEquals("saveBack", result.getStringExtra("key_go_home_type"));
        assertEquals(saved, result.getData());
    }
}
