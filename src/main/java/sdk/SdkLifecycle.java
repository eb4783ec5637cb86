package sdk;

import com.lorvinia.pulse.Engine;

/** Starts the camera engine for a camera screen and releases it after. */
public class SdkLifecycle {
    public static void setup() {
        Engine.getInstance().init(new Engine.Config());
    }

    public static void teardown() {
        Engine.getInstance().release();
    }
}
