/*
 * Chooses and applies preview and picture sizes for a legacy android.hardware.Camera reached
 * through a TuCameraBuilder. prepareSize fills two size maps from the camera's supported sizes.
 * The setters record a requested preview size, picture size and aspect ratio. configure then
 * matches those requests against the maps, writes the chosen sizes into the Camera.Parameters,
 * pushes them to the camera and derives the preview buffer length, so prepareSize and the setters
 * must run before configure for the requests to count.
 */
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.SortedSet;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.ContextUtils;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.CameraHelper;
import org.lasque.tusdkpulse.core.utils.hardware.TuSdkGPU;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraOrient;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraSize;
import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio;
import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraSizeMap;

/**
 * 相机尺寸管理类
 */
public class TuCameraSizeImpl implements TuCameraSize
{

    /**
     * 初始化
     *
     */
    public TuCameraSizeImpl(boolean fixedSize)
    {
        // fixedSize is set once here: when true, configure takes its preview size from
        // CameraHelper, and setPreviewSize and setAspectRatio do nothing; the performance scale
        // below defaults to 1.0 when the GPU performance rating exceeds 4, otherwise 0.85 when the
        // screen's longer side exceeds 1000 px, else 0.75.
        this.fixedSize = fixedSize;

        // 性能缩放参数
        performanceScale = (TuSdkGPU.getGpuType().getPerformance() > 4) ? 1.0F : (ContextUtils.getScreenSize(TuSdkContext.context()).maxSide() > 1000) ? 0.85F : 0.75F;
    }

    /**
     * Stored by configure so that getCameraParameters, setCameraParameters and logParameters all
     * reach the same camera; it stays null until configure gets a non-null builder.
     */
    private TuCameraBuilder builder;
    private TuCameraOrient cameraOrient;

    private final boolean fixedSize;

    private int pendingCount = 0;

    private float cropScale = 0.0F;
    private float defaultScale = 0.0F;
    // 性能比
    private float performanceScale = 0.0F;

    // 输出的裁剪矩形
    private Rect outputRectangle;
    // 输出的缩放比率
    private float outputScaleFactor;

    // 预览尺寸
    private TuSdkSize previewSize;
    // 请求预览尺寸
    private TuSdkSize requestedPreviewSize;
    // 最佳的预览尺寸
    private TuSdkSize optimizedPreviewSize;
    // 拍摄尺寸
    private TuSdkSize pictureSize;
    // 最大拍摄尺寸
    private TuSdkSize maxPictureSize;
    // 请求拍摄尺寸
    private TuSdkSize requestedPictureSize;

    // 预览缓冲长度
    private int previewBufferSize = 0;

    // 相机 尺寸列表
    private TuCameraSizeMap previewSizeMap = new TuCameraSizeMap();
    // 拍摄质量质量列表
    private TuCameraSizeMap pictureSizeMap = new TuCameraSizeMap();

    // 默认纵横比
    private TuCameraAspectRatio aspectRatio = TuCameraAspectRatio.of(4, 3);

    /**
     * 状态变更
     */
    @Override
    public void changeStatus(CameraConfigs.CameraState status)
    {
    }

