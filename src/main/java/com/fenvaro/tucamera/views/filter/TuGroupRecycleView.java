/*
 * Shows filter groups as a horizontal row of tabs above a horizontal strip of filter thumbnails.
 * Each thumbnail has one flat position across all groups, and groupSizes maps flat positions to
 * tabs. onFinishInflate makes this view the listener of both adapters, so tab and thumbnail clicks
 * come back through onGroupSelected and onFilterSelected. Those methods keep the two lists in step
 * and then pass the event to the outer listener. reloadGroups must run after inflation to fill and
 * attach the adapters, and it prepends a recent group built from codes saved in preferences.
 * updateHistory moves the selected filter to the end of that recent group and saves the code list
 * and the selected position.
 */
package com.fenvaro.tucamera.views.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.ui.FilterGroupAdapter;
import app.camera.ui.FilterPageAdapter;
import app.editor.state.EditorStateHolder;
import app.media.DelegatingPreferences;
import app.prefs.AppPreferences;

import filtering.FilterChangeListener;

import com.fenvaro.tucamera.R;

import handler.NoneFilterClickListener;
import handler.PageScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import math.IntMath;

import org.lasque.tusdkpulse.core.TuSdk;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;
import org.lasque.tusdkpulse.core.utils.ReflectUtils;
import org.lasque.tusdkpulse.core.utils.StringHelper;

import filter.FilterSdkHolder;

public class TuGroupRecycleView extends ConstraintLayout implements FilterChangeListener {
    public RecyclerView titleRecyclerView;
    public LinearLayoutManager titleLayoutManager;
    public FilterGroupAdapter titleAdapter;
    public RecyclerView pageRecyclerView;
    public LinearLayoutManager pageLayoutManager;
    public FilterPageAdapter pageAdapter;
    public View filterDivider;
    public ImageView noneFilterView;

    /**
     * Kept parallel to groupFilters and groupSizes. After reloadGroups, index 0 is the recent
     * group, followed by each SDK group whose groupFiltersType is 0 and whose filter list is not
     * null.
     */
    public List<FilterGroup> groups;
    public List<List<FilterOption>> groupFilters;
    /**
     * 各组应该占据的列数
     */
    public List<Integer> groupSizes;
    /**
     * Codes of the recent filters, newest first, cut to HistoryMaxCount by updateHistory and saved
     * as a serialized list.
     */
    public List<String> historyCodes;
    /**
     * The recent group's options in the opposite order to historyCodes, newest last, occupying
     * flat positions 0 to size - 1.
     */
    public List<FilterOption> historyFilters;

    /**
     * Set to true by each user-driven selection path in this view; nothing in this class sets it
     * back to false.
     */
    public boolean userSelected = false;

    public FilterChangeListener listener;

    public DelegatingPreferences preferences;

    public TuGroupRecycleView(Context context) {
        this(context, null);
    }

    public TuGroupRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TuGroupRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void onEnabledChanged(boolean enabled) {
        if (listener != null) {
            listener.onEnabledChanged(enabled);
        }
    }

    @Override public void onFilterSelected(FilterOption option, int position, boolean notify) {
        // Saved on every selection, notify or not, so reloadGroups can restore it.
        preferences.setInt("ref_camera_filter_position", position);
        if (listener != null) {
            listener.onFilterSelected(option, position, notify);
        }

        if (notify) {
            userSelected = true;
            scrollTitleToPosition(position);
            // The offset centres the thumbnail: a width of 1080 and a thumbWidth of 200 put it 440
            // pixels from the left edge.
            pageLayoutManager.scrollToPositionWithOffset(position, (getWidth() - pageAdapter.thumbWidth) / 2);
        }
    }

    @Override public void onGroupSelected(FilterGroup group, int position) {
        userSelected = true;
        int firstIndex = 0;
        // Flat index of the group's first thumbnail: sizes [3, 5, 4] and position 2 give 3 + 5 =
        // 8.
        for (int i = 0; i < position; i++) {
            firstIndex += groupSizes.get(i);
        }

        // An offset of 0 puts the group's first thumbnail at the left edge instead of centring it.
        pageLayoutManager.scrollToPositionWithOffset(firstIndex, 0);
        if (listener != null) {
            listener.onGroupSelected(group, position);
        }
    }

    @Override public void onParamsToggle(boolean init) {
        if (listener != null) {
            listener.onParamsToggle(init);
        }
    }

