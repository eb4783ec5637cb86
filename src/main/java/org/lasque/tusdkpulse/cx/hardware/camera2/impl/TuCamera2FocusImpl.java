/*
 * Drives Camera2 autofocus and face detection by writing keys into the shared preview request
 * builder and reading the results of each preview frame. configure must run first: it binds the
 * builder, orientation and size objects, reapplies the focus mode and registers previewListener.
 * autoFocus sends an AF START trigger and arms a 1500 ms fallback. Each capture result then goes
 * through updateAutoFocus, which settles the attempt through finishFocus and onFocusFinished, and
 * through detectFaces. changeStatus ties face detection to the START_PREVIEW state and drops any
 * pending focus in every other state.
 */
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.graphics.PointF;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;

import java.util.List;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.hardware.Camera2Helper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.TuSdkFace;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Focus;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Orient;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Size;

/**
 *
 * TuCamera2 相机对焦口
 *
 */
public class TuCamera2FocusImpl implements TuCamera2Focus
{
    /**
     * 对焦采样间隔毫秒
     */
    public static final long FOCUS_SAMPLING_DISTANCE_MS = 2 * 1000;

    /**
     * 相机参数构建器
     */
    private TuCamera2Builder cameraBuilder;

    /**
     * 相机方向控制
     */
    private TuCamera2Orient cameraOrient;

    /**
     * 相机尺寸控制
     */
    private TuCamera2Size cameraSize;

    /**
     * 相机状态
     */
    private CameraConfigs.CameraState cameraState;
    /**
     * 对焦时间
     */
    private long focusStartTime;
    /**
     * 支持人脸检测
     */
    private boolean canSupportFaceDetection;
    /**
     * 人脸检测已经关闭
     */
    private boolean faceDetectionDisabled;
    /**
     * 对焦模式
     */
    private CameraConfigs.CameraAutoFocus focusMode;

    /**
     * 禁用自动聚焦声音
     */
    private boolean disableFocusBeep;

    /**
     * 禁用持续聚焦
     */
    private boolean disableContinueFocus;

    /**
     * 聚焦回调 （当聚焦方法和全局回调都设置时，优先使用全局回调）
     */
    private TuCamera2FocusListener defaultListener;
    /**
     * 对焦回调
     */
    private TuCamera2FocusListener currentListener;
    /**
     * 人脸回调
     */
    private TuCamera2FocusFaceListener faceListener;
    /**
     * 对焦效果
     */
    private Runnable focusRunnable = null;

