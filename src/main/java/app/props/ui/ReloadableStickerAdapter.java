/*
 * Adds two operations to the sticker pager that reach its live page fragments through the
 * FragmentManager. One tells every page that its data has changed; the other scrolls one page to a
 * sticker group and selects it.
 */
package app.props.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import math.IntMath;

public class ReloadableStickerAdapter<F extends StickerPageFragment> extends StickerPagerAdapter<F> {
    public FragmentManager fragmentManager;
    public ReloadableStickerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle,
                                    PageProvider<F> pageProvider) {
        super(fragmentManager, lifecycle, pageProvider);
        this.fragmentManager = fragmentManager;
    }

    public void notifyPagesChanged() {
        if (fragmentManager == null) return;
        for (int i = 0; i < getItemCount(); i++) {
            // FragmentStateAdapter tags each page fragment with "f" plus its item id, which equals
            // the position by default; pages not yet created come back null and are skipped.
            Fragment fragment = fragmentManager.findFragmentByTag("f" + i);
            if (fragment instanceof StickerPageFragment) {
                ((StickerPageFragment) fragment).onDataChanged();
            }
        }
    }

    public void scrollToSticker(int pageIndex, int stickerId) {
        if (fragmentManager == null) return;
        final Fragment fragment = fragmentManager.findFragmentByTag("f" + pageIndex);
        if (fragment instanceof StickerPage) {
            int stickerIndex = ((StickerPage) fragment).indexOfGroupId(stickerId);
            if (stickerIndex != -1) {
                StickerPageFragment.StickerAdapter adapter = ((StickerPage) fragment).adapter;
                if (adapter != null) {
                    // Aims five items past the match, which is one row of the five-column grid,
                    // and keeps the target in range: index 3 of 20 items targets 8, and index 18
                    // targets 19.
                    int target = IntMath.clamp(stickerIndex + 5, 0, adapter.getItemCount() - 1);
                    ((StickerPage) fragment).recyclerView.smoothScrollToPosition(target);
                }
                ((StickerPage) fragment).selectSticker(stickerIndex);
            }
        }
    }
}