    public FilterPageAdapter getGroupPageAdapter() {
        return pageAdapter;
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        EditorStateHolder editorStateHolder = FilterSdkHolder.getStateHolder();
        // preferences is assigned only when the state holder and its state exist;
        // onFilterSelected, reloadGroups and updateHistory use it without checking, so they depend
        // on it being set here.
        if (editorStateHolder != null && editorStateHolder.getState() != null) {
            preferences = AppPreferences.getInstance(getContext());
        }
        filterDivider = findViewById(R.id.filter_divider);

        titleRecyclerView = findViewById(R.id.group_title_tab_indicate);
        titleRecyclerView.setHasFixedSize(false);
        titleLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        titleRecyclerView.setLayoutManager(titleLayoutManager);

        pageRecyclerView = findViewById(R.id.group_page);
        pageLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        pageRecyclerView.setLayoutManager(pageLayoutManager);
        pageRecyclerView.setHasFixedSize(false);
        pageRecyclerView.addOnScrollListener(new PageScrollListener(this));


        // Neither adapter is attached to its RecyclerView here; reloadGroups gives them data and
        // attaches them.
        titleAdapter = new FilterGroupAdapter(null);
        pageAdapter = new FilterPageAdapter();
        // Clicks in both lists call back into this view, which syncs the other list before
        // forwarding.
        titleAdapter.listener = this;
        pageAdapter.listener = this;

        noneFilterView = findViewById(R.id.none_filter);
        // SRC_IN lets a tint replace the icon's colours while keeping its alpha shape.
        noneFilterView.setImageTintMode(PorterDuff.Mode.SRC_IN);
        noneFilterView.setOnClickListener(new NoneFilterClickListener(this));


    }


    public void setListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    public void reloadGroups() {
        // Does nothing once groups is set, or while the SDK resources are not loaded.
        if (groups == null && TuSdk.resourceLoaded()) {

            List<FilterGroup> filterGroups = FilterLocalPackage.shared().getGroups();

            if (filterGroups != null && !filterGroups.isEmpty()) {
                groups = new ArrayList<>();
                groupFilters = new ArrayList<>();
                groupSizes = new ArrayList<>();
                for (FilterGroup group : filterGroups) {
                    // A group is skipped unless it has type 0 and a filter list, so the three
                    // lists stay the same length and in the same order.
                    if (group.groupFiltersType != 0) {
                        continue;
                    }
                    final ArrayList<FilterOption> filters = group.filters;
                    if (filters == null) continue;
                    groups.add(group);
                    groupFilters.add(filters);
                    groupSizes.add(group.filters.size());
                }

                if (!groups.isEmpty()) {
                    // The saved codes are read only while historyCodes is still null; a stored
                    // value that deserializes to null gives an empty list.
                    if (historyCodes == null) {
                        SharedPreferences sharedPreferences = preferences.preferencesFor("ref_camera_filter_history_camera");
                        String deserializedValue = null;
                        if (sharedPreferences != null) {
                            deserializedValue = sharedPreferences.getString("ref_camera_filter_history_camera", null);
                        }
                        Object obj = ReflectUtils.deserialize(deserializedValue);
                        historyCodes = (List<String>) obj;
                        if (historyCodes == null) {
                            historyCodes = new ArrayList<>(10);
                        }
                    }
                    // The recent group goes to index 0 of all three lists whenever any group was
                    // kept, even with empty history, so every real tab index shifts by one.
                    FilterGroup recentGroup = new FilterGroup();
                    recentGroup.name = RecentFilterGroupName;
                    groups.add(0, recentGroup);
                    historyFilters = FilterLocalPackage.shared().getFilters(historyCodes);
                    // The codes are newest first, so reversing puts the newest recent filter last.
                    Collections.reverse(historyFilters);
                    groupSizes.add(0, historyFilters.size());
                    groupFilters.add(0, historyFilters);
                }
            }
            titleAdapter.groups = groups;
            titleAdapter.notifyDataSetChanged();
            titleRecyclerView.setAdapter(titleAdapter);
            pageAdapter.pages = groupFilters;
            pageAdapter.pageSizes = groupSizes;
            // Cleared to -1 whenever pageSizes changes, here and in updateHistory.
            pageAdapter.cachedItemCount = -1;
            // Position 4 is used when nothing was saved.
            int position = 4;
            SharedPreferences sharedPreferences = preferences.preferencesFor("ref_camera_filter_position");
            if (sharedPreferences != null) {
                position = sharedPreferences.getInt("ref_camera_filter_position", 4);
            }
            final int itemCount = pageAdapter.getItemCount();
            if (historyFilters != null) {
                // A saved position past the end falls back to the newest history item. With 3
                // history items that is position 2; with empty history it is 1 if any items exist,
                // else 0.
                if (position >= itemCount) {
                    position = historyFilters.size() >= 1 ? historyFilters.size() - 1 : (itemCount >= 1 ? 1 : 0);
                }
            }
            pageAdapter.setSelectedIndex(position);
            pageRecyclerView.setAdapter(pageAdapter);
            // notify is true, so the restored selection is saved again, reported to the listener
            // and scrolled into view along with its tab.
            onFilterSelected(pageAdapter.getSelectedOption(), pageAdapter.selectedIndex, true);

        }

    }

