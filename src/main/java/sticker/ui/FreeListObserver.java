/*
 * Refreshes StickerDetailFragment from the free-sticker list. The fragment's freeItems are
 * replaced and the entry at selectPosition becomes freeItem. Its image is then loaded, and the
 * download or apply controls are set from its locked flag.
 */
package sticker.ui;

import http.ContentServer;
import androidx.lifecycle.Observer;

import java.util.List;

import lantelix.FreeStickerState;

public class FreeListObserver implements Observer<List<FreeStickerState>> {
    public final StickerDetailFragment fragment;

    public FreeListObserver(StickerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<FreeStickerState> freeStickerStates) {
        if (freeStickerStates != null && fragment.freeItems != null) {
            fragment.freeItems.clear();
            fragment.freeItems.addAll(freeStickerStates);
            // An out-of-range position keeps the previous freeItem. For example, selectPosition 3
            // with two items leaves freeItem unchanged, possibly null.
            if (fragment.selectPosition >= 0 && fragment.selectPosition < freeStickerStates.size()) {
                fragment.freeItem = freeStickerStates.get(fragment.selectPosition);
            }
            if (fragment.freeItem != null) {
                // Type 1 loads a remote image whose address is built from fileName through
                // ContentServer.url. Any other type loads previewPath directly.
                if (fragment.freeItem.type == 1) {
                    String originalPath = ContentServer.url("https://assets.example/photolib/" + fragment.freeItem.fileName);
                    StickerDetailFragment.loadImage(fragment, originalPath);
                } else {
                    StickerDetailFragment.loadImage(fragment, fragment.freeItem.previewPath);
                }
                if (fragment.freeItem.locked) {
                    fragment.localPath = fragment.freeItem.previewPath;
                }
                StickerDetailFragment.updateDownloadState(fragment, fragment.freeItem.locked);
            }
        }
    }
}
