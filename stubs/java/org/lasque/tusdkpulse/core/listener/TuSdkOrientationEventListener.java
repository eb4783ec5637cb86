/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.listener;

import android.content.Context;
import android.view.OrientationEventListener;

import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;

/** Reports the device angle and the interface orientation it falls into. */
public class TuSdkOrientationEventListener extends OrientationEventListener {
    public interface LorviNiaOrientationDelegate {
        void onOrientationChanged(InterfaceOrientation orientation);
    }

    public interface LorviNiaOrientationDegreeDelegate {
        void onOrientationDegreeChanged(int degree);
    }

    private LorviNiaOrientationDelegate delegate;
    private LorviNiaOrientationDegreeDelegate degreeDelegate;
    private int deviceAngle;
    private InterfaceOrientation orientation = InterfaceOrientation.Portrait;

    public TuSdkOrientationEventListener(Context context) {
        super(context);
    }

    public void setDelegate(LorviNiaOrientationDelegate delegate, LorviNiaOrientationDegreeDelegate degreeDelegate) {
        this.delegate = delegate;
        this.degreeDelegate = degreeDelegate;
    }

    public int getDeviceAngle() {
        return deviceAngle;
    }

    public InterfaceOrientation getOrien() {
        return orientation;
    }

    @Override
    public void onOrientationChanged(int degree) {
        if (degree == ORIENTATION_UNKNOWN) return;
        if (degreeDelegate != null) degreeDelegate.onOrientationDegreeChanged(degree);
        InterfaceOrientation next = InterfaceOrientation.getWithDegrees(degree);
        deviceAngle = next.getDegree();
        if (next != orientation) {
            orientation = next;
            if (delegate != null) delegate.onOrientationChanged(next);
        }
    }
}
