/*
 * Connects the tab layout to RecordView so that each selected tab position decides which content
 * is visible.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;
import com.google.android.material.tabs.TabLayout;

/**
 * Only onTabSelected forwards the tab to switchTabVisibility; the other two do nothing.
 */
public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final RecordView recordView;

    public TabSelectListener(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reselecting the current tab does not reach this method, so visibility is not applied
        // again in that case.
        this.recordView.switchTabVisibility(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
