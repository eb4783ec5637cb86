/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.hardware;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.MeteringRectangle;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

/** camera2 helpers: finding a camera, reading its characteristics, focus regions and faces. */
public class Camera2Helper {
    public static CameraManager cameraManager(Context context) {
        return context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public static CameraCharacteristics cameraCharacter(CameraManager manager, String cameraId) {
        if (manager == null || cameraId == null) return null;
        try {
            return manager.getCameraCharacteristics(cameraId);
        } catch (Exception e) {
            TLog.e(e, "Camera2Helper cameraCharacter %s", cameraId);
            return null;
        }
    }

    public static CameraConfigs.CameraFacing cameraPosition(CameraCharacteristics characteristics) {
        Integer facing = characteristics == null ? null : characteristics.get(CameraCharacteristics.LENS_FACING);
        return facing != null && facing == CameraMetadata.LENS_FACING_FRONT ? CameraConfigs.CameraFacing.Front : CameraConfigs.CameraFacing.Back;
    }

    /** The id of the first camera facing {@code facing}; else the first camera; null when there is none. */
    public static String firstCameraId(Context context, CameraConfigs.CameraFacing facing) {
        CameraManager manager = cameraManager(context);
        if (manager == null) return null;
        String[] ids;
        try {
            ids = manager.getCameraIdList();
        } catch (Exception e) {
            TLog.e(e, "Camera2Helper firstCameraId");
            return null;
        }
        if (ids == null || ids.length == 0) return null;
        for (String id : ids) {
            if (cameraPosition(cameraCharacter(manager, id)) == facing) return id;
        }
        return ids[0];
    }

    private static boolean contains(int[] values, int value) {
        if (values == null) return false;
        for (int v : values) if (v == value) return true;
        return false;
    }

    public static boolean canSupportAutofocus(CameraCharacteristics characteristics) {
        if (characteristics == null) return false;
        return contains(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CameraMetadata.CONTROL_AF_MODE_AUTO);
    }

    /** Whether any camera of the device can auto focus. */
    public static boolean canSupportAutofocus(Context context) {
        CameraManager manager = cameraManager(context);
        if (manager == null) return false;
        try {
            for (String id : manager.getCameraIdList()) {
                if (canSupportAutofocus(cameraCharacter(manager, id))) return true;
            }
        } catch (Exception e) {
            TLog.e(e, "Camera2Helper canSupportAutofocus");
        }
        return false;
    }

    public static boolean canSupportFaceDetection(CameraCharacteristics characteristics) {
        if (characteristics == null) return false;
        Integer max = characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
        return max != null && max > 0
                && contains(characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES),
                CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE);
    }

    public static CameraConfigs.CameraAutoFocus focusModeType(CaptureRequest.Builder builder) {
        Integer mode = builder == null ? null : builder.get(CaptureRequest.CONTROL_AF_MODE);
        if (mode == null) return null;
        switch (mode) {
            case CameraMetadata.CONTROL_AF_MODE_OFF: return CameraConfigs.CameraAutoFocus.Off;
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO: return CameraConfigs.CameraAutoFocus.ContinuousPicture;
            default: return CameraConfigs.CameraAutoFocus.Auto;
        }
    }

    /** Turns a point (0..1) of the oriented preview back into the unturned sensor picture. */
    private static PointF toSensorPoint(PointF point, ImageOrientation orientation) {
        switch (orientation == null ? ImageOrientation.Up : orientation) {
            case Right: return new PointF(point.y, 1 - point.x);
            case Down: return new PointF(1 - point.x, 1 - point.y);
            case Left: return new PointF(1 - point.y, point.x);
            default: return new PointF(point.x, point.y);
        }
    }

