package com.fenvaro.photos.imagefilters;

/**
 * The crop tool's state as the crop editor hands it on.
 */
public class CropFilter {

    public static class Parameter {
    }
}
