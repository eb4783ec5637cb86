/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.hardware;

/** The way the device is held. */
public enum InterfaceOrientation {
    Portrait(0), LandscapeLeft(90), PortraitUpsideDown(180), LandscapeRight(270);

    private final int degree;

    InterfaceOrientation(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }

    /** The nearest orientation to a sensor angle. */
    public static InterfaceOrientation getWithDegrees(int degrees) {
        int d = ((degrees % 360) + 360) % 360;
        if (d >= 45 && d < 135) return LandscapeLeft;
        if (d >= 135 && d < 225) return PortraitUpsideDown;
        if (d >= 225 && d < 315) return LandscapeRight;
        return Portrait;
    }
}
