package promotion;

import java.util.ArrayList;

/** Receives the gift list once it is loaded (on the main thread). */
public interface GiftListCallback {
    boolean onGiftListLoaded(ArrayList<GiftBean> giftList);
}
