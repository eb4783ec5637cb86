/*
 * Refreshes StickerDetailFragment from a splicing group's list. Items that were downloading keep
 * that state across the refresh, and selected items are moved ahead of the rest. Only after that
 * is selectPosition applied, so it indexes the reordered list. The chosen splicingItem decides
 * which image is shown and whether the download or apply controls appear.
 */
package sticker.ui;

import http.ContentServer;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import lantelix.BackgroundStickerState;

public class SplicingListObserver implements Observer<List<BackgroundStickerState>> {
    public final StickerDetailFragment fragment;

    public SplicingListObserver(StickerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<BackgroundStickerState> backgroundStickerStates) {
        if (backgroundStickerStates != null && fragment.splicingItems != null) {
            // Carry the downloading state over to the new items
            List<Long> downloadItems = new ArrayList<>();
            for (BackgroundStickerState item : fragment.splicingItems) {
                if (item.downloadState == 1) {
                    downloadItems.add(item.timestamp);
                }
            }
            for (BackgroundStickerState data : backgroundStickerStates) {
                if (downloadItems.contains(data.timestamp)) {
                    data.downloadState = 1;
                }
            }
            // Selected items are moved to the front
            List<BackgroundStickerState> selectItems = new ArrayList<>();
            // Each selected item is inserted at index 0, so selected items end up in reverse
            // order: selected A then B gives [B, A, then the unselected ones].
            for (BackgroundStickerState item : backgroundStickerStates) {
                if (item.selected) {
                    selectItems.add(0, item);
                } else {
                    selectItems.add(item);
                }
            }

            fragment.splicingItems.clear();
            fragment.splicingItems.addAll(selectItems);

            // An out-of-range position keeps the previous splicingItem, which may still be null.
            if (fragment.selectPosition >= 0 && fragment.selectPosition < fragment.splicingItems.size()) {
                fragment.splicingItem = fragment.splicingItems.get(fragment.selectPosition);
            }
            if (fragment.splicingItem != null) {
                // Type 0 loads posterPath directly, and other types load a remote image built
                // through ContentServer.url.
                if (fragment.splicingItem.type == 0) {
                    StickerDetailFragment.loadImage(fragment, fragment.splicingItem.posterPath);
                } else {
                    String originalPath = ContentServer.url("https://assets.example/photolib/" + fragment.splicingItem.posterPath);
                    StickerDetailFragment.loadImage(fragment, originalPath);
                }
                if (fragment.splicingItem.locked) {
                    fragment.localPath = fragment.splicingItem.previewPath;
                }
                StickerDetailFragment.updateDownloadState(fragment, fragment.splicingItem.locked);
            }
        }
    }
}
