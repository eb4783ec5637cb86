package net.fenvaro.android.xmlparser.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Xml;

import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import promotion.GiftBean;
import promotion.GiftListCallback;
import promotionutil.PromotionUtils;

/**
 * Ads and gift state of the promotion SDK: the ad-free flag, the gift list (the maker's cross-promotion list,
 * {@code <server><path>}, an XML list of {@code <app package title description descriptionKey icon/>}) and the
 * update manager.
 */
public class AdsHelper {
    /** The maker's promotion server; its hosts are pointed at the local content server. */
    public static String serverUrl = "https://promotion.example";
    /** Set when the user removed the ads (paid with coins); nothing else sets it. */
    public static final String KEY_ADS_REMOVED = "promotion_ads_removed";
    public static final String KEY_RECOMMEND_SEEN = "promotion_recommend_seen";
    public static final String ACTION_GIFTS_CHANGED = "gift.action.GIFTS_CHANGED";

    public static SharedPreferences preferences;
    public static ArrayList<GiftBean> giftApps;
    /** The promoted apps that are not installed. */
    public static ArrayList<GiftBean> giftList = new ArrayList<>();
    public static String iconDir;
    public static String appListPath;
    public static UpdateManager updateManager;
    private static GiftListCallback giftCallback;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static SharedPreferences prefs(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        return preferences;
    }

    public static boolean isAdRemoved(Context context) {
        return prefs(context).getBoolean(KEY_ADS_REMOVED, false);
    }

    public static boolean isAdsRemoved(Context context) {
        return isAdRemoved(context);
    }

    public static boolean isAdFree(Context context) {
        return isAdRemoved(context);
    }

    public static boolean shouldHideAds(Context context) {
        return isAdRemoved(context);
    }

    public static boolean isPremium() {
        return preferences != null && preferences.getBoolean(KEY_ADS_REMOVED, false);
    }

    /** Ads are turned off by the SDK's config; no config turns them off. */
    public static boolean isAdsDisabled(Context context) {
        return false;
    }

    /** Whether the app shows rewarded ads only (no banners); no config says so. */
    public static boolean isRewardOnly(Context context) {
        return false;
    }

    public static boolean isExitGiftDisabled(Context context) {
        return false;
    }

    /** Names the gift list on the promotion server and the folder of its icons. */
    public static void loadAppList(Context context, String path) {
        appListPath = path;
        iconDir = new File(context.getApplicationContext().getFilesDir(), "gift_icons").getAbsolutePath();
        prefs(context);
    }

