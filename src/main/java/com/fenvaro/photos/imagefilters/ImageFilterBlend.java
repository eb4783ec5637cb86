package com.fenvaro.photos.imagefilters;


/**
 * Blend filter; its parameters travel with a blend-mode change of a dual-exposure picture.
 */
public class ImageFilterBlend {
    public static class Parameters {}
}
