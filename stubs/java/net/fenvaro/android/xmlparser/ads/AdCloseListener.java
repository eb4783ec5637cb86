package net.fenvaro.android.xmlparser.ads;

/** Called when a shown ad closes. */
public interface AdCloseListener {
    void onAdClosed();
}
