/*
 * Touch targets for the four edges of a crop rectangle, each storing its edge as two end points
 * plus a fixed-size box around the edge's midpoint. The constructor sizes the box once from
 * dimension resources. After that, setEdgeBounds only shifts the box by how far the edge's anchor
 * point moved, which depends on edgeCoords still holding the previous edge. createEdges and
 * updateEdges share the same index-to-side mapping: 0 left, 1 top, 2 right, 3 bottom.
 */
package editor.crop;

import android.content.res.Resources;
import android.graphics.RectF;

import com.fenvaro.lib.photos.imageprocs.R;

import androidx.collection.SparseArrayCompat;

public final class CropEdgeHandle {

    public final int index; // The edge index
    /**
     * The end points of the edge, stored as x1, y1, x2, y2.
     */
    public float[] edgeCoords = new float[4];
    public final RectF bounds = new RectF(); // The position

    public CropEdgeHandle(Resources res, int index, float x1, float y1, float x2, float y2) {
        this.index = index;
        edgeCoords[0] = x1;
        edgeCoords[1] = y1;
        edgeCoords[2] = x2;
        edgeCoords[3] = y2;
        float tw = res.getDimension(R.dimen.imgprocs_cropEdgeThumbWidth);
        float th = res.getDimension(R.dimen.imgprocs_cropEdgeThumbHeight);
        float halfTw = tw / 2;
        float halfTh = th / 2;

        float tLeft = 0, tTop = 0, tRight = 0, tBottom = 0;

        // Vertical edges (0 and 2) get a box tw wide and th high around the edge's midpoint.
        // Horizontal edges (1 and 3) swap the two, so the same thumb is turned a quarter turn. Any
        // other index leaves all four sides at 0.
        switch (index) {
            case 0:
            case 2:
                float cy = (y1 + y2) / 2;
                tLeft = x1 - halfTw;
                tTop = cy - halfTh;
                tRight = x1 + halfTw;
                tBottom = cy + halfTh;
                break;
            case 1:
            case 3:
                float cx = (x1 + x2) / 2;
                tLeft = cx - halfTh;
                tTop = y1 - halfTw;
                tRight = cx + halfTh;
                tBottom = y1 + halfTw;
                break;
        }

        bounds.set(tLeft, tTop, tRight, tBottom);
    }

    public static SparseArrayCompat<CropEdgeHandle> createEdges(Resources res, RectF cropBound) {
        SparseArrayCompat<CropEdgeHandle> handles = new SparseArrayCompat<>(4);

        CropEdgeHandle left = new CropEdgeHandle(res, 0, cropBound.left, cropBound.top, cropBound.left, cropBound.bottom);
        CropEdgeHandle top = new CropEdgeHandle(res, 1, cropBound.left, cropBound.top, cropBound.right, cropBound.top);
        CropEdgeHandle right = new CropEdgeHandle(res, 2, cropBound.right, cropBound.top, cropBound.right, cropBound.bottom);
        CropEdgeHandle bottom = new CropEdgeHandle(res, 3, cropBound.left, cropBound.bottom, cropBound.right, cropBound.bottom);

        handles.put(0, left);
        handles.put(1, top);
        handles.put(2, right);
        handles.put(3, bottom);

        return handles;
    }

    public static void updateEdges(SparseArrayCompat<CropEdgeHandle> edgeHandles, RectF cropBound) {
        for (int i = 0; i < edgeHandles.size(); i ++) {
            CropEdgeHandle thumb = edgeHandles.get(edgeHandles.keyAt(i));
            if (thumb != null) {
                switch (thumb.index) {
                    case 0:
                        thumb.setEdgeBounds(cropBound.left, cropBound.top, cropBound.left, cropBound.bottom);
                        break;
                    case 1:
                        thumb.setEdgeBounds(cropBound.left, cropBound.top, cropBound.right, cropBound.top);
                        break;
                    case 2:
                        thumb.setEdgeBounds(cropBound.right, cropBound.top, cropBound.right, cropBound.bottom);
                        break;
                    case 3:
                        thumb.setEdgeBounds(cropBound.left, cropBound.bottom, cropBound.right, cropBound.bottom);
                        break;
                }
            }
        }
    }

    /**
     * Moves bounds without resizing it. The offset is the change in x and in midpoint y for a
     * vertical edge, or in midpoint x and in y for a horizontal one. Example: a left edge moving
     * from x 50, y 0 to 200, to x 80, y 0 to 300, shifts the box 30 across and 50 down.
     */
    public final void setEdgeBounds(float x1, float y1, float x2, float y2) {
        switch (index) {
            case 0:
            case 2:
                float dx = x1 - edgeCoords[0];
                float dy = (y1 + y2) / 2 - (edgeCoords[1] + edgeCoords[3]) / 2;
                bounds.offset(dx, dy);
                break;
            case 1:
            case 3:
                dx = (x1 + x2) / 2 - (edgeCoords[0] + edgeCoords[2]) / 2;
                dy = y1 - edgeCoords[1];
                bounds.offset(dx, dy);
                break;
        }

        // The new points are stored only after the offset, since the offset is measured against
        // the old values.
        edgeCoords[0] = x1;
        edgeCoords[1] = y1;
        edgeCoords[2] = x2;
        edgeCoords[3] = y2;

    }
}
