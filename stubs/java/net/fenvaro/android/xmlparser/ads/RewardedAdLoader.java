package net.fenvaro.android.xmlparser.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentStatus;

/** Stand-in for the promotion SDK's rewarded-ad preloader: there is no ad network, so nothing loads. */
public class RewardedAdLoader {
    public static void load(Context context, ConsentStatus status, int position, Bundle adConfig, boolean personalized,
                            boolean preload, RewardedLoadCallback callback) {
    }
}
