/*
 * Builds one sticker grid page per entry in categories, titles each page with its category, and
 * makes those grid pages rebuild whenever the pager's data changes.
 */
package app.sticker.shop;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import lantelix.ShopStickerEntry;
import sticker.ui.StickerGridFragment;

public class ShopPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This must be set before the pager asks for pages. getCount reports zero pages while it is
     * null, and getItem and getPageTitle index into it by position.
     */
    public List<ShopStickerEntry> categories;

    public ShopPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * One StickerGridFragment per downloaded group, told the group key under "groupName".
     */
    @Override
    public Fragment getItem(int position) {
        StickerGridFragment fragment = new StickerGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupName", categories.get(position).category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    /**
     * StickerGridFragment pages report POSITION_NONE, so a data-set change recreates them. Other
     * pages keep their place.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof StickerGridFragment){
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories != null ? categories.get(position).category : null;
    }
}
