/*
 * Drives focus and face detection for a legacy android.hardware.Camera that it reaches only
 * through a TuCameraBuilder. configure stores the builder, orientation and size sources, sets a
 * centered focus area and then derives focusMode. setFocus writes the tapped point and that mode
 * into the camera parameters and starts autoFocus. changeStatus and setFaceListener start or stop
 * face detection, which runs only while the state is START_PREVIEW and a face listener is set.
 * Camera callbacks are reposted through ThreadHelper and read the listener fields when they run,
 * so the listener current at delivery time receives the result.
 */
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.hardware.Camera;

import com.lorvinia.pulse.PermissionManager;

import java.util.List;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraAutoFocus;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.core.utils.hardware.CameraHelper;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraOrient;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraSize;

/**
 * 相机对焦操作
 */
@SuppressWarnings("deprecation")
public class TuCameraFocusImpl implements TuCameraFocus
{
	/**
	 * 对焦拍照最小间隔时间 (ms)
	 */
	public static final long FOCUS_SAMPLING_DISTANCE_MS = 2000;

	/**
	 * Set by setDisableContinueFocus, which prefers ContinuousPicture, then Auto, and otherwise
	 * leaves Off. setFocus passes this mode to CameraHelper.setFocusMode.
	 */
	private CameraAutoFocus focusMode = CameraAutoFocus.Off;
	private boolean disableContinueFocus;
	private boolean disableFocusBeep;
	private boolean faceDetectionSupported;
	/**
	 * Set true just before startFaceDetection and cleared on stop or on a failed start. It keeps
	 * enableFaceDetection from registering twice and disableFaceDetection from stopping an idle
	 * camera.
	 */
	private boolean faceDetecting;
	/**
	 * Last state given to changeStatus. It stays null until then, so face detection cannot start
	 * before START_PREVIEW has been reported.
	 */
	private CameraState cameraState;
	/**
	 * 最后对焦时间
	 */
	private long lastFocusTime;

	/**
	 * Null until configure receives a non-null builder. Every camera helper below returns null, or
	 * does nothing, while it is null.
	 */
	private TuCameraBuilder cameraBuilder;
	private TuCameraOrient cameraOrient;
	private TuCameraSize cameraSize;

	/**
	 * 监听器
	 */
	private TuCameraFocusFaceListener faceListener;
    /**
     * Replaced on every setFocus call. The asynchronous autoFocus callback reads this field rather
     * than its own argument, so a result goes to the most recent caller.
     */
    private TuCameraFocusListener focusListener;

	/**
	 * 是否允许自动对焦拍照
	 *
	 * @return true, 允许
	 */
	@Override
	public boolean allowFocusToShot()
	{
		// 距上次对焦时间过短时, 禁止拍照
		boolean isFastFocus = System.currentTimeMillis() - this.lastFocusTime > FOCUS_SAMPLING_DISTANCE_MS;
		// Allowed only when more than 2000 ms have passed since setFocus last started autoFocus,
		// and autofocus is supported. For example, focusing at t=1000 allows shots from t=3001.
		// Because lastFocusTime starts at 0, the first check passes on time.
		return isFastFocus && this.canSupportAutoFocus();
	}

	/**
	 * 允许自动对焦
	 *
	 * @return true, 支持
	 */
	@Override
	public boolean canSupportAutoFocus()
	{
	    // The permission check runs first, so a missing permission returns false without reading
	    // any camera parameters.
	    if (!PermissionManager.getInstance().checkPermission("camera.other.auto_focus"))
        {
            TLog.e("Missing permission, cannot support auto focus");
	        return false;
        }

		boolean result = false;
		try
		{
			// A RuntimeException from the camera or parameter read is treated as no autofocus
			// support rather than propagated.
			result = CameraHelper.canSupportAutofocus(TuSdkContext.context(), getParameters());
		}
		catch (RuntimeException e)
		{
			TLog.e(e, "%s canSupportAutoFocus catch error, ignore.", "TuCameraFocusImpl");
			result = false;
		}

		return result;
	}

