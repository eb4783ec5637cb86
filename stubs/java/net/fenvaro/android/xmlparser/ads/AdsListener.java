package net.fenvaro.android.xmlparser.ads;

/** Banner events the promotion SDK forwards (stand-in: no banner ever loads, so none is sent). */
public interface AdsListener {
    void onAdLoaded();
}