    /** Sets the focus mode and, where the camera has focus regions, a region around {@code point} (0..1 of the preview). */
    public static void setFocusMode(CameraCharacteristics characteristics, CaptureRequest.Builder builder,
                                    CameraConfigs.CameraAutoFocus focus, PointF point, ImageOrientation orientation) {
        if (characteristics == null || builder == null) return;
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        int mode = CameraMetadata.CONTROL_AF_MODE_OFF;
        if (focus == CameraConfigs.CameraAutoFocus.ContinuousPicture && contains(modes, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            mode = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
        } else if (focus != CameraConfigs.CameraAutoFocus.Off && contains(modes, CameraMetadata.CONTROL_AF_MODE_AUTO)) {
            mode = CameraMetadata.CONTROL_AF_MODE_AUTO;
        }
        builder.set(CaptureRequest.CONTROL_AF_MODE, mode);
        Rect active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Integer regions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        if (point == null || active == null || regions == null || regions < 1) return;
        PointF p = toSensorPoint(point, orientation);
        int half = Math.max(1, Math.min(active.width(), active.height()) / 10);
        int cx = active.left + (int) (p.x * active.width());
        int cy = active.top + (int) (p.y * active.height());
        Rect r = new Rect(Math.max(active.left, cx - half), Math.max(active.top, cy - half),
                Math.min(active.right, cx + half), Math.min(active.bottom, cy + half));
        builder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(r, MeteringRectangle.METERING_WEIGHT_MAX)});
    }

    /** Carries the preview request's focus, exposure, flash and zoom settings over to the still-capture request. */
    public static void mergerBuilder(CameraCharacteristics characteristics, CaptureRequest.Builder preview, CaptureRequest.Builder capture) {
        if (preview == null || capture == null) return;
        copy(preview, capture, CaptureRequest.CONTROL_AF_MODE);
        copy(preview, capture, CaptureRequest.CONTROL_AF_REGIONS);
        copy(preview, capture, CaptureRequest.CONTROL_AE_MODE);
        copy(preview, capture, CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        copy(preview, capture, CaptureRequest.FLASH_MODE);
        copy(preview, capture, CaptureRequest.SCALER_CROP_REGION);
    }

    private static <T> void copy(CaptureRequest.Builder from, CaptureRequest.Builder to, CaptureRequest.Key<T> key) {
        T value = from.get(key);
        if (value != null) to.set(key, value);
    }

    /** The camera's faces as fractions of the preview, turned as the preview is. */
    public static List<TuSdkFace> transforFaces(CameraCharacteristics characteristics, TuSdkSize previewSize, Face[] faces, ImageOrientation orientation) {
        List<TuSdkFace> list = new ArrayList<>();
        Rect active = characteristics == null ? null : characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (faces == null || active == null || active.isEmpty()) return list;
        for (Face f : faces) {
            Rect b = f.getBounds();
            RectF r = new RectF((b.left - active.left) / (float) active.width(), (b.top - active.top) / (float) active.height(),
                    (b.right - active.left) / (float) active.width(), (b.bottom - active.top) / (float) active.height());
            switch (orientation == null ? ImageOrientation.Up : orientation) {
                case Right: r = new RectF(1 - r.bottom, r.left, 1 - r.top, r.right); break;
                case Down: r = new RectF(1 - r.right, 1 - r.bottom, 1 - r.left, 1 - r.top); break;
                case Left: r = new RectF(r.top, 1 - r.right, r.bottom, 1 - r.left); break;
                default: break;
            }
            TuSdkFace face = new TuSdkFace();
            face.id = f.getId();
            face.score = f.getScore();
            face.rect = r;
            list.add(face);
        }
        return list;
    }

    /** Logs the camera's hardware level and the request's focus and exposure settings. */
    public static void logBuilder(CameraCharacteristics characteristics, CaptureRequest.Builder builder) {
        if (characteristics == null || builder == null) return;
        TLog.d("Camera2 level: %s, facing: %s, af: %s, ae: %s, flash: %s",
                characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL), cameraPosition(characteristics),
                builder.get(CaptureRequest.CONTROL_AF_MODE), builder.get(CaptureRequest.CONTROL_AE_MODE), builder.get(CaptureRequest.FLASH_MODE));
    }
}
