package app.editor.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

/**
 * Placeholder with the members the editor host calls, until the full tool (waiting in pending/) compiles.
 */
public class FocusFragment extends Fragment implements editor.BlurListener {
    @Override public void onBlurChanged(com.fenvaro.photos.imagefilters.ImageFilterBlurry.Parameter parameter) {}
    @Override public void onBlurRadiusChanged(int radius) {}
}
