/*
 * Callback that receives the position and CropRatio once an image has been processed.
 */
package editor;

import com.fenvaro.photos.imageprocs.CropRatio;

public interface ImageProcessListener {

    void onProcessed(int position, CropRatio ratio);
}
