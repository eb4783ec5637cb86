package launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user to the store page of an app that is not installed: the market app when there is
 * one, else the store's web page. referrer names the app that sent them.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    public static void open(Activity activity, String packageName, String referrer) {
        String query = "?id=" + packageName + "&referrer=utm_source%3D" + referrer;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details" + query)));
        }
    }
}
