/*
 * ViewPager2 adapter that creates one StickerPage per sticker category and passes the position as
 * the page_index argument. Both the page count and fragment creation need pageProvider to be a
 * RecordView.StickerPageProvider. The count comes from that provider owner's stickerCategories
 * list, and is 0 when there is no provider.
 */
package app.props.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fenvaro.tucamera.views.record.RecordView;

import java.util.Objects;

public class StickerPagerAdapter<F extends Fragment> extends FragmentStateAdapter {
    public PageProvider<F> pageProvider;
    public StickerPagerAdapter(FragmentManager fragmentManager,
                               Lifecycle lifecycle,
                               PageProvider<F> pageProvider) {
        super(fragmentManager, lifecycle);
        this.pageProvider = pageProvider;
    }

    @Override
    public Fragment createFragment(int position) {
        PageProvider<F> pageProvider = this.pageProvider;
        if (pageProvider != null) {
            Objects.requireNonNull((RecordView.StickerPageProvider) pageProvider);
            Fragment fragment = new StickerPage();
            Bundle bundle = new Bundle();
            bundle.putInt("page_index", position);
            fragment.setArguments(bundle);
            return fragment;
        }
        // Reached only when there is no provider, and then getItemCount already reports no pages.
        return null;
    }

    @Override
    public int getItemCount() {
        if (pageProvider != null) return ((RecordView.StickerPageProvider) pageProvider).owner.stickerCategories.size();
        else return 0;
    }

    /**
     * Marker type with no methods; this adapter casts it to RecordView.StickerPageProvider.
     */
    public interface PageProvider<F> {

    }
}
