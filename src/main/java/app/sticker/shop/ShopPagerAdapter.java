package app.sticker.shop;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import lantelix.ShopStickerEntry;
import sticker.ui.StickerFragment2;

public class ShopPagerAdapter extends FragmentStatePagerAdapter {

    public List<ShopStickerEntry> categories;

    public ShopPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * One StickerFragment2 per downloaded group, told the group key under "groupName".
     */
    @Override
    public Fragment getItem(int position) {
        StickerFragment2 fragment = new StickerFragment2();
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
     * StickerFragment2 pages report POSITION_NONE, so a data-set change recreates them. Other
     * pages keep their place.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof StickerFragment2){
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories != null ? categories.get(position).category : null;
    }
}
