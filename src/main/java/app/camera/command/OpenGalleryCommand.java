package app.camera.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvaro.camera.MainActivity;
import com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import sheet.ActionSheet;
import app.storage.StorageUtils;

/**
 * 打开相册命令实现类
 * <p>
 * 存储权限齐备时，使用 Intent 启动 CGallerySelectActivity 选择媒体。
 */
public class OpenGalleryCommand implements ActionSheet.Listener {
    /**
     * 持有的活动引用
     * <p>
     * 用于获取Context等资源
     */
    public final MainActivity activity;

    /**
     * 构造方法
     * <p>
     * 初始化活动引用
     *
     * @param activity 主活动引用
     */
    public OpenGalleryCommand(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行打开相册操作
     * <p>
     * 1. Bundle 设置请求码 114
     * 2. 根据存储模式选择所需权限
     * 3. 逐项检查权限，收集缺失项
     * 4. 权限齐备后 Intent 启动 CGallerySelectActivity
     */
    @Override
    public void execute() {
        Bundle bundle = new Bundle();
        // Request code 114 travels inside a nested bundle under key-select-activity-bundle, and the
        // picker is started for that result.
        bundle.putInt("ARG_REQUEST_CODE", 114);
        Context context = activity;
        // Under scoped storage only read access is checked. Otherwise write access is required
        // too.
        String[] requiredPermissions = StorageUtils.isScopedStorage() ? new String[]{"android.permission.READ_EXTERNAL_STORAGE"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        ArrayList missing = new ArrayList();
        for (String permission : requiredPermissions) {
            // Every permission is checked so that all missing ones are collected, not just the
            // first.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        boolean hasNoMissingPermission = missing.size() == 0;
        // The picker starts only when nothing is missing. No permission is requested here.
        if (hasNoMissingPermission) {
            Intent intent = new Intent(context, CGallerySelectActivity.class);
            intent.setAction("cgallery.intent.action.URI-PICK");
            Bundle bundle2 = new Bundle();
            bundle2.putInt("key-media-type", 1);
            bundle2.putBoolean("key-video-contain-4k", false);
            bundle2.putBoolean("key-select-activity-finish", false);
            bundle2.putBundle("key-select-activity-bundle", bundle);
            intent.putExtras(bundle2);
            // The picked photo comes back to MainActivity.onActivityResult under 114.
            activity.startActivityForResult(intent, 114);
        }
    }
}
