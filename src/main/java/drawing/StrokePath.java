package drawing;

import android.graphics.Path;

/**
 * A path drawn by the finger, with a tag naming what it belongs to.
 */
public class StrokePath extends Path {

    public String tag;

    public StrokePath(String tag) {
        this.tag = tag;
    }
}
