package net.fenvaro.android.xmlparser.ads;

/**
 * Hears the end of the ad that a dialog's button leads to.
 */
public interface AdCallback {
}
