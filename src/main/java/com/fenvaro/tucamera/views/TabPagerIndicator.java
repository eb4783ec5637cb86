/*
 * Builds a horizontally scrolling row of equal-width TextView tabs and keeps at most one of them
 * selected, in step with a ViewPager2. A tap on a tab moves viewPager to that tab's index. A page
 * change reaches select only once the caller registers pageChangeCallback on the pager. Set
 * viewPager before setTabItems so that the first selection follows the pager's current item.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/** A row of tab titles for a ViewPager2: a tap turns the page, a page change selects its tab. */
public class TabPagerIndicator extends HorizontalScrollView {
    public ViewPager2 viewPager;
    private final LinearLayout tabs;
    private int visibleCounts = 4;
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public TabPagerIndicator(Context context) {
        this(context, null);
    }

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** How many tabs share the width of one screen. */
    public void setDefaultVisibleCounts(int counts) {
        // Values below 1 become 1, which also keeps the width division in setTabItems from
        // dividing by zero.
        visibleCounts = Math.max(1, counts);
    }

    public void setTabItems(List<String> titles) {
        tabs.removeAllViews();
        // Each tab's width comes from the screen width, not this view's width; for example, 1080
        // px with 4 gives 270 px tabs, so a fifth title makes the row scroll.
        int width = getResources().getDisplayMetrics().widthPixels / visibleCounts;
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(com.fenvaro.tucamera.R.color.camera_tab_text_color, null));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) viewPager.setCurrentItem(index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // New tabs start unselected, so the selection is applied again here; with no pager, the
        // first tab is selected.
        select(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public int getSelectedIndex() {
        for (int i = 0; i < tabs.getChildCount(); i++) if (tabs.getChildAt(i).isSelected()) return i;
        // Gives -1 when no tab is selected, such as before setTabItems or after select is called
        // with a position outside the tab range.
        return -1;
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) tabs.getChildAt(i).setSelected(i == position);
    }
}
