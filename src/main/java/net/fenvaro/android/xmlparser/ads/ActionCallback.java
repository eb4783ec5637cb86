package net.fenvaro.android.xmlparser.ads;

/**
 * An action the app runs once an ad step allows it.
 */
public interface ActionCallback {
    void onAction();
}
