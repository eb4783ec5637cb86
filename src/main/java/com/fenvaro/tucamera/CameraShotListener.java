/*
 * Turns a camera still into a filtered, rotated preview or a saved image. The shot is cropped and
 * resized on the calling thread. It is then run through the activity's filter pipe on the camera
 * executor, and this callback blocks until that finishes. Finally it is handed to the record view
 * on the main thread. The device angle read first chooses both the crop orientation and the
 * preview rotation. The shot result carries the current bitmap between stages and is updated in
 * place.
 */
package com.fenvaro.tucamera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;

import app.size.CropSizeCalculator;

import com.fenvaro.tucamera.views.record.RecordView;
import com.lorvinia.pulse.filter.Image;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import logging.ErrorLogger;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.BitmapHelper;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraShot;

import aspect.AspectRatio;

public class CameraShotListener extends TuCameraShot.TuCameraShotListener {

    public final CameraActivity activity;

    public CameraShotListener(CameraActivity activity) {
        this.activity = activity;
    }

    // 图片拍摄结果 启动结果显示
    @Override
    public void onCameraShotBitmap(final TuSdkResult shotResult) {
        // Without a result or an executor there is nowhere to run the filter, so the shot is
        // dropped.
        if (shotResult == null || activity.cameraExecutor == null) return;
        final int orientation = activity.orientationListener.getDeviceAngle();
        final int degree = orientation + InterfaceOrientation.Portrait.getDegree();
        // The crop size is computed with width and height exchanged for both the ratio and the
        // shot, and the result is exchanged back when the resize target is built on the next line.
        Size dstSize = CropSizeCalculator.computeCropSize(CropSizeCalculator.toAndroidSize((activity.recordView.getWrapSize())), AspectRatio.of(activity.aspectRatio.getY(), activity.aspectRatio.getX()), new Size(shotResult.image.getHeight(), shotResult.image.getWidth()));
        Bitmap compressedBitmap = BitmapHelper.imageCorpResize(shotResult.image, TuSdkSize.create(dstSize.getHeight(), dstSize.getWidth()), getImageOrientation(degree), false);
        // The original is recycled only when the resize produced a distinct bitmap, so a null or
        // identical return leaves the shot image usable.
        if (compressedBitmap != null && shotResult.image != compressedBitmap) {
            shotResult.image.recycle();
            shotResult.image = compressedBitmap;
        }

        // Filtering runs on the camera executor with the activity's GL context handle, and get()
        // below blocks until it is done. A null return marks a recycled input or output and ends
        // the shot.
        Future applyFuter = activity.cameraExecutor.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Image cameraImage, processedImage;
                Bitmap resultImage = null;
                if (shotResult.image.isRecycled()) {
                    MobclickAgent.onEvent(activity, "shot-image-recycled-0");
                } else {
                    cameraImage = new Image(shotResult.image, activity.glContext.getNativeHandle());
                    processedImage = activity.filterPipe.process(cameraImage);
                    resultImage = processedImage.toBitmap();
                    cameraImage.release();
                    processedImage.release();
                    if (resultImage.isRecycled()) {
                        MobclickAgent.onEvent(activity, "shot-image-recycled-1");
                        resultImage = null;
                    }
                }
                return resultImage;
            }
        });
        // Any failure, including an exception thrown inside the filter task and rethrown by get(),
        // is only logged, and no preview or save happens.
        try {
            Bitmap resultBitmap = (Bitmap) applyFuter.get();
            if (resultBitmap == null) return;

            shotResult.image = resultBitmap;
            if (shotResult.image.isRecycled()) {
                MobclickAgent.onEvent(activity, "shot-image-recycled-2");
                return;
            }
            // 回到主线程 捕获结果
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    RecordView recordView = activity.recordView;
                    int resultOrientation = getRotation(degree);
                    Bitmap resultImage = shotResult.image;
                    if (resultImage != null && !resultImage.isRecycled()) {
                        recordView.captureResult = shotResult;
                        recordView.snapshotBitmap = shotResult.image;
                        // With the preview preference on, the bitmap is shown over a paused camera
                        // preview; otherwise it is saved straight away.
                        if (recordView.getBooleanPref("pref_camera_picture_preview", true)) {
                            // 预览图按旋转角度平移并缩放到视图宽度
                            float viewWidth = recordView.getWidth();
                            int imageWidth;
                            // For quarter turns the displayed width is the bitmap height: a
                            // 1080x1920 bitmap turned 90 shows 1920 wide, so on a 1080-pixel view
                            // the scale is 1080/1920 = 0.5625.
                            if (resultOrientation != 90 && resultOrientation != 270) {
                                imageWidth = recordView.snapshotBitmap.getWidth();
                            } else {
                                imageWidth = recordView.snapshotBitmap.getHeight();
                            }
                            float scale = viewWidth / imageWidth;
                            float translateX = 0.0F;
                            // Rotating about the origin pushes the bitmap into negative
                            // coordinates, and these shifts bring it back: 90 needs x moved by the
                            // height, 270 needs y moved by the width, and 180 needs both.
                            if (resultOrientation == 90) {
                                translateX = recordView.snapshotBitmap.getHeight();
                            } else if (resultOrientation == 180) {
                                translateX = recordView.snapshotBitmap.getWidth();
                            }
                            float translateY = 0.0F;
                            if (resultOrientation == 270) {
                                translateY = recordView.snapshotBitmap.getWidth();
                            } else if (resultOrientation == 180) {
                                translateY = recordView.snapshotBitmap.getHeight();
                            }
                            Matrix matrix = new Matrix();
                            matrix.setRotate(resultOrientation);
                            matrix.postTranslate(translateX, translateY);
                            // The scale is applied after the translation, so the shift is scaled
                            // with the image and the result fills the view width from the origin.
                            matrix.postScale(scale, scale);
                            recordView.previewImage.setImageMatrix(matrix);
                            recordView.previewImage.setImageBitmap(shotResult.image);
                            recordView.setPreviewOverlayVisible(true);
                            recordView.camera.pausePreview();
                        } else {
                            recordView.saveCapturedImage();
                        }
                    }
                }
            });
        } catch (Exception e) {
            int width = CameraActivity.mPreviewWidth;
            ErrorLogger.logError("CameraActivity", " Exception ", e);
        }
    }

    // 设备角度取整到 90 度后对应的裁剪方向
    private static ImageOrientation getImageOrientation(int degree) {
        // Rounds to the nearest quarter turn. For example, 100 gives (145/90)*90 = 90, which is
        // Right, and 350 gives 360 % 360 = 0, which is Up. Results outside 0..270, such as from
        // negative degrees, fall back to Up.
        int angle = (degree + 45) / 90 * 90 % 360;
        switch (angle) {
            case 0:
                return ImageOrientation.Up;
            case 90:
                return ImageOrientation.Right;
            case 180:
                return ImageOrientation.Down;
            case 270:
                return ImageOrientation.Left;
            default:
                return ImageOrientation.Up;
        }
    }

    // 设备角度取整到 90 度后预览图需要的旋转角度
    private static int getRotation(int degree) {
        // Uses the same rounding as getImageOrientation, but 90 and 270 swap while 180 stays, so a
        // rounded 90 rotates the preview by 270; anything else gives 0.
        int angle = (degree + 45) / 90 * 90 % 360;
        switch (angle) {
            case 90:
                return 270;
            case 180:
                return 180;
            case 270:
                return 90;
            default:
                return 0;
        }
    }

    @Override
    public void onCameraShotFailed(TuSdkResult shotResult) {
    }
}
