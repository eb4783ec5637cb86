/*
 * Drives a camera2 device through opening, building a capture request, creating a session and
 * running a repeating preview, and reports results through a TuCamera2BuilderListener. The
 * constructor starts a HandlerThread, and every camera2 call here passes its handler, so device,
 * session and builder fields are written both by callers and by that thread. The required order is
 * open, then createCaptureRequest once onOpened has fired, then setPreviewSurface, then
 * startPreview. startPreview's onConfigured callback stores the session and calls updatePreview.
 * Completed captures are fanned out to the preview listeners, and releaseCamera tears everything
 * down.
 */
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.secret.StatisticsManger;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.Camera2Helper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.modules.components.ComponentActType;

import androidx.core.content.ContextCompat;

/**
 * 相机 构建管理类
 */
public class TuCamera2BuilderImpl implements TuCamera2Builder
{

    /**
     *  相机 构建管理器
     */
    public TuCamera2BuilderImpl()
    {
        // The thread is started before its looper is taken, and cameraHandler then runs every
        // camera2 callback registered in this class on that thread.
        cameraThread = new HandlerThread("LorviNia_L_Camera2");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());

        cameraManager = Camera2Helper.cameraManager(TuSdkContext.context());
    }

    /**
     * This listener receives open results (true or false) and preview failures, and releaseCamera
     * does not clear it.
     */
    private TuCamera2BuilderListener listener;

    // 回调Handler
    private Handler uiHandler = new Handler();

    // 相机线程
    private HandlerThread cameraThread;
    // 相机Handler
    private final Handler cameraHandler;

    // 相机管理器
    private final CameraManager cameraManager;
    // 当前使用相机
    private CameraConfigs.CameraFacing facing = CameraConfigs.CameraFacing.Back;
    // 相机状态参数
    private CameraCharacteristics characteristics;

    // 相机实例
    private CameraDevice cameraDevice;

    // 请求生成器
    private CaptureRequest.Builder previewRequestBuilder;
    // 捕获会话
    private CameraCaptureSession captureSession;

    // 相机预览监听
    private List<TuCamera2BuilderPreviewListener> previewListeners = new CopyOnWriteArrayList<>();
    // Surface List
    private List<Surface> surfaces = new ArrayList<>();

    /**
     * 相机信息回调
     */
    private final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback()
    {

        @Override
        public void onDisconnected(CameraDevice camera)
        {
            // The device is closed and its reference dropped. The listener is not told.
            TLog.d("%s, onDisconnected", "TuCamera2BuilderImpl");
            camera.close();
            // cameraDevice is cleared only when it is the instance that disconnected, so a device
            // opened in the meantime is kept.
            if (cameraDevice == camera) cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error)
        {
            // An error is reported to the listener as a failed open, even when the device had
            // opened earlier.
            TLog.d("%s, onError: %s", "TuCamera2BuilderImpl", error);
            camera.close();
            if (cameraDevice == camera) cameraDevice = null;

            if (null != listener) listener.onOpened(TuCamera2BuilderImpl.this, false);
        }

        @Override
        public void onOpened(CameraDevice camera)
        {
            // This runs on the camera thread after open() has already returned true, so this is
            // the point where the device becomes usable for createCaptureRequest.
            cameraDevice = camera;

            if (null != listener) listener.onOpened(TuCamera2BuilderImpl.this, true);
        }
    };

    /**
     *  捕获相机 预览状态回调
     */
    private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback()
    {
        @Override
        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession)
        {
            // A failed session releases the whole camera, including surfaces and preview
            // listeners, before the listener hears onPreviewFailed.
            TLog.e("%s CameraDevice createCaptureSession onConfigureFailed", "TuCamera2BuilderImpl");

            // 关闭相机
            releaseCamera();
            if (null != listener) listener.onPreviewFailed();
        }

        @Override
        public void onConfigured(CameraCaptureSession cameraCaptureSession)
        {
            // The preview starts from here: updatePreview sends the repeating request as soon as
            // the session exists.
            captureSession = cameraCaptureSession;

            updatePreview();
        }
    };

    /**
     * 相机 CaptureRequest捕获监听
     */
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback()
    {

        @Override
        public void onCaptureCompleted(final CameraCaptureSession session, final CaptureRequest request, final TotalCaptureResult result)
        {
            // This runs on the camera thread once for each finished capture of the repeating
            // request.
            dispatchCaptureCompleted(session, request, result);
        }
    };

    /**
     * 回调
     *
     * @param session
     * @param request
     * @param result
     */
    private void dispatchCaptureCompleted(final CameraCaptureSession session, final CaptureRequest request, final TotalCaptureResult result)
    {
        // Iterating the copy-on-write list walks a snapshot, so a listener can remove itself
        // inside its callback without disturbing this loop.
        for (TuCamera2BuilderPreviewListener l : previewListeners)
        {
            l.onCaptureCompleted(session, request, result);
        }
    }

    /**
     * 预览监听
     *
     * @param l
     */
    @Override
    public void appendPreviewListener(TuCamera2BuilderPreviewListener l)
    {
        if (null == l) return;
        // Duplicates are skipped. releaseCamera clears the list, and open() calls releaseCamera,
        // so listeners must be added after opening.
        if (!previewListeners.contains(l)) previewListeners.add(l);
    }

    /**
     * Surface
     *
     * @param s
     */
    @Override
    public void appendSurface(Surface s)
    {
        if (null == s) return;
        // This only adds the surface to the session's output list, not to the request's targets;
        // duplicates are not filtered, and releaseCamera clears the list.
        surfaces.add(s);
    }

    /**
     * 配置预览捕捉
     *
     * @param type
     */
    @Override
    public boolean createCaptureRequest(int type)
    {
        // cameraDevice is set only by the asynchronous onOpened callback, so this fails if it is
        // called right after open() and before that callback.
        if (null == cameraDevice)
        {
            TLog.e("%s createCaptureRequest need open first", "TuCamera2BuilderImpl");
            return false;
        }

        try
        {
            // The new builder replaces any previous one and starts with no targets, while the
            // surfaces list keeps its entries.
            previewRequestBuilder = cameraDevice.createCaptureRequest(type);
        }
        catch (Exception e)
        {
            TLog.e(e, "%s createCaptureRequest failed", "TuCamera2BuilderImpl");
            // Any failure here tears down the camera.
            releaseCamera();
            return false;
        }
        return true;
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();

        // 未启动相机
        if (null == cameraThread) return;

        // 释放相机
        releaseCamera();

        // 停止线程
        try
        {
            // quitSafely lets messages that are already due run, and join waits for the thread to
            // end before the reference is dropped.
            cameraThread.quitSafely();

            cameraThread.join();
            cameraThread = null;
        }
        catch (InterruptedException e)
        {
            TLog.e(e, "%s release Handler error", "TuCamera2BuilderImpl");
        }
    }

    /**
     * 获得捕获对话
     *
     * @return
     */
    @Override
    public CameraCaptureSession getCaptureSession()
    {
        return captureSession;
    }

    /**
     * 获得相机参数
     *
     * @return
     */
    @Override
    public CameraCharacteristics getCharacteristics()
    {
        return characteristics;
    }

    /**
     * 相机实例
     *
     * @return
     */
    @Override
    public CameraDevice getDevice()
    {
        return cameraDevice;
    }

    /**
     * 相机方向
     *
     * @return
     */
    @Override
    public CameraConfigs.CameraFacing getFacing()
    {
        return facing;
    }

    /**
     * Handler
     *
     * @return
     */
    @Override
    public Handler getHandler()
    {
        return cameraHandler;
    }

    /**
     * 获得预览请求生成器
     *
     * @return
     */
    @Override
    public CaptureRequest.Builder getPreviewBuilder()
    {
        return previewRequestBuilder;
    }

    /**
     * 是否是后置相机
     *
     * @return
     */
    @Override
    public boolean isBackFacingCameraPresent()
    {
        // This reflects the current facing field, which open() rewrites from the opened camera's
        // characteristics.
        return facing == CameraConfigs.CameraFacing.Back;
    }

    /**
     * 开启相机
     * 注意：开启相机需要动态获取CAMERA 权限
     *
     * @return
     */
    @Override
    public boolean open()
    {
        // 释放相机
        releaseCamera();

        // 校验相机权限
        if (ContextCompat.checkSelfPermission(TuSdkContext.context(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // Every early return leaves the camera released, since releaseCamera ran first.
            TLog.e("%s open failed for CAMERA PERMISSION DENIED: %s", "TuCamera2BuilderImpl", facing);
            return false;
        }

        // 获取指定方向的相机ID
        String cameraId = Camera2Helper.firstCameraId(TuSdkContext.context(), facing);
        if (null == cameraId)
        {
            TLog.e("%s open can not find any camera info: %s", "TuCamera2BuilderImpl", facing);
            return false;
        }

        // 获取相机参数
        characteristics = Camera2Helper.cameraCharacter(cameraManager, cameraId);
        if (null == characteristics)
        {
            TLog.e("%s The device can not find init camera2: %s", "TuCamera2BuilderImpl", cameraId);
            return false;
        }
        // facing is overwritten with the position reported by the camera's characteristics, and
        // the statistics entry below reads it.
        facing = Camera2Helper.cameraPosition(characteristics);

        // 相机方向统计
        StatisticsManger.appendComponent((isBackFacingCameraPresent() ? ComponentActType.camera_action_faceing_back : ComponentActType.camera_action_faceing_front));


        // 相机设备
        try
        {
            // This only requests the open; the result arrives on cameraHandler through
            // deviceStateCallback, so true here does not mean the device is ready.
            cameraManager.openCamera(cameraId, deviceStateCallback, cameraHandler);
        }
        catch (CameraAccessException e)
        {
            TLog.e(e, "%s, openCamera failed", "TuCamera2BuilderImpl");
            return false;
        }

        return true;
    }

    /**
     * 开启相机
     *
     * @param facing 相机方向
     * @return
     */
    @Override
    public boolean open(CameraConfigs.CameraFacing facing)
    {
        // A null facing is rejected before the field changes; otherwise the stored facing is
        // replaced and the camera reopened.
        if (null == facing)
        {
            TLog.e("%s open need a CameraFacing", "TuCamera2BuilderImpl");
            return false;
        }
        this.facing = facing;

        return open();
    }

    /**
     * 释放相机
     */
    @Override
    public void releaseCamera()
    {
        // 释放相机捕获会话
        closeCaptureSession();

        // 释放相机实例
        if (null != cameraDevice)
        {

            // The session is closed before the device. Surfaces and preview listeners are dropped
            // as well, but the listener field and the handler thread remain.
            cameraDevice.close();
            cameraDevice = null;
        }
        previewRequestBuilder = null;
        surfaces.clear();
        previewListeners.clear();
    }

    /**
     * 删除预览监听
     *
     * @param l
     */
    @Override
    public void removePreviewListener(TuCamera2BuilderPreviewListener l)
    {
        if (null == l) return;

        previewListeners.remove(l);
    }

    /**
     * 默认相机方向
     *
     * @param facing
     */
    @Override
    public void setDefaultFacing(CameraConfigs.CameraFacing facing)
    {
        if (null == facing) return;

        // This only stores the facing for the next open(); an open camera is not switched.
        this.facing = facing;
    }

    /**
     * 设置相机监听
     *
     * @param l
     */
    @Override
    public void setListener(TuCamera2BuilderListener l)
    {
        listener = l;
    }

    /**
     * 设置预览Surface
     *
     * @param s
     * @return
     */
    @Override
    public boolean setPreviewSurface(Surface s)
    {
        // The surface becomes both a target of the current request and an output of the next
        // session, so createCaptureRequest must come first.
        if (null == s) return false;

        if (null == previewRequestBuilder)
        {
            TLog.e("%s setPreviewTexture need createCaptureRequest first", "TuCamera2BuilderImpl");
            return false;
        }

        // 添加请求目标
        previewRequestBuilder.addTarget(s);

        // 绑定 Surface
        appendSurface(s);

        return true;
    }


    /**
     * 开启预览, 需要先调用 appendSurface 或 setPreviewSurface
     *
     * @return
     */
    @Override
    public boolean startPreview()
    {
        // An opened device and at least one surface are required, and any previous session is
        // closed before the new one is requested.
        if (null == cameraDevice)
        {
            TLog.e("%s startPreview need open first", "TuCamera2BuilderImpl");
            return false;
        }

        if (surfaces.isEmpty())
        {
            TLog.e("%s startPreview need appendSurface or setPreviewSurface first", "TuCamera2BuilderImpl");
            return false;
        }

        /** 释放捕获会话 **/
        closeCaptureSession();

        try
        {
            // Session creation is asynchronous: success continues in
            // sessionStateCallback.onConfigured and failure in onConfigureFailed.
            cameraDevice.createCaptureSession(surfaces, sessionStateCallback, cameraHandler);
        }
        catch (Exception e)
        {
            TLog.e(e, "%s startPreview error", "TuCamera2BuilderImpl");
            // 关闭相机
            releaseCamera();
            // This gives the same teardown and notification as onConfigureFailed, for errors
            // thrown at the call itself.
            if (null != listener) listener.onPreviewFailed();
            return false;
        }

        return true;
    }

    /**
     * 更新预览
     *
     * @return
     */
    @Override
    synchronized public boolean updatePreview()
    {
        // Both this method and closeCaptureSession are synchronized on this object, so the session
        // cannot be closed and nulled between this check and setRepeatingRequest.
        if (null == captureSession)
        {
            TLog.e("%s updatePreview need startPreview first", "TuCamera2BuilderImpl");
            return false;
        }

        if (null == previewRequestBuilder)
        {
            TLog.e("%s updatePreview need createCaptureRequest first", "TuCamera2BuilderImpl");
            return false;
        }
        // 发送预览更新请求
        try
        {
            // A new repeating request replaces the current one, so changing previewRequestBuilder
            // settings and calling this again applies them.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, cameraHandler);
        }
        catch (Exception e)
        {
            TLog.e(e, "%s updatePreview setRepeatingRequest error", "TuCamera2BuilderImpl");
            releaseCamera();
            return false;
        }
        return true;
    }

    /**
     * 关闭捕获会话
     */
    synchronized private void closeCaptureSession()
    {
        // Repeated calls do nothing once the session reference is null.
        if (null == captureSession) return;

        // 关闭捕获会话
        captureSession.close();
        captureSession = null;
    }
}
