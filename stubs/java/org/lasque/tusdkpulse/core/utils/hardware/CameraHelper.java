/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

/** Camera1 parameter helpers. */
public class CameraHelper {
    public static boolean canSupportAutofocus(Context context, Camera.Parameters parameters) {
        if (context == null || parameters == null) return false;
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) return false;
        return isSupportFocusMode(parameters, CameraConfigs.CameraAutoFocus.Auto);
    }

    public static boolean canSupportFaceDetection(Camera.Parameters parameters) {
        return parameters != null && parameters.getMaxNumDetectedFaces() > 0;
    }

    public static boolean isSupportFocusMode(Camera.Parameters parameters, CameraConfigs.CameraAutoFocus focus) {
        if (parameters == null || focus == null) return false;
        List<String> modes = parameters.getSupportedFocusModes();
        return modes != null && modes.contains(focus.mode);
    }

    /** Focus/metering area around a point given in 0..1 preview units. */
    public static void setFocusArea(Camera.Parameters parameters, PointF point, ImageOrientation orientation, boolean backFacing) {
        if (parameters == null || point == null || parameters.getMaxNumFocusAreas() <= 0) return;
        PointF p = point;
        if (orientation != null && orientation.isTransposed()) p = new PointF(point.y, point.x);
        int x = (int) (p.x * 2000 - 1000), y = (int) (p.y * 2000 - 1000);
        Rect rect = new Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1000));
        parameters.setFocusAreas(areas);
        if (parameters.getMaxNumMeteringAreas() > 0) parameters.setMeteringAreas(areas);
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    public static void setFocusMode(Camera.Parameters parameters, CameraConfigs.CameraAutoFocus focus, PointF point, ImageOrientation orientation) {
        if (parameters == null || focus == null) return;
        if (isSupportFocusMode(parameters, focus)) parameters.setFocusMode(focus.mode);
        if (point != null) setFocusArea(parameters, point, orientation, true);
    }

    public static List<Camera.Face> transforFaces(Camera.Face[] faces, ImageOrientation orientation) {
        List<Camera.Face> list = new ArrayList<>();
        if (faces != null) for (Camera.Face f : faces) list.add(f);
        return list;
    }

    public static TuSdkSize maxPictureSize(Camera.Parameters parameters) {
        TuSdkSize max = null;
        for (Camera.Size s : parameters.getSupportedPictureSizes()) {
            TuSdkSize size = TuSdkSize.create(s.width, s.height);
            if (max == null || size.compareTo(max) > 0) max = size;
        }
        return max;
    }

    /** The largest preview size whose ratio is closest to the given one; set on the parameters. */
    public static TuSdkSize setMaxPreviewSize(Camera.Parameters parameters, float ratio) {
        TuSdkSize best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
            TuSdkSize size = TuSdkSize.create(s.width, s.height);
            float diff = Math.abs(size.getRatioFloat() - ratio);
            if (best == null || diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.compareTo(best) > 0)) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best != null) parameters.setPreviewSize(best.width, best.height);
        return best;
    }

    /** The largest picture size with the preview's ratio (else the largest one). */
    public static TuSdkSize setPictureSize(Context context, Camera.Parameters parameters, TuSdkSize previewSize) {
        TuSdkSize best = null;
        for (Camera.Size s : parameters.getSupportedPictureSizes()) {
            TuSdkSize size = TuSdkSize.create(s.width, s.height);
            boolean same = previewSize != null && Math.abs(size.getRatioFloat() - previewSize.getRatioFloat()) < 0.01f;
            if (same && (best == null || size.compareTo(best) > 0)) best = size;
        }
        if (best == null) best = maxPictureSize(parameters);
        if (best != null) parameters.setPictureSize(best.width, best.height);
        return best;
    }

    public static void logParameters(Camera.Parameters parameters) {
        if (parameters != null) TLog.d("Camera.Parameters: %s", parameters.flatten());
    }
}
