/*
 * Click handler for one filter-list item that keeps the adapter's selected index and option in
 * step with callbacks to the host. Clicking the selected item while its title is selected asks the
 * host to toggle parameters. Clicking it while the title is not selected re-sends it as not new
 * and refreshes it. Clicking any other item moves the selection.
 */
package app.camera.ui;

import android.view.View;

import filtering.FilterChangeListener;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;
import org.lasque.tusdkpulse.core.view.TuSdkViewHelper;

/**
 * 滤镜项点击监听器
 * <p>
 * 用于滤镜列表中每个条目的点击事件处理：
 * 若点击的滤镜与当前已选滤镜相同且按钮已选中，则调用 onFilterReselected；
 * 若相同但未选中，则回调 onFilterChanged 并刷新该项；
 * 若为新的选择，则更新 Adapter 的选中状态、刷新相应项，
 * 并回调 onFilterChanged。
 */
public class FilterItemClickListener implements View.OnClickListener {
    /**
     * 持有的 ViewHolder
     */
    public final FilterPageAdapter.FilterPageViewHolder holder;

    /**
     * 滤镜更改回调接口
     */
    public final FilterChangeListener host;

    /**
     * 对应的滤镜选项
     */
    public final FilterOption filterOption;

    /**
     * 构造方法
     *
     * @param holder       当前项的 ViewHolder
     * @param host         滤镜更改回调接口
     * @param filterOption 对应的滤镜选项
     */
    public FilterItemClickListener(FilterPageAdapter.FilterPageViewHolder holder, FilterChangeListener host, FilterOption filterOption) {
        this.holder = holder;
        this.host = host;
        this.filterOption = filterOption;
    }

    /**
     * 点击事件处理
     * <p>
     * 首先通过 TuSdkViewHelper.isFastDoubleClick() 过滤快速双击，
     * 再按是否为当前选中项分别处理。
     *
     * @param v 点击的滤镜项视图
     */
    @Override
    public void onClick(View v) {
        if (TuSdkViewHelper.isFastDoubleClick()) {
            return;
        }
        int adapterPosition = holder.getAdapterPosition();
        FilterPageAdapter adapter = holder.adapter;
        // The old index is saved before it is overwritten, so its item can be refreshed to drop
        // the highlight.
        int i = adapter.selectedIndex;
        if (adapterPosition == i) {
            if (holder.binding.title.isSelected()) {
                host.onParamsToggle(true);
                return;
            }
            host.onFilterSelected(filterOption, holder.adapter.selectedIndex, false);
            adapter.notifyItemChanged(adapter.selectedIndex, 1);
            return;
        }
        // The adapter fields change before the notifications so that rebinding sees the new
        // selection. For example, moving from 2 to 5 refreshes both items with payload 1 and
        // reports index 5 with true; if the previous index was -1, only item 5 is refreshed.
        adapter.selectedOption = this.filterOption;
        adapter.selectedIndex = adapterPosition;
        if (i != -1) {
            adapter.notifyItemChanged(i, 1);
        }
        adapter.notifyItemChanged(adapter.selectedIndex, 1);
        host.onFilterSelected(filterOption, adapter.selectedIndex, true);
    }
}
