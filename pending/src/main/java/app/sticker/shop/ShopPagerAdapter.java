package app.sticker.shop;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.c0_2;

import java.util.List;

import lantelix.ShopStickerEntry;
import sticker.ui.StickerFragment2;

public class ShopPagerAdapter extends c0_2{

    public List<ShopStickerEntry> categories;

    public ShopPagerAdapter(FragmentManager fm) {
        super(fm);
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
        return categories != null ? categories.get(position).name : null;
    }
}
