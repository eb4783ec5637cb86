/*
 * Handles the editor toolbar's menu: saving, possibly after an interstitial ad, a detail popup for
 * a single image, and a settings screen opened for a result with request code 6. Every click first
 * sets hasTouched on the activity.
 */
package com.fenvaro.lib.photos.editor;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import app.editor.ui.DetailPopup;
import app.editor.utils.EditorUtils;
import app.media.worker.AdCallback;
import editor.EditorCallback;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;

import net.fenvaro.android.xmlparser.ads.AdsHelper;

public class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final PhotoEditorActivity activity;

    public ToolbarMenuListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        activity.hasTouched = true;
        int id = menuItem.getItemId();
        if (id == R.id.editor_toolbarMenuSave) {
            // The click proceeds only when EditorUtils.isIntervalElapsed(500) returns true, and
            // the item is reported as handled either way.
            if (EditorUtils.isIntervalElapsed(500)) {
                if (activity.isFirstLoad2 || !activity.loadAds) {
                    PhotoEditorActivity.startSave(activity);
                } else if (!AdsHelper.getInstance().showInterstitialAd(new AdCallback(this))) {
                    PhotoEditorActivity.startSave(activity);
                }
            }
            return true;
        } else if (id == R.id.editor_toolbar_detail) {
            // The popup needs exactly one image; with none or several the click does nothing.
            if (activity.imageUris != null && activity.imageUris.size() == 1) {
                ImageEffect effect = activity.loadBitmap(activity.imageUris.get(0));
                if (effect != null) {
                    BitmapHolder b = effect.getBitmapHolder(0);
                    if (b != null) {
                        activity.detailPopup = new DetailPopup(activity, b.bitmap, activity.imageUris.get(0), activity.savedFilePath);
                        // The x offset is 5% of the popup width (400 px gives 20), and the y
                        // offset is the category layout height plus 10.
                        activity.detailPopup.showAsDropDown(activity.toolbar, (int)(activity.detailPopup.popupWidth * 0.05f), activity.categoryFragmentLayout.getHeight() + 10);
                    }
                }
            }
        } else if (id == R.id.editor_toolbar_setting) {
            Intent intent = new Intent(activity, EditorSettingActivity.class);
            // These are the keys EditorSettingActivity.onCreate reads, and it hands five of them
            // back under the same names.
            intent.putExtra("save_path", activity.savePath);
            intent.putExtra("save_image_format", activity.outputFormat);
            intent.putExtra("save_image_size", activity.maxImageSize);
            intent.putExtra("save_image_quality", activity.outputQuality);
            intent.putExtra("key_style_type", activity.editStyle.toString());
            intent.putExtra("key_show_style", activity.isAnimating2);
            intent.putExtra("key_device_level", activity.maxSampleSize);
            intent.putExtra("key_is_single_editor", activity.editMode == EditorCallback.CropMode.Single);
            activity.startActivityForResult(intent, 6);
        }

        // Only save returns true; detail and settings clicks still run but report the item as not
        // handled.
        return false;
    }


}
