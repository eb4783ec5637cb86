/*
 * A Runnable that sets the host activity's requested orientation from one int, replacing any
 * orientation requested earlier.
 */
package ads;

import android.content.pm.ActivityInfo;

import com.fenvaro.promotiongame.ui.GameListActivity.VideoAdHost;

/** The game page asks for landscape (1) or portrait (any other value). */
public final class RotateScreenTask implements Runnable {
    public final VideoAdHost target;
    public final int rotate;

    public RotateScreenTask(VideoAdHost target, int rotate) {
        this.target = target;
        this.rotate = rotate;
    }

    @Override
    public void run() {
        // Only 1 maps to landscape; 0, 2 or -1 all map to portrait.
        target.activity.setRequestedOrientation(rotate != 1
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
