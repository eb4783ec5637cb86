/*
 * Takes JPEG still pictures through a Camera2 session and turns the bytes into a rotated bitmap
 * for a listener. configure creates a one-image JPEG ImageReader at the shot size, adds its
 * surface to the builder and builds a still-capture request aimed at it. takeJpegPicture merges
 * preview settings into that request, stops the repeating preview and issues a single capture. The
 * capture callback then restarts the preview, while the reader callback plays the shutter sound
 * and hands the raw bytes to the one-shot result listener. processData is a separate step that
 * either forwards raw data or decodes and rotates it on a worker thread before reporting to the
 * shot listener.
 */
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;

import java.nio.ByteBuffer;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.secret.StatisticsManger;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.hardware.Camera2Helper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.image.BitmapHelper;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Shot;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Size;
import org.lasque.tusdkpulse.modules.components.ComponentActType;

/**
 * Camera2 照片捕获实现
 */
public class TuCamera2ShotImpl implements TuCamera2Shot
{
    // 拍摄监听
    private TuCamera2ShotListener shotListener;

    /**
     * One-shot receiver for the next capture's bytes: takeJpegPicture sets it, and it is cleared
     * after one call, whether that call carries data or null on failure.
     */
    private TuCamera2ShotResultListener shotResultListener;

    /** 是否禁用拍摄声音 */
    private boolean disableCaptureSound;

    /** 拍摄声音RawId */
    private int captureSoundRawId;

    /** 拍摄后自动释放Camera */
    private boolean autoReleaseAfterCaptured;

    /** 是否直接输出照片原始数据 */
    private boolean outputImageData;

    private TuCamera2Builder cameraBuilder;

    private TuCamera2Size cameraSize;

    /**
     * Created by setCaptureSoundRawId; stays null when the raw id is 0 or the player cannot be
     * created.
     */
    private MediaPlayer captureSoundPlayer;
    /**
     * Owned here: configure replaces it and releaseImageReader closes it.
     */
    private ImageReader imageReader;
    /**
     * Still-capture request aimed at the reader surface; stays null if configure fails to create
     * it, which makes takeJpegPicture report null.
     */
    private CaptureRequest.Builder captureRequestBuilder;

