/*
 * Each constructor overload records a kind code from 0 to 7 and keeps its argument as target; each
 * listener method then checks kind and casts target back to that type. A callback therefore acts
 * only on the events its kind handles and ignores the rest. Kinds 0 and 3 to 7 act when an ad
 * closes, kind 1 when a gift is tapped, and kind 2 when an icon is loaded.
 */
package app.media.worker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import android.os.Handler;

import com.fenvaro.camera.MainActivity;
import com.fenvaro.promotiongame.ui.GameListActivity;
import com.umeng.commonsdk.UMConfigure;

import net.fenvaro.android.xmlparser.ads.AdCloseListener;

import ads.AdTask;
import app.launcher.AppLauncher;
import app.settings.CameraSettingsFragment;
import app.splash.SplashActivity;
import promotion.GiftBean;
import promotion.IconLoader;
import promotionui.GiftAdapter;

/**
 * One callback for several ad and gift hooks; the constructor's argument tells which: the splash goes on to the
 * main screen when its ad closes, the home screen opens a tapped gift's store page, an image view takes a loaded
 * icon, the settings hide their ad space once the ad has run.
 */
public final class AdCallback implements AdCloseListener, GiftAdapter.OnItemClickListener, IconLoader.IconCallback {
    /**
     * Set by the constructor, whose overload is chosen at compile time by the argument's static
     * type.
     */
    public final int kind;
    public final Object target;

    public AdCallback(SplashActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public AdCallback(MainActivity activity) {
        this.kind = 1;
        this.target = activity;
    }

    public AdCallback(ImageView imageView) {
        this.kind = 2;
        this.target = imageView;
    }

    public AdCallback(CameraSettingsFragment fragment) {
        this.kind = 3;
        this.target = fragment;
    }

    public AdCallback(GameListActivity.VideoAdHost host) {
        this.kind = 4;
        this.target = host;
    }

    public AdCallback(com.fenvaro.lib.photos.editor.PhotoEditorActivity activity) {
        this.kind = 5;
        this.target = activity;
    }

    public AdCallback(app.editor.EditorClickListener listener) {
        this.kind = 6;
        this.target = listener;
    }

    public AdCallback(com.fenvaro.lib.photos.editor.ToolbarMenuListener listener) {
        this.kind = 7;
        this.target = listener;
    }

    @Override
    public void onAdClosed() {
        // Kinds 5 to 7 leave the editor: kinds 5 and 6 confirm exit on the editor activity, and
        // kind 7 starts saving from the listener's activity.
        if (kind == 5) {
            ((com.fenvaro.lib.photos.editor.PhotoEditorActivity) target).confirmExit();
        } else if (kind == 6) {
            ((app.editor.EditorClickListener) target).activity.confirmExit();
        } else if (kind == 7) {
            com.fenvaro.lib.photos.editor.PhotoEditorActivity.startSave(((com.fenvaro.lib.photos.editor.ToolbarMenuListener) target).activity);
        }
        if (kind == 4) {
            // The page's bars follow the toolbar again once the interstitial is gone.
            new Handler().postDelayed(new AdTask((GameListActivity.VideoAdHost) target, 2), 100L);
        } else if (kind == 3) {
            CameraSettingsFragment fragment = (CameraSettingsFragment) target;
            if (fragment.settingsListener != null) {
                fragment.settingsListener.onSettingsChanged();
            }
        } else if (kind == 0) {
            SplashActivity activity = (SplashActivity) target;
            // UMConfigure is initialised only once the splash ad has closed. The next screen
            // starts before the splash finishes, so the splash leaves the back stack.
            UMConfigure.init(activity.getApplicationContext(), null, null, 1, null);
            activity.startNextActivity();
            activity.finish();
        }
    }

    @Override
    public void onItemClick(GiftBean bean) {
        if (kind == 1) {
            MainActivity activity = (MainActivity) target;
            // This app's package goes out as the store referrer.
            AppLauncher.launch(activity, bean.packageName, activity.getPackageName());
        }
    }

    @Override
    public void onIconLoaded(String url, Bitmap bitmap) {
        // A null bitmap leaves the view's current image untouched.
        if (kind == 2 && bitmap != null) {
            ((ImageView) target).setImageBitmap(bitmap);
        }
    }
}
