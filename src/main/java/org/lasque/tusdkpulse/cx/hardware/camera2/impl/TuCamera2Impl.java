/*
 * Runs one Camera2 camera as a state machine that feeds preview frames to a TuSurfaceTextureHolder
 * and takes JPEG photos. Component setters work only before prepare; prepare fills the remaining
 * components with defaults and binds the builder listener. startPreview opens the camera. When it
 * opens, beginPreview configures params, orientation, size, focus and shot in that order, then
 * starts the preview. Every state change goes through updateStatus, which passes it to every
 * component and then to the listener. The first frame moves the state from START to START_PREVIEW;
 * shotPhoto then moves through PREPARE_SHOT to SHOTED, then pauses or stops.
 */
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Focus;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Orient;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Params;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Shot;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Size;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

/**
 * TuCamera2 相机实现
 */
public class TuCamera2Impl implements TuCamera2
{
    /**
     * 相机配置
     */
    private TuCamera2Params cameraParams;

    /**
     * 方向控制配置
     */
    private TuCamera2Orient cameraOrient;

    /**
     * 输出尺寸控制
     */
    private TuCamera2Size cameraSize;

    /**
     * 对焦控制
     */
    private TuCamera2Focus cameraFocus;

    /**
     * 拍照控制
     */
    private TuCamera2Shot cameraShot;

    /**
     * 相机会话构造
     */
    private TuCamera2Builder cameraBuilder;

    /**
     * 视频帧数据提供对象
     */
    private TuSurfaceTextureHolder surfaceTextureHolder;

    /**
     * 相机监听器
     */
    private TuCamera2Listener listener;

    /**
     * 相机状态
     */
    private CameraState status;

    /**
     * 是否已经释放
     */
    private boolean released = false;

    /**
     * 是否已经执行准备方法
     */
    private boolean prepared = false;

