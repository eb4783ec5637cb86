/*
 * Enumerates crop ratio choices; the constants carry no data and the constructor does nothing.
 */
package com.fenvaro.photos.imageprocs.crop;

public enum CropRatio {
    Free,
    Origin,
    Ratio11,
    Ratio12,
    Ratio21,
    Ratio23,
    Ratio32,
    Ratio34,
    Ratio43,
    Ratio916,
    Ratio169;

    CropRatio() {

    }
}
