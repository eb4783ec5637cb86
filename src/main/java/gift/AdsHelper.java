package gift;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The gifts the promotion server gave; none until it answers (ads never fill here). */
public class AdsHelper {
    public static final String ACTION_GIFTS_CHANGED = "gift.action.GIFTS_CHANGED";
    private static final List<GiftItem> gifts = new ArrayList<>();

    public static synchronized int getCount() {
        return gifts.size();
    }

    public static synchronized void setGifts(List<GiftItem> items) {
        gifts.clear();
        if (items != null) gifts.addAll(items);
    }

    public static void notifyChanged(Context context) {
        if (context != null) context.sendBroadcast(new Intent(ACTION_GIFTS_CHANGED).setPackage(context.getPackageName()));
    }

    public static void register(android.app.Activity activity, GiftCallback callback) {
    }

    public static synchronized void updateGiftList(List<GiftItem> list) {
        setGifts(list);
    }

    /** The gift entry is hidden while no gift list is loaded. */
    public static synchronized boolean isGiftHidden() {
        return gifts.isEmpty();
    }

    public static synchronized void showGift(android.app.Activity activity, android.view.View view) {
        view.setVisibility(gifts.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public static synchronized void showGift(android.app.Activity activity) {
        if (gifts.isEmpty()) throw new IllegalStateException("no gift loaded");
    }
}
