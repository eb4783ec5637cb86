package app.camera.command;

import android.view.View;

import com.fenvaro.camera.SettingActivity;

/**
 * 设置页返回按钮点击监听器
 * <p>
 * 点击时调用 SettingActivity 的 onBackPressed 方法处理返回事件。
 */
public class SettingBackClickListener implements View.OnClickListener {
    /**
     * 持有的活动引用
     * <p>
     * 用于在点击事件中调用 onBackPressed
     */
    public final SettingActivity activity;

    /**
     * 构造方法
     *
     * @param activity 设置页 Activity 引用
     */
    public SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击事件处理
     * <p>
     * 点击返回按钮时，直接调用 Activity 的 onBackPressed 方法。
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Going through onBackPressed runs whatever back handling SettingActivity defines, the
        // same path as the system back key.
        activity.onBackPressed();
    }
}
