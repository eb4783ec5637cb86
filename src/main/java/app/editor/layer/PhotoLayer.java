package app.editor.layer;

import android.graphics.RectF;

import com.fenvaro.photos.imagefilters.ImageFilterTransform;
import com.fenvaro.photos.imagefilters.ImageSettings;

/**
 * How the photo is shown on the view: where it is drawn against its original bounds, its zoom,
 * its shift, its offset and its transform.
 */
public class PhotoLayer {
    public final RectF displayRect = new RectF();
    public final RectF originRect = new RectF();
    public float scale = 1f;
    public float translateX;
    public float translateY;
    public ImageSettings.Offset offset;
    public ImageFilterTransform.Parameter transform;
}
