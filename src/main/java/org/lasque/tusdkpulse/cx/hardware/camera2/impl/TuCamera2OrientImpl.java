/*
 * Tracks camera and device orientation for a Camera2 session and turns them into preview and
 * capture image orientations. configure must run first: it stores the builder, enables the device
 * orientation listener and computes the preview orientation once from sensor rotation, facing,
 * mirror flags and output orientation. changeStatus keeps the listener running only while
 * previewing or preparing a shot. captureOrientation combines the listener's current reading with
 * the same camera settings and passes the arithmetic to TuCameraOrientImpl. Until a builder is
 * configured, the camera getters fall back to Up, back facing and zero rotation.
 */
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.listener.TuSdkOrientationEventListener;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.Camera2Helper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.impl.TuCameraOrientImpl;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Orient;

/**
 * Camera2 方向配置实现
 */
public class TuCamera2OrientImpl implements TuCamera2Orient
{
    /** 输出的图片方向 */
    private InterfaceOrientation outputImageOrientation = InterfaceOrientation.Portrait;

    /** 是否水平镜像后置摄像头 默认 false */
    private boolean horizontallyMirrorRearFacingCamera;

    /** 是否水平镜像前置摄像头 默认 false */
    private boolean horizontallyMirrorFrontFacingCamera;

    /** 是否禁用前置摄像头自动镜像 默认 false */
    private boolean disableMirrorFrontFacing;

    /** 预览视图图片方向 */
    private ImageOrientation previewImageOrientation = ImageOrientation.Up;

    /**
     * Source of camera characteristics and the preview request; stays null until configure
     * receives a non-null builder, so every reader checks it first.
     */
    private TuCamera2Builder cameraBuilder;

    // 设备方向监听
    private final TuSdkOrientationEventListener orientationListener = new TuSdkOrientationEventListener(
            TuSdkContext.context());

    @Override
    public void configure(TuCamera2Builder builder)
    {
        // A null builder leaves all earlier state untouched, including a previous builder, and
        // does not enable the listener.
        if (builder == null)
        {
            TLog.e("%s configure builder is empty.", "TuCamera2OrientationImpl");
            return;
        }

        cameraBuilder = builder;
        orientationListener.enable();

        // The preview orientation is computed only here, so mirror flags or output orientation
        // changed later do not reach previewOrientation until configure runs again.
        previewImageOrientation = computeOutputOrientation();
    }

    @Override
    public void changeStatus(CameraConfigs.CameraState state)
    {
        // Any other state disables the listener, so orientation readings are not refreshed outside
        // preview and shot preparation.
        if (state == CameraConfigs.CameraState.START_PREVIEW || state == CameraConfigs.CameraState.PREPARE_SHOT)
        {
            orientationListener.enable();
        } else
        {
            orientationListener.disable();
        }
    }

    @Override
    public boolean isMirror()
    {
        // True when either flag is set, whichever camera is currently active.
        return horizontallyMirrorFrontFacingCamera || horizontallyMirrorRearFacingCamera;
    }

    @Override
    public ImageOrientation previewOrientation()
    {
        return previewImageOrientation;
    }

    @Override
    public boolean isBackFacing()
    {
        if (cameraBuilder == null) return true;
        CameraCharacteristics characteristics = cameraBuilder.getCharacteristics();
        if (null == characteristics) return true;
        // A missing LENS_FACING value is treated as back facing, the same as having no builder or
        // characteristics.
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        // 未知朝向时按后置处理
        return (facing == null) || (facing == CameraMetadata.LENS_FACING_BACK);
    }

    @Override
    public int deviceRotation()
    {
        // Returns the sensor's SENSOR_ORIENTATION in degrees, or 0 when there is no builder, no
        // characteristics or no value for that key.
        if (cameraBuilder == null) return 0;
        CameraCharacteristics characteristics = cameraBuilder.getCharacteristics();
        if (null == characteristics) return 0;
        Integer value = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int cameraOrient = 0;
        if (value != null)
        {
            cameraOrient = value;
        }
        return cameraOrient;
    }

