package net.fenvaro.android.xmlparser.loading;

/**
 * The loading animations a ZLoadingDialog can show.
 */
public enum Z_TYPE {
    STAR_LOADING
}
