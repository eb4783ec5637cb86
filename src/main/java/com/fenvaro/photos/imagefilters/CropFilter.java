package com.fenvaro.photos.imagefilters;

import com.alibaba.fastjson.JSONObject;

import params.FilterParameter;

/**
 * The crop screen's result applied to the image (Options: a transform read from the screen's
 * "CropPreset" JSON).
 */
public class CropFilter extends ImageFilterTransform {

    /** The crop screen's step under its saved name (TRANSFORM), read back into Options. */
    public static class Descriptor extends ImageFilterCrop.CropDescriptor {
        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return CropFilter.class;
        }

        @Override
        public FilterParameter getParameter() {
            return new Options();
        }

        @Override
        public String getKey() {
            return Parameter.KEY;
        }
    }

    public static class Options extends ImageFilterTransform.Parameter {

        /** Reads the transform the crop screen returned. */
        public void parse(JSONObject json) {
            readJson(json.containsKey("PARAMETER") ? json.getJSONObject("PARAMETER") : json);
        }
    }
}
