package app.editor.ui;

import android.graphics.RectF;
import androidx.fragment.app.Fragment;
import com.fenvaro.photos.imageprocs.crop.CropRatio;
import java.util.List;

/**
 * Placeholder with the members the editor host calls, until the full tool (waiting in pending/) compiles.
 */
public class CropFragment extends Fragment {
    public CropFragment() {}
    public CropRatio cropRatio;
    public RectF cropRect;
    public RectF originalCropRect = new RectF();
    public CropRatio savedRatio;
}
