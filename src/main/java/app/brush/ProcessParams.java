/*
 * Bundles a processor with a crop ratio as two public fields.
 */
package app.brush;

import base.ProcessorBase;
import com.fenvaro.photos.imageprocs.crop.CropRatio;

public class ProcessParams {
    public ProcessorBase processor;
    public CropRatio crop;
}
