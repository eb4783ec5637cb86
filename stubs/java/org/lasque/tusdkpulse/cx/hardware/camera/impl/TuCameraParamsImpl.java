/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.hardware.Camera;

import java.util.List;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraParams;

/** Flash, antibanding, white balance and exposure on the open camera's parameters. */
public class TuCameraParamsImpl implements TuCameraParams {
    private TuCameraBuilder builder;
    private CameraConfigs.CameraFlash flashMode = CameraConfigs.CameraFlash.Off;
    private CameraConfigs.CameraAntibanding antibanding;
    private CameraConfigs.CameraWhiteBalance whiteBalance;

    private Camera.Parameters params() {
        return builder == null ? null : builder.getParameters();
    }

    private void apply(Camera.Parameters p) {
        if (builder != null && builder.getOrginCamera() != null && p != null) {
            try {
                builder.getOrginCamera().setParameters(p);
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public void configure(TuCameraBuilder builder) {
        this.builder = builder;
        Camera.Parameters p = params();
        if (p == null) return;
        if (antibanding != null && contains(p.getSupportedAntibanding(), antibanding.mode)) p.setAntibanding(antibanding.mode);
        if (whiteBalance != null && contains(p.getSupportedWhiteBalance(), whiteBalance.mode)) p.setWhiteBalance(whiteBalance.mode);
        apply(p);
        setFlashMode(flashMode);
    }

    private static boolean contains(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    @Override
    public void changeStatus(CameraConfigs.CameraState state) {
    }

    @Override
    public boolean canSupportFlash() {
        Camera.Parameters p = params();
        return p != null && contains(p.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void setFlashMode(CameraConfigs.CameraFlash flash) {
        if (flash == null) return;
        flashMode = flash;
        Camera.Parameters p = params();
        if (p != null && contains(p.getSupportedFlashModes(), flash.mode)) {
            p.setFlashMode(flash.mode);
            apply(p);
        }
    }

    @Override
    public CameraConfigs.CameraFlash getFlashMode() {
        return flashMode;
    }

    @Override
    public void setAntibandingMode(CameraConfigs.CameraAntibanding antibanding) {
        this.antibanding = antibanding;
    }

    @Override
    public void setWhiteBalance(CameraConfigs.CameraWhiteBalance whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    @Override
    public int getMinExposureCompensation() {
        Camera.Parameters p = params();
        return p == null ? 0 : p.getMinExposureCompensation();
    }

    @Override
    public int getMaxExposureCompensation() {
        Camera.Parameters p = params();
        return p == null ? 0 : p.getMaxExposureCompensation();
    }

    @Override
    public void setExposureCompensation(int value) {
        Camera.Parameters p = params();
        if (p == null) return;
        p.setExposureCompensation(Math.max(p.getMinExposureCompensation(), Math.min(p.getMaxExposureCompensation(), value)));
        apply(p);
    }
}
