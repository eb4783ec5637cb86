/*
 * Reduces the image to a few colours in place. apply clamps the cluster count and seeds the
 * centres from pixels spaced evenly through the array. It runs five rounds that assign each pixel
 * to its nearest centre and then move each centre to the mean of its pixels. Finally it paints
 * every pixel with its last centre, keeping alpha.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;

/**
 * Colour quantisation by k-means: the pixels are grouped into value (2-16) clusters over a few
 * rounds and each pixel takes its cluster's mean colour.
 */
public class ImageFilterKMeans extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        FloatParameter param = (FloatParameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = PixelKernels.read(bitmap, width, height);
        int k = Math.max(2, Math.min(16, param.value));
        float[][] centres = new float[k][3];
        for (int c = 0; c < k; c++) {
            // Seeds are pixels c * (len - 1) / (k - 1): for 100 pixels and k = 4, indices 0, 33,
            // 66 and 99. The long product keeps large images from overflowing int.
            int p = px[(int) ((long) c * (px.length - 1) / Math.max(1, k - 1))];
            centres[c][0] = (p >> 16) & 0xff;
            centres[c][1] = (p >> 8) & 0xff;
            centres[c][2] = p & 0xff;
        }
        int[] label = new int[px.length];
        for (int round = 0; round < 5; round++) {
            float[][] sum = new float[k][3];
            int[] count = new int[k];
            for (int i = 0; i < px.length; i++) {
                int p = px[i], r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                float best = Float.MAX_VALUE;
                for (int c = 0; c < k; c++) {
                    float d = (r - centres[c][0]) * (r - centres[c][0]) + (g - centres[c][1]) * (g - centres[c][1])
                            + (b - centres[c][2]) * (b - centres[c][2]);
                    // Strict < lets the lower-numbered centre win a tie, and the first centre
                    // always sets the label because best starts at Float.MAX_VALUE.
                    if (d < best) {
                        best = d;
                        label[i] = c;
                    }
                }
                sum[label[i]][0] += r;
                sum[label[i]][1] += g;
                sum[label[i]][2] += b;
                count[label[i]]++;
            }
            for (int c = 0; c < k; c++) {
                // A centre that got no pixels this round keeps its old position instead of
                // dividing by zero.
                if (count[c] > 0) {
                    for (int s = 0; s < 3; s++) centres[c][s] = sum[c][s] / count[c];
                }
            }
        }
        // The labels come from the last round's assignment and the centres from that same round's
        // means, so each pixel takes the mean of the group it was last put in.
        for (int i = 0; i < px.length; i++) {
            float[] c = centres[label[i]];
            px[i] = PixelKernels.argb(px[i] >>> 24, c[0], c[1], c[2]);
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
