/*
 * A Runnable that switches the host activity between full screen and normal: true hides its
 * toolbar and system bars, and false shows both again.
 */
package ads;

import android.view.ViewGroup;
import android.view.View;

import com.fenvaro.promotiongame.ui.GameListActivity.VideoAdHost;

import gameui.WindowUtils;

/** The game page goes full screen (toolbar and system bars hidden) or back. */
public final class FullscreenTask implements Runnable {
    public final VideoAdHost target;
    public final boolean fullscreen;

    public FullscreenTask(VideoAdHost target, boolean fullscreen) {
        this.target = target;
        this.fullscreen = fullscreen;
    }

    @Override
    public void run() {
        ViewGroup toolbar = target.activity.toolbar;
        // With no toolbar nothing changes, not even the system bars.
        if (toolbar != null) {
            toolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            WindowUtils.setSystemBarsVisible(target.activity.getWindow(), !fullscreen);
        }
    }
}
