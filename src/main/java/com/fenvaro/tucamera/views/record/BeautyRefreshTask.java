/*
 * Reapplies the recording view's beauty state: it makes sure the plastic filter exists, restores
 * the stored beauty mode, lines up the beauty seekbar and panel above the bottom area, and reloads
 * the filter groups. All of this state lives on the RecordView passed in, and this runnable only
 * reads and writes that view's fields and helpers.
 */
package com.fenvaro.tucamera.views.record;

import android.content.SharedPreferences;
import android.view.View;

import com.fenvaro.tucamera.R;

import imageUris.BeautyConfig;

import org.lasque.tusdkpulse.core.TuSdk;

public class BeautyRefreshTask implements Runnable {
    public final RecordView recordView;

    public BeautyRefreshTask(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public void run() {
        recordView.ensurePlasticFilter();

        // 重新应用保存的美颜模式
        SharedPreferences pref = recordView.preferenceHelper.preferencesFor("pref_beauty_skin_mode");
        // A missing preferences object and a missing key both give an empty string, which skips
        // the mode restore below.
        String skinMode = pref != null ? pref.getString("pref_beauty_skin_mode", "") : "";
        if (!"".equals(skinMode)) {
            String defaultMode = BeautyConfig.getKeyPrefix(3);
            pref = recordView.preferenceHelper.preferencesFor("pref_beauty_mode");
            // If the mode key has never been saved, the name falls back to the prefix that
            // BeautyConfig gives for 3.
            skinMode = pref != null ? pref.getString("pref_beauty_mode", defaultMode) : defaultMode;
            RecordView.applyBeautyMode(recordView, BeautyConfig.skinModeFromName(skinMode));
        }
        if (recordView.beautyConfigSeekbar.getVisibility() == View.VISIBLE) {
            int margin = recordView.getResources().getDimensionPixelSize(R.dimen.coo_filter_seekbar_margin_default);
            // The lift is the bottom area height minus the sub-menu panel height and the default
            // margin. For example, 400 - 300 - 20 = 80 px moves the seekbar up by 80, while a zero
            // or negative result leaves it unshifted.
            int beautyBoomHeight = recordView.bottomAreaHeight - recordView.subMenuPanel.getHeight() - margin;
            recordView.beautyConfigSeekbar.setTranslationY(beautyBoomHeight > 0 ? -beautyBoomHeight : 0);
            // The panel copies the seekbar's offset so that both move together.
            recordView.beautyPanelView.setTranslationY(recordView.beautyConfigSeekbar.getTranslationY());
        }

        // The group reload needs the SDK resources. If they are not loaded yet, it runs once after
        // 800 ms without checking again.
        if (TuSdk.resourceLoaded()) {
            recordView.filterGroupView.reloadGroups();
        } else {
            // 资源尚未加载完成时延时执行
            recordView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordView.filterGroupView.reloadGroups();
                }
            }, 800L);
        }
    }
}
