/*
 * Runs an Android camera's lifecycle by holding a set of replaceable collaborators (builder,
 * params, orient, focus, size, shot) plus a surface texture holder, and broadcasting every state
 * change to all of them and to an optional listener. Callers set collaborators and the holder
 * before prepare(), which fills any left unset with default implementations and locks the setters.
 * startPreview then opens the camera on the builder's async executor, configures each collaborator
 * in a fixed order and hooks the frame and preview-data callbacks. Frames go from the
 * SurfaceTexture to the holder, raw preview bytes go to the caller's PreviewCallback, and
 * shotPhoto runs a JPEG capture whose bytes come back through processCapture. The shared state
 * field is read by those callbacks to drop data while paused.
 */
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;

import com.lorvinia.pulse.PermissionManager;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraOrient;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraParams;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraShot;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraShot.TuCameraShotResultListener;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraSize;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

/**
 * Camera主流程
 * 
 * 事件派发、Camera状态保存
 */
public class TuCameraImpl implements TuCamera
{
    private TuCameraBuilder builder;
    private TuCameraParams params;
    private TuCameraOrient orient;
    private TuCameraFocus focus;
    private TuSurfaceTextureHolder surfaceHolder;
    private TuCameraSize size;
    private TuCameraShot shot;
    private TuCameraListener listener;
    /**
     * Current lifecycle state, written only by applyState and read by both frame callbacks and the
     * pause, resume and shot guards.
     */
    private CameraConfigs.CameraState state;
    private SurfaceTexture surfaceTexture;
    private PreviewCallback previewCallback;
    /**
     * Starts with zero permits; the listener runnable posted by applyState releases one, so an
     * off-main-thread caller can wait up to 300 ms for the listener to run.
     */
    private Semaphore semaphore = new Semaphore(0);
    /**
     * One-way flag set by release(); startPreview, rotateCamera and the setters refuse work once
     * it is set.
     */
    private boolean released = false;
    /**
     * Set once by prepare(); after that every setter guarded by checkAvailable is ignored.
     */
    private boolean prepared = false;
    /**
     * Only read when prepare() builds the default TuCameraSizeImpl, so it has no effect if a size
     * was set.
     */
    private boolean fullFrame = false;