    protected static final String RecentFilterGroupName = "fenvaro_recent";
    protected static final int HistoryMaxCount = 10;

    /**
     * Records the adapter's selected option as the newest entry of the recent group, saves the
     * code list, then scrolls both lists to the selection and saves its position.
     */
    public void updateHistory() {
        FilterOption option = pageAdapter.getSelectedOption();
        boolean historyChanged = false;
        int selectedIndex = pageAdapter.selectedIndex;
        if (option != null && historyFilters != null) {
            int index = -1;
            for (FilterOption filterOption : historyFilters) {
                // Matching by code finds the option even when it was selected from its own group
                // rather than from the recent one.
                if (option.code.equals(filterOption.code)) {
                    index = historyFilters.indexOf(filterOption);
                    break;
                }
            }
            // Nothing to do when the option is already the newest history entry
            if (index == -1 || index != historyFilters.size() - 1) {
                // A new option with a full history of 10 evicts index 0, the oldest, so the size
                // stays at HistoryMaxCount.
                if (index == -1 && historyFilters.size() == HistoryMaxCount) {
                    index = 0;
                }
                if (index != -1) {
                    historyFilters.remove(index);
                }
                historyFilters.add(option);
                groupSizes.set(0, historyFilters.size());

                pageAdapter.cachedItemCount = -1;
                // One item was removed and one appended, so the count is unchanged and positions
                // after the recent group keep their index. Only a selection on the moved item
                // follows it: [A, B, C] with A selected at 0 becomes [B, C, A] with selection 2.
                if (index != -1) {
                    if (index == selectedIndex) {
                        pageAdapter.setSelectedIndex(historyFilters.size() - 1);
                    }
                    pageAdapter.notifyItemRangeRemoved(index, 1);
                    pageAdapter.notifyItemInserted(historyFilters.size() - 1);
                } else {
                    // A pure insert shifts every later position right by one, so the selection
                    // follows: 3 history items and selection 7 become 4 items and selection 8.
                    pageAdapter.notifyItemInserted(historyFilters.size() - 1);
                    pageAdapter.selectedIndex += 1;
                    pageAdapter.selectedOption = null;
                }
                if (historyFilters.size() > 1) {
                    // Also rebinds the item just before the newest one, which was the newest until
                    // now.
                    pageAdapter.notifyItemChanged(historyFilters.size() - 2);
                }
                historyChanged = true;
            }
        }
        if (historyChanged) {
            String code = option == null ? null : option.code;
            if (!StringHelper.isBlank(code)) {
                if (historyCodes == null) {
                    historyCodes = new ArrayList<>(HistoryMaxCount);
                }
                // Removing the code first keeps each code once. The newest then goes to the front,
                // and the list is cut to 10.
                historyCodes.remove(code);
                historyCodes.add(0, code);
                if (historyCodes.size() > HistoryMaxCount) {
                    historyCodes = new ArrayList<>(historyCodes.subList(0, HistoryMaxCount));
                }
                preferences.setString("ref_camera_filter_history_camera", ReflectUtils.serialize(historyCodes));
            }
        }

        userSelected = true;
        scrollTitleToPosition(pageAdapter.selectedIndex);
        pageLayoutManager.scrollToPositionWithOffset(pageAdapter.selectedIndex, (getWidth() - pageAdapter.thumbWidth) / 2);
        preferences.setInt("ref_camera_filter_position", pageAdapter.selectedIndex);
    }

    /**
     * Finds the tab that holds a flat position by summing groupSizes until the running total
     * passes it: sizes [3, 5, 4] and position 3 give totals 3 then 8, so tab 1. Empty groups never
     * take a position. A position at or past the total of groupSizes stops at the last group.
     */
    public void scrollTitleToPosition(int position) {
        if (groupSizes == null) {
            return;
        }
        // Find the group that contains the filter at the given position
        int count = 0;
        int targetIndex = 0;
        while (count <= position && targetIndex < groupSizes.size()) {
            count += groupSizes.get(targetIndex);
            targetIndex++;
        }
        // The loop stops one past the group whose running total first exceeds position, hence the
        // minus one. The lower bound of 0 covers an empty groupSizes or a negative position.
        targetIndex = IntMath.clamp(targetIndex - 1, 0, titleAdapter.getItemCount());
        int oldSelectedIndex = titleAdapter.selectedIndex;
        // Only when the tab changes are the old and new tab rows rebound with payload 1 and the
        // strip scrolled.
        if (oldSelectedIndex != targetIndex) {
            titleAdapter.selectedIndex = targetIndex;
            titleAdapter.notifyItemChanged(oldSelectedIndex, 1);
            titleAdapter.notifyItemChanged(titleAdapter.selectedIndex, 1);
            titleLayoutManager.scrollToPosition(targetIndex);
        }
    }
}
