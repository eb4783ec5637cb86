/*
 * Robolectric tests that drive the camera's record view through its filter, skin-beauty and
 * face-reshape panels with clicks, seekbar changes and touch events. After each step they check
 * the filter instances and builders the view holds and the values written to shared preferences.
 * Each test starts its own activity through CameraTestSupport.start and reads state straight from
 * RecordView fields. The two "next start" tests check persistence: preferences are written by one
 * activity, or seeded before start, and then read back by a fresh activity.
 */
package com.fenvaro.tucamera;

import static com.fenvaro.tucamera.CameraTestSupport.idle;
import static com.fenvaro.tucamera.CameraTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.beauty.BeautyController;

import com.fenvaro.tucamera.views.record.RecordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraEffectsTest {
    /**
     * Each click waits with idle(500) first, and idle(0) after it lets work the click posted
     * settle before the test asserts.
     */
    private static void click(View v) {
        idle(500);
        v.performClick();
        idle(0);
    }

    /**
     * The test measures and lays out a list itself so that getChildAt(i) returns item views; the
     * width decides how many items exist as children, so any index clicked must fit within it.
     */
    private static void layout(RecyclerView list, int width, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
    }

    @Test
    public void filterPanelPicksAFilterWithItsSlidersAndRemembersIt() {
        CameraActivity activity = CameraTestSupport.start(null).get();
        RecordView view = activity.recordView;
        click(view.filterTabIcon);
        idle(300);
        assertEquals(View.VISIBLE, view.filterGroupView.getVisibility());
        // The filter panel is expected to open with exactly three title tabs.
        assertEquals(3, view.filterGroupView.titleAdapter.getItemCount());
        RecyclerView page = view.filterGroupView.pageRecyclerView;
        layout(page, 1000, 96);
        // Child 1 is the second item on the page, which is why the saved filter position below
        // must read 1.
        click(page.getChildAt(1));
        Object filter = view.filterInstances.get(SelesParameters.FilterModel.Filter);
        assertNotNull(filter);
        // The -1 default makes a missing key fail the assertion instead of passing as 0.
        assertEquals(1, prefs().getInt("ref_camera_filter_position", -1));
        assertEquals(1, view.paramsConfigView.getChildCount());
        // The selected option's name carries the lsq_filter_ prefix, so "lsq_filter_Warm" minus
        // that prefix gives "Warm".
        assertEquals("Warm", view.filterGroupView.pageAdapter.selectedOption.name.substring("lsq_filter_".length()));
        ((com.fenvaro.tucamera.views.BeautyConfigSeekbar) view.paramsConfigView.getChildAt(0)).getSeekbar().setProgress(50);
        // Progress 50 on the slider above must show up as 0.5, within 0.001, under the "mixed" key
        // of the filter builder's parameter map.
        assertEquals(0.5, ((com.lorvinia.pulse.filter.filters.LorviniaImageFilter.MapPropertyBuilder)
                view.filterBuilders.get(SelesParameters.FilterModel.Filter)).pars.get("mixed"), 0.001);
        // The filter joins the history only once the shutter is pressed, and the history is also
        // written to preferences.
        click(view.shutterButton);
        assertEquals("Warm", view.filterGroupView.historyFilters.get(0).code);
        assertNotNull(prefs().getString("ref_camera_filter_history_camera", null));
        // Picking the none entry must remove the filter instance entirely, not just leave it
        // disabled.
        click(view.filterGroupView.noneFilterView);
        assertNull(view.filterInstances.get(SelesParameters.FilterModel.Filter));
    }

    /**
     * The codes are collected in list order, so comparing two of these lists also compares the
     * history's order.
     */
    private static List<String> historyCodes(RecordView view) {
        List<String> codes = new ArrayList<>();
        for (FilterOption option : view.filterGroupView.historyFilters) {
            codes.add(option.code);
        }
        return codes;
    }

    @Test
    public void filterHistoryKeepsItsOrderOnTheNextStart() {
        ActivityController<CameraActivity> first = CameraTestSupport.start(null);
        RecordView view = first.get().recordView;
        click(view.filterTabIcon);
        idle(300);
        RecyclerView page = view.filterGroupView.pageRecyclerView;
        // Children 1 and 4 are each picked and followed by a shutter press so that both enter the
        // history; the list is laid out again each time because a click may change its children.
        for (int child : new int[] {1, 4}) {
            layout(page, 1000, 96);
            click(page.getChildAt(child));
            click(view.shutterButton);
        }
        List<String> used = historyCodes(view);
        assertEquals(2, used.size());
        // The first activity is fully torn down before the second starts, so the second can only
        // see what was persisted.
        first.pause().stop().destroy();

        RecordView next = CameraTestSupport.start(null).get().recordView;
        click(next.filterTabIcon);
        idle(300);
        assertEquals(used, historyCodes(next));
    }

    @Test
    public void skinBeautyAppliesResetsAndCompares() {
        CameraActivity activity = CameraTestSupport.start(null).get();
        RecordView view = activity.recordView;
        click(view.beautyTabIcon);
        idle(300);
        // In the beauty panel's first tab the shared tab list shows skin items, and child 0's
        // holder gives access to its icons.
        RecyclerView skin = view.tabRecyclerView;
        layout(skin, 1000, 80);
        BeautyController.ItemHolder holder = (BeautyController.ItemHolder) skin.getChildViewHolder(skin.getChildAt(0));
        click(holder.smoothingIcon);
        assertNotNull(view.filterInstances.get(SelesParameters.FilterModel.SkinFace));
        assertEquals("SkinBeauty", prefs().getString("pref_beauty_mode", null));
        assertEquals("smoothing", prefs().getString("pref_beauty_skin_mode", null));
        assertEquals(View.VISIBLE, view.beautyConfigSeekbar.getVisibility());
        view.beautyConfigSeekbar.getSeekbar().setProgress(40);
        // Progress 40 is stored as 0.4 under a key made of the beauty mode and the skin item,
        // "SkinBeauty" plus "smoothing".
        assertEquals(0.4f, prefs().getFloat("SkinBeautysmoothing", 0f), 0.001f);
        long t = SystemClock.uptimeMillis();
        // Pressing the panel disables the skin filter for comparison; the camera executor is
        // drained because the change is only visible after its work has run.
        view.beautyPanelView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        CameraTestSupport.drain(activity.cameraExecutor);
        assertFalse(view.filterInstances.get(SelesParameters.FilterModel.SkinFace).isEnable());
        // Releasing the press turns the skin filter back on.
        view.beautyPanelView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        CameraTestSupport.drain(activity.cameraExecutor);
        assertTrue(view.filterInstances.get(SelesParameters.FilterModel.SkinFace).isEnable());
        // Reset drops the skin filter and stores an empty skin mode, not a missing key.
        click(holder.resetIcon);
        assertNull(view.filterInstances.get(SelesParameters.FilterModel.SkinFace));
        assertEquals("", prefs().getString("pref_beauty_skin_mode", null));
    }

    @Test
    public void faceReshapeSlidersResetWithConfirmAndAreRemembered() {
        CameraActivity activity = CameraTestSupport.start(null).get();
        RecordView view = activity.recordView;
        click(view.beautyTabIcon);
        idle(300);
        // Tab 1 switches the same list to the face-reshape items; idle(0) lets the adapter change
        // settle before the count check.
        view.beautyTabLayout.getTabAt(1).select();
        idle(0);
        RecyclerView list = view.tabRecyclerView;
        assertEquals(26, list.getAdapter().getItemCount());
        // A width of 2000 is used because this list holds 26 items.
        layout(list, 2000, 80);
        click(list.getChildAt(0));
        assertEquals(0, prefs().getInt("PLASTIC_POSITION", -1));
        assertNotNull(view.filterInstances.get(SelesParameters.FilterModel.PlasticFace));
        // The first reshape item drives the chinSize argument on the shared seekbar.
        assertEquals("chinSize", view.beautyConfigSeekbar.filterArg.getKey());
        view.beautyConfigSeekbar.getSeekbar().setProgress(90);
        assertEquals(0.9f, prefs().getFloat("PLASTIC_chinSize", 0f), 0.001f);
        assertTrue(view.beautyResetText.isEnabled());
        // Reset asks for confirmation first; only the dialog's positive button restores the
        // defaults.
        click(view.beautyResetText);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // After the confirmed reset chinSize is back to 0.5, the selected position is -1 and the
        // reset control is disabled.
        assertEquals(0.5f, prefs().getFloat("PLASTIC_chinSize", 0f), 0.001f);
        assertEquals(-1, prefs().getInt("PLASTIC_POSITION", 0));
        assertFalse(view.beautyResetText.isEnabled());
    }

    @Test
    public void faceReshapeValuesAreRestoredOnTheNextStart() {
        // commit() writes synchronously, so the seeded eye size and position 8 are stored before
        // the activity starts and reads them.
        prefs().edit().putFloat("PLASTIC_eyeSize", 0.7f).putInt("PLASTIC_POSITION", 8).commit();
        RecordView view = CameraTestSupport.start(null).get().recordView;
        idle(1000);
        assertEquals(8, view.plasticAdapter.selectedIndex);
        assertEquals(0.7f, view.plasticParameters.getFilterArg("eyeSize").getValue(), 0.001f);
        // A restored non-default value must count as a change for the adapter.
        assertTrue(view.plasticAdapter.hasChanges());
    }
}