    /**
     * Passed with every still capture so the preview resumes when the capture completes.
     */
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback()
    {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result)
        {
            super.onCaptureCompleted(session, request, result);
            handleCaptureCompleted();
        }
    };

    /**
     * 在拍照捕获之后恢复预览 等后操作
     */
    private void handleCaptureCompleted()
    {
        updatePreview();
    }

    private void updatePreview()
    {
        // The preview is restarted only when a capture session exists, because takeJpegPicture
        // stopped its repeating request.
        if (cameraBuilder != null && cameraBuilder.getCaptureSession() != null)
        {
            cameraBuilder.updatePreview();
        }
    }

    private final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener()
    {
        @Override
        public void onImageAvailable(ImageReader reader)
        {
            // The shutter sound plays before the bytes are read, on the builder's handler thread.
            onImageCaptured();

            Image image = reader.acquireLatestImage();
            // A JPEG Image holds its compressed bytes in a single plane. They are copied out so
            // the Image can be closed and its slot in the one-image reader freed for the next
            // shot.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            image.close();

            if (shotResultListener != null) shotResultListener.onShotResult(data);
            // Cleared so that an image arriving without a new takeJpegPicture reaches no listener.
            shotResultListener = null;
        }
    };

    private void releaseImageReader()
    {
        if (imageReader == null) return;
        imageReader.close();
        imageReader = null;
    }

    /**
     * 图片捕获完成处理 播放声音
     */
    private void onImageCaptured()
    {
        playCaptureSound();
    }

    /**
     * 播放拍摄声音
     */
    private void playCaptureSound()
    {
        // Sound plays only when a player exists and disableCaptureSound is false.
        // setCaptureSoundRawId clears that flag whenever it creates a player.
        if (captureSoundPlayer != null && !disableCaptureSound)
        {
            captureSoundPlayer.start();
        }
    }

    @Override
    public void configure(TuCamera2Builder builder, TuCamera2Size cameraSize)
    {
        if (builder == null)
        {
            TLog.e("%s configure builder is empty.", "TuCamera2ShotImpl");
            return;
        }

        this.cameraBuilder = builder;
        this.cameraSize = cameraSize;

        // Closing the old reader first means reconfiguring never leaves two readers open.
        releaseImageReader();

        // maxImages is 1, so only one image can be held at a time; the callback closes each image
        // right after copying it.
        imageReader = ImageReader.newInstance(this.cameraSize.shotSize().width, this.cameraSize.shotSize().height,
                ImageFormat.JPEG, 1);
        // Image callbacks run on the builder's handler.
        imageReader.setOnImageAvailableListener(imageAvailableListener, cameraBuilder.getHandler());
        // The surface is registered with the builder, and the still request below targets the same
        // surface.
        builder.appendSurface(imageReader.getSurface());

        try
        {
            this.captureRequestBuilder = this.cameraBuilder.getDevice()
                    .createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            this.captureRequestBuilder.addTarget(imageReader.getSurface());
        } catch (Exception e)
        {
            // On failure captureRequestBuilder keeps its earlier value, null on first configure,
            // so takeJpegPicture then reports null.
            TLog.e(e, "%s configure create TEMPLATE_STILL_CAPTURE failed", "TuCamera2ShotImpl");
        }
    }

    /**
     * Camera state changes need no action here.
     */
    @Override
    public void changeStatus(CameraConfigs.CameraState state)
    {
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        releaseImageReader();
    }

    @Override
    public void takeJpegPicture(TuSdkResult result, TuCamera2ShotResultListener listener)
    {
        CaptureRequest.Builder preview = getPreviewRequest();
        // Without a preview request or a still request nothing is captured, and the listener
        // receives null at once.
        if (preview == null || captureRequestBuilder == null)
        {
            TLog.w("%s takeJpegPicture need OrginCamera.", "TuCamera2ShotImpl");
            if (listener != null) listener.onShotResult(null);
            return;
        }

        // Stored before the capture starts so the image callback can deliver the bytes to it.
        shotResultListener = listener;

        // Camera2Helper.mergerBuilder combines the preview request with the still request, using
        // the characteristics, before each shot.
        Camera2Helper.mergerBuilder(cameraBuilder.getCharacteristics(), preview, captureRequestBuilder);

        try
        {
            // The repeating preview is stopped before the single capture; captureCallback restarts
            // it on completion.
            cameraBuilder.getCaptureSession().stopRepeating();
            cameraBuilder.getCaptureSession().capture(captureRequestBuilder.build(), captureCallback,
                    cameraBuilder.getHandler());
        } catch (Exception e)
        {
            TLog.e(e, "%s takeJpegPicture stopRepeating failed", "TuCamera2ShotImpl");
            // 误捕获处理
            if (shotResultListener != null)
            {
                // A failed stop or capture reports null once and clears the listener, so it is
                // never called twice.
                shotResultListener.onShotResult(null);
            }
            shotResultListener = null;
        }
    }

    @Override
    public void processData(TuSdkResult sdkResult)
    {
        // Missing image data is reported as a failure with the same result object.
        if (sdkResult.imageData == null)
        {
            if (shotListener != null) shotListener.onCameraShotFailed(sdkResult);
            return;
        }

        // 直接输出原始数据, 不进行图片转换
        if (outputImageData)
        {
            // With outputImageData set, the JPEG bytes go out unchanged, with no decoding,
            // rotation or statistics entry.
            if (shotListener != null) shotListener.onCameraShotData(sdkResult);
            return;
        }

        // 开启独立线程，处理数据加载
        ThreadHelper.runThread(new Runnable()
        {
            @Override
            public void run()
            {
                StatisticsManger.appendComponent(ComponentActType.camera_action_take_picture);
                // convert and rotaing image
                Bitmap bitmap = BitmapHelper.imageDecode(sdkResult.imageData, true);
                // Rotates by the result's recorded orientation; a null bitmap after this step is
                // reported as a failure.
                bitmap = BitmapHelper.imageRotaing(bitmap, sdkResult.imageOrientation);
                if (bitmap == null)
                {
                    TLog.e("%s convert bitmap failed, result: %s",
                            "TuCamera2ShotImpl", sdkResult);
                    if (shotListener != null) shotListener.onCameraShotFailed(sdkResult);
                    return;
                }

                // replace the sdkResult image data
                sdkResult.imageData = null;
                sdkResult.image = bitmap;
                // The pixels are now upright, so the orientation becomes Up and outputSize takes
                // the bitmap's own dimensions.
                sdkResult.imageOrientation = ImageOrientation.Up;
                sdkResult.outputSize = TuSdkSize.create(bitmap);
                if (shotListener != null) shotListener.onCameraShotBitmap(sdkResult);
            }
        });
    }

    @Override
    public void setShotListener(TuCamera2ShotListener listener)
    {
        shotListener = listener;
    }

    /**
     * 拍摄声音RawId
     */
    public int getCaptureSoundRawId()
    {
        return captureSoundRawId;
    }

    @Override
    public boolean isAutoReleaseAfterCaptured()
    {
        return autoReleaseAfterCaptured;
    }

    /**
     * 是否直接输出照片原始数据
     */
    public boolean isOutputImageData()
    {
        return outputImageData;
    }

    /**
     * 是否禁用拍摄声音
     */
    public boolean isDisableCaptureSound()
    {
        return disableCaptureSound;
    }

    @Override
    public void setDisableCaptureSound(boolean disableCaptureSound)
    {
        this.disableCaptureSound = disableCaptureSound;
    }

    /**
     * Any existing player is released first. A non-zero id creates a new player and sets
     * disableCaptureSound to false. An id of 0 leaves no player, so no sound plays.
     */
    @Override
    public void setCaptureSoundRawId(int captureSoundRawId)
    {
        this.captureSoundRawId = captureSoundRawId;
        if (captureSoundPlayer != null)
        {
            captureSoundPlayer.release();
            captureSoundPlayer = null;
        }

        if(this.captureSoundRawId != 0)
        {
            setDisableCaptureSound(false);
            // MediaPlayer.create returns null if the resource cannot be loaded, and
            // playCaptureSound then skips playback.
            captureSoundPlayer = MediaPlayer.create(TuSdkContext.context(), this.captureSoundRawId);
        }
    }

    @Override
    public void setAutoReleaseAfterCaptured(boolean autoReleaseAfterCaptured)
    {
        this.autoReleaseAfterCaptured = autoReleaseAfterCaptured;
    }

    public void setOutputImageData(boolean outputImageData)
    {
        // Read only by processData, where it chooses between raw bytes and a decoded bitmap.
        this.outputImageData = outputImageData;
    }

    private CaptureRequest.Builder getPreviewRequest()
    {
        if (cameraBuilder == null) return null;
        return cameraBuilder.getPreviewBuilder();
    }

    /**
     * LOG CURRENT PARAMS
     */
    public void logParams()
    {
        if (cameraBuilder == null) return;
        // The preview request passed here is null when the builder has none.
        Camera2Helper.logBuilder(cameraBuilder.getCharacteristics(), getPreviewRequest());
    }
}
