package net.fenvaro.android.xmlparser.ads;

/** Stand-in: receives the rewarded-ad load of the full-screen ad manager (nothing fills). */
public class RewardedLoadCallback {
    public final ImageFilterDualExposure manager;

    public RewardedLoadCallback(ImageFilterDualExposure manager) {
        this.manager = manager;
    }
}
