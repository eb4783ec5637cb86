package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdView;


import net.fenvaro.android.xmlparser.ads.AdsManager;

import net.fenvaro.android.xmlparser.ads.AdsHelper;
import net.fenvaro.android.xmlparser.ads.AdsListener;

/**
 * Frame that hosts a banner ad view and ties it to its host's lifecycle. The banner is created
 * only when the context is a LifecycleOwner, ads are not removed and the view is not in edit mode.
 * Lifecycle events then resume, pause and finally destroy it. Ad events pass through
 * internalListener to whatever callback the host set last.
 */
public class BannerAdLayout extends FrameLayout implements LifecycleObserver {

    /**
     * Stays null when no banner was created, which is why every lifecycle method checks it.
     */
    public AdView adView;

    // Forwards banner events to the callback set by the host
    public AdsListener internalListener = new AdsListener() {
        @Override
        public void onAdOpened() {
            if (bannerAdsListener != null) {
                bannerAdsListener.onAdOpened();
            }
        }

        @Override
        public void onAdLoaded() {
            if (bannerAdsListener != null) {
                bannerAdsListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int error) {
            if (bannerAdsListener != null) {
                bannerAdsListener.onAdFailedToLoad(error);
            }
        }

        @Override
        public void onAdClicked() {
            if (bannerAdsListener != null) {
                bannerAdsListener.onAdClicked();
            }
        }

        @Override
        public void onAdImpression() {
            if (bannerAdsListener != null) {
                bannerAdsListener.onAdImpression();
            }
        }

        @Override
        public void onAdClosed() {
            if (bannerAdsListener != null) {
                bannerAdsListener.onAdClosed();
            }
        }
    };

    /**
     * Host-supplied callback; it may be null, and every event then goes unforwarded.
     */
    public AdsListener bannerAdsListener;

    public BannerAdLayout(@NonNull Context context) {
        this(context, null);
    }

    public BannerAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        // Without a LifecycleOwner context, neither the observer nor the banner is set up, so the
        // frame stays empty and white.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
            // isInEditMode keeps the layout editor from loading a real ad.
            if (!AdsHelper.isAdsRemoved(getContext()) && !isInEditMode()) {
                setBackgroundColor(Color.WHITE);
                // Receives this frame and internalListener, so ad events arrive here first and are
                // then passed on.
                adView = AdsManager.getInstance().createBannerAdView(getContext(), this, null, internalListener);
            }
        }
    }

    public void setOnBannerAdsCallBack(AdsListener callBack) {
        this.bannerAdsListener = callBack;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Runs once on ON_DESTROY; it clears internalListener, destroys and drops the banner, and
     * removes the child views, with any error caught and printed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        try {
            internalListener = null;
            if (null != adView) {
                adView.destroy();
                adView = null;
                this.removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
