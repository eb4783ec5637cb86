/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.seles.extend.DeviceSurfaceTexture;

/** Opens a Camera1 device by facing and runs the camera work on its own thread. */
public class TuCameraBuilderImpl implements TuCameraBuilder {
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private CameraConfigs.CameraFacing defaultFacing = CameraConfigs.CameraFacing.Back;
    private CameraConfigs.CameraFacing facing;
    private Camera camera;
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    private SurfaceTexture texture;

    private static int facingOf(CameraConfigs.CameraFacing facing) {
        return facing == CameraConfigs.CameraFacing.Front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public synchronized boolean open(CameraConfigs.CameraFacing wanted) {
        releaseCamera();
        CameraConfigs.CameraFacing target = wanted != null ? wanted : defaultFacing;
        int count = Camera.getNumberOfCameras();
        int id = -1;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facingOf(target)) {
                id = i;
                break;
            }
        }
        // A device with one camera opens that one, whatever the facing asked for.
        if (id < 0 && count > 0) {
            id = 0;
            Camera.getCameraInfo(0, info);
            target = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraConfigs.CameraFacing.Front : CameraConfigs.CameraFacing.Back;
        }
        if (id < 0) return false;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            TLog.e(e, "open camera %s failed", id);
            camera = null;
        }
        if (camera == null) return false;
        facing = target;
        return true;
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException ignored) {
            }
            camera = null;
        }
    }

    @Override
    public CameraConfigs.CameraFacing getFacing() {
        return facing != null ? facing : defaultFacing;
    }

    @Override
    public void setDefaultFacing(CameraConfigs.CameraFacing facing) {
        if (facing != null) defaultFacing = facing;
    }

    @Override
    public Camera.CameraInfo getInfo() {
        return info;
    }

    @Override
    public Camera getOrginCamera() {
        return camera;
    }

    @Override
    public Camera.Parameters getParameters() {
        try {
            return camera == null ? null : camera.getParameters();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean isBackFacingCameraPresent() {
        return getFacing() == CameraConfigs.CameraFacing.Back;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        this.texture = texture;
        try {
            if (camera != null) camera.setPreviewTexture(texture);
        } catch (Exception e) {
            TLog.e(e, "setPreviewTexture failed");
        }
    }

    /** Starts the device; its first frame then reaches the texture. */
    @Override
    public boolean startPreview() {
        if (camera == null) return false;
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            TLog.e(e, "startPreview failed");
            return false;
        }
        if (texture instanceof DeviceSurfaceTexture) ((DeviceSurfaceTexture) texture).frameAvailable();
        return true;
    }

    @Override
    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        if (camera != null) camera.setPreviewCallbackWithBuffer(callback);
    }

    @Override
    public void addCallbackBuffer(byte[] buffer) {
        if (camera != null) camera.addCallbackBuffer(buffer);
    }

    @Override
    public void execute(Runnable runnable) {
        thread.execute(runnable);
    }

    @Override
    public void submitAsync(Runnable runnable) {
        thread.submit(runnable);
    }

    @Override
    public void changeStatus(CameraConfigs.CameraState state) {
        if (state == CameraConfigs.CameraState.STOP) releaseCamera();
    }
}