    /** Downloads the gift list in the background; the callback gets it on the main thread. */
    public static void requestGiftList(Context context, GiftListCallback callback) {
        giftCallback = callback;
        String url = http.ContentServer.url(serverUrl + (appListPath == null ? "/PhotoAppList.xml" : appListPath));
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ArrayList<GiftBean> list = download(url);
            if (list != null) {
                main.post(() -> {
                    if (giftCallback != null) {
                        giftCallback.onGiftListLoaded(list);
                    }
                });
            }
        });
    }

    static ArrayList<GiftBean> download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return parse(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static ArrayList<GiftBean> parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        ArrayList<GiftBean> list = new ArrayList<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "app".equals(parser.getName())) {
                String packageName = parser.getAttributeValue(null, "package");
                if (packageName != null) {
                    list.add(new GiftBean(packageName, parser.getAttributeValue(null, "title"),
                            parser.getAttributeValue(null, "description"),
                            parser.getAttributeValue(null, "descriptionKey"),
                            parser.getAttributeValue(null, "icon")));
                }
            }
        }
        return list;
    }

    /** Loads the gift list for a screen (the camera) and hands it the promoted apps not installed yet. */
    public static void attach(android.app.Activity activity, gift.GiftLoadListener listener) {
        Context context = activity.getApplicationContext();
        String url = http.ContentServer.url(serverUrl + (appListPath == null ? "/PhotoAppList.xml" : appListPath));
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ArrayList<GiftBean> list = download(url);
            if (list != null) {
                main.post(() -> {
                    setGiftApps(list);
                    refreshGiftState(context);
                    if (!activity.isFinishing()) {
                        listener.onGiftsLoaded(giftList);
                    }
                });
            }
        });
    }

    /** Tells the app's gift views that the gift list changed. */
    public static void notifyChanged(Context context) {
        if (context != null) {
            context.sendBroadcast(new android.content.Intent(ACTION_GIFTS_CHANGED).setPackage(context.getPackageName()));
        }
    }

    public static void setGiftApps(ArrayList<GiftBean> apps) {
        giftApps = apps;
    }

    /** Keeps in giftList the promoted apps that are not installed. */
    public static void refreshGiftState(Context context) {
        ArrayList<GiftBean> list = new ArrayList<>();
        if (giftApps != null) {
            for (GiftBean bean : giftApps) {
                if (!PromotionUtils.isInstalled(context, bean.packageName)) {
                    list.add(bean);
                }
            }
        }
        giftList = list;
    }

    public static int getCount() {
        return giftList == null ? 0 : giftList.size();
    }

    public static void onStart(Context context) {
        prefs(context);
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
    }

    /** Stores a new gift list (the apps not installed). */
    public static void storeGifts(ArrayList<GiftBean> gifts) {
        giftList = gifts == null ? new ArrayList<>() : gifts;
    }

    /** Requests the gift list for a screen; the callback gets it on the main thread. */
    public static void register(android.app.Activity activity, GiftListCallback callback) {
        requestGiftList(activity, callback);
    }

    public static void updateGiftList(ArrayList<GiftBean> list) {
        storeGifts(list);
    }

    /** The gift entry is hidden while no gift list is loaded. */
    public static boolean isGiftHidden() {
        return giftList == null || giftList.isEmpty();
    }

    /** Shows the gift list in a screen's gift view, hidden while there is none. */
    public static void showGift(android.app.Activity activity, android.view.View view) {
        view.setVisibility(isGiftHidden() ? android.view.View.GONE : android.view.View.VISIBLE);
        if (view instanceof GiftSwitchView) {
            bindGiftView(activity, (GiftSwitchView) view);
        }
    }

    public static void showGift(android.app.Activity activity) {
        if (isGiftHidden()) throw new IllegalStateException("no gift loaded");
    }

    /** Shows the current gift list in a toolbar gift switcher. */
    public static void bindGiftView(android.app.Activity activity, GiftSwitchView giftView) {
        if (giftView != null && !activity.isFinishing()) {
            giftView.setGift(giftList);
        }
    }

    /** How many recommended apps are not installed yet (the settings badge). */
    public static int getRecommendCount() {
        return getCount();
    }

    /** The badge hides once the user has opened the recommended apps. */
    public static boolean isRecommendHidden() {
        return preferences != null && preferences.getBoolean(KEY_RECOMMEND_SEEN, false);
    }

    public static void setRecommendSeen(Context context) {
        prefs(context).edit().putBoolean(KEY_RECOMMEND_SEEN, true).apply();
    }

    /** Back on a home screen with nothing left to close: leaves it (no exit ad is shown here). */
    public static void exitRateWithoutAds(android.app.Activity activity) {
        activity.finish();
    }

    public static void release() {
        giftCallback = null;
    }

    private static AdsHelper instance;

    /** The helper the editor asks for its banner, interstitial and exit ads. */
    public static synchronized AdsHelper getInstance() {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    /**
     * Shows the interstitial offered before a save. No ad ever fills, so this returns false and
     * the caller goes on at once.
     */
    public boolean showInterstitialAd(AdCloseListener listener) {
        return false;
    }

    /** Shows the ad offered on leaving the editor; none fills, so the caller exits at once. */
    public boolean showExitAd(AdCloseListener listener) {
        return false;
    }

    /** The editor's bottom banner: none fills, so there is no banner view. */
    public com.google.android.gms.ads.AdView createBannerAdView(android.app.Activity activity, android.view.ViewGroup container,
            String unitId, ads.BannerAdListener listener) {
        return null;
    }
}
