package editor;

import blending.BlendParams;

import com.fenvaro.photos.imagefilters.ImageFilterBlend;

/**
 * Dual-exposure blend changes: start, alpha and blend mode.
 */
public interface BlendListener {
    void onBlendStarted(boolean edited);

    void onAlphaChanged(int alpha);

    void onBlendModeChanged(BlendParams blendParams, ImageFilterBlend.Parameters params);
}
