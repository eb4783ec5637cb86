package com.fenvaro.photos.imagefilters;

/** Settings of an image as it is shown: its offset on the view. */
public class ImageSettings {
    public static class Offset {
        public float x;
        public float y;
    }
}
