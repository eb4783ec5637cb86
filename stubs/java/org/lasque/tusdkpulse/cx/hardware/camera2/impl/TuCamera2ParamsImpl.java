/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Params;

/** Writes auto exposure and the flash (off, where the camera has one) into the preview request. */
public class TuCamera2ParamsImpl implements TuCamera2Params {
    @Override
    public void configure(TuCamera2Builder builder) {
        if (builder == null || builder.getPreviewBuilder() == null) return;
        CaptureRequest.Builder request = builder.getPreviewBuilder();
        request.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        request.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
        CameraCharacteristics characteristics = builder.getCharacteristics();
        Boolean flash = characteristics == null ? null : characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (Boolean.TRUE.equals(flash)) request.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
    }

    @Override
    public void changeStatus(CameraConfigs.CameraState state) {
    }
}
