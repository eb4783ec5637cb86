/*
 * Exposes the current crop parameter and lets callers mark crop as opened or closed.
 */
package editor;

import com.fenvaro.photos.imagefilters.ImageFilterCrop;

public interface CropEditor {
    ImageFilterCrop.CropParameter getCurrentParameter();

    void setCropState(boolean opened);
}
