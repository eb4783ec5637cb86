/*
 * RecyclerView adapter that lists camera modes as text buttons, one per MenuMode title. A full
 * bind sets the text and the shadow. A partial bind with payload 0 reapplies the adapter's
 * tintList and showShadow, so callers change those fields and then notify with payload 0. Tapping
 * a button smooth-scrolls the attached RecyclerView to that item, which requires
 * onAttachedToRecyclerView to have stored the view first.
 */
package app.camera.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.tucamera.R;

import java.util.List;

import app.binding.ActionButtonBinding;
import app.media.MenuMode;

/**
 * 相机模式适配器
 * <p>
 * 负责模式标签的按钮列表展示及选择交互。ViewHolder 中绑定
 * ActionButtonBinding 来显示文字，点击时通过 RecyclerView 引用定位到该项。
 */
public class CameraModeAdapter extends RecyclerView.Adapter {
    /**
     * RecyclerView 引用
     */
    public RecyclerView recyclerView;

    /**
     * 文字颜色状态
     */
    public ColorStateList tintList;

    /**
     * 文字阴影标志
     */
    public boolean showShadow;

    /**
     * 模式数据列表
     */
    public final List<MenuMode> modes;


    /**
     * 适配器构造方法
     *
     * @param modes 模式数据列表
     */
    public CameraModeAdapter(List<MenuMode> modes) {
        // The list is held by reference, so changes to it appear only after the caller notifies
        // the adapter.
        this.modes = modes;
    }

    /**
     * 获取列表项数量
     *
     * @return 数据个数
     */
    @Override
    public int getItemCount() {
        return this.modes.size();
    }

    /**
     * 保存 RecyclerView 引用
     *
     * @param recyclerView 外部容器
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // This is the only place recyclerView is set; the click handler in ModeViewHolder reads
        // it.
        this.recyclerView = recyclerView;
    }

    /**
     * 绑定列表每项
     * <p>
     * 设置按钮文字并根据是否需要阴影决定 ShadowLayer 参数。
     *
     * @param holder ViewHolder
     * @param position 列表位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModeViewHolder holder2 = (ModeViewHolder) holder;
        holder2.binding.button.setText(modes.get(position).getTitle());
        // A full bind sets the shadow but not the text colour, so tintList takes effect only
        // through the payload-0 path.
        if (showShadow) {
            holder2.binding.button.setShadowLayer(1.0f, 0.0f, -0.1f, -1608046804);
        } else {
            // A zero radius and colour 0 remove any shadow a recycled button still carries.
            holder2.binding.button.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
    }

    /**
     * 带局部刷新参数的绑定
     * <p>
     * 参数为 0 时只更新文字颜色与阴影。
     *
     * @param holder ViewHolder
     * @param position 位置
     * @param payloads 局部刷新参数
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ModeViewHolder holder2 = (ModeViewHolder) holder;
        // An empty payload list means a full rebind is needed, so the call is delegated to the
        // two-argument version.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder2, position);
            return;
        }
        // Only the first payload is read, and it must be an Integer; any value other than 0 leaves
        // the holder unchanged.
        int i = ((Integer) payloads.get(0));
        if (i == 0) {
            ColorStateList tintList = this.tintList;
            // A null tintList keeps the button's current text colour.
            if (tintList != null) {
                holder2.binding.button.setTextColor(tintList);
            }
            if (showShadow) {
                holder2.binding.button.setShadowLayer(1.0f, 0.0f, -0.1f, -1608046804);
            } else {
                holder2.binding.button.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            }
        }
    }

    /**
     * 创建 ViewHolder
     *
     * @return ModeViewHolder 实例
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ModeViewHolder((ActionButtonBinding) DataBindingUtil.inflate(inflater, R.layout.camera_mode_item, parent, false));
    }


    /**
     * 单个模式项 ViewHolder
     */
    public class ModeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * 列表视图绑定 (按钮)
         */
        public ActionButtonBinding binding;

        /**
         * 构造方法
         * <p>
         * 绑定视图并设置点击监听。
         *
         * @param binding 视图绑定
         */
        public ModeViewHolder(ActionButtonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.button.setOnClickListener(this);
        }

        /**
         * 点击回调
         * <p>
         * 点击后让 RecyclerView 定位到当前项位置。
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns the item's current adapter position, which can be
            // NO_POSITION (-1) while an update is pending.
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
