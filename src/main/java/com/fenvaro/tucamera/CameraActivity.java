/*
 * Runs a full-screen camera screen: it wires RecordView's controls, opens the front camera through
 * TuCameraImpl, and renders each preview frame through a GL pipeline on a single-thread camera
 * executor. Frames arrive in surfaceHolder.onFrameAvailable. Each frame is cropped into an RGBA
 * texture sized for the current aspect ratio, optionally run through filterPipe, and shown in
 * cameraView. While recordingFlag is set, frames are also handed to processExecutor for export.
 * onCreate builds the executors and views, then initCamera runs directly or after a permission
 * grant; onResume starts the preview, onPause stops it, and onDestroy releases GL objects on the
 * camera executor before shutting the executors down. Frame state such as inputSize, mEditTextures
 * and isNeedCreateTexture is changed only inside tasks queued on cameraExecutor, so those changes
 * are ordered with frame rendering.
 */
package com.fenvaro.tucamera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioRecord;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenvaro.android.xmlparser.ads.AdsHelper;

import app.beauty.BeautyAdapter;
import app.beauty.BeautyController;
import widget.PivotLayoutAnimation;

import app.camera.ui.CameraModeAdapter;
import app.camera.ui.CameraOptionAdapter;


import com.bumptech.glide.Glide;
import com.fenvaro.tucamera.views.record.ShutterTouchListener;
import com.fenvaro.tucamera.views.record.SceneStickerTask;
import com.fenvaro.tucamera.views.record.BeautyRefreshTask;
import com.fenvaro.tucamera.views.record.ExposureSeekBarListener;
import com.fenvaro.tucamera.views.record.GlassesStickerTask;
import com.fenvaro.tucamera.views.record.RecordView;
import com.fenvaro.tucamera.views.record.PetStickerTask;
import com.google.android.material.tabs.TabLayout;
import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.filter.FileExporter;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterDisplayView;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.Image;
import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.OutputSurface;
import com.umeng.analytics.MobclickAgent;

import androidx.core.content.ContextCompat;

import editor.EditorState;
import config.ModeListBuilder;

import device.DeviceCheckUtils;

import app.editor.state.EditorStateHolder;

import filter.FilterSdkHolder;

import recordview.CountDownListener;
import recordview.ToggleFilterPanelRunnable;
import recordview.ToggleBeautyPanelRunnable;
import recordview.PreviewCheckListener;
import recordview.SpeedClickListener;
import recordview.TabSelectListener;

import stickerdata.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.ErrorLogger;

import app.media.MediaStoreItem;
import app.media.MediaStoreViewModel;
import app.media.MenuMode;

import org.lasque.tusdkpulse.core.TuSdk;
import org.lasque.tusdkpulse.core.listener.TuSdkOrientationEventListener;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.struct.ViewSize;
import org.lasque.tusdkpulse.core.utils.StringHelper;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.anim.AnimHelper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.AlbumHelper;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.impl.TuCameraImpl;
import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

import permission.PermissionChecker;

import app.prefs.AppPreferences;

import aspect.AspectRatio;

import sdk.SdkLifecycle;

import app.size.CropSizeCalculator;

import camera.tasks.DeleteTexturesTask;
import camera.tasks.GlMakeCurrentTask;
import camera.tasks.GlPipelineInitializer;
import camera.tasks.ImageUpdateTask;
import tasks.RecordConfig;

import util.BorderTransform;
import crypto.util.CacheFileHelper;
import util.NotchUtils;
import util.PermissionHelper;

/**
 * Serves as delegate for four sources at once. Sticker callbacks from RecordView are forwarded
 * back to recordView, orientation changes rotate the toolbar icons, camera status changes go to
 * recordView, and window insets update mCameraBottom.
 */
public class CameraActivity extends AppCompatActivity implements RecordView.RecordDelegate, TuSdkOrientationEventListener.LorviNiaOrientationDelegate, TuCamera.TuCameraListener, View.OnApplyWindowInsetsListener {

    /**
     * Preview dimensions in portrait order, with width smaller than height. The static block below
     * sets them once per process.
     */
    public static int mPreviewWidth, mPreviewHeight;

