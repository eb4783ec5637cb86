/*
 * Turns a bitmap into a pencil sketch in place. On the first apply, or whenever the parameter came
 * from JSON, it settles the face count, by running Android's FaceDetector on an RGB_565 copy or by
 * taking the count stored in the parameter, then decodes the pencil and paper textures and scales
 * them to the image size. nativeApplyFilter builds a colour-dodge sketch from the grey image and
 * its blurred negative and shades it with both textures. The status field blocks re-entry while a
 * pass runs and afterwards holds the pass's result.
 */
package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;

import com.alibaba.fastjson.JSONObject;
import params.FilterParameter;

/**
 * Detects faces once, then stretches the pencil texture and the paper to the image size and blends
 * them in nativeApplyFilter. The bitmap is changed in place.
 */
public class ImageFilterSketch extends ImageFilter {

    /**
     * Pencil texture, decoded and scaled to the image size in the set-up branch of apply, then
     * kept for later calls.
     */
    public Bitmap texture;
    public Bitmap paperTexture;
    /**
     * Faces found, or the count stored in the parameter; nonzero selects the smaller blur radius.
     */
    public int faceCount;

    public Context context;

    public FaceDetector faceDetector;

    /**
     * False until the first apply runs the set-up branch; a parameter loaded from JSON runs it
     * again regardless.
     */
    public boolean initialized = false;

    // 1 = waiting to apply, 0 = applying; afterwards holds the pass's result
    public int status;