	/**
	 * 状态改变
	 *
	 * @param state 相机状态
	 */
	@Override
	public void changeStatus(CameraState state)
	{
        // Every state other than START_PREVIEW stops detection, so detection restarts each time
        // preview starts.
        this.cameraState = state;
        // 开始预览时, 激活人脸识别回调
        if (state == CameraState.START_PREVIEW) this.enableFaceDetection();
        else disableFaceDetection();
	}

	/**
	 * 配置焦点
	 *
	 * @param builder 相机构造器
	 * @param orientation 图像方向
	 * @param previewSize 预览尺寸
	 */
	@Override
	public void configure(TuCameraBuilder builder, TuCameraOrient orientation, TuCameraSize previewSize)
	{
		// Only a null builder is rejected. A null orientation makes the preview orientation fall
		// back to Up, and a null size keeps face detection from starting.
		if (builder == null)
		{
			TLog.e("%s configure builder[%s] or orientation[%s] or size[%s] is empty.", "TuCameraFocusImpl", builder, orientation, previewSize);
		    return;
		}

		// These are stored before getParameters is called, because that helper reads
		// cameraBuilder.
		this.cameraBuilder = builder;
		this.cameraOrient = orientation;
		this.cameraSize = previewSize;

		Camera.Parameters parameters = getParameters();
		if (parameters == null)
		{
			TLog.e("%s configure Camera.Parameters is empty.", "TuCameraFocusImpl");
		    return;
		}

		// 重置状态
		this.focusMode = CameraAutoFocus.Off;

		// 是否允许人脸识别
		this.faceDetectionSupported = CameraHelper.canSupportFaceDetection(parameters);
		// 如果已设置人脸识别监听，则恢复识别
		if (this.faceListener != null)
		{
			// This still returns early unless the state is START_PREVIEW, so after configuring
			// before preview, detection begins later through changeStatus.
			this.enableFaceDetection();
		}

		// 默认使用中心对焦
		CameraHelper.setFocusArea(parameters, new PointF(0.5f, 0.5f), null, builder.isBackFacingCameraPresent());
		// The centered focus area is written to the camera before the focus mode is recomputed
		// from the same parameters object.
		this.applyParameters(parameters);

		// Recomputes focusMode from the new parameters, replacing the Off set above when
		// continuous or auto focus is supported.
		this.setDisableContinueFocus(this.disableContinueFocus);
	}

	/**
	 * 自动对焦模式
	 *
	 * @return the focusMode
	 */
	@Override
	public CameraAutoFocus getFocusMode()
	{
		return focusMode;
	}

	/**
	 * 是否禁用持续自动对焦
	 *
	 * @return true, 禁用
	 */
	@Override
	public boolean isDisableContinueFocus()
	{
		return disableContinueFocus;
	}

	/**
	 * 是否禁用对焦提示声音
	 *
	 * @return true, 禁用
	 */
	@Override
	public boolean isDisableFocusBeep()
	{
		return disableFocusBeep;
	}

	/**
	 * 禁用持续自动对焦
	 *
	 * @param disableContinueFocus 是否禁用持续自动对焦
	 */
	@Override
	public void setDisableContinueFocus(boolean disableContinueFocus)
	{
		this.disableContinueFocus = disableContinueFocus;
		// Reset first, so focusMode stays Off when neither mode is supported.
		this.focusMode = CameraAutoFocus.Off;
		Camera.Parameters parameters = getParameters();
		// 禁用
		if (this.disableContinueFocus)
		{
			// With continuous focus disabled, only Auto is considered, so focusing happens per
			// setFocus call rather than continuously.
			if (CameraHelper.isSupportFocusMode(parameters, CameraAutoFocus.Auto))
				this.focusMode = CameraAutoFocus.Auto;
		}
		else if (CameraHelper.isSupportFocusMode(parameters, CameraAutoFocus.ContinuousPicture))
		    this.focusMode = CameraAutoFocus.ContinuousPicture;
		else if (CameraHelper.isSupportFocusMode(parameters, CameraAutoFocus.Auto))
		    this.focusMode = CameraAutoFocus.Auto;
	}

