/*
 * Runnable that applies a boolean to one of two targets picked by the constructor. For a
 * VideoAdHost it toggles the activity's toolbar and system bars together; for an n_2.a_2 it passes
 * the flag to t.b.c.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.promotiongame.ui.GameListActivity.VideoAdHost;

import fa.d0_2;

import gameui.WindowUtils;

import s8.n_2;

public final class VisibilityTask implements Runnable {

    public final int type;
    public final Object target;
    /**
     * For type 0, true hides both the toolbar and the system bars, and false shows both.
     */
    public final boolean visible;

    public VisibilityTask(VideoAdHost target, boolean visible) {
        this.type = 0;
        this.target = target;
        this.visible = visible;
    }

    public VisibilityTask(n_2.a_2 target, boolean visible) {
        this.type = 1;
        this.target = target;
        this.visible = visible;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                VideoAdHost host = (VideoAdHost) target;
                ViewGroup toolbar = host.activity.toolbar;
                // With no toolbar, the system bars are also left unchanged, so the toolbar and the
                // bars stay in step.
                if (toolbar != null) {
                    toolbar.setVisibility(visible ? View.GONE : View.VISIBLE);
                    WindowUtils.setSystemBarsVisible(host.activity.getWindow(), !visible);
                }
                break;
            default:
                n_2.a_2 t = ((n_2.a_2) target);
                int ignored = d0_2.a;
                t.b.c(visible);
                break;
        }
    }
}
