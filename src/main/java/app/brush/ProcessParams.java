package app.brush;

import com.fenvaro.photos.imageprocs.ImageProcessor;
import com.fenvaro.photos.imageprocs.crop.CropRatio;

/**
 * Pairs a processor with a crop ratio; both start null.
 */
public class ProcessParams {
    public ImageProcessor processor;
    public CropRatio crop;
}
