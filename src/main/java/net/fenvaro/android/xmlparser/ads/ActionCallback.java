package net.fenvaro.android.xmlparser.ads;

public interface ActionCallback {
    void onAction();
}
