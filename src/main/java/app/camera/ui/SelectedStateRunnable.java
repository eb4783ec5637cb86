package app.camera.ui;

/**
 * 选中状态任务
 * <p>
 * 运行时将模式按钮设为选中状态。
 */
public class SelectedStateRunnable implements Runnable {
    /**
     * 持有的 ViewHolder
     */
    public final CameraModeAdapter.ModeViewHolder holder;

    /**
     * 构造方法
     *
     * @param holder 模式 ViewHolder
     */
    public SelectedStateRunnable(CameraModeAdapter.ModeViewHolder holder) {
        this.holder = holder;
    }

    /**
     * 执行选中状态更新
     */
    @Override
    public void run() {
        // Only ever sets the selected state. This never clears it.
        this.holder.binding.button.setSelected(true);
    }
}
