/*
 * Glide target that writes the loaded bitmap's pixel size into the popup's dimension text as
 * "width x height", for example "1920 x 1080". The delivered resource must be a Bitmap, because it
 * is cast to one.
 */
package app.editor.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapSizeTarget extends SimpleTarget {
    public final DetailPopup infoPanel;

    public BitmapSizeTarget(DetailPopup infoPanel) {
        this.infoPanel = infoPanel;
    }

    @Override
    public void onResourceReady(Object resource, Transition glideAnimation) {
        Bitmap image = (Bitmap) resource;
        int width = image.getWidth();
        int height = image.getHeight();

        infoPanel.dimension.setText(width + " x " + height);
    }
}
