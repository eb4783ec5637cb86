/*
 * A Robolectric test for throwing away edits: first a single tool change, then the whole editor
 * session. It opens a uniformly gray photo through PhotoEditorOpenTest's helpers, moves the tune
 * slider to its maximum, and waits until one pixel is no longer gray. Discard in the tool's cancel
 * dialog must restore that pixel and remove the panel. After a touch on the editor, back must show
 * the exit dialog rather than finish, and Discard there finishes with a result that does not send
 * the user home.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.editor.ui.CancelOperateDialog;
import app.editor.ui.ExitDialog;
import app.editor.ui.TuneFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitDiscardTest {

    /**
     * A held instance of the other test class, so its setup and teardown run around each test
     * here.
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

    /** Discard in a tool's cancel dialog drops its change; after a touch, back asks before leaving and Discard leaves. */
    @Test
    public void discardToolChangeThenDiscardEditor() throws Exception {
        // A single uniform gray makes the pixel at (10, 10) enough to tell whether an edit is in
        // effect.
        int gray = Color.rgb(120, 120, 120);
        Uri uri = PhotoEditorOpenTest.insertPhoto(RuntimeEnvironment.getApplication(), gray);
        PhotoEditorActivity activity = PhotoEditorOpenTest.open(uri);
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate != null && activity.adjustDelegate.bitmap != null);
        RecyclerView tools = activity.findViewById(R.id.editor_categoryRecyclerView);
        // Gives the tool list a size, so its rows have view holders to click.
        FilterPanelTest.layout(tools);
        android.os.SystemClock.sleep(600);
        // Tool row 0 opens the tune panel, which the activity keeps as lastToolPanel.
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TuneFragment tune = (TuneFragment) activity.lastToolPanel;
        SeekBar seekBar = activity.findViewById(R.id.editor_tuneSeekBar);
        // Calls the slider's listener directly with the maximum value as a user change, then ends
        // the drag the way a finger would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, seekBar.getMax(), true);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The edit lands on the bitmap asynchronously, so the test polls until the sampled pixel
        // changes.
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap.getPixel(10, 10) != gray);
        assertNotEquals(gray, activity.adjustDelegate.bitmap.getPixel(10, 10));

        activity.findViewById(R.id.editor_tuneMenuCancel).performClick();
        CancelOperateDialog cancel = (CancelOperateDialog) ShadowDialog.getLatestDialog();
        cancel.findViewById(R.id.editor_cancel_discard).performClick();
        // Discard has to bring back the gray pixel, close the dialog and tear down the tune
        // panel's view.
        PhotoEditorOpenTest.waitFor(() -> activity.adjustDelegate.bitmap.getPixel(10, 10) == gray);
        assertEquals(gray, activity.adjustDelegate.bitmap.getPixel(10, 10));
        assertFalse(cancel.isShowing());
        assertNull(tune.getView());

        // A down touch at (5, 5) precedes back, and the test expects the exit dialog after it.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.onBackPressed();
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        exit.findViewById(R.id.ll_discard).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The default passed here is true, so this check fails if the "key_go_home" extra is
        // missing, not just if it is true.
        assertFalse(result.getBooleanExtra("key_go_home", true));
        assertEquals("onBackPressed", result.getStringExtra("key_go_home_type"));
    }
}