    /**
     * 相机配置
     *
     * @param builder
     */
    @Override
    public void configure(TuCameraBuilder builder, TuCameraOrient orient)
    {
        // With a null builder nothing is stored, so later calls still see the previous builder or
        // none.
        if (null == builder)
        {
            TLog.e("%s configure builder is empty.", "TuCameraSizeImpl");
            return;
        }
        this.builder = builder;
        this.cameraOrient = orient;

        // 获得相机配置
        Camera.Parameters parameters = getCameraParameters();
        // This is the parameters object that configure edits and later applies through
        // setCameraParameters.
        if (null == parameters)
        {
            TLog.e("%s configure Camera.Parameters is empty.", "TuCameraSizeImpl");
            return;
        }

        // In fixed mode the preview size comes from CameraHelper.setMaxPreviewSize, matched to the
        // ratio of CameraHelper.maxPictureSize, and the requested preview size and preview map are
        // not consulted.
        if (fixedSize)
        {
            maxPictureSize = CameraHelper.maxPictureSize(parameters);
            previewSize = CameraHelper.setMaxPreviewSize(parameters, maxPictureSize.getRatioFloat());
        }
        else
        {
            SortedSet<TuSdkSize> previewSizes = null;

            // The candidates are sizes in the requested preview size's aspect ratio, or else sizes
            // in the default ratio; both maps are empty until prepareSize has run.
            if (null != requestedPreviewSize)
                previewSizes = previewSizeMap.sizes(TuCameraAspectRatio.of(requestedPreviewSize.width, requestedPreviewSize.height));
            else if (null != aspectRatio)
                previewSizes = previewSizeMap.sizes(aspectRatio);

            // When no candidates were found, configure tries the default ratio and then 4:3, and
            // takes that set's last entry without any area search.
            if (null == previewSizes)
            {
                // 回退到默认纵横比，仍无则使用 4:3
                previewSizes = previewSizeMap.sizes(aspectRatio);
                if (null == previewSizes)
                    previewSizes = previewSizeMap.sizes(TuCameraAspectRatio.of(4, 3));
                previewSize = previewSizes.last();
            }
            else
            {
                // With no request, the set's last entry serves as the request for this call, so
                // the search below is skipped.
                TuSdkSize requested = (null == requestedPreviewSize) ? previewSizes.last() : requestedPreviewSize;


                // The search keeps the entry with the smallest area above the requested area,
                // capped by the last entry's area, and an exact area match ends it. For example,
                // with a last entry of 1920x1440 (2764800) and a request of 1000x750 (750000),
                // 640x480 is skipped as too small, 1280x960 (1228800) is under the cap and is
                // chosen, and 1920x1440 is not smaller, so 1280x960 wins.
                int requestedSize = requested.width * requested.height;
                int minSize = previewSizes.last().width * previewSizes.last().height;

                previewSize = previewSizes.last();

                // A request at or above the last entry's area keeps the last entry.
                if (requestedSize < minSize)
                {
                    for (TuSdkSize size : previewSizes)
                    {
                        int currentSize = size.width * size.height;
                        int diffSize = currentSize - requestedSize;
                        if (diffSize > 0)
                        {
                            if (currentSize < minSize)
                            {
                                minSize = currentSize;
                                previewSize = size;
                            }
                        }
                        else if (diffSize == 0)
                        {
                            previewSize = size;
                            break;
                        }
                    }
                }
            }
            // The choice is only written into the parameters object here; it reaches the camera at
            // setCameraParameters below.
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }

        // 未能设置预览尺寸将不进行后续代码
        if (null == previewSize)
        {
            TLog.e("%s configure can not set preview size", "TuCameraSizeImpl");
            return;
        }
        // 最佳预览尺寸
        optimizedPreviewSize = previewSize;

        /* 设置拍摄尺寸 **********************************/

        SortedSet<TuSdkSize> pictureSizes = null;
        // A picture size is searched only when one was requested and the picture map holds sizes
        // in its aspect ratio; otherwise CameraHelper derives it from the chosen preview size.
        if (null != requestedPictureSize)
        {
            pictureSizes = pictureSizeMap.sizes(TuCameraAspectRatio.of(requestedPictureSize.width, requestedPictureSize.height));
        }

        if (null != pictureSizes)
        {
            // This is the same nearest-larger-area search as for the preview size, run against the
            // picture map.
            int requestedSize = requestedPictureSize.width * requestedPictureSize.height;
            int minSize = pictureSizes.last().width * pictureSizes.last().height;

            pictureSize = pictureSizes.last();

            if (requestedSize < minSize)
            {
                for (TuSdkSize size : pictureSizes)
                {
                    int currentSize = size.width * size.height;
                    int diffSize = currentSize - requestedSize;
                    if (diffSize > 0)
                    {
                        if (currentSize < minSize)
                        {
                            minSize = currentSize;

                            pictureSize = size;
                        }
                    }
                    else if (diffSize == 0)
                    {
                        pictureSize = size;

                        break;
                    }
                }
            }
        }
        else
        {
            pictureSize = CameraHelper.setPictureSize(TuSdkContext.context(), parameters, previewSize);
        }
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        // This pushes both sizes to the camera in one call, and nothing is applied when the
        // builder exposes no original camera.
        setCameraParameters(parameters);

        // 预览缓冲长度
        previewBufferSize = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;

        // The parameters are read again from the builder rather than logging the local copy.
        logParameters();
    }