    /**
     * 相机构建器回调
     */
    private final TuCamera2Builder.TuCamera2BuilderListener builderListener = new TuCamera2Builder.TuCamera2BuilderListener()
    {
        // beginPreview runs only from this callback; a failed open, or a failed preview later,
        // ends in stopPreview and the STOP state.
        @Override
        public void onOpened(TuCamera2Builder builder, boolean success)
        {
            if (success)
            {
                beginPreview();
            }
            else
            {
                stopPreview();
            }
        }

        @Override
        public void onPreviewFailed()
        {
            stopPreview();
        }
    };

    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener()
    {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture)
        {
            // While paused, frames are neither dispatched nor consumed here.
            if (CameraState.PAUSE_PREVIEW == status) return;
            // The first frame after the preview starts marks START_PREVIEW. This is the point
            // where the holder gets its rotation and size and the focus component enables face
            // detection.
            if (CameraState.START == status)
            {
                updateStatus(CameraState.START_PREVIEW);
            }

            // With no holder, as after release, the frame is still taken off the texture so it can
            // deliver later frames.
            if (!dispatchFrame(surfaceTexture))
            {
                // 没有帧数据接收者时，自行消费帧
                if (surfaceTexture != null) surfaceTexture.updateTexImage();
            }
        }
    };

    /**
     * 开始预览
     */
    private void beginPreview()
    {
        // Busy-polls the holder for up to 2000 ms until it can supply a texture, then gives up
        // with STOP.
        long requestStartTime = System.currentTimeMillis();
        SurfaceTexture surfaceTexture;

        while ((surfaceTexture = this.surfaceTextureHolder.requestSurfaceTexture()) == null)
        {
            if (System.currentTimeMillis() - requestStartTime > 2 * 1000)
            {
                TLog.e("%s startPreview failed, request surfaceTexture timeout: %s", "TuSdkCamera2Impl", this.surfaceTextureHolder);
                stopPreview();
                return;
            }
        }

        // The preview request must exist before any component configure call, since they all write
        // into it.
        if (!cameraBuilder.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW))
        {
            stopPreview();
            return;
        }

        // 配置相机参数
        cameraParams.configure(cameraBuilder);

        // 配置方向控制
        cameraOrient.configure(cameraBuilder);

        // 配置尺寸控制
        cameraSize.configure(cameraBuilder, cameraOrient);

        // 配置对焦控制
        cameraFocus.configure(cameraBuilder, cameraOrient, cameraSize);

        // 配置拍照控制
        cameraShot.configure(cameraBuilder, cameraSize);

        // The buffer size is set from the chosen preview size before the Surface is built, so
        // frames arrive at that size.
        surfaceTexture.setDefaultBufferSize(this.cameraSize.previewSize().width, this.cameraSize.previewSize().height);
        surfaceTexture.setOnFrameAvailableListener(this.frameAvailableListener);
        cameraBuilder.setPreviewSurface(new Surface(surfaceTexture));

        if (!cameraBuilder.startPreview())
        {
            // 启动失败
            TLog.e("%s startPreview error, can not open Camera: %s", "TuSdkCamera2Impl", cameraBuilder);
            stopPreview();
            return;
        }

        // START means the session is running; START_PREVIEW follows only when the first frame
        // arrives.
        updateStatus(CameraState.START);
    }

    /**
     * 图片处理结果
     * @param result
     */
    private void handleShotResult(TuSdkResult result)
    {
        // Image data of null means the shot failed, so the preview is restarted with the current
        // facing. Otherwise the state becomes SHOTED, and the camera then stops or stays paused
        // depending on the shot setting.
        cameraShot.processData(result);
        if (result.imageData == null)
        {
            this.startPreview();
        }
        else
        {
            this.updateStatus(CameraState.SHOTED);
            if (cameraShot.isAutoReleaseAfterCaptured())
            {
                this.stopPreview();
            }
            else
            {
                this.pausePreview();
            }
        }
    }

    /**
     * 更新Camera2状态
     *
     * @param state
     */
    private void updateStatus(CameraState state)
    {
        // Components hear the new state before the external listener. For example, PREPARE_SHOT
        // has already cancelled pending focus when the listener runs.
        status = state;
        cameraParams.changeStatus(state);
        cameraOrient.changeStatus(state);
        cameraFocus.changeStatus(state);
        cameraSize.changeStatus(state);
        cameraShot.changeStatus(state);

        if (listener != null) listener.onStatusChanged(state, this);

        // Rotation and size go to the holder only when frames really start, after the size
        // component has settled.
        if (state == CameraState.START_PREVIEW)
        {
            surfaceTextureHolder.setInputRotation(this.cameraOrient.previewOrientation());
            surfaceTextureHolder.setInputSize(this.cameraSize.previewOptimizeSize());
        }
    }

    /**
     * 拍摄照片
     */
    private void captureImage(boolean success)
    {
        // The capture orientation and output size are fixed before the shot; the result object is
        // completed in the shot callback.
        TuSdkResult result = new TuSdkResult();
        result.imageOrientation = this.cameraOrient.captureOrientation();
        result.outputSize = this.cameraSize.outputSize();

        cameraShot.takeJpegPicture(result, new TuCamera2Shot.TuCamera2ShotResultListener()
        {
            @Override
            public void onShotResult(byte[] data)
            {
                result.imageData = data;
                handleShotResult(result);
            }
        });
    }

    /**
     * 分发帧数据
     *
     * @param surfaceTexture
     * @return
     */
    private boolean dispatchFrame(SurfaceTexture surfaceTexture)
    {
        // Returns true whenever a holder exists; the holder is then expected to consume the frame.
        if (this.surfaceTextureHolder != null)
        {
            this.surfaceTextureHolder.onFrameAvailable(surfaceTexture);
            return true;
        }
        return false;
    }

    /**
     * 检查状态
     *
     * @param message 消息内容
     * @return
     */
    private boolean checkState(String message)
    {
        // Returns true to block the caller: after release, or once prepare has run, components can
        // no longer be swapped.
        if (this.released)
        {
            TLog.w("%s %s has released.", "TuSdkCamera2Impl", message);
            return true;
        }

        if (this.prepared)
        {
            TLog.w("%s %s need before prepare.", "TuSdkCamera2Impl", message);
            return true;
        }

        return false;
    }


    /**
     * 相机构建器
     *
     * @return
     */
    @Override
    public TuCamera2Builder cameraBuilder()
    {
        return this.cameraBuilder;
    }

    /**
     * 相机对焦控制器
     *
     * @return
     */
    @Override
    public TuCamera2Focus cameraFocus()
    {
        return this.cameraFocus;
    }

    /**
     * 相机方向控制器
     *
     * @return
     */
    @Override
    public TuCamera2Orient cameraOrient()
    {
        return this.cameraOrient;
    }

    /**
     * 相机参数组件
     *
     * @return
     */
    @Override
    public TuCamera2Params cameraParams()
    {
        return this.cameraParams;
    }

    /**
     * 拍照控制
     *
     * @return
     */
    @Override
    public TuCamera2Shot cameraShot()
    {
        return this.cameraShot;
    }

    /**
     * 输出尺寸控制
     *
     * @return
     */
    @Override
    public TuCamera2Size cameraSize()
    {
        return this.cameraSize;
    }

    /**
     * 销毁组件
     */
    @Override
    public void finalize() throws Throwable
    {
        // Releasing here stops the camera if the object is collected without release being called.
        this.release();
        super.finalize();
    }

    /**
     * 获取当前相机方向
     *
     * @return
     */
    @Override
    public CameraFacing getFacing()
    {
        return this.cameraBuilder == null ? null : this.cameraBuilder.getFacing();
    }

    /**
     * 获取当前状态
     *
     * @return
     */
    @Override
    public CameraState getStatus()
    {
        return this.status;
    }

    /**
     * 暂停预览
     * <p>
     * 预览暂停仅暂停视频帧的输出，相机处于运行状态
     * 操作暂停预览，触发 onStatusChanged(PAUSE_PREVIEW)
     * </p>
     *
     * @return 是否暂停成功
     */
    @Override
    public boolean pausePreview()
    {
        // Pausing is allowed only from START_PREVIEW or SHOTED. shotPhoto's non-auto-release path
        // relies on SHOTED being allowed here.
        if (!this.prepared
            || this.released
            || (this.status != CameraState.START_PREVIEW
            && status != CameraState.SHOTED))
        {
            TLog.w("%s pausePreview had incorrect status: %s, release: %b", "TuSdkCamera2Impl", this.status, this.released);
            return false;
        }
        updateStatus(CameraState.PAUSE_PREVIEW);
        return true;
    }

    /**
     * 准备
     *
     * @return
     */
    @Override
    public boolean prepare()
    {
        // Prepare runs once and needs a surface holder, since beginPreview takes its texture from
        // it.
        if (this.prepared)
        {
            TLog.w("%s prepare is allready.", "TuSdkCamera2Impl");
            return false;
        }
        if (this.surfaceTextureHolder == null)
        {
            TLog.w("%s prepare need setSurfaceHolder first.", "TuSdkCamera2Impl");
            return false;
        }

        // The flag is set before defaults are created, so from here on checkState rejects the
        // component setters.
        this.prepared = true;
        if (this.cameraBuilder == null) this.cameraBuilder = new TuCamera2BuilderImpl();
        if (this.cameraParams == null) this.cameraParams = new TuCamera2ParamsImpl();
        if (this.cameraOrient == null) this.cameraOrient = new TuCamera2OrientImpl();
        if (this.cameraFocus == null) this.cameraFocus = new TuCamera2FocusImpl();
        if (this.cameraSize == null) this.cameraSize = new TuCamera2SizeImpl();
        if (this.cameraShot == null) this.cameraShot = new TuCamera2ShotImpl();

        // Links the builder's open and failure events to beginPreview and stopPreview.
        this.cameraBuilder.setListener(this.builderListener);

        return true;
    }

    /**
     * 销毁释放
     */
    @Override
    public void release()
    {
        // Release runs once; after it, the start and pause methods refuse to act.
        if (this.released) return;
        this.released = true;
        this.stopPreview();
        this.surfaceTextureHolder = null;
    }

    /**
     * 恢复预览
     *
     * @return 是否恢复成功
     */
    @Override
    public boolean resumePreview()
    {
        // Resume works only from PAUSE_PREVIEW. The state is set first so that the frame listener
        // dispatches again.
        if (!this.prepared || this.released || this.status != CameraState.PAUSE_PREVIEW)
        {
            TLog.w("%s resumePreview had incorrect status: %s, release: %b", "TuSdkCamera2Impl", status, released);
            return false;
        }
        updateStatus(CameraState.START_PREVIEW);
        this.cameraBuilder.startPreview();

        // Passes a null texture to the holder, if one exists.
        dispatchFrame(null);
        return true;
    }

    /**
     * 切换相机
     *
     * @return 是否已经开启预览
     */
    @Override
    public boolean rotateCamera()
    {
        if (this.released)
        {
            TLog.w("%s rotateCamera has released.", "TuSdkCamera2Impl");
            return false;
        }

        // Back switches to Front, and any other facing, including null, switches to Back.
        // startPreview then closes the current camera before opening the other one.
        return startPreview(CameraFacing.Back == getFacing() ? CameraFacing.Front : CameraFacing.Back);
    }

    /**
     * 设置相机构造器
     *
     * @param cameraBuilder
     */
    @Override
    public void setCameraBuilder(TuCamera2Builder cameraBuilder)
    {
        if (this.checkState("setCameraBuilder")) return;
        this.cameraBuilder = cameraBuilder;
    }

    /**
     * 相机对焦控制
     *
     * @param cameraFocus
     */
    @Override
    public void setCameraFocus(TuCamera2Focus cameraFocus)
    {
        if (this.checkState("setCameraFocus")) return;
        this.cameraFocus = cameraFocus;
    }

    /**
     * 相机状态变更监听器
     *
     * @param listener
     */
    @Override
    public void setCameraListener(TuCamera2Listener listener)
    {
        // The listener can be replaced at any time, unlike the components.
        this.listener = listener;
    }

    /**
     * 相机方向控制
     *
     * @param cameraOrient
     */
    @Override
    public void setCameraOrient(TuCamera2Orient cameraOrient)
    {
        if (this.checkState("setCameraOrientation")) return;
        this.cameraOrient = cameraOrient;
    }

    /**
     * 相机参数控制
     *
     * @param cameraParams
     */
    @Override
    public void setCameraParams(TuCamera2Params cameraParams)
    {
        if (this.checkState("setCameraParameters")) return;
        this.cameraParams = cameraParams;
    }

    /**
     * 拍照控制
     *
     * @param cameraShot
     */
    @Override
    public void setCameraShot(TuCamera2Shot cameraShot)
    {
        if (this.checkState("setCameraShot")) return;
        this.cameraShot = cameraShot;
    }

    /**
     * 输出尺寸控制
     *
     * @param cameraSize
     */
    @Override
    public void setCameraSize(TuCamera2Size cameraSize)
    {
        if (this.checkState("setCameraSize")) return;
        this.cameraSize = cameraSize;
    }

    /**
     * 设置默认拍摄窗口区间比例
     *
     * @param ratio 比例
     */
    @Override
    public void setDefaultRatio(float ratio)
    {
        // Ignored before prepare unless a size component was set earlier.
        if (this.cameraSize != null) this.cameraSize.setDefaultRatio(ratio);
    }

    /**
     * 设置肖像拍照区域
     *
     * @param rangeRatio 区域比例
     */
    @Override
    public void setShotRegionRatio(float rangeRatio)
    {
        if (this.cameraSize != null) this.cameraSize.setPortraitRatio(rangeRatio);
    }

    /**
     * 设置分发帧数据
     *
     * @param surfaceTextureHolder
     */
    @Override
    public void setSurfaceHolder(TuSurfaceTextureHolder surfaceTextureHolder)
    {
        if (this.checkState("setSurfaceHolder")) return;
        this.surfaceTextureHolder = surfaceTextureHolder;
    }

    /**
     * 拍照
     * <p>
     * 仅仅可以在预览状态，拍照会等待对焦稳定后再拍照
     * 拍照完毕后，会触发 onStatusChanged(SHOTED)回调
     * 当配置成自动关闭相机时，会触发 onStatusChanged(STOP)回调
     * 当配置为非自动关闭时，需要调用 rotateCamera、resumePreview 方法恢复预览
     * </p>
     *
     * @return 是否已触发拍照
     */
    @Override
    public boolean shotPhoto()
    {
        // A shot is accepted only while frames are flowing.
        if (!this.prepared || this.released || this.status != CameraState.START_PREVIEW)
        {
            TLog.w("%s captureImage had incorrect status: %s, release: %b", "TuSdkCamera2Impl", this.status, this.released);
            return false;
        }

        // Read before PREPARE_SHOT, which cancels any pending focus. If the last focus started
        // less than 2000 ms ago, the shot is taken without refocusing.
        boolean allowFocus = cameraFocus.allowFocusToShot();
        // 进入准备拍照阶段
        updateStatus(CameraState.PREPARE_SHOT);

        if (allowFocus)
        {
            cameraFocus.autoFocus(new TuCamera2Focus.TuCamera2FocusListener()
            {
                @Override
                public void onAutoFocus(boolean success, TuCamera2Focus focus)
                {
                    // The image is captured whether focus succeeded or failed, including on the
                    // 1500 ms fallback.
                    captureImage(success);
                }

                @Override
                public void onFocusStart(TuCamera2Focus focus)
                {
                }

            });
        }
        else
        {
            captureImage(false);
        }

        return true;
    }

    /**
     * 启动预览
     *
     * @return 是否预览开始
     */
    @Override
    public boolean startPreview()
    {
        // Reuses the current facing; startPreview(facing) rejects a null facing.
        if (!this.prepared) return false;

        return startPreview(this.getFacing());
    }

    /**
     * 启动预览
     * <p>
     * 启动预览失败，触发 onStatusChanged(STOP)回调
     * 启动预览成功，触发 onStatusChanged(START)回调，当触发 onStatusChanged(START_PREVIEW)回调时，表示视频开始输出
     * </p>
     *
     * @param facing 相机方向
     * @return 是否成功打开相机
     */
    @Override
    public boolean startPreview(CameraFacing facing)
    {
        if (this.released)
        {
            TLog.w("%s startPreview has released.", "TuSdkCamera2Impl");
            return false;
        }
        if (facing == null)
        {
            TLog.e("%s startPreview need a CameraFacing", "TuSdkCamera2Impl");
            return false;
        }

        if (!this.prepared)
        {
            TLog.w("%s startPreview need prepare first.", "TuSdkCamera2Impl");
            return false;
        }

        // Any open camera is released first, so switching facing goes through STOP.
        stopPreview();

        // True here means only that the open succeeded; the preview itself starts later in
        // builderListener.onOpened.
        if (!cameraBuilder.open(facing))
        {
            TLog.e("%s startPreview failed, can not open Camera: %s", "TuSdkCamera2Impl", cameraBuilder);
            stopPreview();
            return false;
        }

        return true;
    }

    /**
     * 停止预览
     */
    @Override
    public void stopPreview()
    {
        if (!this.prepared)
        {
            return;
        }

        // Releasing the camera and setting STOP also makes the focus component drop its pending
        // focus and face detection.
        this.cameraBuilder.releaseCamera();
        updateStatus(CameraState.STOP);
    }

}
