package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Stand-in for the promotion SDK's banner loader: there is no ad network, so no banner is made. */
public class ThemeManager {
    public static AdView loadBanner(Context context, ViewGroup container, ConsentStatus status, Bundle adConfig,
                                    int position, boolean personalized, boolean collapsible, AdSize size,
                                    AdsListener listener) {
        return null;
    }

    public static AdSize getBannerSize(Activity activity) {
        return AdSize.BANNER;
    }
}
