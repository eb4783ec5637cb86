package recordview;

import com.fenvaro.tucamera.views.record.RecordView;
import com.google.android.material.tabs.TabLayout;

/**
 * Only E forwards the tab to selectTab; V and n do nothing.
 */
public class TabSelectListener implements TabLayout.d_2 {
    public final RecordView recordView;

    public TabSelectListener(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // com.google.android.material.tabs.TabLayout.d_2
    public void E(TabLayout.Tab tab) {
        this.recordView.selectTab(tab.d);
    }

    @Override // com.google.android.material.tabs.TabLayout.d_2
    public void V(TabLayout.Tab tab) {
    }

    @Override // com.google.android.material.tabs.TabLayout.d_2
    public void n(TabLayout.Tab tab) {
    }
}
