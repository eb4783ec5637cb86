/*
 * Blends a second, picked photo into the image and stores the settings as a project parameter.
 * apply loads the photo through loadImage and stretches it over a copy of the image using the
 * chosen Porter-Duff mode. It then cuts that copy by the optional mask and paints it back onto the
 * image at params.alpha. Of the Params fields, only the photo path, alpha, mode, mask file and
 * mask state pass through JSON. The mask bitmap becomes a PNG file in cacheDir, which the
 * constructor sets, the first time the parameter is written.
 */
package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import flip.FlipMode;
import params.FilterParameter;

/**
 * Dual exposure with a picked photo: the photo (imagePath) is stretched over the image and blended
 * with one of seven modes (normal, screen, lighten, darken, overlay, add, multiply), then laid over
 * the image at alpha (0-255) through the mask, whose clear parts keep the image as it was.
 */
public class DualExposureFilter extends ImageFilter {

    public static final String KEY = "DUAL_EXPOSURE_BLEND";
    /** Where a mask is written when its parameter is saved into a project. */
    public static File cacheDir;

    /**
     * Indexed by Params.mode. Entry 0 is null, which leaves the paint's default source-over
     * drawing, the normal mode.
     */
    public static final PorterDuff.Mode[] MODES = {null, PorterDuff.Mode.SCREEN, PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.DARKEN, PorterDuff.Mode.OVERLAY, PorterDuff.Mode.ADD, PorterDuff.Mode.MULTIPLY};

    public static class Descriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.editor_dual_exposure;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_double_exposure;
        }

        @Override
        public String getKey() {
            return KEY;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return DualExposureFilter.class;
        }

        @Override
        public FilterParameter getParameter() {
            return new Params();
        }
    }

    public static class Params extends FilterParameter {
        public String imagePath;
        public int alpha = 255;
        public int mode;
        public Bitmap maskBitmap;
        public String maskFile;
        public int maskState;
        public final RectF imageRect = new RectF();
        public int viewWidth;
        public int viewHeight;
        public int bitmapWidth;
        public int bitmapHeight;
        public float rotation;
        public float left;
        public float top;
        public FlipMode mirror;
        public float strength;
        public float scale;
        public float translateX;
        public float translateY;
        public float offsetX;
        public float offsetY;
        public ImageFilterTransform.Parameter transform;

        public Params() {
            super(KEY);
        }

        /**
         * Copies each field. maskBitmap, mirror and transform are references, so they are shared
         * with other rather than copied.
         */
        public Params(Params other) {
            super(other);
            imagePath = other.imagePath;
            alpha = other.alpha;
            mode = other.mode;
            maskBitmap = other.maskBitmap;
            maskFile = other.maskFile;
            maskState = other.maskState;
            imageRect.set(other.imageRect);
            viewWidth = other.viewWidth;
            viewHeight = other.viewHeight;
            bitmapWidth = other.bitmapWidth;
            bitmapHeight = other.bitmapHeight;
            rotation = other.rotation;
            left = other.left;
            top = other.top;
            mirror = other.mirror;
            strength = other.strength;
            scale = other.scale;
            translateX = other.translateX;
            translateY = other.translateY;
            offsetX = other.offsetX;
            offsetY = other.offsetY;
            transform = other.transform;
        }

        @Override
        public void readJson(JSONObject json) {
            imagePath = json.getString("imagePath");
            alpha = json.getIntValue("alpha");
            mode = json.getIntValue("mode");
            maskFile = json.getString("maskFile");
            maskState = json.getIntValue("maskState");
            // The mask is decoded again from its file; without a file the parameter has no mask.
            maskBitmap = maskFile != null ? BitmapFactory.decodeFile(maskFile) : null;
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            // The mask is a picture: it is written once to a file and the file named.
            if (maskBitmap != null && maskFile == null && cacheDir != null) {
                File file = new File(cacheDir, "dual_exposure_mask_" + System.nanoTime() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                maskFile = file.getAbsolutePath();
            }
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("imagePath").value(imagePath);
            writer.name("alpha").value(alpha);
            writer.name("mode").value(mode);
            writer.name("maskFile").value(maskFile);
            writer.name("maskState").value(maskState);
            writer.endObject();
        }
    }

    public final Context context;

    public DualExposureFilter(Context context) {
        this.context = context;
        cacheDir = context.getCacheDir();
    }

    /** The picked photo, from a file path or a content uri. */
    public Bitmap loadImage(String path) {
        if (path == null) {
            return null;
        }
        // A string with a scheme separator is read as a content uri through the resolver. An
        // unreadable uri or a denied permission gives null, so apply leaves the image unchanged.
        if (path.contains("://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        Params params = (Params) parameter;
        // Without parameters or a readable photo, the input is returned as it is.
        Bitmap picture = params == null ? null : loadImage(params.imagePath);
        if (picture == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        RectF full = new RectF(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The blend of image and photo at full strength ...
        Bitmap blended = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // An out-of-range mode is clamped to the nearest entry, so 9 becomes multiply and -1
        // becomes normal.
        PorterDuff.Mode mode = MODES[Math.max(0, Math.min(MODES.length - 1, params.mode))];
        paint.setXfermode(mode == null ? null : new PorterDuffXfermode(mode));
        // A null source rectangle paired with the full rectangle stretches the whole photo to the
        // image's size, whatever its aspect ratio.
        new Canvas(blended).drawBitmap(picture, null, full, paint);
        // ... cut by the mask ...
        if (params.maskBitmap != null) {
            Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // DST_IN scales the blended pixels by the mask's alpha. An opaque mask keeps them, and
            // a clear mask makes them transparent.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            new Canvas(blended).drawBitmap(params.maskBitmap, null, full, maskPaint);
        }
        // ... laid over the image at the chosen alpha.
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint over = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Example: an alpha of 128 gives about half blend and half original where the mask is
        // opaque.
        over.setAlpha(params.alpha);
        new Canvas(out).drawBitmap(blended, 0, 0, over);
        return out;
    }
}
