/*
 * Opens the sticker sub-menu, then after 500 ms selects the pet category by its localized name.
 * Unless index is -1, it then scrolls to the sticker at that index within the category.
 */
package com.fenvaro.tucamera.views.record;

import android.content.res.Resources;

import com.fenvaro.tucamera.R;

public class PetStickerTask implements Runnable {
    public final RecordView recordView;
    public final int index;

    public PetStickerTask(RecordView recordView,int index) {
        this.recordView = recordView;
        this.index = index;
    }

    @Override
    public void run() {
        recordView.showSubMenu(recordView.stickerPanelView);
        // The delay gives the panel that was just shown some time before the category selection
        // runs against it.
        recordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 选择分类
                Resources resources = recordView.getContext().getResources();
                String name = resources.getString(R.string.sticker_category_pet);
                // The view returns the category position, and that position becomes the category
                // argument of the scroll below.
                int categoryIndex = RecordView.selectStickerCategory(recordView,name);
                // 选择具体的贴纸
                if (index != -1) {
                    recordView.stickerAdapter.scrollToSticker(categoryIndex, index);
                }
            }
        }, 500);
    }
}