    public static class SketchDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fx_sketch;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterSketch.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.editor_art_original;
        }

        @Override
        public FilterParameter getParameter() {
            // Defaults: strength 0, colour off, no faces. The no-argument constructor instead
            // leaves strength 1 and showColor true.
            return new SketchParameter(0.0f, false, 0);
        }

        @Override
        public String getKey() {
            return SketchParameter.KEY;
        }
    }

    public static class SketchParameter extends FilterParameter {
        public static final String KEY = "SKETCH";

        public SketchParameter() {
            super(KEY);
        }

        public SketchParameter(float strength, boolean showColor, int faceSize) {
            super(KEY);
            this.strength = strength;
            this.showColor = showColor;
            this.faceSize = faceSize;
        }

        public float strength = 1.f;

        public boolean showColor = true;

        /**
         * Set only by readJson; makes apply redo the set-up and use faceSize instead of running
         * detection.
         */
        public boolean fromJson = false;

        public int faceSize;


        @Override
        public void readJson(JSONObject jsonObject) {
            // Marks the parameter so apply skips face detection and uses the stored faceSize.
            fromJson = true;
            strength = jsonObject.getFloat("sketchValue");
            showColor = jsonObject.getBooleanValue("isShowColor");
            faceSize = jsonObject.getIntValue("faceSize");
        }

        @Override
        public void writeJson(JsonWriter jWriter) throws IOException {
            jWriter.name("PARAMETER");
            jWriter.beginObject();
            jWriter.name("sketchValue");
            jWriter.value(strength);
            jWriter.name("isShowColor");
            jWriter.value(showColor);
            jWriter.name("faceSize");
            jWriter.value(faceSize);
            jWriter.endObject();
        }
    }

    public ImageFilterSketch(Context context) {
        super();
        this.initialized = false;
        this.context = context;
        // Starts ready to apply; apply sets 0 while a pass runs.
        status = 1;
    }


    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        SketchParameter param = (SketchParameter) parameter;

        // status is 0 while a pass runs, and stays 0 after a call that had no textures; either way
        // the bitmap comes back unchanged.
        if (param == null || status == 0 || context == null) {
            return bitmap;
        }
        status = 0;

        // Slider to pass strength: 0 gives 1.0, 20 gives 1.5, 40 gives 2.0.
        float strength = param.strength / 40.f + 1.f;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Taken from the parameter first, so a JSON count is used as is and a detection result
        // below replaces it.
        this.faceCount = param.faceSize;
        //第一次加载这个滤镜首先进行人脸检测
        if (!initialized || param.fromJson) {
            initialized = true;
            // Detection runs at most once per instance, and never for a JSON parameter. The
            // detector is sized for this bitmap and looks for at most one face.
            if (faceDetector == null && !param.fromJson) {
                faceDetector = new FaceDetector(w, h, 1);
                FaceDetector.Face[] faces = new FaceDetector.Face[1];
                // FaceDetector needs an RGB_565 bitmap, so a mutable copy in that format is
                // searched and the original is left alone. The count is written back into the
                // parameter, so a saved parameter carries it.
                int face_count = faceDetector.findFaces(bitmap.copy(Bitmap.Config.RGB_565, true), faces);
                param.faceSize = faceCount = face_count;
            }

            if (faceCount != 0) {
                texture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sketch_texture);
            } else {
                texture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sketch_texture);
            }

            // If decoding failed, neither texture is scaled and the pass below is skipped.
            if (texture != null) {
                //处理纹理，缩放的现在的效果图的大小
                int texW = texture.getWidth();
                int texH = texture.getHeight();
                // Separate scales stretch the texture to exactly w by h; a 512 by 512 texture on a
                // 1024 by 768 image gives sx = 2 and sy = 1.5.
                float sx = 1.f * w / texW;
                float sy = 1.f * h / texH;
                Matrix m = new Matrix();
                m.postScale(sx, sy);
                texture = Bitmap.createBitmap(texture, 0, 0, texW, texH, m, false);

                //背景图加载缩放
                paperTexture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sketch_paper);
                // The paper uses the texture's source rectangle and matrix, so it must be at least
                // texW by texH.
                if (paperTexture != null)
                    paperTexture = Bitmap.createBitmap(paperTexture, 0, 0, texW, texH, m, false);
            }
        }
        long startTime = System.currentTimeMillis();
        // Without both textures status is left at 0, so later calls on this instance return early.
        if (paperTexture != null && texture != null)
            status = nativeApplyFilter(bitmap, paperTexture, texture, bitmap.getWidth(), bitmap.getHeight(), strength, param.showColor, faceCount != 0);

        long endAppTime = System.currentTimeMillis();
        // Logs the pass time in milliseconds with the size and the face count.
        Log.e("ImageFilterSketch", "apply =" + (endAppTime - startTime) + " w=" + w + " h=" + h + " hasFace=" + faceCount);
        return bitmap;
    }

    public int nativeApplyFilter(Bitmap bitmap, Bitmap paperBg, Bitmap texture,
                                        int w, int h, float strength, boolean showColor, boolean hasFace) {
        // Pencil sketch: colour dodge of the grey image with its blurred negative, darkened by
        // strength, multiplied with the pencil texture and the paper. showColor keeps the
        // colours under the strokes; a face gets a smaller blur so its features stay fine.
        int[] px = PixelKernels.read(bitmap, w, h);
        float[] grey = new float[px.length];
        float[] negative = new float[px.length];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            grey[i] = PixelKernels.luma((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
            negative[i] = 255 - grey[i];
        }
        // Radius 2 when a face was found, 4 otherwise.
        float[] blurred = PixelKernels.boxBlur(negative, w, h, hasFace ? 2 : 4);
        // Each texture is used only if it covers w by h; otherwise its factor is left out.
        int[] tex = texture.getWidth() >= w && texture.getHeight() >= h ? PixelKernels.read(texture, w, h) : null;
        int[] paper = paperBg.getWidth() >= w && paperBg.getHeight() >= h ? PixelKernels.read(paperBg, w, h) : null;
        for (int i = 0; i < px.length; i++) {
            // Colour dodge: grey 100 over a blurred negative of 155 gives 100 * 255 / 100 = 255;
            // over 55 it gives 127.5. A negative of 255 or more gives white without dividing by
            // zero.
            float dodge = blurred[i] >= 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - blurred[i]));
            // Strength above 1 darkens: dodge 127.5 is 0.5, and strength 2 (slider 40) makes it
            // 0.25.
            float s = (float) Math.pow(dodge / 255.f, strength);
            // The texture's low byte (blue) scales s between 0.7 and 1.
            if (tex != null) s *= (0.7f + 0.3f * (tex[i] & 0xff) / 255.f);
            if (paper != null) s *= (paper[i] & 0xff) / 255.f;
            int c = px[i];
            if (showColor) {
                // Colour mode scales the pixel's own channels by s and adds 30 percent of white
                // times s; at s = 1 a channel of 200 gives 276.5 before packing.
                px[i] = PixelKernels.argb(c >>> 24, ((c >> 16) & 0xff) * s + 255 * s * 0.3f, ((c >> 8) & 0xff) * s + 255 * s * 0.3f, (c & 0xff) * s + 255 * s * 0.3f);
            } else {
                // Grey mode: every channel is 255 * s.
                px[i] = PixelKernels.argb(c >>> 24, 255 * s, 255 * s, 255 * s);
            }
        }
        PixelKernels.write(bitmap, px, w, h);
        return 1;
    }

}
