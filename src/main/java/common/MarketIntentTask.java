package common;

import android.app.Activity;

import com.fenvaro.promotiongame.ui.GameListActivity;

import app.launcher.AppLauncher;

/** Opens the store page the game page asked for (run on the UI thread). */
public final class MarketIntentTask implements Runnable {
    public final GameListActivity.VideoAdHost host;
    public final String packageName;

    public MarketIntentTask(GameListActivity.VideoAdHost host, String packageName) {
        this.host = host;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        Activity activity = host.getActivity();
        AppLauncher.openStore(activity, packageName, activity.getPackageName());
    }
}
