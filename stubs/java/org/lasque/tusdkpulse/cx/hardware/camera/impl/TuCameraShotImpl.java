/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.hardware.Camera;

import java.util.TimeZone;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.exif.ExifInterface;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.image.BitmapHelper;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraShot;

/** Takes a JPEG, decodes and turns it, and hands the result to the shot listener on the main thread. */
public class TuCameraShotImpl implements TuCameraShot {
    private TuCameraBuilder builder;
    private TuCameraShotListener listener;
    private boolean disableCaptureSound;

    @Override
    public void configure(TuCameraBuilder builder) {
        this.builder = builder;
        applySound();
    }

    private void applySound() {
        Camera camera = builder == null ? null : builder.getOrginCamera();
        if (camera != null && builder.getInfo().canDisableShutterSound) camera.enableShutterSound(!disableCaptureSound);
    }

    @Override
    public void changeStatus(CameraConfigs.CameraState state) {
    }

    @Override
    public void takeJpegPicture(TuSdkResult result, final TuCameraShotResultListener resultListener) {
        Camera camera = builder == null ? null : builder.getOrginCamera();
        if (camera == null) {
            fail(result);
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                resultListener.onShotResult(data);
            }
        });
    }

    @Override
    public void processData(final TuSdkResult result) {
        result.image = BitmapHelper.imageRotaing(BitmapHelper.imageDecode(result.imageData, false), result.imageOrientation);
        if (result.image == null) {
            fail(result);
            return;
        }
        long now = System.currentTimeMillis();
        result.metadata = new ExifInterface();
        result.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME, now, TimeZone.getDefault());
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCameraShotBitmap(result);
            }
        });
    }

    private void fail(final TuSdkResult result) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCameraShotFailed(result);
            }
        });
    }

    @Override
    public boolean isAutoReleaseAfterCaptured() {
        return false;
    }

    @Override
    public void setShotListener(TuCameraShotListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDisableCaptureSound(boolean disable) {
        disableCaptureSound = disable;
        applySound();
    }
}
