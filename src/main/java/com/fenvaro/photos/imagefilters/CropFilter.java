package com.fenvaro.photos.imagefilters;

import com.alibaba.fastjson.JSONObject;

/**
 * The crop screen's result applied to the image (Options: a transform read from the screen's
 * "CropPreset" JSON).
 */
public class CropFilter extends ImageFilterTransform {

    public static class Options extends ImageFilterTransform.Parameter {

        /** Reads the transform the crop screen returned. */
        public void parse(JSONObject json) {
            readJson(json.containsKey("PARAMETER") ? json.getJSONObject("PARAMETER") : json);
        }
    }
}
