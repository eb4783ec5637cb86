/*
 * Shared pixel helpers. Filters read a bitmap into a row-major array of ARGB ints (index y * width
 * + x), process it, and write it back with the same width and height. clamp and argb pack float
 * channels back into ints, and planes and boxBlur support per-channel work.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

/**
 * Pixel routines shared by the filters, in place of the absent libimage-procs.so: reading and
 * writing ARGB pixels, clamping and a separable box blur.
 */
final class PixelKernels {

    private PixelKernels() {
    }

    static int[] read(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    static void write(Bitmap bitmap, int[] pixels, int width, int height) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    static int clamp(float v) {
        // Rounds half up and limits the result to 0..255: 127.5 gives 128, -3 gives 0 and 300
        // gives 255.
        return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
    }

    static int argb(int a, float r, float g, float b) {
        // Alpha is not clamped; callers pass the original pixel's top byte.
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    static float luma(int r, int g, int b) {
        // The weights sum to 1, so the result stays within 0..255.
        return 0.299f * r + 0.587f * g + 0.114f * b;
    }

    /**
     * Box blur of one channel plane (values as floats), radius r, edges clamped.
     */
    static float[] boxBlur(float[] src, int width, int height, int r) {
        if (r <= 0) return src.clone();
        float[] tmp = new float[src.length];
        float[] out = new float[src.length];
        // A horizontal pass into tmp, then a vertical pass over tmp, equals averaging the (2r+1) x
        // (2r+1) window cut at the image borders.
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                float sum = 0;
                int n = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(width - 1, x + r); k++) {
                    sum += src[row + k];
                    n++;
                }
                // Dividing by the samples actually summed keeps borders from darkening: at x = 0
                // with r = 1, only two samples are averaged.
                tmp[row + x] = sum / n;
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                float sum = 0;
                int n = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(height - 1, y + r); k++) {
                    sum += tmp[k * width + x];
                    n++;
                }
                out[y * width + x] = sum / n;
            }
        }
        return out;
    }

    /**
     * Splits ARGB pixels into red, green and blue planes.
     */
    static float[][] planes(int[] pixels) {
        float[][] p = new float[3][pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            p[0][i] = (pixels[i] >> 16) & 0xff;
            p[1][i] = (pixels[i] >> 8) & 0xff;
            p[2][i] = pixels[i] & 0xff;
        }
        return p;
    }
}
