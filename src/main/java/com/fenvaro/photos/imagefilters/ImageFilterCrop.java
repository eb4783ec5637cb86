package com.fenvaro.photos.imagefilters;

import android.graphics.Matrix;
import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import params.FilterParameter;

/**
 * Crop, rotate and mirror: the normalised crop rectangle (0-1) is cut out after rotating by rotation degrees and mirroring.
 */
public class ImageFilterCrop extends ImageFilter {

    public static class CropDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fenvaro_crop;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterCrop.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_crop;
        }

        @Override
        public FilterParameter getParameter() {
            return new CropParameter();
        }

        @Override
        public String getKey() {
            return CropParameter.KEY;
        }
    }

    public static class CropParameter extends FilterParameter {
        public static final String KEY = "CROP";
        public float left = 0f;
        public float top = 0f;
        public float right = 1f;
        public float bottom = 1f;
        public float rotation = 0f;
        public boolean mirrorH = false;
        public boolean mirrorV = false;

        public CropParameter() {
            super(KEY);
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            left = jsonObject.getFloatValue("left");
            top = jsonObject.getFloatValue("top");
            right = jsonObject.getFloatValue("right");
            bottom = jsonObject.getFloatValue("bottom");
            rotation = jsonObject.getFloatValue("rotation");
            mirrorH = jsonObject.getBooleanValue("mirrorH");
            mirrorV = jsonObject.getBooleanValue("mirrorV");
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("left");
            writer.value(left);
            writer.name("top");
            writer.value(top);
            writer.name("right");
            writer.value(right);
            writer.name("bottom");
            writer.value(bottom);
            writer.name("rotation");
            writer.value(rotation);
            writer.name("mirrorH");
            writer.value(mirrorH);
            writer.name("mirrorV");
            writer.value(mirrorV);
            writer.endObject();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        CropParameter param = (CropParameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(param.rotation);
        matrix.postScale(param.mirrorH ? -1 : 1, param.mirrorV ? -1 : 1);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        int w = turned.getWidth(), h = turned.getHeight();
        int x = Math.round(param.left * w), y = Math.round(param.top * h);
        int cw = Math.max(1, Math.min(w - x, Math.round((param.right - param.left) * w)));
        int ch = Math.max(1, Math.min(h - y, Math.round((param.bottom - param.top) * h)));
        return Bitmap.createBitmap(turned, x, y, cw, ch);
    }
}
