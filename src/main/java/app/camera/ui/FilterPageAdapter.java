/*
 * Shows filter options from several pages as one flat list. A flat position is mapped back to a
 * page and an index by walking pages and summing their sizes. The total is computed once into
 * cachedItemCount, so later changes to pages are not reflected until that field is set negative
 * again. Selection is kept as a flat selectedIndex or an explicit selectedOption, and integer
 * payloads give partial rebinds for colour, selection, tag and clearing the highlight. pageSizes
 * decides which item ends its page and gets the wider end margin.
 */
package app.camera.ui;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ImageItemBinding;
import filtering.FilterChangeListener;

import com.fenvaro.tucamera.R;

import java.util.List;

import crypto.util.ResourceHelper;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

/**
 * 滤镜分页适配器
 */
public class FilterPageAdapter extends RecyclerView.Adapter {

    /**
     * Negative means not yet computed; getItemCount fills it on the first call made while pages is
     * non-null.
     */
    public int cachedItemCount = -1;

    public FilterChangeListener listener;

    /**
     * Read at bind time by page number; an item whose index + 1 equals its page's entry counts as
     * the last on that page.
     */
    public List<Integer> pageSizes;
    /**
     * One list per page; flat positions run through the pages in order.
     */
    public List<List<FilterOption>> pages;

    public ColorStateList textColor;
    public ColorStateList backgroundColors;

    /**
     * Flat position of the selected item across all pages; -1 means none.
     */
    public int selectedIndex = -1;

    /**
     * When set, it takes precedence over selectedIndex in getSelectedOption; setSelectedIndex
     * clears it.
     */
    public FilterOption selectedOption;

    /**
     * Returns selectedOption if set, else walks the pages: with page sizes 3 and 5 and
     * selectedIndex 4, page 0 fails the test (0 + 3 is not above 4), start becomes 3, and page 1
     * holds it at pos 1.
     */
    public FilterOption getSelectedOption() {
        if (this.selectedOption != null) {
            return this.selectedOption;
        }
        if (this.selectedIndex == -1 || pages == null || pages.size() < 1) {
            return null;
        }
        int page = 0, pos = 0, start = 0;
        for (; page < pages.size(); page++) {
            List<FilterOption> list = pages.get(page);
            if (start + list.size() > this.selectedIndex) {
                pos = this.selectedIndex - start;
                break;
            }
            start += list.size();
        }
        return pages.get(page).get(pos);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Clearing the option makes getSelectedOption resolve the new index instead of a stale
        // option.
        this.selectedOption = null;
    }

