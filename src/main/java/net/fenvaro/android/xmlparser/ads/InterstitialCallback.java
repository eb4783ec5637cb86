package net.fenvaro.android.xmlparser.ads;

/** Runs once the interstitial step is over (shown and closed, or skipped). */
public interface InterstitialCallback {
    void onComplete();
}