    static {
        // The test is strictly greater than O, so API 27 and up get 1440x1920, while API 26 and
        // below get 960x1280.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            mPreviewWidth = 1440;
            mPreviewHeight = 1920;
        } else {
            mPreviewWidth = 960;
            mPreviewHeight = 1280;
        }
    }

    /**
     * Static initializers run in textual order, so this is built after the block above and holds
     * the size it chose, for example 1440x1920 on API 27 and up.
     */
    public static final TuSdkSize mDefaultPreviewSize = TuSdkSize.create(mPreviewWidth, mPreviewHeight);

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    /**
     * Stays null until initCamera builds it and is set back to null in onDestroy. Because
     * initCamera returns early when this is non-null, at most one camera exists per activity
     * instance.
     */
    public TuCamera camera;

    /**
     * outputSurface supplies the SurfaceTexture the camera writes into and draws each camera image
     * into mEditTextures. The native handle of glContext is attached to every Image built from
     * that texture. Both are destroyed on the camera executor in onDestroy.
     */
    public OutputSurface outputSurface;
    public GLContext glContext;

    /**
     * onCreate and onResume check this set before calling initCamera, while
     * requestCameraPermission asks for RECORD_PERMISSIONS, which also includes RECORD_AUDIO.
     */
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_WIFI_STATE
    };
    public static final String[] RECORD_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_WIFI_STATE
    };
    /**
     * Written on the camera executor by setInputRotation and read there by setInputSize to orient
     * the reported preview size.
     */
    public ImageOrientation inputRotation;
    public FilterDisplayView cameraView;
    public FilterPipe filterPipe;
    public SurfaceTexture surfaceTexture;
    /**
     * inputSize is the camera preview size after rotation. While it is null, every frame is
     * skipped right after updateTexImage.
     */
    public TuSdkSize inputSize, outputSize;
    public FileExporter fileExporter;
    public TuSdkOrientationEventListener orientationListener;
    public AudioRecord audioRecord;
    public final List<PendingRecord> pendingRecords = new ArrayList<>();
    public PendingRecord pendingRecord;

    /**
     * Each of these executors is single-threaded, so tasks on one executor run one at a time in
     * submission order. cameraExecutor owns all GL texture work and frame state. processExecutor
     * runs GlMakeCurrentTask and the per-frame export task.
     */
    public ExecutorService cameraExecutor, processExecutor, mIoExecutor;

    /**
     * The export task currently queued or running. A new frame is sent for export only when this
     * is null or done, so at most one export task is pending and frames that arrive meanwhile are
     * released without export.
     */
    public Future<?> taskExecutor;

    public MediaStoreViewModel mModel;
    public RecordView recordView;
    public MediaStoreItem mMediaItem;
    public TuCameraAspectRatio aspectRatio;
    public PermissionChecker mPermissionChecker;
    public ActivityResultLauncher<String[]> galleryLauncher;
    /**
     * The bottom system-window inset, stored by onApplyWindowInsets each time insets are
     * dispatched.
     */
    public int mCameraBottom = 0;
    /**
     * A single texture name used as the crop target for each frame. It is null before the first
     * drawn frame and after onDestroy, and it is replaced whenever the output size or input size
     * changes.
     */
    public int[] mEditTextures = null;
    /**
     * The size mEditTextures was allocated with. It is used only on the camera thread.
     */
    public TuSdkSize mEditTextureSize = null;

    /**
     * initCamera runs only from the onGranted callback, so if permission is denied the camera and
     * GL pipeline are never built from this path.
     */
    public void requestCameraPermission() {
        PermissionHelper.request(this, mPermissionChecker, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                initCamera();
            }
        }, RECORD_PERMISSIONS, false);
    }

    /**
     * Blocks the calling thread on two futures: first the GL pipeline setup on cameraExecutor,
     * then GlMakeCurrentTask on processExecutor. outputSurface must exist before the camera asks
     * for a SurfaceTexture. Failures in either future are only logged, and setup continues.
     */
    public final void initCamera() {
        if (camera != null) return;
        ErrorLogger.info("CameraActivity", "initFilterPipe ");
        // When cameraExecutor is null, both GL tasks are skipped and only the camera is created
        // and wired.
        if (cameraExecutor != null) {
            Future<?> initFuture = cameraExecutor.submit(new GlPipelineInitializer(this));
            try {
                initFuture.get();
                // The delay is chosen in three steps. It starts at 1500 ms. It becomes 300 ms only
                // when editor state exists and TuSdk resources are loaded. It becomes 800 ms when
                // there is no state holder or no state. So state present with resources not yet
                // loaded keeps 1500 ms.
                long delayTime = 1500;
                EditorStateHolder stateHolder = FilterSdkHolder.getStateHolder();
                if (stateHolder != null && stateHolder.getState() != null) {
                    if (TuSdk.resourceLoaded()) {
                        delayTime = 300;
                    }
                } else {
                    delayTime = 800;
                }
                // Posted only after the pipeline future has returned or failed. The capture-enable
                // task therefore never starts before GL setup has finished.
                ThreadHelper.postDelayed(new EnableCaptureTask(this), delayTime);
            } catch (Exception e) {
                ErrorLogger.error("CameraActivity", " Exception ", e);
            }
            // This sits outside the first try block, so it is still submitted when the pipeline
            // setup threw.
            Future<?> makeCurrentFuture = processExecutor.submit(new GlMakeCurrentTask(this));
            try {
                makeCurrentFuture.get();
            } catch (Exception e) {
                ErrorLogger.error("CameraActivity", " Exception ", e);
            }
        }
        // The camera is assigned before prepare. If prepare returns false, no parameters or
        // listeners are set, and later calls still skip initCamera because the field is non-null.
        this.camera = new TuCameraImpl();
        camera.setSurfaceHolder(surfaceHolder);
        camera.setFullFrame(false);
        if (camera.prepare()) {
            camera.cameraParams().setAntibandingMode(CameraConfigs.CameraAntibanding.Auto);
            camera.cameraParams().setWhiteBalance(CameraConfigs.CameraWhiteBalance.Auto);
            // Width and height are swapped here, so the camera is asked for 1920x1440 or 1280x960,
            // with the longer side as width.
            camera.cameraSize().setPreviewSize(TuSdkSize.create(mPreviewHeight, mPreviewWidth));
            camera.cameraBuilder().setDefaultFacing(CameraConfigs.CameraFacing.Front);
            camera.cameraOrient().setOutputImageOrientation(InterfaceOrientation.Portrait);
            // Front-camera frames are mirrored horizontally, so the preview behaves like a mirror.
            camera.cameraOrient().setHorizontallyMirrorFrontFacingCamera(true);
            camera.setCameraListener(CameraActivity.this);
            // Shot results go to a CameraShotListener bound to this activity, and state changes
            // come back through onStatusChanged.
            camera.cameraShot().setShotListener(new CameraShotListener(CameraActivity.this));
        }

        // recordView gets the same pipe and executor that render frames, so filter work it submits
        // is queued in line with frame drawing.
        recordView.filterPipe = filterPipe;
        recordView.executorService = cameraExecutor;
        // Same delay rule as above, for example 300 ms when state exists and resources are loaded,
        // here used to refresh the beauty panel.
        long delayTime = 1500;
        EditorStateHolder stateHolder = FilterSdkHolder.getStateHolder();
        if (stateHolder != null && stateHolder.getState() != null) {
            if (TuSdk.resourceLoaded()) {
                delayTime = 300;
            }
        } else {
            delayTime = 800;
        }
        recordView.postDelayed(new BeautyRefreshTask(recordView), delayTime);
        recordView.setUpCamera(camera);
        // 通过 Intent extra 打开指定的 Camera 面板
        Bundle bundle = getIntent().getExtras();
        // cam_feature_mode selects a panel to open on start. 1 opens beauty and 2 opens filter,
        // both after 800 ms. 3 opens the sticker panel at once. 4, 5 and 6 load sticker categories
        // and then, after 800 ms, apply a sticker task with cam_feature_tag as its position, which
        // defaults to -1. Any other value, including the default 0, opens nothing.
        if (bundle != null) {
            int type = bundle.getInt("cam_feature_mode", 0);
            int pos = bundle.getInt("cam_feature_tag", -1);
            switch (type) {
                case 1:
                    recordView.postDelayed(new ToggleBeautyPanelRunnable(recordView), 800);
                    break;
                case 2:
                    recordView.postDelayed(new ToggleFilterPanelRunnable(recordView), 800);
                    break;
                case 3:
                    recordView.toggleStickerPanel();
                    break;
                case 4:
                    recordView.loadStickerCategories();
                    recordView.postDelayed(new GlassesStickerTask(recordView, pos), 800);
                    break;
                case 5:
                    recordView.loadStickerCategories();
                    recordView.postDelayed(new PetStickerTask(recordView, pos), 800);
                    break;
                case 6:
                    recordView.loadStickerCategories();
                    recordView.postDelayed(new SceneStickerTask(recordView, pos), 800);
                    break;
            }

            // Applied only when the Intent has extras, with mode 0 when the key is missing.
            int model = bundle.getInt("cam_camera_mode", 0);
            recordView.setCameraMode(model);

        }
    }

    /**
     * Bridges camera callbacks to the GL thread. The frame, rotation and size callbacks each queue
     * their work on cameraExecutor, so a rotation change followed by a size change is applied in
     * that order before any later frame is drawn. requestSurfaceTexture is the exception and runs
     * on the caller's thread.
     */
    public final TuSurfaceTextureHolder surfaceHolder = new TuSurfaceTextureHolder() {
        @Override
        public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
            // After onDestroy sets cameraExecutor to null, frames are dropped here.
            if (cameraExecutor != null)
                cameraExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Latches the newest camera image into the SurfaceTexture before any early
                        // return, so each frame is consumed even when it is not drawn.
                        if (CameraActivity.this.surfaceTexture != null) CameraActivity.this.surfaceTexture.updateTexImage();
                        // Drawing waits until setInputSize has set inputSize and the layout
                        // listener has set aspectRatio. Until then each frame is only latched.
                        if (inputSize == null || cameraExecutor == null || aspectRatio == null || processExecutor == null)
                            return;

                        // The target aspect is built with Y and X swapped. The result is then
                        // swapped again into outputSize, so a 1080-wide by 1440-high result
                        // becomes width 1440 and height 1080.
                        Size s = CropSizeCalculator.computeCropSize(CropSizeCalculator.toAndroidSize(recordView.getWrapSize()), AspectRatio.of(aspectRatio.getY(), aspectRatio.getX()), CropSizeCalculator.toAndroidSize(inputSize));

                        TuSdkSize outputSize = TuSdkSize.create(s.getHeight(), s.getWidth());

                        // output stays null when drawing fails, so that frame is neither shown nor
                        // exported.
                        Image output = null;
                        // A snapshot of inputSize taken for this frame. A size change queued by
                        // setInputSize can only take effect on a later frame.
                        TuSdkSize tuInputSize = inputSize;
                        int[] oldTexture = null;
                        // The texture is rebuilt on the first frame, after setInputSize reports
                        // a new size, and when the output size changes. It is sized to this frame's outputSize. The previous texture
                        // is kept in oldTexture until this frame has been drawn.
                        if (mEditTextures == null || isNeedCreateTexture || !outputSize.equals(mEditTextureSize)) {

                            ErrorLogger.info("CameraActivity", " isNeedCreateTexture " + isNeedCreateTexture);
                            // The old texture is not deleted here. It is queued for deletion after
                            // this frame, and because cameraExecutor is single-threaded, that
                            // deletion runs only after this runnable has finished using it.
                            oldTexture = mEditTextures;
                            // 创建一个新的纹理
                            mEditTextures = new int[1];// 只需要一个纹理
                            GLES20.glGenTextures(1, mEditTextures, 0);// 创建 1 个纹理
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mEditTextures[0]);// 绑定纹理
                            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR); // 设置第一个纹理 缩小过滤参数
                            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);// 设置第一个纹理 放大过滤参数
                            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);// 设置第一个纹理 X轴 采样办法
                            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);// 设置第一个纹理 Y轴 采样办法

                            // 指定纹理的数据格式
                            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputSize.width, outputSize.height,
                                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                            // Clearing the flag and recording the size means later frames reuse
                            // this texture. For example, after setInputSize reports 1440x1920, the
                            // next frame rebuilds once, and following frames with the same
                            // outputSize skip this block.
                            isNeedCreateTexture = false;
                            mEditTextureSize = outputSize;

                        }
                        // Renders the camera image at its input size into the crop texture at
                        // outputSize. A negative result is logged and the frame goes no further,
                        // but a replaced texture is still queued for deletion below.
                        int drawRes = outputSurface.drawImageTo(mEditTextures[0], tuInputSize.width, tuInputSize.height,
                                outputSize.width, outputSize.height);
                        if (drawRes < 0) {
                            ErrorLogger.info("CameraActivity", " updatePreviewImage drawRes < 0");
                        } else {
                            output = new Image(mEditTextures[0], outputSize.width, outputSize.height, 0, glContext.getNativeHandle());
                            if (filterEnabled) {
                                // The angle passed to the pipe is the device angle plus the
                                // portrait interface degree.
                                double resAngle = orientationListener.getDeviceAngle() + InterfaceOrientation.Portrait.getDegree();
                                // Mark-sence stays enabled only when filterPipe holds a filter
                                // under the Reshape model ID and recordView also has a Reshape
                                // instance. If either lookup is null, it is turned off for this
                                // frame.
                                boolean isMarkSenceEnable = true;
                                if (filterPipe.getFilter(RecordView.FILTER_MODEL_IDS.get(SelesParameters.FilterModel.Reshape)) == null) {
                                    isMarkSenceEnable = false;
                                } else {
                                    Filter reshapeFilter = recordView.filterInstances.get(SelesParameters.FilterModel.Reshape);
                                    if (reshapeFilter == null) {
                                        isMarkSenceEnable = false;
                                    }
                                }
                                output.setMarkSenceEnable(isMarkSenceEnable);
                                output.setAgree(resAngle);

                                // process returns a new Image. The unprocessed wrapper is released
                                // at once, so from here only the processed result is owned by this
                                // frame.
                                Image procRes = filterPipe.process(output);
                                output.release();
                                output = procRes;
                            }
                        }


                        // Deletion is queued on the same executor, behind this runnable, so the
                        // texture is gone before the next frame runs.
                        if (oldTexture != null) {
                            cameraExecutor.submit(new DeleteTexturesTask(CameraActivity.this, oldTexture));
                        }
                        if (output != null) {
                            try {
                                // A cropRect of null shows the whole image. The field starts as
                                // the unit rectangle 0,0,1,1. Display errors are caught so the
                                // export and release steps below still run.
                                if (cameraView.isAvailable()) {
                                    if (cropRect == null) {
                                        cameraView.updateImage(output);
                                    } else {
                                        cameraView.updateImage(output, cropRect);
                                    }
                                }
                            } catch (Exception e) {
                                ErrorLogger.error("CameraActivity", " updateImage Exception ", e);
                            }

                            // When recording with an exporter set and no export task pending,
                            // ownership of output passes to ImageUpdateTask and the early return
                            // skips the release. For example, if export is slower than the
                            // camera's frame rate, frames that arrive while a task is pending fall
                            // through and are released unexported.
                            if (fileExporter != null && recordingFlag.get()) {
                                if (taskExecutor == null || taskExecutor.isDone()) {
                                    taskExecutor = processExecutor.submit(new ImageUpdateTask(CameraActivity.this, output));
                                    return;
                                }
                            }
                            output.release();

                        }
                    }
                });
        }

        @Override
        public SurfaceTexture requestSurfaceTexture() {
            // Keeps the SurfaceTexture so onFrameAvailable can call updateTexImage on it.
            // outputSurface must already exist, which initCamera ensures by finishing GL setup
            // before creating the camera.
            surfaceTexture = outputSurface.getSurfaceTexture();
            return surfaceTexture;
        }

        @Override
        public void setInputRotation(final ImageOrientation rotation) {
            cameraExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    inputRotation = rotation;
                }
            });
        }

        @Override
        public void setInputSize(final TuSdkSize previewSize) {
            cameraExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    ErrorLogger.info("CameraActivity", "setInputSize previewOptimizeSize " + previewSize);
                    // The size is oriented by inputRotation as last set on this executor. An equal
                    // size changes nothing, so repeated reports do not rebuild the texture.
                    TuSdkSize newSize = previewSize.transforOrientation(inputRotation);
                    if (!newSize.equals(inputSize)) {
                        ErrorLogger.info("CameraActivity", "setInputSize mInputSize " + newSize);
                        inputSize = newSize;
                        // Forces the next frame to allocate a new crop texture even if its
                        // outputSize matches the old one.
                        isNeedCreateTexture = true;
                    }
                }
            });
        }
    };
    public volatile int ownImageCount = 0;
    /**
     * Read by each frame on the camera executor to decide whether filterPipe runs. onDestroy sets
     * it false.
     */
    public boolean filterEnabled = false;

    /**
     * Reads the same atomic flag that gates export in the frame loop.
     */
    public boolean isRecordingActive() {
        return recordingFlag.get();
    }

    /**
     * Runs its setup at most once, because it returns as soon as mModel is set. It also returns
     * when neither read nor write storage permission is granted. Any queued load message 1 is
     * removed before a new one is sent, so only one load is pending. The observer reloads the
     * thumbnail only when the item differs from the one last shown.
     */
    public void loadAlbumThumbnail(final ImageView thumbView, boolean isVideo) {
        if (thumbView == null || mModel != null) return;

        boolean hasStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasStorage) return;

        mModel = new ViewModelProvider(this).get(MediaStoreViewModel.class);
        if (mModel.workerHandler.hasMessages(1)) mModel.workerHandler.removeMessages(1);
        mModel.workerHandler.sendEmptyMessage(1);
        mModel.items.observe(this, new Observer<MediaStoreItem>() {
            @Override
            public void onChanged(MediaStoreItem value) {
                MediaStoreItem media = value;
                if (media != null && (mMediaItem == null || !mMediaItem.equals(media))) {
                    // Memory cache is skipped and a border transform is applied, and the
                    // placeholder stays visible until the image loads.
                    Glide.with(CameraActivity.this)
                            .load(media.getUri())
                            .placeholder(R.drawable.ic_album_white)
                            .transform(new BorderTransform(4, getResources().getColor(R.color.thumb_gallery_border)))
                            .skipMemoryCache(true)
                            .centerCrop()
                            .into(thumbView);
                    mMediaItem = media;
                }
            }
        });
    }

    /**
     * The sticker delegate methods forward to recordView. When it is null they do nothing,
     * getStickers returns null, and isStickerSelected returns false.
     */
    @Override public void onStickerSelected(StickerItem item) {
        if (recordView != null) {
            recordView.onStickerSelected(item);
        }
    }

    @Override public List<StickerItem> getStickers(int type) {
        return recordView != null ? recordView.getStickers(type) : null;
    }

    @Override public boolean isStickerSelected(StickerItem item) {
        return recordView != null && recordView.isStickerSelected(item);
    }

    @Override public void onStickerDeselected(StickerItem item) {
        if (recordView != null) {
            recordView.onStickerDeselected(item);
        }
    }

    /**
     * Only stores the bottom inset; the insets are returned unchanged so other views still receive
     * them.
     */
    @Override public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        mCameraBottom = insets.getSystemWindowInsetBottom();
        return insets;
    }

    /**
     * recordView gets the first chance at back presses. A true result consumes the press, and the
     * activity stays open.
     */
    @Override public void onBackPressed() {
        if (recordView != null && recordView.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * SdkLifecycle.setup runs before super.onCreate. The three executors are created before
     * initCamera, which submits to cameraExecutor and processExecutor.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        ErrorLogger.info("CameraActivity", " onCreate ");
        SdkLifecycle.setup();
        super.onCreate(savedInstanceState);
        cameraExecutor = Executors.newSingleThreadExecutor();
        processExecutor = Executors.newSingleThreadExecutor();
        mIoExecutor = Executors.newSingleThreadExecutor();

        mPermissionChecker = new PermissionChecker(this);
        // The preferences instance is obtained here only when editor state exists.
        EditorStateHolder stateHolder = FilterSdkHolder.getStateHolder();
        if (stateHolder != null && stateHolder.getState() != null) {
            AppPreferences.getInstance(this);
        }
        Window window = getWindow();
        window.setBackgroundDrawable(null);
        View decorView = window.getDecorView();

        // On Lollipop and later the layout extends under transparent status and navigation bars.
        // The notch handling below then adds back the top space when needed.
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // On P and later content may extend into short-edge display cutouts, and on Q and later
        // the system contrast scrim on the navigation bar is turned off.
        if (apiLevel >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attrs);
            if (apiLevel >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
        }
        setContentView(R.layout.activity_new_record_full_screen);
        recordView = findViewById(R.id.lsq_movie_record_view);

        // RecordView's fields are filled directly from here. preferenceHelper and the mode list
        // get values only when editor state exists. Otherwise preferenceHelper keeps whatever
        // RecordView already held when it is passed to the beauty adapters below.
        RecordView view = recordView;
        view.hostActivity = this;
        view.uiHandler = new RecordView.RecordHandler(view);
        EditorStateHolder modeStateHolder = FilterSdkHolder.getStateHolder();
        if (modeStateHolder != null) {
            EditorState state = modeStateHolder.getState();
            if (state != null) {
                view.preferenceHelper = AppPreferences.getInstance(view.hostActivity);
                view.modeList.addAll(new ModeListBuilder(state));
            }
        }
        view.topBarView = view.findViewById(R.id.record_action_bar);
        view.optionRecyclerView = view.findViewById(R.id.actionbar_sub_menu_container);
        // The sub-menu items animate with zero delay and order 0.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.actionbar_sub_anim);
        view.layoutAnimation = new PivotLayoutAnimation(animation);
        view.layoutAnimation.setDelay(0f);
        view.layoutAnimation.setOrder(0);
        view.closeIcon = view.findViewById(R.id.lsq_closeButton);
        view.switchCameraIcon = view.findViewById(R.id.lsq_switchButton);
        view.ratioIcon = view.findViewById(R.id.coo_ratio_btn);
        view.moreSettingIcon = view.findViewById(R.id.co_more_setting_btn);
        view.speedIcon = view.findViewById(R.id.lsq_speedButton);
        // The speed control is visible only in VIDEO mode, and the countdown control further down
        // only in CAMERA mode.
        view.speedIcon.setVisibility(view.currentMode == MenuMode.VIDEO ? View.VISIBLE : View.GONE);
        view.closeIcon.setOnClickListener(view);
        view.switchCameraIcon.setOnClickListener(view);
        view.ratioIcon.setOnClickListener(view);
        view.speedIcon.setOnClickListener(view);
        view.moreSettingIcon.setOnClickListener(view);
        view.moreSettingsPanel = view.findViewById(R.id.more_container);
        view.touchShutterButton = view.findViewById(R.id.more_touch_shutter_btn);
        view.gridLineButton = view.findViewById(R.id.more_grid_line_btn);
        view.touchShutterIcon = view.findViewById(R.id.more_touch_shutter_icon);
        view.gridLineIcon = view.findViewById(R.id.more_grid_line_icon);
        view.moreAdIcon = view.findViewById(R.id.more_ad_icon);
        view.settingsIcon = view.findViewById(R.id.more_settings_btn);
        view.moreAdButton = view.findViewById(R.id.more_ad_btn);
        view.giftCountText = view.findViewById(R.id.more_ad_btn_title);
        view.guideSwitch = view.findViewById(R.id.more_image_preview_seekbar);
        view.touchShutterButton.setOnClickListener(view);
        view.gridLineButton.setOnClickListener(view);
        view.settingsIcon.setOnClickListener(view);
        view.moreAdButton.setOnClickListener(view);
        // Restores toggle states from preferences. Touch shutter and grid lines default to off,
        // and picture preview defaults to on.
        view.touchShutterButton.setSelected(view.getBooleanPref("pref_camera_shutter_touch", false));
        view.gridLineButton.setSelected(view.getBooleanPref("pref_camera_guide_line", false));
        view.guideSwitch.setChecked(view.getBooleanPref("pref_camera_picture_preview", true));
        view.guideSwitch.setOnCheckedChangeListener(new PreviewCheckListener(view));
        view.flashBackground = view.findViewById(R.id.camera_flash_background);
        view.flashIcon = view.findViewById(R.id.coo_flash_btn);
        view.flashIcon.setOnClickListener(view);
        view.guideLineView = view.findViewById(R.id.camera_guide_line);
        view.previewContainer = view.findViewById(R.id.lsq_preview_container);
        view.filterModeGroup = view.findViewById(R.id.lsq_button_wrap_layout);
        view.stickerTabIcon = view.findViewById(R.id.lsq_stickerWrap);
        view.stickerTabIcon.setOnClickListener(view);
        view.filterTabIcon = view.findViewById(R.id.lsq_tab_filter_btn);
        view.filterTabIcon.setOnClickListener(view);
        view.beautyResetText = view.findViewById(R.id.coo_reset_submenu);
        view.beautyResetText.setOnClickListener(view);
        view.subMenuExitIcon = view.findViewById(R.id.coo_exit_submenu);
        view.subMenuExitIcon.setOnClickListener(view);
        view.beautyTabIcon = view.findViewById(R.id.coo_beauty_btn);
        view.beautyTabIcon.setOnClickListener(view);
        view.shutterButton = view.findViewById(R.id.lsq_captureButton);
        // The shutter button shows recording progress only in VIDEO mode.
        view.shutterButton.setMinRecordProgress(-1);
        view.shutterButton.setShowProgress(view.currentMode == MenuMode.VIDEO);
        view.shutterButton.setOnShutterButtonListener(view);
        view.saveProgressView = view.findViewById(R.id.save_progress_bar);
        view.galleryIcon = view.findViewById(R.id.coo_gallery);
        view.galleryIcon.setOnClickListener(view);
        view.recordInfoGroup = view.findViewById(R.id.recording_top_container);
        view.recordCancelIcon = view.findViewById(R.id.btn_recording_cancel);
        view.recordBeautyIcon = view.findViewById(R.id.btn_recording_beauty);
        view.recordStickerIcon = view.findViewById(R.id.btn_recording_sticker);
        view.recordFilterIcon = view.findViewById(R.id.btn_recording_filter);
        view.recordingSwitchButton = view.findViewById(R.id.btn_recording_switch);
        int recordMode = RecordConfig.mode;
        view.recordCancelIcon.setOnClickListener(view);
        view.recordBeautyIcon.setOnClickListener(view);
        view.recordStickerIcon.setOnClickListener(view);
        view.recordFilterIcon.setOnClickListener(view);
        view.recordingSwitchButton.setOnClickListener(view);
        view.recordActionGroup = view.findViewById(R.id.recording_bottom_container);
        view.recordRollbackIcon = view.findViewById(R.id.btn_recording_rollback);
        view.recordingConfirmButton = view.findViewById(R.id.btn_recording_confirm);
        view.recordRollbackIcon.setOnClickListener(view);
        view.recordingConfirmButton.setOnClickListener(view);
        view.filterNameText = view.findViewById(R.id.lsq_filter_name);
        view.recordTimeText = view.findViewById(R.id.co_record_time);
        view.countdownIcon = view.findViewById(R.id.coo_countdown_btn);
        view.countdownIcon.setOnClickListener(view);
        view.countdownIcon.setVisibility(view.currentMode == MenuMode.CAMERA ? View.VISIBLE : View.GONE);
        view.countdownIcon.setOnClickListener(view);
        view.countdownIcon.setVisibility(view.currentMode == MenuMode.CAMERA ? View.VISIBLE : View.GONE);
        int timerValue = view.getIntPref("pref_camera_timer_key", 0);
        view.countdownIcon.setImageResource(CameraOptionAdapter.getTimerIcon(timerValue));
        view.countDownView = view.findViewById(R.id.count_down_to_capture);
        view.countDownView.setCountDownFinishedListener(new CountDownListener(view));
        view.previewBackButton = view.findViewById(R.id.lsq_backButton);
        view.previewBackButton.setOnClickListener(view);
        view.findViewById(R.id.lsq_saveImageButton).setOnClickListener(view);
        view.previewEditButton = view.findViewById(R.id.lsq_edit_image_btn);
        view.previewEditButton.setOnClickListener(view);
        view.previewShareButton = view.findViewById(R.id.co_share_btn);
        view.previewShareButton.setOnClickListener(view);
        view.previewOverlay = view.findViewById(R.id.lsq_preview_image_layout);
        view.resultView = view.findViewById(R.id.lsq_camera_preview_actionWrap);
        view.previewImage = view.findViewById(R.id.lsq_cameraPreviewImageView);
        view.speedGroup = view.findViewById(R.id.lsq_movie_speed_bar);
        // Each child of the speed bar gets its own SpeedClickListener, so adding a speed option to
        // the layout needs no code change here.
        int childCount = view.speedGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            view.speedGroup.getChildAt(i).setOnClickListener(new SpeedClickListener(view));
        }
        view.subMenuPanel = view.findViewById(R.id.sub_menu_container);
        view.paramsConfigView = view.findViewById(R.id.lsq_filter_config_view);
        view.filterGroupView = view.findViewById(R.id.coo_group_filter_bar);
        view.filterGroupView.setListener(view);
        view.beautyConfigSeekbar = view.findViewById(R.id.lsq_beauty_config_view);
        view.tabRecyclerView = view.findViewById(R.id.lsq_beauty_recyclerView);
        // A horizontal list for the beauty items.
        view.tabRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        view.beautyPanelView = view.findViewById(R.id.btn_beauty_origin);
        view.beautyPanelView.setOnTouchListener(new ShutterTouchListener(view));
        view.plasticAdapter = new BeautyAdapter(view.getContext(), view.preferenceHelper);
        view.plasticAdapter.listener = view.plasticItemListener;
        view.skinAdapter = new BeautyController(view.getContext(), view.preferenceHelper);
        view.skinAdapter.listener = view.skinItemListener;
        view.beautyPanel = view.findViewById(R.id.lsq_smart_beauty_layout);
        view.beautyTabLayout = view.findViewById(R.id.co_beauty_selected_tab);
        // addTab selects a tab only when the layout is still empty, so the first tab is selected
        // as it is added. The explicit select and switchTabVisibility(0) then make sure panel 0 is
        // showing before the listener is attached.
        TabLayout.Tab beautyTabItem = view.beautyTabLayout.newTab();
        beautyTabItem.setText(R.string.lsq_text_beauty);
        view.beautyTabLayout.addTab(beautyTabItem, 0, view.beautyTabLayout.getTabCount() == 0);
        TabLayout.Tab beautyTypeTabItem = view.beautyTabLayout.newTab();
        beautyTypeTabItem.setText(R.string.lsq_text_beauty_type);
        view.beautyTabLayout.addTab(beautyTypeTabItem, 1, view.beautyTabLayout.getTabCount() == 0);
        beautyTabItem.select();
        view.switchTabVisibility(0);
        TabSelectListener tabSelectListener = new TabSelectListener(view);
        view.beautyTabLayout.addOnTabSelectedListener(tabSelectListener);
        view.exposureView = view.findViewById(R.id.lsq_exposure_container);
        view.exposureIcon = view.findViewById(R.id.lsq_exposure_icon);
        view.exposureBar = view.findViewById(R.id.lsq_exposure_compensation_seek);
        view.exposureBar.setOnSeekBarChangeListener(new ExposureSeekBarListener(view));
        view.stickerPanelView = view.findViewById(R.id.lsq_sticker_layout);
        view.stickerTabView = view.findViewById(R.id.co_sticker_indicator_container);
        view.categoryPager = view.findViewById(R.id.co_sticker_viewpager);
        view.categoryIndicator = view.findViewById(R.id.co_sticker_tabIndicator);
        view.stickerNoneButton = view.findViewById(R.id.co_sticker_none);
        view.stickerDivider = view.findViewById(R.id.sticker_divider);
        view.stickerNoneButton.setOnClickListener(view);
        // SRC_IN makes any tint replace the icon color while keeping its shape and alpha.
        view.closeIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.switchCameraIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.ratioIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.speedIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.moreSettingIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.flashIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.countdownIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.filterTabIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.beautyTabIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.stickerTabIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.subMenuExitIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        TextViewCompat.setCompoundDrawableTintMode(view.beautyResetText, PorterDuff.Mode.SRC_IN);
        view.previewBackButton.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.previewEditButton.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.previewShareButton.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.recordCancelIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.recordBeautyIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.recordStickerIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.recordFilterIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.recordingSwitchButton.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.recordRollbackIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
        view.recordingConfirmButton.setImageTintMode(PorterDuff.Mode.SRC_IN);
        // The mode strip slides on fling above a threshold of 1200, with 100 ms transitions. It
        // scrolls to currentMode only when the mode list contains it.
        view.discreteScrollView = view.findViewById(R.id.camera_bottom_mode_layout);
        view.discreteScrollView.setSlideOnFling(true);
        view.discreteScrollView.addScrollStateChangeListener(view);
        view.discreteScrollView.addOnItemChangedListener(view);
        view.discreteScrollView.setItemTransitionTimeMillis(100);
        view.discreteScrollView.setSlideOnFlingThreshold(1200);
        view.modeAdapter = new CameraModeAdapter(view.modeList);
        view.discreteScrollView.setAdapter(view.modeAdapter);
        if (view.modeList.contains(view.currentMode)) {
            view.discreteScrollView.scrollToPosition(view.modeList.indexOf(view.currentMode));
        }
        // Message 3 is handled by RecordHandler 2000 ms after setup.
        view.uiHandler.sendEmptyMessageDelayed(3, 2000L);

        AdsHelper.attach(this, recordView);
        // 检测各厂商的刘海屏，有刘海时为操作栏留出状态栏高度
        int topInset;
        // The checks run in a chain, and each runs only when the previous one found nothing.
        // hasNotch starts true and becomes false only when every check fails and NotchUtils
        // reports no cutout a second time. A lookup that throws counts as no notch. Below API 26
        // the top inset is always 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasNotch = true;
            int miuiNotch;
            try {
                Class<?> systemProperties = getApplicationContext().getClassLoader().loadClass("android.os.SystemProperties");
                miuiNotch = (Integer) systemProperties.getMethod("getInt", String.class, int.class)
                        .invoke(systemProperties, "ro.miui.notch", 0);
            } catch (Exception e) {
                e.printStackTrace();
                miuiNotch = 0;
            }
            // A property value of 1, or a non-null cutout from NotchUtils, ends the search with
            // hasNotch still true.
            if (miuiNotch != 1 && NotchUtils.getDisplayCutout(this) == null) {
                boolean huaweiNotch;
                try {
                    try {
                        Class<?> notchSizeUtil = getApplicationContext().getClassLoader()
                                .loadClass("com.huawei.android.util.HwNotchSizeUtil");
                        huaweiNotch = (Boolean) notchSizeUtil.getMethod("hasNotchInScreen").invoke(notchSizeUtil);
                    } catch (Exception e) {
                        e.printStackTrace();
                        huaweiNotch = false;
                    }
                } catch (Throwable t) {
                    huaweiNotch = false;
                }
                if (!huaweiNotch) {
                    boolean oppoNotch;
                    try {
                        oppoNotch = getApplicationContext().getApplicationContext().getPackageManager()
                                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    } catch (Exception e) {
                        e.printStackTrace();
                        oppoNotch = false;
                    }
                    if (!oppoNotch) {
                        boolean vivoNotch;
                        try {
                            try {
                                Class<?> ftFeature = getApplicationContext().getClassLoader().loadClass("android.util.FtFeature");
                                vivoNotch = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 32);
                            } catch (Exception e) {
                                e.printStackTrace();
                                vivoNotch = false;
                            }
                        } catch (Throwable t) {
                            vivoNotch = false;
                        }
                        if (!vivoNotch) {
                            boolean hasCutoutConfig;
                            try {
                                Resources res = getApplicationContext().getResources();
                                int cutoutId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                                // The system string resource counts only when it exists and is
                                // non-empty. An id of 0 gives null and counts as absent.
                                String cutoutPath = cutoutId > 0 ? res.getString(cutoutId) : null;
                                hasCutoutConfig = cutoutPath != null && !TextUtils.isEmpty(cutoutPath);
                            } catch (Exception e) {
                                Log.w("PunchHole", "Can not update hasDisplayCutout. " + e.toString());
                                hasCutoutConfig = false;
                            }
                            if (!hasCutoutConfig && NotchUtils.getDisplayCutout(this) == null) {
                                hasNotch = false;
                            }
                        }
                    }
                }
            }
            // A notch pushes the top bar down by the status bar height. Otherwise the bar stays at
            // the top edge.
            topInset = hasNotch ? DeviceCheckUtils.getStatusBarHeight(this) : 0;
        } else {
            topInset = 0;
        }
        recordView.statusBarPx = topInset;
        if (topInset > 0) {
            // The cast requires the top bar to sit in a ConstraintLayout. Only the top margin is
            // changed.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) recordView.topBarView.getLayoutParams();
            layoutParams.topMargin = recordView.statusBarPx;
            recordView.topBarView.setLayoutParams(layoutParams);
        }
        Resources resources = getResources();
        // The system navigation bar height, or 0 when the dimension resource does not exist.
        int navBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        recordView.navigationBarPx = navBarId != 0 ? resources.getDimensionPixelSize(navBarId) : 0;
        recordView.delegate = this;
        // The name saved by onSaveInstanceState comes from currentMode.name(), so valueOf gets a
        // matching constant. The mode is only stored as pending for recordView to apply.
        if (savedInstanceState != null) {
            String mode = savedInstanceState.getString("current_mode", null);
            if (mode != null) {
                recordView.pendingMode = MenuMode.valueOf(mode);
            }
        }

        cameraView = findViewById(R.id.lsq_cameraView);
        cameraView.setBackgroundColor(getResources().getColor(R.color.camera_base_colorPrimary));
        // The listener stays registered, so the wrap size is recomputed on every layout pass.
        // Passes with a zero width or height are ignored. aspectRatio comes from the view's own
        // size only the first time, and later passes leave it as set.
        cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                TuSdkSize lorviNiaSize = ViewSize.create(cameraView);

                if (lorviNiaSize.height <= 0 || lorviNiaSize.width <= 0) {
                    return;
                }

                // The crop is computed against the default preview size, using the view's
                // height-to-width ratio. Width and height of the result are swapped into the wrap
                // size that each frame uses.
                Size finalSize = CropSizeCalculator.computeCropSize(CropSizeCalculator.toAndroidSize(lorviNiaSize), AspectRatio.of(lorviNiaSize.height, lorviNiaSize.width), CropSizeCalculator.toAndroidSize(mDefaultPreviewSize));

                TuSdkSize newSize = TuSdkSize.create(finalSize.getHeight(), finalSize.getWidth());
                recordView.setWrapSize(newSize);
                // 设置初始比例
                if (aspectRatio == null) {
                    aspectRatio = TuCameraAspectRatio.of(lorviNiaSize.width, lorviNiaSize.height);
                }
            }
        });
        // cameraView shares the engine's main GL context and is set up before initCamera runs.
        cameraView.init(Engine.getInstance().getMainGLContext());

        // The listener is enabled in onResume and disabled in onPause, and it calls
        // onOrientationChanged.
        orientationListener = new TuSdkOrientationEventListener(this);
        orientationListener.setDelegate(CameraActivity.this, null);
        AlbumHelper.setDelegate(new FileNameDelegate());

        // Cameras start at once only when all four CAMERA_PERMISSIONS are granted. Otherwise the
        // request path asks for the wider record set.
        if (PermissionHelper.check(this, CAMERA_PERMISSIONS)) {
            initCamera();

        } else {
            requestCameraPermission();
        }
        // Insets are delivered to onApplyWindowInsets from the decor view.
        if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
            final View rootView = getWindow().getDecorView();
            rootView.setOnApplyWindowInsetsListener(this);
        }
    }

    /**
     * Album files are named IMG_, then a timestamp string, then .jpg.
     */
    public static class FileNameDelegate implements AlbumHelper.AlbumHelperDelegate {
        @Override public String getAlbumFileName() {
            StringBuilder sb = new StringBuilder();
            sb.append("IMG_");
            sb.append(StringHelper.timeStampString());
            sb.append(".jpg");
            return sb.toString();
        }
    }

    /**
     * Relative crop rectangle for display. The default full rectangle shows the whole frame, and
     * null makes the frame loop use the plain update call.
     */
    public RectF cropRect = new RectF(0, 0, 1, 1);
    public double zoomLevel = 1;
    public int frameWidth = 0, frameHeight = 0;
    public long deltaTime = 0;
    public volatile long firstFrameTime = 0;
    public volatile long lastFrameTime = 0;
    public boolean isCaptureReady = false;
    /**
     * Set on the camera executor by setInputSize and cleared there after the texture is rebuilt.
     */
    public boolean isNeedCreateTexture = false;

    /**
     * An AtomicBoolean so that changes made on other threads are seen by the frame loop on the
     * camera executor.
     */
    public final AtomicBoolean recordingFlag = new AtomicBoolean(false);
    public double mRenderHorizontal = 0;
    public double mRenderVertical = 0;

    /**
     * The steps run in a fixed order. First recordView's references are dropped. Then audio and
     * camera are released on the main thread, and GL release is queued on cameraExecutor before
     * shutdown. shutdown still runs tasks already queued, so the release runs. The future is
     * awaited at the end so GL objects are gone before SdkLifecycle.teardown. The synchronized
     * block needs the executor created in onCreate.
     */
    @Override public void onDestroy() {
        ErrorLogger.info("CameraActivity", " onDestroy ");
        if (recordView != null) {
            if (recordView.categoryPager != null) {
                recordView.categoryPager.setAdapter(null);
            }
            recordView.setPreviewOverlayVisible(false);
            recordView.recycleSnapshot();
            recordView.executorService = null;
            recordView.filterPipe = null;
            recordView.filterInstances.clear();
            recordView.filterBuilders.clear();
        }

        orientationListener.setDelegate(null, null);
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = null;
        if (camera != null) {
            camera.release();
        }
        camera = null;
        Future<?> f = null;
        synchronized (cameraExecutor) {
            // Runs on the GL thread that owns these objects. Each object is released once and
            // nulled.
            f = cameraExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (cameraView != null) {
                        cameraView.release();
                        cameraView = null;
                    }
                    if (outputSurface != null) {
                        outputSurface.release();
                        outputSurface = null;
                        surfaceTexture = null;
                    }
                    if (filterPipe != null) {
                        filterPipe.clearFilters();
                        filterPipe.destroy();
                        filterPipe = null;
                    }
                    filterEnabled = false;
                    if (mEditTextures != null) {
                        GLES20.glDeleteTextures(1, mEditTextures, 0);
                        mEditTextures = null;
                    }
                    if (glContext != null) {
                        glContext.destroy();
                        glContext = null;
                    }
                    ErrorLogger.info("CameraActivity", " release res finish ");
                }
            });

            // After this, no new frame tasks are queued, because onFrameAvailable checks for null.
            if (cameraExecutor != null && !cameraExecutor.isShutdown()) {
                cameraExecutor.shutdown();
            }
            cameraExecutor = null;
        }


        if (processExecutor != null && !processExecutor.isShutdown()) {
            processExecutor.shutdown();
        }
        processExecutor = null;

        if (mIoExecutor != null && !mIoExecutor.isShutdown()) {
            mIoExecutor.shutdown();
        }
        mIoExecutor = null;


        super.onDestroy();
        // The camera cache folder is deleted, and any failure is ignored.
        File externalCacheDir = new File(CacheFileHelper.getCacheDir(this), "cooCacheCamera");
        try {
            CacheFileHelper.deleteDir(externalCacheDir);
        } catch (Exception e) {

        }

        try {
            f.get();
        } catch (Exception e) {
            ErrorLogger.error("CameraActivity", " onDestroy ", e);
        }
        SdkLifecycle.teardown();
    }

    /**
     * When the volume-key preference is on and no preview overlay is showing, volume keys act as
     * the shutter. Only the first press with repeat count 0 acts: CAMERA mode captures and VIDEO
     * mode starts recording. Held keys and other modes are consumed without action, so the volume
     * does not change.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && recordView.getBooleanPref("pref_camera_volume_key", false)
                && recordView.previewOverlay.getVisibility() != View.VISIBLE) {
            MenuMode mode = event.getRepeatCount() == 0 ? recordView.currentMode : null;
            if (mode == MenuMode.CAMERA) {
                recordView.capturePhotoClick();
            } else if (mode == MenuMode.VIDEO) {
                recordView.handleRecordButton(true);
            }
            handled = true;
        }
        if (handled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The key release ends VIDEO recording under the same conditions, and the key is consumed in
     * any mode.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && recordView.getBooleanPref("pref_camera_volume_key", false)
                && recordView.previewOverlay.getVisibility() != View.VISIBLE) {
            if (recordView.currentMode == MenuMode.VIDEO) {
                recordView.handleRecordButton(false);
            }
            handled = true;
        }
        if (handled) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * initCamera is called on every resume but builds the camera only once. Preview starts only
     * when the camera is in neither START nor START_PREVIEW state.
     */
    @Override public void onResume() {
        ErrorLogger.info("CameraActivity", "onResume");
        orientationListener.enable();

        MobclickAgent.onResume(this);
        super.onResume();
        if (recordView != null) recordView.onHostResume();
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (PermissionHelper.check(this, CAMERA_PERMISSIONS)) {
            initCamera();
            if (camera != null && camera.getStatus() != CameraConfigs.CameraState.START && camera.getStatus() != CameraConfigs.CameraState.START_PREVIEW) {
                // The picture size picked in the settings for this camera (pref_picture_size_*), if any.
                String[] pictureSize = AppPreferences.getInstance(this).getString(camera.getFacing() == CameraConfigs.CameraFacing.Front
                        ? "pref_picture_size_front" : "pref_picture_size_back", "").split("x");
                // A stored value such as 1920x1080 splits into two parts and sets a 1920 by 1080
                // picture size. The empty default splits into one part and is skipped. Parts that
                // are not integers would throw.
                if (pictureSize.length == 2) camera.cameraSize().setPictureSize(TuSdkSize.create(Integer.parseInt(pictureSize[0]), Integer.parseInt(pictureSize[1])));
                camera.startPreview();
            }
        }
    }

    /**
     * Stores the mode name that onCreate reads back into pendingMode.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recordView != null) {
            outState.putString("current_mode", recordView.currentMode.name());
        }
    }

    /**
     * Each of these eleven controls rotates to the new orientation over 200 ms, and the layout
     * itself stays portrait.
     */
    @Override public void onOrientationChanged(InterfaceOrientation orientation) {
        if (recordView != null) {
            AnimHelper.rotateAnimation(recordView.switchCameraIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.ratioIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.flashIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.countdownIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.speedIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.moreSettingIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.filterTabIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.beautyTabIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.stickerTabIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.galleryIcon, orientation, 200);
            AnimHelper.rotateAnimation(recordView.shutterButton, orientation, 200);
        }
    }

    /**
     * Camera state changes are forwarded only while recordView exists.
     */
    @Override public void onStatusChanged(CameraConfigs.CameraState state, TuCamera camera) {
        if (recordView != null) {
            recordView.onStatusChanged(state, camera);
        }
    }


    /**
     * Stopping preview here pairs with startPreview in onResume, and the keep-screen-on flag is
     * added and cleared in the same pair.
     */
    @Override
    public void onPause() {
        ErrorLogger.info("CameraActivity", "onPause");
        orientationListener.disable();
        MobclickAgent.onPause(this);
        super.onPause();
        if (camera != null) camera.stopPreview();
        if (recordView != null) recordView.onHostPause();
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ========================================================================================
    // 内部类和数据结构
    // ========================================================================================
    public static class PendingRecord {
        public String filePath;
        public long timestamp;
    }
}
