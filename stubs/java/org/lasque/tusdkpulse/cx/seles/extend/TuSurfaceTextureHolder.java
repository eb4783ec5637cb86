/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.seles.extend;

import android.graphics.SurfaceTexture;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

/** Receives the camera frames: gives the camera its SurfaceTexture and hears of each new frame. */
public interface TuSurfaceTextureHolder {
    SurfaceTexture requestSurfaceTexture();
    void onFrameAvailable(SurfaceTexture surfaceTexture);
    void setInputRotation(ImageOrientation rotation);
    void setInputSize(TuSdkSize size);
}
