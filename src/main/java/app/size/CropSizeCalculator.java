/*
 * Converts camera sizes to Android Size and fits a crop of a chosen aspect ratio inside a layout
 * size, filling either its width or its height.
 */
package app.size;

import android.util.Size;

import aspect.AspectRatio;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class CropSizeCalculator {

    public static Size toAndroidSize(TuSdkSize cameraSize) {
        // Width and height are swapped: the camera height becomes the width.
        return new Size(cameraSize.height, cameraSize.width);
    }

    /**
     * Fits the given aspect ratio into the layout size; returns the layout size when it does not fit.
     */
    public static Size computeCropSize(Size previewSize, AspectRatio aspectRatio, Size layoutSize) {
        Size cropSize = layoutSize;
        int w = Math.min(layoutSize.getWidth(), layoutSize.getHeight());
        int h = Math.max(layoutSize.getWidth(), layoutSize.getHeight());
        // Each ratio first tries the full layout width with the matching height, then the full
        // height with the matching width; if neither fits, the layout size is kept. Integer
        // division truncates, e.g. FourThree in 1920x1080: height 1440 exceeds 1080, so width
        // 4*1080/3 = 1440 gives 1440x1080.
        switch (aspectRatio) {
            case Wide:
                // Uses the preview's own aspect ratio.
                int cw1 = layoutSize.getWidth();
                // The preview sets the ratio, so a preview with zero width or height throws
                // ArithmeticException here. E.g. preview 1920x1080 in layout 1080x2000 gives
                // 1080*1080/1920 = 607, so 1080x607.
                int ch1 = cw1 * previewSize.getHeight() / previewSize.getWidth();
                int ch2 = layoutSize.getHeight();
                int cw2 = ch2 * previewSize.getWidth() / previewSize.getHeight();

                if (ch1 <= layoutSize.getHeight()) {
                    cropSize = new Size(layoutSize.getWidth(), ch1);
                }
                else if (cw2 <= layoutSize.getWidth()) {
                    cropSize = new Size(cw2, layoutSize.getHeight());
                }
                break;
            case SixteenNine:
                cw1 = layoutSize.getWidth();
                ch1 = 9 * cw1 / 16;
                ch2 = layoutSize.getHeight();
                cw2 = 16 * ch2 / 9;
                if (ch1 <= layoutSize.getHeight()) {
                    cropSize = new Size(layoutSize.getWidth(), ch1);
                }
                else if (cw2 <= layoutSize.getWidth()) {
                    cropSize = new Size(cw2, layoutSize.getHeight());
                }
                break;
            case FourThree:
                cw1 = layoutSize.getWidth();
                ch1 = 3 * cw1 / 4;
                ch2 = layoutSize.getHeight();
                cw2 = 4 * ch2 / 3;
                if (ch1 <= layoutSize.getHeight()) {
                    cropSize = new Size(layoutSize.getWidth(), ch1);
                }
                else if (cw2 <= layoutSize.getWidth()) {
                    cropSize = new Size(cw2, layoutSize.getHeight());
                }
                break;
            case ThreeTwo:
                cw1 = layoutSize.getWidth();
                ch1 = 2 * cw1 / 3;
                ch2 = layoutSize.getHeight();
                cw2 = 3 * ch2 / 2;
                if (ch1 <= layoutSize.getHeight()) {
                    cropSize = new Size(layoutSize.getWidth(), ch1);
                }
                else if (cw2 <= layoutSize.getWidth()) {
                    cropSize = new Size(cw2, layoutSize.getHeight());
                }
                break;
            case OneOne:
                // A square with the smaller layout side, e.g. 1080x1920 gives 1080x1080.
                cropSize = new Size(w, w);
                break;
        }
        return cropSize;
    }
}
