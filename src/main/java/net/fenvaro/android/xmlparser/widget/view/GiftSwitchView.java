/*
 * Rotates a toolbar image through the promoted apps' icons while its host lifecycle is started.
 * switchTask shows the next gift and reposts itself every SWITCH_INTERVAL_MS. startSwitch on
 * ON_START begins that chain, and stopSwitch on ON_STOP removes it. Icons come from IconLoader: a
 * cached bitmap shows at once, and otherwise the placeholder shows until the download returns.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenvaro.android.xmlparser.ads.AdsHelper;
import net.fenvaro.promotionsdk.R;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import promotion.GiftBean;
import promotion.IconLoader;

/** Toolbar gift item that shows the promoted apps' icons in turn, one every few seconds. */
public class GiftSwitchView extends AppCompatImageView implements LifecycleObserver {
    public static final long SWITCH_INTERVAL_MS = 3000;

    private final List<GiftBean> gifts = new ArrayList<>();
    /**
     * -1 means nothing has been shown yet, so the next switch shows index 0. setGift resets it for
     * each new list.
     */
    private int current = -1;
    private boolean switching;
    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, SWITCH_INTERVAL_MS);
        }
    };

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGift(List<GiftBean> list) {
        gifts.clear();
        if (list != null) {
            gifts.addAll(list);
        }
        current = -1;
    }

    public GiftBean getCurrentGift() {
        return current >= 0 && current < gifts.size() ? gifts.get(current) : null;
    }

    public boolean isSwitching() {
        return switching;
    }

    /** Hosts add the view as an observer of their lifecycle: it switches while they are started. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startSwitch() {
        switching = true;
        // Drops any pending run first, so a second ON_START does not start a second chain.
        removeCallbacks(switchTask);
        switchTask.run();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopSwitch() {
        switching = false;
        removeCallbacks(switchTask);
    }

    private void showNext() {
        if (gifts.isEmpty()) {
            setImageResource(R.drawable.home_ic_ad);
            return;
        }
        // Wraps round: with three gifts, index 2 is followed by 0.
        current = (current + 1) % gifts.size();
        GiftBean gift = gifts.get(current);
        Bitmap icon = new IconLoader().load(AdsHelper.iconDir, gift, (url, bitmap) -> {
            // A download may finish after later switches. The identity check keeps an old icon
            // from replacing the current one.
            if (getCurrentGift() == gift) {
                setImageBitmap(bitmap);
            }
        });
        if (icon != null) {
            setImageBitmap(icon);
        } else {
            setImageResource(R.drawable.home_ic_ad);
        }
    }
}
