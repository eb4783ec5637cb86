/*
 * Builds a 48dp square toolbar item in code: a padded gift icon with a small count badge in its
 * top-end corner. The badge reads its count from AdsHelper when the view is built and whenever
 * refresh or updateBadge is called; it does not update by itself. A tap anywhere on the view opens
 * GiftWithGameActivity.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.ads.AdsHelper;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.promotionsdk.R;

/** Toolbar gift item: an icon with the number of promoted apps not installed yet; a tap opens the gift list. */
public class GiftBadgeActionView extends FrameLayout implements View.OnClickListener {
    public final ImageView giftImage;
    public final TextView badge;

    public GiftBadgeActionView(Context context) {
        this(context, null);
    }

    public GiftBadgeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 48dp to pixels for the current density. At density 2.0 this is 96, which gives
        // 19px padding (96 / 5, truncated) and a 36px badge (96 * 3 / 8).
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(size, size));
        giftImage = new ImageView(context);
        giftImage.setId(R.id.iv_gift_cover);
        int pad = size / 5;
        giftImage.setPadding(pad, pad, pad, pad);
        addView(giftImage, new LayoutParams(size, size));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setBackgroundResource(R.drawable.promotion_badge_bg);
        int badgeSize = size * 3 / 8;
        // The badge is added after the image, so it draws above it.
        addView(badge, new LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.END));
        setOnClickListener(this);
        // Called last, after the badge exists, so the badge is right from the start.
        refresh();
    }

    public void setGiftImage(int resId) {
        giftImage.setImageResource(resId);
    }

    public void refresh() {
        int count = AdsHelper.getCount();
        badge.setText(String.valueOf(count));
        // A count of zero or less hides the badge instead of showing 0.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        getContext().startActivity(new Intent(getContext(), GiftWithGameActivity.class));
    }

    /** Tints the gift with the toolbar's colour. */
    public void setGiftColor(int color) {
        giftImage.setColorFilter(color);
    }

    public void updateBadge() {
        refresh();
    }
}
