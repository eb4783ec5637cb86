package gift;

import java.util.ArrayList;

import promotion.GiftBean;

/** Told when the gift list changes. */
public interface GiftUpdateListener {
    boolean onGiftsUpdated(ArrayList<GiftBean> gifts);
}
