/*
 * Handles a click by asking the ad manager to show an ad, passing a callback that wraps this
 * listener; only when showAd returns false does it start exit confirmation directly.
 */
package app.editor;

import android.view.View;

import app.media.worker.AdCallback;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import net.fenvaro.android.xmlparser.ads.AdManager;

public class EditorClickListener implements View.OnClickListener {
    public final PhotoEditorActivity activity;

    public EditorClickListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if (!AdManager.getInstance().showAd(new AdCallback(this))) {
            activity.confirmExit();
        }

    }

}