    /**
     * 相机预览回调
     */
    private final TuCamera2Builder.TuCamera2BuilderPreviewListener previewListener = new TuCamera2Builder.TuCamera2BuilderPreviewListener()
    {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result)
        {
            if (result == null) return;
            updateAutoFocus(result);
            detectFaces(result);
        }
    };

    /**
     * 判断拍照前是否需要对焦
     * <p>
     * 距上次对焦已超过采样间隔且支持自动对焦时返回true
     *
     * @return
     */
    @Override
    public boolean allowFocusToShot()
    {
        // focusStartTime starts at 0, so before any autoFocus the timeout test passes and a shot
        // may focus first. TuCamera2Impl.shotPhoto reads this before it switches to PREPARE_SHOT.
        return isFocusTimeout() && canSupportAutoFocus();
    }

    /**
     * 自动对焦
     *
     * @param listener 完成回调
     */
    @Override
    public void autoFocus(TuCamera2FocusListener listener)
    {
        // Without a builder, configure has not run and nothing is notified, not even onFocusStart.
        CaptureRequest.Builder builder = getPreviewBuilder();
        if (builder == null) return;

        // Only one start callback fires: the default listener if it differs from the caller's,
        // otherwise the caller's.
        if (defaultListener != null && !defaultListener.equals(listener))
        {
            defaultListener.onFocusStart(this);
        }
        else if (listener != null)
        {
            listener.onFocusStart(this);
        }

        // Kept so that onFocusFinished can report to the caller later; onFocusFinished clears it.
        currentListener = listener;

        // If the camera cannot autofocus, the caller is told of failure at once and no trigger is
        // sent.
        if (!canSupportAutoFocus())
        {
            onFocusFinished(false);
            return;
        }
        // Recorded so that isFocusTimeout blocks another focus before a shot within the next 2000
        // ms.
        focusStartTime = System.currentTimeMillis();
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
        updatePreview();

        // Fallback: if no FOCUSED or NOT_FOCUSED result arrives within 1500 ms, the attempt is
        // reported as failed. A non-null focusRunnable also marks an attempt as pending for
        // finishFocus.
        focusRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                onFocusFinished(false);
            }
        };

        ThreadHelper.postDelayed(focusRunnable, 1500);
    }

    /**
     * 状态变更
     */
    @Override
    public void changeStatus(CameraConfigs.CameraState state)
    {
        // Any state other than START_PREVIEW, such as PREPARE_SHOT or STOP, cancels the pending
        // fallback and turns face detection off. When TuCamera2Impl.shotPhoto enters PREPARE_SHOT,
        // this drops any earlier focus before the shot's own autoFocus starts.
        cameraState = state;
        if (state == CameraConfigs.CameraState.START_PREVIEW)
        {
            enableFaceDetect();
        }
        else
        {
            cancelPendingFocus();
            disableFaceDetect();
            focusRunnable = null;
        }
    }

    /**
     * 配置相机器件
     *
     * @param builder     拍摄配置构建器
     * @param orientation 相机方向控制
     * @param size        相机尺寸控制
     */
    @Override
    public void configure(TuCamera2Builder builder, TuCamera2Orient orientation, TuCamera2Size size)
    {
        // Only a null builder is rejected; a null orientation or size is stored as given.
        if (builder == null)
        {
            TLog.e("%s configure builder[%s] or orientation[%s] or size[%s] is empty.", "TuCamera2FocusImpl", builder, orientation, size);
            return;
        }

        cameraBuilder = builder;
        cameraOrient = orientation;
        cameraSize = size;

        if (this.getPreviewBuilder() == null)
        {
            TLog.e("%s configure Camera.Parameters is empty.", "TuCamera2FocusImpl");
            return;
        }

        // Reapplies the stored mode to the new builder, using ContinuousPicture if none was set,
        // with the centre point 0.5, 0.5.
        setFocusMode(focusMode, null);

        canSupportFaceDetection = Camera2Helper.canSupportFaceDetection(cameraBuilder.getCharacteristics());
        // When reached from TuCamera2Impl.beginPreview the state is still STOP, so
        // enableFaceDetect returns early. Detection is switched on later by
        // changeStatus(START_PREVIEW).
        if (faceListener != null) enableFaceDetect();

        // 设置builder状态监听器
        cameraBuilder.appendPreviewListener(previewListener);
    }

    /**
     * 获取当前对焦模式
     *
     * @return
     */
    public CameraConfigs.CameraAutoFocus getFocusMode()
    {
        // Before configure, this returns the cached mode; afterwards the mode is read back from
        // the request builder.
        CaptureRequest.Builder builder = getPreviewBuilder();
        if (builder == null)
        {
            return this.focusMode;
        }

        return Camera2Helper.focusModeType(builder);
    }

    /**
     * 禁用持续聚焦
     *
     * @return the disableContinueFocus
     */
    public boolean isDisableContinueFocus()
    {
        return disableContinueFocus;
    }

    /**
     * 是否禁用提示音
     *
     * @return the disableFocusBeep
     */
    public boolean isDisableFocusBeep()
    {
        return disableFocusBeep;
    }

    /**
     * 打印当前参数
     */
    public void logParams()
    {
        if (this.cameraBuilder == null) return;
        Camera2Helper.logBuilder(this.cameraBuilder.getCharacteristics(), getPreviewBuilder());
    }

    /**
     * 禁用持续聚焦
     *
     * @param disableContinueFocus the disableContinueFocus to set
     */
    public void setDisableContinueFocus(boolean disableContinueFocus)
    {
        this.disableContinueFocus = disableContinueFocus;
    }

    /**
     * 设置是否禁用提示音
     *
     * @param disableFocusBeep the disableFocusBeep to set
     */
    public void setDisableFocusBeep(boolean disableFocusBeep)
    {
        this.disableFocusBeep = disableFocusBeep;
    }

    /**
     * 设置人脸回调
     *
     * @param listener
     */
    public void setFaceListener(TuCamera2FocusFaceListener listener)
    {
        this.faceListener = listener;
        if (listener == null)
        {
            disableFaceDetect();
        }
        else
        {
            enableFaceDetect();
        }
    }

    /**
     * 进行聚焦
     * <p>
     * 准备拍照状态下不进行聚焦
     *
     * @param focus      对焦模式
     * @param focusAreas 对焦区域
     * @param listener   完成回调
     */
    public void setFocus(CameraConfigs.CameraAutoFocus focus, PointF focusAreas, TuCamera2FocusListener listener)
    {
        // While a shot is being prepared, focus requests from outside are ignored so they cannot
        // replace the shot's own focus run.
        if (cameraState == CameraConfigs.CameraState.PREPARE_SHOT) return;
        setFocusMode(focus, focusAreas);
        autoFocus(listener);
    }

    /**
     * 设置并设置焦点区域
     * <p>
     * 此方法仅设置对焦模式和对焦焦点
     *
     * @param focus      对焦模式
     *                   当提供 null 对焦模式时，恢复持续聚焦模式
     * @param focusAreas 对焦区域
     */
    public void setFocusMode(CameraConfigs.CameraAutoFocus focus, PointF focusAreas)
    {
        // A null mode becomes ContinuousPicture. The mode is stored even when no builder exists
        // yet, so configure can apply it later.
        this.focusMode = focus == null ? CameraConfigs.CameraAutoFocus.ContinuousPicture : focus;
        setFocusPoint(focusAreas);
    }

    /**
     * 设置焦点区域
     *
     * @param focusArea 对焦区域
     */
    public void setFocusPoint(PointF focusArea)
    {
        CaptureRequest.Builder builder = getPreviewBuilder();
        if (builder == null) return;
        // Passes the preview orientation so the helper can map the point onto the sensor; a null
        // point becomes the centre.
        Camera2Helper.setFocusMode(cameraBuilder.getCharacteristics(), builder, this.focusMode, toFocusPoint(focusArea), getImageOrientation());
        updatePreview();
    }

    /**
     * 默认聚焦点
     *
     * @param focusPoint
     * @return
     */
    private PointF toFocusPoint(PointF focusPoint)
    {
        // Coordinates appear to be fractions of the frame, with 0.5, 0.5 as the centre.
        return focusPoint == null ? new PointF(0.5f, 0.5f) : focusPoint;
    }

    /**
     * 根据支持情况，开启人脸检测
     */
    private void enableFaceDetect()
    {
        // Detection is turned on only when all of these hold: the hardware supports it, a face
        // listener exists and the preview is running.
        if (!this.canSupportFaceDetection || this.faceListener == null
            || this.faceDetectionDisabled || this.cameraState != CameraConfigs.CameraState.START_PREVIEW)
            return;

        CaptureRequest.Builder builder = this.getPreviewBuilder();
        if (builder == null) return;

        // SIMPLE mode asks only for face rectangles and scores.
        builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE);

        this.updatePreview();
    }

    /**
     * 对焦处理
     *
     * @param result 对焦结果
     */
    private void updateAutoFocus(TotalCaptureResult result)
    {
        // A frame with AF off, or with no AF mode at all, is ignored.
        Integer afMode = result.get(CaptureResult.CONTROL_AF_MODE);
        if (afMode == null || afMode == CameraMetadata.CONTROL_AF_MODE_OFF)
        {
            return;
        }

        CaptureRequest.Builder builder = this.getPreviewBuilder();
        if (builder == null) return;

        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);

        // An idle or unreported AF state gets a new START trigger. The trigger stays set in the
        // builder until finishFocus or onFocusFinished resets it to IDLE.
        if (afState == null || afState == CaptureResult.CONTROL_AF_STATE_INACTIVE)
        {
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            this.updatePreview();
            return;
        }

        // 曝光未稳定时不处理对焦结果
        if (aeState != null) switch (aeState)
        {
            case CaptureResult.CONTROL_AE_STATE_CONVERGED:
            case CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED:
            case CaptureResult.CONTROL_AE_STATE_LOCKED:
            case CaptureResult.CONTROL_AE_STATE_PRECAPTURE:
                break;
            default:
                return;
        }

        // Passive states count as well, so continuous focus can also end a pending autoFocus.
        // Scanning states wait for a later frame.
        switch (afState)
        {
            case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
            case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                this.finishFocus(true);
                break;
            case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
            case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                this.finishFocus(false);
                break;
            default:
                break;
        }
    }

    /**
     * 处理人脸
     *
     * @param result
     */
    private void detectFaces(TotalCaptureResult result)
    {
        Integer faceMode = result.get(CaptureResult.STATISTICS_FACE_DETECT_MODE);
        // Nothing is reported when the frame carries no face data or no face listener is set.
        if (faceMode == null || faceMode == CaptureResult.STATISTICS_FACE_DETECT_MODE_OFF || this.cameraBuilder == null || this.faceListener == null) return;

        Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
        // Raw sensor face rectangles are converted to TuSdkFace using the preview size and
        // orientation. The listener also gets the preview size rotated to that orientation.
        List<TuSdkFace> tuFaces = Camera2Helper.transforFaces(this.cameraBuilder.getCharacteristics(), this.cameraSize.previewSize(), faces, getImageOrientation());

        this.faceListener.onFocusFaceDetection(tuFaces, cameraSize.previewSize().transforOrientation(getImageOrientation()));
    }

    /**
     * 回调焦点焦点结果
     */
    private void finishFocus(boolean success)
    {
        // Without a pending autoFocus nobody is told, and only a START trigger left by the
        // INACTIVE branch is returned to IDLE. onFocusFinished resets the trigger itself.
        if (this.focusRunnable == null)
        {
            // A START trigger left by the INACTIVE branch is reset so it is not resent on every
            // frame.
            CaptureRequest.Builder builder = this.getPreviewBuilder();
            Integer trigger = builder == null ? null : builder.get(CaptureRequest.CONTROL_AF_TRIGGER);
            if (trigger != null && trigger == CameraMetadata.CONTROL_AF_TRIGGER_START) resetFocusTrigger();
            return;
        }
        onFocusFinished(success);
    }

    /**
     * 根据聚焦完成，回调相应处理。
     */
    private void onFocusFinished(boolean success)
    {
        // The fallback is cancelled first so a timeout cannot report a second time after a real
        // result.
        cancelPendingFocus();
        // 回调
        if (defaultListener != null && !defaultListener.equals(currentListener))
        {
            defaultListener.onAutoFocus(success, this);
        }
        if (currentListener != null)
        {
            currentListener.onAutoFocus(success, this);
        }

        // Cleared before the trigger reset, so later frames cannot report to this caller again.
        currentListener = null;

        // 重置聚焦触发器
        resetFocusTrigger();
    }

    /**
     * 重置聚焦触发器
     */
    private void resetFocusTrigger()
    {
        CaptureRequest.Builder builder = this.getPreviewBuilder();
        // Support is checked through the app context here, not the camera characteristics.
        if (builder == null || !Camera2Helper.canSupportAutofocus(TuSdkContext.context())) return;

        // Both triggers go back to IDLE so the next preview request does not restart focus or the
        // precapture sequence.
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);

        this.updatePreview();
    }

    /**
     * 失效聚焦
     */
    private void cancelPendingFocus()
    {
        if (this.focusRunnable == null) return;
        ThreadHelper.cancel(this.focusRunnable);
        this.focusRunnable = null;
    }

    /**
     * 聚焦间隔时间已达
     *
     * @return
     */
    private boolean isFocusTimeout()
    {
        // Example: focus started at t; at t+1500 this is false, at t+2500 it is true.
        return System.currentTimeMillis() - this.focusStartTime > FOCUS_SAMPLING_DISTANCE_MS;
    }

    /**
     * 关闭人脸检测
     */
    private void disableFaceDetect()
    {
        CaptureRequest.Builder builder = this.getPreviewBuilder();
        if (builder == null) return;
        builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF);
        this.updatePreview();
    }

    /**
     * 获取当前图片方向
     *
     * @return
     */
    private ImageOrientation getImageOrientation()
    {
        // Without an orientation object, Up is assumed.
        return this.cameraOrient == null ? ImageOrientation.Up : this.cameraOrient.previewOrientation();
    }

    /**
     * 获取预览构建器
     *
     * @return
     */
    private CaptureRequest.Builder getPreviewBuilder()
    {
        return this.cameraBuilder == null ? null : this.cameraBuilder.getPreviewBuilder();
    }

    /**
     * 检测是否支持自动聚焦
     *
     * @return
     */
    public boolean canSupportAutoFocus()
    {
        if (cameraBuilder == null) return false;
        boolean ret = false;
        try
        {
            // Errors from the characteristics lookup are logged and treated as no autofocus
            // support.
            ret = Camera2Helper.canSupportAutofocus(cameraBuilder.getCharacteristics());
        }
        catch (RuntimeException e)
        {
            TLog.e(e, "%s canSupportAutoFocus catch error, ignore.", "TuCamera2FocusImpl");
        }
        return ret;
    }

    /**
     * 刷新预览
     */
    private void updatePreview()
    {
        // Before a capture session exists, changes only sit in the builder and are not pushed to
        // the camera.
        if (this.cameraBuilder == null || this.cameraBuilder.getCaptureSession() == null) return;
        this.cameraBuilder.updatePreview();
    }
}