    @Override
    public ImageOrientation captureOrientation()
    {
        if (cameraBuilder == null)
        {
            return ImageOrientation.Up;
        }

        // Front mirroring counts only if requested and not disabled; mirror true with disable true
        // gives false here.
        boolean horizontallyMirrorFrontFacingCamera = this.isHorizontallyMirrorFrontFacingCamera() && !this.isDisableMirrorFrontFacing();
        InterfaceOrientation deviceOrientation = orientationListener.getOrien();

        // For a front camera without mirroring, or a back camera with rear mirroring, the
        // orientation is rebuilt from the raw device angle via getWithDegrees instead of the
        // listener's own orientation value.
        if ((!cameraBuilder.isBackFacingCameraPresent() && !horizontallyMirrorFrontFacingCamera) ||
                (cameraBuilder.isBackFacingCameraPresent() && this.isHorizontallyMirrorRearFacingCamera()))
        {
            deviceOrientation = InterfaceOrientation.getWithDegrees(orientationListener.getDeviceAngle());
        }

        // Unlike computeOutputOrientation, this overload also takes the live device orientation,
        // so the result follows how the phone is held at shot time.
        return TuCameraOrientImpl.computerOutputOrientation(deviceRotation(),
                this.isBackFacing(),
                deviceOrientation,
                this.isHorizontallyMirrorRearFacingCamera(),
                horizontallyMirrorFrontFacingCamera,
                this.getOutputImageOrientation()
        );
    }

    @Override
    public int deviceAngle()
    {
        int deviceAngle = orientationListener.getDeviceAngle();
        // The output orientation's degrees are added without wrapping, so a device angle of 270
        // plus 90 returns 360, not 0.
        return deviceAngle + getOutputImageOrientation().getDegree();
    }

    @Override
    public void setDisableMirrorFrontFacing(boolean disableMirrorFrontFacing)
    {
        this.disableMirrorFrontFacing = disableMirrorFrontFacing;
    }

    @Override
    public void setOutputImageOrientation(InterfaceOrientation outputImageOrientation)
    {
        // A null orientation is ignored and the previous value, Portrait by default, is kept.
        if (outputImageOrientation == null) return;
        this.outputImageOrientation = outputImageOrientation;
    }

    @Override
    public void setHorizontallyMirrorRearFacingCamera(boolean horizontallyMirrorRearFacingCamera)
    {
        this.horizontallyMirrorRearFacingCamera = horizontallyMirrorRearFacingCamera;
    }

    @Override
    public void setHorizontallyMirrorFrontFacingCamera(boolean horizontallyMirrorFrontFacingCamera)
    {
        this.horizontallyMirrorFrontFacingCamera = horizontallyMirrorFrontFacingCamera;
    }

    @Override
    public void setDeviceOrientListener(TuSdkOrientationEventListener.LorviNiaOrientationDelegate orienDelegate,
                                        TuSdkOrientationEventListener.LorviNiaOrientationDegreeDelegate degreeDelegate)
    {
        // The delegates go straight to the shared listener, which reports changes only while it is
        // enabled.
        orientationListener.setDelegate(orienDelegate, degreeDelegate);
    }

    /**
     * 输出的图片方向
     */
    public InterfaceOrientation getOutputImageOrientation()
    {
        return this.outputImageOrientation;
    }

    /**
     * 是否水平镜像后置摄像头
     */
    public boolean isHorizontallyMirrorRearFacingCamera()
    {
        return horizontallyMirrorRearFacingCamera;
    }

    /**
     * 是否水平镜像前置摄像头
     */
    public boolean isHorizontallyMirrorFrontFacingCamera()
    {
        return horizontallyMirrorFrontFacingCamera;
    }

    /**
     * 是否禁用前置摄像头自动镜像
     */
    public boolean isDisableMirrorFrontFacing()
    {
        return disableMirrorFrontFacing;
    }

    private CaptureRequest.Builder getPreviewRequest()
    {
        if (cameraBuilder == null) return null;
        return cameraBuilder.getPreviewBuilder();
    }

    private ImageOrientation computeOutputOrientation()
    {
        if (cameraBuilder == null) return ImageOrientation.Up;

        // This overload gets no device orientation, so the preview orientation depends only on
        // camera facing, sensor rotation and the stored settings.
        return TuCameraOrientImpl.computerOutputOrientation(TuSdkContext.context(),
                this.deviceRotation(),
                this.isBackFacing(),
                this.isHorizontallyMirrorRearFacingCamera(),
                this.isHorizontallyMirrorFrontFacingCamera(),
                this.getOutputImageOrientation());
    }

    /**
     * LOG CURRENT PARAMS
     */
    public void logParams()
    {
        if (cameraBuilder == null) return;
        // Logs the characteristics together with the current preview request, which can be null if
        // the builder has none.
        Camera2Helper.logBuilder(cameraBuilder.getCharacteristics(), getPreviewRequest());
    }
}