	/**
	 * 是否禁用对焦提示声音
	 *
	 * @param disableFocusBeep if set to true disable focus beep.
	 */
	@Override
	public void setDisableFocusBeep(boolean disableFocusBeep)
	{
		this.disableFocusBeep = disableFocusBeep;
	}

	/**
	 * 设置人脸对焦监听
	 *
	 * @param listener 对焦监听
	 */
	@Override
	public void setFaceListener(TuCameraFocusFaceListener listener)
	{
		// The field is assigned before enabling because enableFaceDetection checks faceListener.
		this.faceListener = listener;
		if (listener == null)
		{
			this.disableFaceDetection();
		}
		else
		{
			this.enableFaceDetection();
		}
	}

	/**
	 * 本地对焦
	 *
	 * @param point 待对焦的区域中点
	 * @param listener 位置监听
	 */
	@Override
	public void setFocus(PointF point, final TuCameraFocusListener listener)
	{
	    // Stored before the early exit, so a later callback from an earlier autoFocus also reports
	    // to this listener.
	    this.focusListener = listener;

		final Camera.Parameters parameters = getParameters();
	    final Camera camera = getOriginCamera();
		// This fails at once while a shot is being prepared, or when no mode, camera or parameters
		// exist. The listener still gets start then end(false), so callers see a complete cycle.
		if (this.cameraState == CameraState.PREPARE_SHOT || this.focusMode == null || camera == null || parameters == null)
		{
			if (listener != null)
			{
				listener.onFocusStart();
				listener.onFocusEnd(false);
			}

		    return;
		}

		// 对焦点坐标转换
		PointF usePoint = point;

		// 前置摄像头, 对焦点坐标需要翻转
		if (getFacing() == CameraFacing.Front)
		{
			// The front camera mirrors the point on both axes: (0.2, 0.3) becomes (0.8, 0.7).
			usePoint = new PointF(1.0f - usePoint.x, 1.0f - usePoint.y);
		}

		CameraHelper.setFocusMode(parameters, this.focusMode, usePoint, getPreviewOrientation());
		// The point and mode are applied even with a null listener. In that case the method
		// returns right after, without starting autoFocus or updating lastFocusTime.
		this.applyParameters(parameters);

		// 对焦开始
		if (listener == null) return;
		listener.onFocusStart();

		// 是否允许自动对焦
		if (!this.canSupportAutoFocus())
		{
		    listener.onFocusEnd(false);
		    return;
		}

		// The time is recorded before autoFocus is called, so allowFocusToShot blocks shots for
		// 2000 ms even if the call throws.
		this.lastFocusTime = System.currentTimeMillis();

		// 调用系统自动对焦
		try
		{
			camera.autoFocus(new Camera.AutoFocusCallback()
			{
				@Override
				public void onAutoFocus(final boolean success, Camera camera)
				{
					// The result is reposted through ThreadHelper instead of being delivered on
					// the camera callback thread.
					ThreadHelper.post(new Runnable()
					{
						@Override
						public void run()
						{
							// 回调当前对焦监听的对焦结果
							if (getFocusListener(TuCameraFocusImpl.this) != null) getFocusListener(TuCameraFocusImpl.this).onFocusEnd(success);
						}
					});
				}
			});
		}
		catch (Exception e)
		{
			TLog.e(e, "%s autoFocus failed, ignore and try again.", "TuCameraFocusImpl");
			// A failure to start is reported to the listener passed to this call, not to the
			// field.
			listener.onFocusEnd(false);
		}

	}

    /**
     * 预览方向
     *
     * @param impl 对焦实例
     * @return 预览方向
     */
	private static ImageOrientation orientationOf(TuCameraFocusImpl impl)
    {
        // The face callback calls this each time it fires, so later orientation changes apply
        // without restarting detection.
        return impl.getPreviewOrientation();
    }

    /**
     * 获取预览坐标系
     *
     * @return
     */
    private ImageOrientation getPreviewOrientation()
	{
		if (this.cameraOrient == null) return ImageOrientation.Up;
		// Up is the default used when configure got no orientation source.
		return this.cameraOrient.previewOrientation();
	}

