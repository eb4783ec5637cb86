/*
 * Rebuilds the free-background fragment's list whenever the observed sticker data changes, then
 * restores the selection in it. Entries whose downloaded file is missing are demoted and handed to
 * worker threads. The fragment's items get a placeholder at index 0 followed by each entry of type
 * 0 or 2, and the result is copied into the adapter before the selected index is recomputed.
 */
package app.editor.ui;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.io.File;
import java.util.List;

import lantelix.FreeStickerState;

public class FreeItemsObserver implements Observer {
    public final FreeBackgroundFragment fragment;

    public FreeItemsObserver(FreeBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        List<FreeStickerState> list = (List<FreeStickerState>) value;
        if (list != null) {
            // 已下载但文件不存在的背景，重置状态后重新处理
            for (int i = 0; i < list.size(); i++) {
                FreeStickerState state = list.get(i);
                int type = state.type;
                if (type == 2 && !TextUtils.isEmpty(state.previewPath)) {
                    File file = new File(state.previewPath);
                    if (!file.exists()) {
                        // Type 1 also keeps the entry out of the rebuilt list below, which takes
                        // only types 0 and 2.
                        state.type = 1;
                        state.downloadState = 0;
                        state.progress = 0;
                        list.set(i, state);
                        // Each demoted entry goes to ItemDispatchRunnable on a new thread, so the
                        // rebuild below does not wait for it.
                        Thread thread = new Thread(new ItemDispatchRunnable(this, state));
                        thread.start();
                    }
                }
            }
            fragment.items.clear();
            // The placeholder takes index 0, so the observed entries start at index 1.
            FreeStickerState freeStickerState = new FreeStickerState(-1L, "free_background", "");
            fragment.items.add(0, freeStickerState);
            for (FreeStickerState item : list) {
                int type = item.type;
                if (type == 0 || type == 2) {
                    fragment.items.add(item);
                }
            }
            List<FreeStickerState> items = fragment.items;
            if (items != null) {
                fragment.backgroundAdapter.items.clear();
                fragment.backgroundAdapter.items.addAll(items);
                fragment.backgroundAdapter.notifyDataSetChanged();
            }
            // A shop pick parked in pendingPath while the color entry stood in is resolved now and
            // then forgotten. Otherwise, outside custom mode, the index follows showColor or
            // selectedPath.
            if (fragment.selectedPosition == 0 && !fragment.showColor && !TextUtils.isEmpty(fragment.pendingPath)) {
                fragment.selectedPosition = fragment.indexOfPath(fragment.pendingPath);
                fragment.backgroundAdapter.setSelectedPosition(fragment.selectedPosition);
                fragment.pendingPath = null;
            } else if (!fragment.customImage) {
                if (fragment.showColor) {
                    fragment.selectedPosition = 0;
                } else {
                    fragment.selectedPosition = fragment.indexOfPath(fragment.selectedPath);
                }
                fragment.backgroundAdapter.setSelectedPosition(fragment.selectedPosition);
                fragment.setColorListVisible(fragment.showColor);
            }
            // indexOfPath may return -1, so the scroll is range-checked.
            if (fragment.selectedPosition >= 0 && fragment.selectedPosition < fragment.items.size()) {
                fragment.backgroundRecycler.scrollToPosition(fragment.selectedPosition);
            }
        }
    }
}