    @Override
    public int getItemCount() {
        if (this.cachedItemCount >= 0) {
            return this.cachedItemCount;
        }
        if (pages == null) {
            return 0;
        }
        // Streams need API level N (24); older devices sum in a plain loop, and both give the same
        // total.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.cachedItemCount = pages.stream().mapToInt(List::size).sum();
        } else {
            int count = 0;
            for (List<FilterOption> p : pages) {
                count += p.size();
            }
            this.cachedItemCount = count;
        }
        return this.cachedItemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.recycle_view_group_page,
                parent,
                false
        );
        return new FilterPageViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only the first payload is used and it must be an Integer; codes without a case change
        // nothing.
        if (!payloads.isEmpty()) {
            int payload = (int) payloads.get(0);
            FilterPageViewHolder dataHolder = (FilterPageViewHolder) holder;
            switch (payload) {
                // Payload 0 reapplies the title colour only.
                case 0:
                    if (this.textColor != null) {
                        dataHolder.binding.title.setTextColor(this.textColor);
                    }
                    break;
                // Payload 1 shows or hides both selection markers and sets the title's selected
                // state from selectedIndex.
                case 1:
                    dataHolder.binding.itemSelectedAdjustBar.setVisibility(this.selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
                    dataHolder.binding.itemSelected.setVisibility(this.selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
                    dataHolder.binding.title.setSelected(this.selectedIndex == position);
                    break;
                // Payload 2 stores the flat position in the root view's tag.
                case 2:
                    dataHolder.binding.rootLayout.setTag(position);
                    break;
                // Payload 4 clears the highlight whatever selectedIndex holds.
                case 4:
                    dataHolder.binding.itemSelectedAdjustBar.setVisibility(View.INVISIBLE);
                    dataHolder.binding.itemSelected.setVisibility(View.INVISIBLE);
                    dataHolder.binding.title.setSelected(false);
                    break;
            }
        } else {
            this.onBindViewHolder(holder, position);
        }
    }

    /**
     * Item width remembered from the first laid-out holder seen during a full bind.
     */
    public int thumbWidth = 0;

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Same page walk as getSelectedOption: position 4 with page sizes 3 and 5 gives page 1,
        // index 1.
        int page = 0, offset = 0, index = 0;
        for (; page < pages.size(); page++) {
            List<FilterOption> list = pages.get(page);
            if (offset + list.size() > position) {
                index = position - offset;
                break;
            }
            offset += list.size();
        }
        // A holder not yet laid out reports 0, so later binds keep trying until a non-zero width
        // is seen.
        if (thumbWidth <= 0) thumbWidth = holder.itemView.getWidth();
        FilterOption option = pages.get(page).get(index);
        ((FilterPageViewHolder) holder).bind(this, option, this.listener, page, index, position, this.textColor);
    }

    public class FilterPageViewHolder extends RecyclerView.ViewHolder {

        public final ImageItemBinding binding;
        /**
         * Exposes the enclosing adapter to code that is handed only this holder.
         */
        public final FilterPageAdapter adapter = FilterPageAdapter.this;

        public FilterPageViewHolder(ImageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(
                FilterPageAdapter adapter,
                FilterOption filterOption,
                FilterChangeListener listener,
                int page, int index, int position,
                ColorStateList colorStateList) {
            // A null option, or one without a name, is shown as the original with the default
            // thumbnail.
            if (filterOption != null && filterOption.name != null) {

                // The title lookup tries the exact name, then the lower-cased name; -1 from both
                // means no resource.
                int id = ResourceHelper.getResourceId("string", filterOption.name);
                if (id == -1) id = ResourceHelper.getResourceId("string", filterOption.name.toLowerCase());
                if (-1 != id) {
                    binding.title.setText(id);
                } else {
                    // Without a resource, the name is cut at its last underscore, keeping it:
                    // "abc_def" becomes "_def"; a name with no underscore, or one only at index 0,
                    // is shown whole.
                    String name = filterOption.name;
                    int lastIndex = name.lastIndexOf("_");
                    if (lastIndex > 0) name = name.substring(lastIndex);
                    binding.title.setText(name);
                }

                // Thumbnails are drawables named from the prefix plus the option code, tried exact
                // and then lower case, with the default filter drawable as fallback.
                id = ResourceHelper.getResourceId("drawable", "lsq_filter_thumb_" + filterOption.code);
                if (id == -1) id = ResourceHelper.getResourceId("drawable", "lsq_filter_thumb_" + filterOption.code.toLowerCase());

                if (-1 != id) {
                    binding.itemImage.setImageResource(id);
                } else {
                    binding.itemImage.setImageResource(R.drawable.lsq_style_default_filter_normal);
                }
            } else {
                binding.title.setText(R.string.original);
                binding.itemImage.setImageResource(R.drawable.lsq_style_default_filter_normal);
            }
            if (colorStateList != null) {
                binding.title.setTextColor(colorStateList);
            }

            // Selection is recomputed on every full bind so recycled holders drop any earlier
            // highlight.
            binding.title.setSelected(adapter.selectedIndex == position);
            binding.itemSelected.setVisibility(adapter.selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            binding.itemSelectedAdjustBar.setVisibility(adapter.selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            if (listener != null) {
                binding.rootLayout.setOnClickListener(new FilterItemClickListener(this, listener, filterOption));
            }

            // 每页最后一项使用更大的尾部间距
            RecyclerView.LayoutParams layoutParams
                    = (RecyclerView.LayoutParams)  binding.rootLayout.getLayoutParams();
            int rightMargin = binding.rootLayout.getContext().getResources().getDimensionPixelSize(R.dimen.co_space_15);
            int margin = binding.rootLayout.getContext().getResources().getDimensionPixelSize(R.dimen.co_space_2);
            // With a page size of 4, index 3 gets co_space_15 and indices 0 to 2 get co_space_2;
            // the margin is always set, so recycled views lose an old value.
            layoutParams.setMarginEnd(
                    adapter.pageSizes.get(page) == index + 1
                            ? rightMargin
                            : margin);
            binding.rootLayout.setLayoutParams(layoutParams);

            binding.executePendingBindings();
        }

    }

}
