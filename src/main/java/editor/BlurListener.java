/*
 * Callback interface that receives blur type changes and blur radius changes separately.
 */
package editor;

import com.fenvaro.photos.imagefilters.ImageFilterBlurry;

public interface BlurListener {

    void onBlurChanged(ImageFilterBlurry.Parameter blurType);

    void onBlurRadiusChanged(int radius);
}
