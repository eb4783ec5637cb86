/*
 * Receives the uninstalled gift list that AdsHelper.attach posts on the main thread.
 */
package gift;

import java.util.ArrayList;

import promotion.GiftBean;

public interface GiftLoadListener {
    boolean onGiftsLoaded(ArrayList<GiftBean> gifts);
}
