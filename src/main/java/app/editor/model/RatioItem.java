package app.editor.model;

import com.fenvaro.photos.imageprocs.crop.CropRatio;

/**
 * One row of the crop tool's ratio list: the icons and size of the ratio and the crop ratio it sets.
 */
public class RatioItem {
    public com.fenvaro.photos.imageprocs.CropRatio ratioType;
    public CropRatio cropRatio;
}
