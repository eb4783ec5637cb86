/*
 * Adapter for the camera sub-menu, whose items are drawable resource IDs. getOptionsForMode builds
 * the list for mode 0 (ratios), 1 (flash) or 2 (timer). Each bound button gets an
 * OptionClickHandler that reads the item's mode and icon ID. Selection is matched by value, so
 * selectedIndex holds an icon ID rather than a position. getTimerIcon and getRatioIcon map a
 * setting back to the same icon IDs these lists use.
 */
package app.camera.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.tucamera.R;

import java.util.ArrayList;
import java.util.List;

import app.binding.RotateButtonBinding;
import aspect.AspectRatio;

/**
 * 相机选项适配器
 * <p>
 * 用于在子菜单中展示相机选项列表(画幅比例、闪光灯、定时器)，点击由
 * OptionClickHandler 处理，同时支持自定义着色，并提供定时器/画幅比例
 * 图标选择工具方法。
 */
public class CameraOptionAdapter extends RecyclerView.Adapter {
    /**
     * 支持的宽高比列表
     */
    public static final AspectRatio RATIOS[] = {AspectRatio.Wide, AspectRatio.OneOne, AspectRatio.FourThree, AspectRatio.ThreeTwo, AspectRatio.SixteenNine};

    /**
     * 值集合，数据由外部提供
     */
    public final List<Integer> items;

    /**
     * 当前选中的值
     */
    public int selectedIndex = -1;

    /**
     * 记录当前选项类型
     */
    public int mode = -1;

    /**
     * 选项状态着色列表
     */
    public ColorStateList tintList;

    /**
     * 选项点击监听器
     */
    public final OptionSelectionListener listener;

    /**
     * 构造方法
     * <p>
     * 保存监听器、选项类型、数据源以及初始着色。
     *
     * @param optionsForMode 选项类型(画幅比例、闪光灯、定时器)
     * @param selectedIndex 当前选中的值
     * @param listener 选项点击监听器
     * @param items 子菜单数据
     * @param tintList 按钮着色列表
     */
    public CameraOptionAdapter(int optionsForMode, int selectedIndex, OptionSelectionListener listener, List<Integer> items, ColorStateList tintList) {
        this.listener = listener;
        // mode is copied into every OptionItem, and OptionClickHandler branches on it.
        this.mode = optionsForMode;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.tintList = tintList;
    }

    /**
     * 根据定时时长返回对应图标
     *
     * @param timerDuration 定时时长(0/3/6/9)
     * @return 图标资源 ID
     */
    public static int getTimerIcon(int timerDuration) {
        // Only 0, 3, 6 and 9 have icons. For example, 5 fails every test and returns -1.
        if (timerDuration != 0) {
            if (timerDuration != 3) {
                if (timerDuration != 6) {
                    if (timerDuration != 9) {
                        return -1;
                    }
                    return R.drawable.ic_time_9;
                }
                return R.drawable.ic_time_6;
            }
            return R.drawable.ic_time_3;
        }
        return R.drawable.ic_time_close;
    }

    /**
     * 根据宽高比获取对应的图标 ID
     *
     * @param ratio 宽高比
     * @return 图标资源 ID
     */
    public static int getRatioIcon(AspectRatio ratio) {
        // Switching on a null ratio throws NullPointerException; any enum constant not listed here
        // returns -1.
        switch (ratio) {
            case OneOne:
                return R.drawable.ic_pr_1_1_black;
            case FourThree:
                return R.drawable.ic_pr_3_4_black;
            case ThreeTwo:
                return R.drawable.ic_pr_2_3_black;
            case SixteenNine:
                return R.drawable.ic_pr_9_16_black;

            case Wide:
                return R.drawable.ic_pr_full_black;
        }
        return -1;
    }

    /**
     * 根据选项类型返回默认图标列表
     *
     * @param mode 选项类型
     * @return 选项列表，未知类型返回 null
     */
    public static List<Integer> getOptionsForMode(int mode) {
        // Each call returns a new list filled in an anonymous ArrayList subclass's initializer, so
        // a caller may modify it without affecting other callers.
        if (mode == 0) {
            return new ArrayList<Integer>() {

                {
                    add(R.drawable.ic_pr_full_black);
                    add(R.drawable.ic_pr_9_16_black);
                    add(R.drawable.ic_pr_3_4_black);
                    add(R.drawable.ic_pr_2_3_black);
                    add(R.drawable.ic_pr_1_1_black);
                }
            };
        }
        // Mode 1 yields the two flash icons, off then on. Any mode other than 0, 1 or 2 yields
        // null.
        if (mode != 1) {
            if (mode != 2) {
                return null;
            }
            return new ArrayList<Integer>() {

                {
                    add(R.drawable.ic_time_close);
                    add(R.drawable.ic_time_3);
                    add(R.drawable.ic_time_6);
                    add(R.drawable.ic_time_9);
                }
            };
        }
        return new ArrayList<Integer>() {

            {
                add(R.drawable.ic_flash_off);
                add(R.drawable.ic_flash_on);
            }
        };
    }

    /**
     * 获取选项项数量
     */
    @Override
    public int getItemCount() {
        // With no listener the list shows empty, even if items has entries.
        return this.listener != null ? items.size() : 0;
    }

    /**
     * 绑定列表项
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder holder2 = (OptionViewHolder) holder;
        ColorStateList currentTintList = tintList;
        // A new OptionItem and click handler are created on every bind, replacing those of the
        // recycled view, so a click always reports the item now shown.
        OptionItem optionItem = new OptionItem(this.mode, position, this.items == null ? -1 : items.get(position));
        holder2.binding.setClickListener(new OptionClickHandler(holder2, optionItem));
        holder2.binding.button.setImageTintList(currentTintList);
        holder2.binding.setState(optionItem);
        // A button is selected when its icon ID equals selectedIndex. For example, selectedIndex
        // set to R.drawable.ic_pr_1_1_black highlights only the 1:1 ratio button.
        boolean isSelected = selectedIndex == optionItem.value;
        holder2.binding.button.setSelected(isSelected);
        // Applies the new state at once rather than on the next frame, so a recycled button never
        // shows the previous item's icon.
        holder2.binding.executePendingBindings();
    }

    /**
     * 创建视图绑定
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RotateButtonBinding binding = (RotateButtonBinding) DataBindingUtil.inflate(inflater, R.layout.actionbar_bar_sub_menu_item, parent, false);
        return new OptionViewHolder(binding, listener);
    }

    /**
     * 选项数据对象
     */
    public static final class OptionItem {
        public final int value;
        public final int mode;

        /**
         * position is accepted but not stored.
         */
        public OptionItem(int mode, int position, int value) {
            this.value = value;
            this.mode = mode;
        }
    }

    /**
     * 选项 ViewHolder
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        /**
         * 视图绑定
         */
        public final RotateButtonBinding binding;
        /**
         * 持有的监听器
         */
        public final OptionSelectionListener listener;

        /**
         * 构造方法
         */
        public OptionViewHolder(RotateButtonBinding binding, OptionSelectionListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener must be a RecordView, because OptionClickHandler casts it to one.
            this.listener = listener;
            // SRC_IN replaces the icon's colours with the tint while keeping its alpha, so the
            // tint list recolours the icon's shape.
            binding.button.setImageTintMode(PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 选项选择监听器接口(空接口)
     *
     * 实际点击处理由 OptionClickHandler 统一响应。
     */
    public interface OptionSelectionListener {
    }
}
