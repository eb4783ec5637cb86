package net.fenvaro.android.xmlparser.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import net.fenvaro.promotionsdk.R;

import java.lang.ref.WeakReference;

import app.launcher.AppLauncher;
import net.fenvaro.android.xmlparser.ads.AdsHelper;

/**
 * Update check: reads the app's entry of the maker's update list; a newer version offers the store page, else the
 * user learns the app is up to date.
 */
public class UpdateManager implements UpdateAsyncTask.OnUpdateListener {
    private WeakReference<Activity> activityRef;

    public void checkInAppUpdate(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // The task holds its listener weakly: the app's update manager keeps this one alive (and gets the activity results).
        AdsHelper.updateManager = this;
        new UpdateAsyncTask(activity, this).execute(activity.getPackageName());
    }

    @Override
    public void onUpdated(UpdateResult result) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (result == null) {
            Toast.makeText(activity, R.string.promotion_update_failed, Toast.LENGTH_SHORT).show();
        } else if (result.versionCode != null && result.versionCode > installedVersion(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.promotion_update_title, result.versionName))
                    .setMessage(result.message)
                    .setPositiveButton(R.string.promotion_update_now, (dialog, which) ->
                            AppLauncher.openStore(activity, activity.getPackageName(), activity.getPackageName()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            Toast.makeText(activity, R.string.promotion_update_latest, Toast.LENGTH_SHORT).show();
        }
    }

    private static long installedVersion(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Long.MAX_VALUE;
        }
    }

    /** Activity results reach the manager; the store page it opens returns none to act on. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode) {
    }
}
