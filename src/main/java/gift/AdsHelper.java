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
}
