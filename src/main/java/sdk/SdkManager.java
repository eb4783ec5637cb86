/*
 * Process-wide holder of one SdkConfig; getConfig returns null until setConfig has been called.
 */
package sdk;

/** Keeps the camera SDK's configuration. */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private SdkConfig config;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public SdkConfig getConfig() {
        return config;
    }
}
