/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.seles.extend;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

/**
 * The texture the camera draws into. On a device the camera's frames raise the frame listener; here the camera
 * stand-in calls {@link #frameAvailable()} when a frame is due.
 */
public class DeviceSurfaceTexture extends SurfaceTexture {
    private OnFrameAvailableListener listener;

    public DeviceSurfaceTexture(int texName) {
        super(texName);
    }

    @Override
    public void setOnFrameAvailableListener(OnFrameAvailableListener l) {
        listener = l;
    }

    @Override
    public void setOnFrameAvailableListener(OnFrameAvailableListener l, Handler handler) {
        listener = l;
    }

    public void frameAvailable() {
        final OnFrameAvailableListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onFrameAvailable(DeviceSurfaceTexture.this));
    }

    @Override
    public void updateTexImage() {
        // no GL here: the frame is already "latched"
    }
}
