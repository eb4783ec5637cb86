/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.view.Surface;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

/** Opens the camera device and runs its capture session and preview request. */
public interface TuCamera2Builder {
    interface TuCamera2BuilderListener {
        void onOpened(TuCamera2Builder builder, boolean success);
        void onPreviewFailed();
    }

    interface TuCamera2BuilderPreviewListener {
        void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result);
    }

    void appendPreviewListener(TuCamera2BuilderPreviewListener l);
    void appendSurface(Surface s);
    boolean createCaptureRequest(int type);
    CameraCaptureSession getCaptureSession();
    CameraCharacteristics getCharacteristics();
    CameraDevice getDevice();
    CameraConfigs.CameraFacing getFacing();
    Handler getHandler();
    CaptureRequest.Builder getPreviewBuilder();
    boolean isBackFacingCameraPresent();
    boolean open();
    boolean open(CameraConfigs.CameraFacing facing);
    void releaseCamera();
    void removePreviewListener(TuCamera2BuilderPreviewListener l);
    void setDefaultFacing(CameraConfigs.CameraFacing facing);
    void setListener(TuCamera2BuilderListener l);
    boolean setPreviewSurface(Surface s);
    boolean startPreview();
    boolean updatePreview();
}
