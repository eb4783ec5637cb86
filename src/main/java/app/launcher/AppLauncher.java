package app.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import promotionutil.PromotionUtils;

/** Opens other apps or their store pages. */
public class AppLauncher {

    /** Opens the app when it is installed, else its store page (the referrer names the calling app). */
    public static void launch(Context context, String packageName, String fromPackage) {
        if (PromotionUtils.isInstalled(context, packageName)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                startNew(context, launch);
                return;
            }
        }
        openStore(context, packageName, fromPackage);
    }

    /** The toolbar gift shows when the promotion can reach the store. */
    public static boolean shouldShowGift(Context context) {
        return PromotionUtils.isAvailable(context);
    }

    /** The recommended-apps entry shows when the promotion can reach the store. */
    public static boolean isRecommendEnabled(Context context) {
        return PromotionUtils.isAvailable(context);
    }

    /** Opens this app's store page, for rating. */
    public static void rateUs(Activity activity) {
        openStore(activity, activity.getPackageName(), activity.getPackageName());
    }

    public static void openStore(Context context, String packageName, String fromPackage) {
        String query = "details?id=" + packageName + "&referrer=utm_source%3D" + fromPackage;
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        market.setPackage("com.android.vending");
        try {
            startNew(context, market);
        } catch (ActivityNotFoundException noStore) {
            startNew(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query)));
        }
    }

    private static void startNew(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
