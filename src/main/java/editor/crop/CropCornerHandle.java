/*
 * Touch targets for the four corners of a crop rectangle, each holding its centre point and a
 * square hit area sized from a dimension resource. createCorners builds them at the rectangle's
 * corners under keys 0 to 3. updateCorners later moves each one to the matching corner of new
 * bounds through setPosition, which keeps the centre and the hit area in step.
 */
package editor.crop;

import android.content.res.Resources;
import android.graphics.RectF;

import com.fenvaro.lib.photos.imageprocs.R;

import androidx.collection.SparseArrayCompat;

public final class CropCornerHandle {

    public final int index; // The corner index
    public final float radius; // Radius of the corner icon
    /**
     * A square hit area centred on x, y, rewritten by every setPosition call.
     */
    public final RectF bounds = new RectF(); // The position

    public float x, y;

    public CropCornerHandle(Resources res, int index, float x, float y) {
        this.index = index;
        // radius must be read before setPosition, which uses it to size bounds.
        this.radius = res.getDimension(R.dimen.imgprocs_cropCornerThumbRadius);
        setPosition(x, y);
    }

    public static SparseArrayCompat<CropCornerHandle> createCorners(Resources res, RectF cropBound) {
        SparseArrayCompat<CropCornerHandle> handles = new SparseArrayCompat<>(10);

        CropCornerHandle topLeft = new CropCornerHandle(res, 0, cropBound.left, cropBound.top);
        CropCornerHandle topRight = new CropCornerHandle(res, 1, cropBound.right, cropBound.top);
        CropCornerHandle bottomLeft = new CropCornerHandle(res, 2, cropBound.left, cropBound.bottom);
        CropCornerHandle bottomRight = new CropCornerHandle(res, 3, cropBound.right, cropBound.bottom);

        handles.put(0, topLeft);
        handles.put(1, topRight);
        handles.put(2, bottomLeft);
        handles.put(3, bottomRight);

        return handles;
    }

    public static void updateCorners(SparseArrayCompat<CropCornerHandle> cornerHandles, RectF bounds) {
        for (int i = 0; i < cornerHandles.size(); i ++) {
            CropCornerHandle thumb = cornerHandles.get(cornerHandles.keyAt(i));
            if (thumb != null) {
                // Placement follows the handle's own index (0 top-left, 1 top-right, 2
                // bottom-left, 3 bottom-right), not its key. Handles with other indexes stay where
                // they are.
                switch (thumb.index) {
                    case 0:
                        thumb.setPosition(bounds.left, bounds.top);
                        break;
                    case 1:
                        thumb.setPosition(bounds.right, bounds.top);
                        break;
                    case 2:
                        thumb.setPosition(bounds.left, bounds.bottom);
                        break;
                    case 3:
                        thumb.setPosition(bounds.right, bounds.bottom);
                        break;
                }
            }
        }
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        // The area reaches twice the radius each way, so radius 12 at x 100 spans 76 to 124.
        bounds.set(x - radius * 2f, y - radius * 2f, x + radius * 2f, y + radius * 2f);
    }
}
