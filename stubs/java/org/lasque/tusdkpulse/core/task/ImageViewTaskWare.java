/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.task;

import android.widget.ImageView;

/** What an image load needs: the view to show it in and the key it is cached under; the compression asked for is
 * kept (the stand-in keeps no compressed copy). */
public class ImageViewTaskWare {
    private ImageView imageView;
    private String cacheKey;
    private int imageCompress;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public int getImageCompress() {
        return imageCompress;
    }

    public void setImageCompress(int imageCompress) {
        this.imageCompress = imageCompress;
    }
}
