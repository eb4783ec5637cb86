/*
 * Refreshes StickerDetailFragment from a poster group's list. posterItems is replaced and the
 * entry at selectPosition becomes posterItem. Its image is then loaded, and the controls reflect
 * whether it is locked.
 */
package sticker.ui;

import http.ContentServer;
import androidx.lifecycle.Observer;

import java.util.List;

import lantelix.PosterStickerState;

public class PosterListObserver implements Observer<List<PosterStickerState>> {
    public final StickerDetailFragment fragment;

    public PosterListObserver(StickerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<PosterStickerState> posterStickerStates) {
        if (posterStickerStates != null && fragment.posterItems != null) {
            fragment.posterItems.clear();
            fragment.posterItems.addAll(posterStickerStates);
            if (fragment.selectPosition >= 0 && fragment.selectPosition < posterStickerStates.size()) {
                fragment.posterItem = posterStickerStates.get(fragment.selectPosition);
            }
            if (fragment.posterItem != null) {
                // Type 0 uses posterPath as it is, and any other type builds a remote address from
                // it with ContentServer.url. loadImage skips an empty path, so the initial ""
                // loads nothing.
                String path = "";
                if (fragment.posterItem.type == 0) {
                    path = fragment.posterItem.posterPath;
                } else {
                    path = ContentServer.url("https://assets.example/photolib/" + fragment.posterItem.posterPath);
                }
                // A locked item exposes its previewPath as localPath and is shown in the applied
                // state.
                if (fragment.posterItem.locked) {
                    fragment.localPath = fragment.posterItem.previewPath;
                }
                StickerDetailFragment.loadImage(fragment, path);
                StickerDetailFragment.updateDownloadState(fragment, fragment.posterItem.locked);
            }
        }
    }
}
