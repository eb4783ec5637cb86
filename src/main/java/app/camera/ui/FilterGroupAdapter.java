/*
 * Feeds a RecyclerView of filter group buttons. Each holder is sized to a share of the parent
 * width and labelled with a string resource named after the group, or with the group code when
 * none exists. When a listener is set, each holder is wired to a FilterGroupClickListener. The
 * selection lives in selectedIndex, which the click listener updates before asking for payload-1
 * rebinds. Payload 0 reapplies textColor and tintColor, and an empty payload list falls back to a
 * full bind.
 */
package app.camera.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.widget.TextViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.DialogButtonBinding;
import filtering.FilterChangeListener;

import com.fenvaro.tucamera.R;

import java.util.List;

import crypto.util.ResourceHelper;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;

/**
 * 滤镜分组适配器
 */
public class FilterGroupAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case getItemCount reports zero and the full bind returns without
     * touching the holder.
     */
    public List<FilterGroup> groups = null;

    public FilterGroupAdapter(List<FilterGroup> groups) {
        this.groups = groups;
    }

    /**
     * Text colour is applied only when non-null, and tintColor is applied under the same check, so
     * setting tintColor alone has no effect.
     */
    public ColorStateList textColor;
    public ColorStateList tintColor;

    /**
     * Checked at bind time: holders bound while it is null get no click handler.
     */
    public FilterChangeListener listener;

    /**
     * Position of the highlighted group; defaults to the first.
     */
    public int selectedIndex = 0;

    @Override
    public int getItemCount() {
        return groups == null ? 0: groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's measured width from its last measure pass is the basis for every button
        // width.
        int width = parent.getMeasuredWidth();
        DialogButtonBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.recycle_view_group_title,
                parent,
                false
        );

        // 一屏最多显示 4 个分组
        ViewGroup.LayoutParams layoutParams = binding.layout.getLayoutParams();
        // Splits the width evenly over at most four items: with a 1080 px parent and 6 groups each
        // button is 270 px wide, and with 3 groups it is 360 px.
        layoutParams.width = width / Math.min(this.getItemCount(), 4);
        binding.layout.setLayoutParams(layoutParams);

        return new FilterGroupViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == groups) return;
        ((FilterGroupViewHolder) holder).bind(this, groups.get(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only the first payload is used and it must be an Integer; codes other than 0 and 1
        // change nothing.
        if (!payloads.isEmpty()) {
            int payload = (int) payloads.get(0);
            FilterGroupViewHolder dataHolder = (FilterGroupViewHolder) holder;
            switch (payload) {
                // Payload 0 reapplies the colour state lists without rebinding text or listeners.
                case 0:
                    if (this.textColor != null) {
                        dataHolder.binding.button.setTextColor(this.textColor);
                        TextViewCompat.setCompoundDrawableTintList(dataHolder.binding.button, this.tintColor);
                    }
                    break;
                // Payload 1 refreshes only the selected state, as requested by
                // FilterGroupClickListener.
                case 1:
                    dataHolder.binding.button.setSelected(this.selectedIndex == position);
                    break;
            }
        } else {
            // No payload means a full rebind.
            this.onBindViewHolder(holder, position);
        }
    }

    public class FilterGroupViewHolder extends RecyclerView.ViewHolder {

        public final DialogButtonBinding binding;

        /**
         * Captures the enclosing adapter so the click listener can reach selectedIndex and
         * listener through the holder.
         */
        final FilterGroupAdapter adapter = FilterGroupAdapter.this;

        public FilterGroupViewHolder(DialogButtonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }

        public void bind(FilterGroupAdapter adapter, FilterGroup group, int position) {
            binding.button.setSelected(adapter.selectedIndex == position);

            if (group != null) {
                // A result of -1 means no string resource matches the group name, and the raw
                // group code is shown instead.
                int id = ResourceHelper.getResourceId("string", group.name);
                if (-1 != id) {
                    binding.button.setText(id);
                } else {
                    binding.button.setText(group.code);
                }
            }
            if (adapter.textColor != null) {
                binding.button.setTextColor(adapter.textColor);
                TextViewCompat.setCompoundDrawableTintList(binding.button, adapter.tintColor);
            }
            if (adapter.listener != null) {
                // The handler keeps this holder, so on click it reads the holder's current adapter
                // position rather than the position passed here.
                binding.button.setOnClickListener(new FilterGroupClickListener(this, group));
            }

            // Flushes the binding now so the button is current before the RecyclerView measures
            // and draws it.
            binding.executePendingBindings();
        }

    }

}
