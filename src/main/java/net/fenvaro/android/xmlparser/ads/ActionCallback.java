package net.fenvaro.android.xmlparser.ads;

/** The action that runs after the ad step of ActionDispatcher. */
public interface ActionCallback {
    void onAction();
}