    /**
     * 获取相机拍摄尺寸列表
     *
     * @return
     */
    @Override
    public TuCameraSizeMap getPictureSizeMap()
    {
        return pictureSizeMap;
    }

    /**
     * 获取相机预览尺寸列表
     *
     * @return
     */
    @Override
    public TuCameraSizeMap getPreviewSizeMap()
    {
        return previewSizeMap;
    }

    /**
     * 获取剪切矩形
     *
     * @return
     */
    @Override
    public Rect outputRect()
    {
        return outputRectangle;
    }

    /**
     * 获得输出等比
     *
     * @return
     */
    @Override
    public float outputScale()
    {
        return outputScaleFactor;
    }

    /**
     * 获取相机尺寸信息
     *
     * @param builder
     */
    @Override
    public void prepareSize(TuCameraBuilder builder)
    {
        // 清理相机尺寸
        previewSizeMap.clear();
        pictureSizeMap.clear();

        // This uses the builder passed in, not the one stored by configure, so prepareSize can run
        // before configure.
        Camera.Parameters params = builder.getParameters();
        // 获取支持的预览尺寸
        for (Camera.Size size : params.getSupportedPreviewSizes())
            previewSizeMap.add(TuSdkSize.create(size.width, size.height));
        // 获取支持的拍照质量
        for (Camera.Size size : params.getSupportedPictureSizes())
            pictureSizeMap.add(TuSdkSize.create(size.width, size.height));
    }

    /**
     * 预览缓冲区长度
     *
     * @return
     */
    @Override
    public int previewBufferLength()
    {
        // configure sets this to width x height x bits per pixel of the preview format / 8; for
        // example, 1280x720 in NV21 (12 bits) gives 1382400 bytes. It stays 0 until configure
        // reaches that step.
        return previewBufferSize;
    }

    /**
     * 最佳预览尺寸
     *
     * @return
     */
    @Override
    public TuSdkSize previewOptimizeSize()
    {
        // configure sets both fields to the same size, so before configure both are null.
        return optimizedPreviewSize == null ? previewSize() : optimizedPreviewSize;
    }

    /**
     * 预览尺寸
     *
     * @return
     */
    @Override
    public TuSdkSize previewSize()
    {
        return previewSize;
    }

    /**
     * 设置默认纵横比
     *
     * @param ratio
     */
    @Override
    public void setAspectRatio(TuCameraAspectRatio ratio)
    {
        // This is ignored in fixed mode, where configure never reads aspectRatio.
        if (fixedSize) return;

        this.aspectRatio = ratio;
    }

    /**
     * 设置性能缩放比例，取值不大于 1
     *
     * @param maxOutputSize 缩放比例
     */
    @Override
    public void setPerformceScale(float maxOutputSize)
    {
        // Zero and negative values are ignored and values above 1 are clamped, so 1.5 stores 1.0
        // and 0.6 stores 0.6.
        if (maxOutputSize <= 0) return;

        performanceScale = Math.min(maxOutputSize, 1F);
    }

    /**
     * 设置拍照质量尺寸
     *
     * @param size
     */
    @Override
    public void setPictureSize(TuSdkSize size)
    {
        // Unlike the preview request, this is kept in fixed mode, and configure still searches the
        // picture map for it.
        requestedPictureSize = size;
    }

    /**
     * 设置预览尺寸
     * 默认选中最大尺寸
     *
     * @param size
     */
    @Override
    public void setPreviewSize(TuSdkSize size)
    {
        // This is ignored in fixed mode; a null request makes configure use the default
        // aspect-ratio set.
        if (fixedSize) return;

        requestedPreviewSize = size;
    }

    /**
     * 获取相机参数
     *
     * @return
     */
    private Camera.Parameters getCameraParameters()
    {
        if (null == this.builder) return null;

        return this.builder.getParameters();
    }


    /**
     * 设置相机参数
     *
     * @param parameters
     */
    private void setCameraParameters(Camera.Parameters parameters)
    {
        if (null == this.builder || null == this.builder.getOrginCamera())
            return;

        this.builder.getOrginCamera().setParameters(parameters);
    }

    /**
     * 输出配置参数
     */
    private void logParameters()
    {
        Camera.Parameters parameters = getCameraParameters();

        CameraHelper.logParameters(parameters);
    }
}