    /**
     * 预览数据分发处理
     */
    private PreviewCallback innerPreviewCallback = new PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] data, android.hardware.Camera camera)
        {
            // While paused the frame is dropped without being handed to the caller; resumePreview
            // adds two fresh buffers.
            if (CameraState.PAUSE_PREVIEW == state) return;
            // With a caller callback, that callback receives the buffer; otherwise the buffer is
            // queued straight back so the camera has somewhere to write the next frame.
            if (previewCallback != null)
            {
                previewCallback.onPreviewFrame(data, camera);
            }
            else
            {
                camera.addCallbackBuffer(data);
            }
        }
    };

    /**
     * SurfaceTexture可用,派发事件
     */
    private SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener()
    {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture)
        {
            if (CameraState.PAUSE_PREVIEW == state) return;
            // The first frame after START promotes the state to START_PREVIEW, which is when
            // applyState passes rotation and size to the holder.
            if (CameraState.START == state) applyState(CameraState.START_PREVIEW);

            // When a holder exists it takes the frame and this listener stops; updateTexImage runs
            // here only when there is no holder.
            if (dispatchFrame(surfaceTexture)) return;
            if (surfaceTexture == null) return;
            try
            {
                // Any runtime failure from updating the texture is ignored so the frame callback
                // returns normally.
                surfaceTexture.updateTexImage();
            }
            catch (RuntimeException e)
            {
            }
        }
    };

    /**
     * 记录Camera错误
     */
    private android.hardware.Camera.ErrorCallback errorCallback = new android.hardware.Camera.ErrorCallback()
    {
        @Override
        public void onError(int error, android.hardware.Camera camera)
        {
            TLog.e("%s Camera.ErrorCallback: %s, %s", "LorviNiaCameraImpl", error, camera);
        }
    };

    /**
     * 为预览各配2个数据源
     */
    private void allocatePreviewBuffers()
    {
        // Each buffer is previewBufferLength() bytes, so size must already be prepared; with two
        // queued, the camera can fill one while the other is being handled.
        if (previewCallback != null && builder != null)
        {
            builder.addCallbackBuffer(new byte[size.previewBufferLength()]);
            builder.addCallbackBuffer(new byte[size.previewBufferLength()]);
        }
    }

    /**
     * 处理采样数据
     */
    private void processCapture(TuSdkResult result)
    {
        // Preview is stopped first, which broadcasts STOP, so collaborators see the capture end
        // before the data is handled.
        stopPreview();

        // A capture that returned no bytes is treated as a failed shot and preview simply
        // restarts.
        if (result.imageData == null)
        {
            startPreview();
            return;
        }

        shot.processData(result);

        // With auto-release the preview stays stopped (STOP is broadcast again); otherwise preview
        // restarts on the current facing.
        if (shot.isAutoReleaseAfterCaptured()) stopPreview();
        else startPreview();
    }

    /**
     * 分发摄像头事件
     */
    private void applyState(final CameraState newState)
    {
        // The field is set before any collaborator is notified, so callbacks running meanwhile
        // already see the new state.
        state = newState;
        builder.changeStatus(state);
        params.changeStatus(state);
        orient.changeStatus(state);
        focus.changeStatus(state);
        size.changeStatus(state);
        shot.changeStatus(state);

        if (listener != null)
        {
            // On the main thread the listener is called directly; from any other thread it is
            // posted to the main thread and this call blocks for at most 300 ms waiting for it.
            if (ThreadHelper.isMainThread())
            {
                listener.onStatusChanged(newState, this);
            }
            else
            {
                ThreadHelper.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onStatusChanged(newState, TuCameraImpl.this);
                        semaphore.release();
                    }
                });
                try
                {
                    semaphore.tryAcquire(300, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Rotation and size reach the holder only after listeners ran, and only for START_PREVIEW,
        // which happens on the first frame and on resume.
        if (newState == CameraState.START_PREVIEW)
        {
            surfaceHolder.setInputRotation(orient.previewOrientation());
            surfaceHolder.setInputSize(size.previewOptimizeSize());
        }
    }

    /**
     * 启动拍照流程
     */
    private void takePicture(boolean readOnly)
    {
        // Orientation, output rect and scale are captured when the shot is requested, before the
        // JPEG bytes exist.
        final TuSdkResult result = new TuSdkResult();
        result.imageOrientation = orient.captureOrientation();
        result.outputRect = size.outputRect();
        result.outputScale = size.outputScale();

        shot.takeJpegPicture(result, new TuCameraShotResultListener()
        {
            @Override
            public void onShotResult(final byte[] imageData)
            {
                // The shot result is moved onto the builder's executor, so the SHOTED broadcast
                // and processing run there rather than on the camera callback thread.
                builder.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // SHOTED is broadcast before the bytes are attached; processCapture then
                        // immediately broadcasts STOP.
                        applyState(CameraState.SHOTED);
                        result.imageData = imageData;
                        processCapture(result);
                    }
                });

            }
        });
    }

    /**
     * 分发数据(至SurfaceHolder)
     * 
     * @param surfaceTexture
     * @return 句柄是否可用
     */
    private boolean dispatchFrame(SurfaceTexture surfaceTexture)
    {
        // Returns true whenever a holder is set, even for a null texture; with null nothing is
        // forwarded, which is how resumePreview calls it.
        if (surfaceHolder != null)
        {
            if (surfaceTexture != null) surfaceHolder.onFrameAvailable(surfaceTexture);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 检查是否不可设置（已释放或已准备）
     * 
     * @return 是否不可设置
     */
    private boolean checkAvailable(String tip)
    {
        // Returns true when the caller must refuse the change: either the camera is released or
        // prepare() already ran.
        if (released)
        {
            TLog.w("%s %s has released.", "LorviNiaCameraImpl", tip);
            return true;
        }
        if (prepared)
        {
            TLog.w("%s %s need before prepare.", "LorviNiaCameraImpl", tip);
            return true;
        }
        return false;
    }

    /**
     * All collaborators start as null; prepare() fills the missing ones.
     */
    public TuCameraImpl()
    {

    }

    @Override
    public TuCameraBuilder cameraBuilder()
    {
        return builder;
    }

    @Override
    public TuCameraFocus cameraFocus()
    {
        return focus;
    }

    @Override
    public TuCameraOrient cameraOrient()
    {
        return orient;
    }

    @Override
    public TuCameraParams cameraParams()
    {
        return params;
    }

    @Override
    public TuCameraShot cameraShot()
    {
        return shot;
    }

    @Override
    public TuCameraSize cameraSize()
    {
        return size;
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    @Override
    public CameraFacing getFacing()
    {
        // Before prepare() and without a set builder this is null, which makes rotateCamera pick
        // Back.
        if (builder == null) return null;
        return builder.getFacing();
    }

    @Override
    public CameraState getStatus()
    {
        return state;
    }

    @Override
    public boolean pausePreview()
    {
        // Pausing is allowed only from START_PREVIEW or SHOTED; this method only broadcasts
        // PAUSE_PREVIEW, which makes both frame callbacks drop data.
        if (!prepared || released || (state != CameraState.START_PREVIEW && state != CameraState.SHOTED))
        {
            TLog.w("%s pausePreview had incorrect status: %s, release: %b", "LorviNiaCameraImpl", state, released);
            return false;
        }
        applyState(CameraState.PAUSE_PREVIEW);
        return true;
    }

    @Override
    public boolean prepare()
    {
        if (prepared)
        {
            TLog.w("%s prepare is allready.", "LorviNiaCameraImpl");
            return false;
        }

        // The holder is required because startPreview polls it for a SurfaceTexture and the frame
        // listener forwards frames to it.
        if (surfaceHolder == null)
        {
            TLog.w("%s prepare need setSurfaceHolder first.", "LorviNiaCameraImpl");
            return false;
        }

        // Setting the flag first means every setter is locked from here on, including for the
        // defaults created below.
        prepared = true;

        if (builder == null)
        {
            builder = new TuCameraBuilderImpl();
        }
        if (params == null)
        {
            params = new TuCameraParamsImpl();
        }
        if (orient == null)
        {
            orient = new TuCameraOrientImpl();
        }

        if (focus == null)
        {
            focus = new TuCameraFocusImpl();
        }

        if (size == null)
        {
            // fullFrame is taken at this moment; later setFullFrame calls are refused by
            // checkAvailable.
            size = new TuCameraSizeImpl(fullFrame);
        }

        if (shot == null)
        {
            shot = new TuCameraShotImpl();
        }

        return true;
    }

    @Override
    public void release()
    {
        // Repeated calls do nothing; the first one stops preview (STOP broadcast when prepared)
        // and drops the holder.
        if (released) return;
        released = true;

        stopPreview();
        surfaceHolder = null;
    }

    @Override
    public boolean resumePreview()
    {
        // Resume is accepted only from PAUSE_PREVIEW, so it cannot restart a stopped camera; use
        // startPreview for that.
        if (!prepared || released || state != CameraState.PAUSE_PREVIEW)
        {
            TLog.w("%s resumePreview had incorrect status: %s, release: %b", "LorviNiaCameraImpl", state, released);
            return false;
        }
        // The state is broadcast before the builder restarts preview, then two new callback
        // buffers are queued because paused frames were not handed back.
        applyState(CameraState.START_PREVIEW);
        builder.startPreview();
        allocatePreviewBuffers();
        dispatchFrame(null);
        return true;
    }

    @Override
    public boolean rotateCamera()
    {
        if (released)
        {
            TLog.w("%s rotateCamera has released.", "LorviNiaCameraImpl");
            return false;
        }

        if (!PermissionManager.getInstance().checkPermission("camera.other.switch_camera"))
        {
            TLog.e("Missing permission,can not rotate camera");
            return false;
        }
        // Example: facing Back gives Front; Front or null gives Back, and the full startPreview
        // path reopens the camera on that facing.
        CameraConfigs.CameraFacing newFacing = CameraFacing.Back;
        if (CameraFacing.Back == getFacing()) newFacing = CameraFacing.Front;
        return startPreview(newFacing);
    }

    @Override
    public void setCameraBuilder(TuCameraBuilder builder)
    {
        if (checkAvailable("setCameraBuilder")) return;
        this.builder = builder;
    }

    @Override
    public void setCameraFocus(TuCameraFocus focus)
    {
        if (checkAvailable("setCameraFocus")) return;
        this.focus = focus;
    }

    @Override
    public void setCameraListener(TuCameraListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setCameraOrient(TuCameraOrient _orient)
    {
        if (checkAvailable("setCameraOrientation")) return;
        this.orient = _orient;
    }

    @Override
    public void setCameraParams(TuCameraParams params)
    {
        if (checkAvailable("setCameraParameters")) return;
        this.params = params;
    }

    @Override
    public void setCameraShot(TuCameraShot shot)
    {
        if (checkAvailable("setCameraShot")) return;
        this.shot = shot;
    }

    @Override
    public void setCameraSize(TuCameraSize size)
    {
        if (checkAvailable("setCameraSize")) return;
        this.size = size;
    }

    @Override
    public void setFullFrame(boolean set)
    {
        if (checkAvailable("setFullFrame")) return;
        this.fullFrame = set;
    }

    @Override
    public void setPreviewCallback(PreviewCallback previewCallback)
    {
        if (checkAvailable("setPreviewCallback")) return;
        this.previewCallback = previewCallback;
    }

    @Override
    public void setSurfaceHolder(TuSurfaceTextureHolder holder)
    {
        if (checkAvailable("setSurfaceHolder")) return;
        this.surfaceHolder = holder;
    }

    @Override
    public boolean shotPhoto()
    {
        // Shots are accepted only in START_PREVIEW, so a second shot while SHOTED or PREPARE_SHOT
        // is refused until preview restarts.
        if (!prepared || released || state != CameraState.START_PREVIEW)
        {
            TLog.w("%s captureImage had incorrect status: %s, release: %b", "LorviNiaCameraImpl", state, released);
            return false;
        }

        if (!PermissionManager.getInstance().checkPermission("camera.other.shot"))
        {
            TLog.e("Missing permission, can not shot photo");
            return false;
        }
        // PREPARE_SHOT is broadcast before the capture starts so collaborators can get ready for
        // it.
        applyState(CameraState.PREPARE_SHOT);
        // 主动调用拍摄,处理数据
        takePicture(false);
        return true;
    }

    @Override
    public boolean startPreview()
    {
        // Without prepare() there is no builder and getFacing could be null, so this returns
        // early.
        if (!prepared) return false;
        return startPreview(getFacing());
    }

    @Override
    public boolean startPreview(final CameraFacing facing)
    {
        if (released)
        {
            TLog.w("%s startPreview has released.", "LorviNiaCameraImpl");
            return false;
        }
        if (facing == null)
        {
            TLog.e("%s startPreview need a CameraFacing", "LorviNiaCameraImpl");
            return false;
        }

        if (!prepared)
        {
            TLog.w("%s startPreview need prepare first.", "LorviNiaCameraImpl");
            return false;
        }

        // Returns true as soon as the task is submitted; failures inside it are only logged and
        // end with a STOP broadcast.
        builder.submitAsync(new Runnable()
        {
            @Override
            public void run()
            {
                // The loop polls the holder without sleeping until it yields a texture or 2000 ms
                // have passed.
                long timestamp = System.currentTimeMillis();
                while (true)
                {
                    // 申请纹理
                    final SurfaceTexture surfaceTexture = surfaceHolder.requestSurfaceTexture();
                    if (surfaceTexture != null)
                    {
                        // 申请成功，继续后续流程
                        if (!builder.open(facing))
                        {
                            TLog.e("%s startPreview failed, can not open Camera: %s", "LorviNiaCameraImpl", builder);
                            break;
                        }

                        // Sizes are prepared right after opening, because the configure steps and
                        // the callback buffers depend on them.
                        size.prepareSize(builder);

                        builder.getOrginCamera().setErrorCallback(errorCallback);

                        // Order matters: size configures with orient, and focus with both orient
                        // and size, so each must follow the ones it reads.
                        params.configure(builder);
                        orient.configure(builder);
                        size.configure(builder, orient);
                        focus.configure(builder, orient, size);
                        shot.configure(builder);

                        // Callback buffers and the inner callback are installed only when the
                        // caller supplied a preview callback.
                        if (previewCallback != null)
                        {
                            allocatePreviewBuffers();
                            builder.setPreviewCallbackWithBuffer(innerPreviewCallback);
                        }

                        // The frame listener is attached before the texture is handed to the
                        // camera so the first frame is not missed.
                        surfaceTexture.setOnFrameAvailableListener(frameListener);
                        builder.setPreviewTexture(surfaceTexture);
                        TuCameraImpl.this.surfaceTexture = surfaceTexture;
                        // START is broadcast before preview begins; the first frame later turns it
                        // into START_PREVIEW.
                        applyState(CameraState.START);
                        if (builder.startPreview())
                        {
                            // Returning here skips the stopPreview below, which runs only on the
                            // failure paths.
                            return;
                        }

                        TLog.e("%s startPreview error, can not open Camera: %s", "LorviNiaCameraImpl", builder);
                        break;
                    }

                    if (System.currentTimeMillis() - timestamp > 2000)
                    {
                        TLog.e("%s startPreview failed, request surfaceTexture timeout: %s", "LorviNiaCameraImpl",
                                surfaceHolder);
                        break;
                    }
                }
                stopPreview();
            }
        });
        return true;
    }

    @Override
    public void stopPreview()
    {
        // Before prepare() the collaborators may be null, so no STOP is broadcast.
        if (!prepared) return;
        applyState(CameraState.STOP);
    }
}
