/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraOrient;

/** How the sensor image must be turned to stand upright in the output orientation. */
public class TuCameraOrientImpl implements TuCameraOrient {
    private TuCameraBuilder builder;
    private InterfaceOrientation output = InterfaceOrientation.Portrait;
    private boolean mirrorFront;

    @Override
    public void configure(TuCameraBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void changeStatus(CameraConfigs.CameraState state) {
    }

    private int sensorDegree() {
        if (builder == null || builder.getInfo() == null) return 0;
        int degree = builder.getInfo().orientation + output.getDegree();
        if (builder.getFacing() == CameraConfigs.CameraFacing.Front) degree = 360 - degree;
        return degree;
    }

    /** The turn of the preview: the sensor's turn plus the output orientation, reversed for a front camera (which
     * shows mirrored). ImageOrientation has no mirrored values, so the mirror flags don't change it. */
    public static ImageOrientation computerOutputOrientation(android.content.Context context, int cameraRotation, boolean isBack,
                                                             boolean mirrorRear, boolean mirrorFront, InterfaceOrientation output) {
        int degree = cameraRotation + (output == null ? 0 : output.getDegree());
        return ImageOrientation.getValue(isBack ? degree : 360 - degree);
    }

    /** The turn of a shot: the sensor's turn with the device's orientation added (back) or taken off (front). */
    public static ImageOrientation computerOutputOrientation(int cameraRotation, boolean isBack, InterfaceOrientation device,
                                                             boolean mirrorRear, boolean mirrorFront, InterfaceOrientation output) {
        int d = (device == null ? 0 : device.getDegree()) + (output == null ? 0 : output.getDegree());
        return ImageOrientation.getValue(isBack ? cameraRotation + d : cameraRotation - d);
    }

    @Override
    public ImageOrientation previewOrientation() {
        return ImageOrientation.getValue(sensorDegree());
    }

    @Override
    public ImageOrientation captureOrientation() {
        return ImageOrientation.getValue(sensorDegree());
    }

    @Override
    public void setOutputImageOrientation(InterfaceOrientation orientation) {
        if (orientation != null) output = orientation;
    }

    @Override
    public void setHorizontallyMirrorFrontFacingCamera(boolean mirror) {
        mirrorFront = mirror;
    }

    @Override
    public boolean isHorizontallyMirrorFrontFacingCamera() {
        return mirrorFront;
    }
}