	/**
	 * 获取预览尺寸
	 *
	 * @return
	 */
	private TuSdkSize getPreviewSize()
	{
		// A null result here makes enableFaceDetection return without starting.
		if (this.cameraSize == null) return null;
		return this.cameraSize.previewSize();
	}

	/**
	 * 设置参数
	 *
	 * @param parameters
	 */
	private void applyParameters(Camera.Parameters parameters)
	{
		// This silently does nothing when no builder or camera exists.
		if (this.cameraBuilder != null && this.cameraBuilder.getOrginCamera() != null)
		{
			this.cameraBuilder.getOrginCamera().setParameters(parameters);
		}
	}

	/**
	 * 获取参数
	 *
	 * @return
	 */
	private Camera.Parameters getParameters()
	{
		if (this.cameraBuilder == null) return null;
		return this.cameraBuilder.getParameters();
	}

	/**
	 * 获取原始的相机对象
	 *
	 * @return
	 */
	private Camera getOriginCamera()
	{
		if (this.cameraBuilder == null) return null;
		return this.cameraBuilder.getOrginCamera();
	}

    /**
     * 获取对焦监听器
     *
     * @param impl
     * @return
     */
	private static TuCameraFocusListener getFocusListener(TuCameraFocusImpl impl)
    {
        return impl.focusListener;
    }

    /**
     * 获取人脸监听器
     *
     * @param impl
     * @return
     */
    private static TuCameraFocusFaceListener getFaceListener(TuCameraFocusImpl impl)
    {
        return impl.faceListener;
    }

	/**
	 * 获取相机方向
	 *
	 * @return
	 */
	private CameraFacing getFacing()
	{
		if (this.cameraBuilder == null) return null;
		return this.cameraBuilder.getFacing();
	}

	/**
	 * 禁用人脸识别
	 */
    @TargetApi(14)
	private void disableFaceDetection()
	{
		Camera camera = getOriginCamera();
		// When detection is not running, this returns at once, so repeated calls do nothing.
		if (camera == null || !this.faceDetecting) return;

		// The flag is cleared before the camera calls, so a throwing stop still leaves the state
		// marked off.
		this.faceDetecting = false;
		try
		{
		    // The listener is removed before stopping, so no further face events get posted.
		    camera.setFaceDetectionListener(null);
			camera.stopFaceDetection();
		}
		catch (Exception e)
		{
			TLog.e(e, "%s stopFaceDetection failed, ignore and try again.", "TuCameraFocusImpl");
		}
	}

	/**
	 * 启用人脸识别
	 */
	@TargetApi(14)
	private void enableFaceDetection()
	{
		// All four conditions must hold: supported hardware, a listener, not already detecting,
		// and previewing.
		if (!faceDetectionSupported || faceListener == null || faceDetecting || this.cameraState != CameraState.START_PREVIEW) return;

		Camera camera = getOriginCamera();
		final TuSdkSize previewSize = getPreviewSize();
		if (camera == null || previewSize == null) return;

		disableFaceDetection();
		// This is set before startFaceDetection, and the catch below clears it again if the start
		// fails.
		this.faceDetecting = true;
		camera.setFaceDetectionListener(new Camera.FaceDetectionListener()
        {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera)
            {
                // Faces are converted on the camera callback thread. The preview size captured
                // when detection was enabled is rotated to the same orientation.
                final List faceList = CameraHelper.transforFaces(faces, orientationOf(TuCameraFocusImpl.this));
                final TuSdkSize faceSize = previewSize.transforOrientation(orientationOf(TuCameraFocusImpl.this));
                ThreadHelper.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TuCameraFocusFaceListener current = getFaceListener(TuCameraFocusImpl.this);
                        // The listener is read when the task runs, so events arriving after it was
                        // cleared are dropped.
                        if (current != null) current.onFocusFaceDetection(faceList, faceSize);
                    }
                });
            }
        });

		try
		{
		    camera.startFaceDetection();
		}
		catch (Exception e)
		{
			// Clearing the flag lets a later changeStatus or setFaceListener retry the start.
			this.faceDetecting = false;
			TLog.e(e, "%s startFaceDetection failed, ignore and try again.", "TuCameraFocusImpl");
		}
	}
}
