/*
 * Compact action-bar entry to the game center: it inflates its layout into itself and loads an
 * animated icon with Glide. A click logs a "game_center" analytics event tagged with the current
 * "from" source, then starts GameListActivity. Visibility follows the "fenvaro_game_visible"
 * LiveDataBus channel through a one-shot observer created at construction. That observer enables
 * the entry and shows or hides it, then unregisters itself and clears mVisibleObserver. The attach
 * and detach hooks re-add or remove the observer only while it is still waiting for its first
 * value.
 */
package com.fenvaro.promotiongame.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.promotiongame.ui.GameListActivity;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.util.HashMap;
import java.util.Map;

import net.fenvaro.android.xmlparser.livedatabus.LiveDataBus;
import net.fenvaro.promotionsdk.R;

@Keep
public class GameActionView extends FrameLayout {
    /**
     * Analytics parameters sent with each click; only the "from" key is used, defaulting to
     * "action_bar".
     */
    private Map<String, String> mEventMap;
    /**
     * Pending one-shot visibility observer; it becomes null once it has received a value, which
     * stops the attach and detach hooks from touching it.
     */
    private Observer<Boolean> mVisibleObserver;

    public GameActionView(Context context) {
        this(context, null);
    }

    public GameActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout and returns this view itself, so
        // root is the GameActionView and the click listener and enabled state below apply to the
        // whole view.
        final View root = LayoutInflater.from(context).inflate(R.layout.promotion_game_layout_game_action_view, this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ConstraintLayout layout = root.findViewById(R.id.layout_game);
        final AppCompatImageView gameImage = root.findViewById(R.id.iv_game);
        RequestBuilder<Drawable> loadIcon = Glide
                .with(getContext())
                .load(R.drawable.promotion_game_ic_game_center_animation)
                .optionalTransform(GifDrawable.class, new GifDrawableTransformation(new CenterCrop()));
        // Target whose setResource puts each loaded drawable straight onto the icon image view.
        ImageViewTarget<Drawable> target = new ImageViewTarget<Drawable>(gameImage) {
            @Override
            protected void setResource(Drawable resource) {
                gameImage.setImageDrawable(resource);
            }
        };
        loadIcon.into(target);

        mEventMap = new HashMap<>();
        mEventMap.put("from", "action_bar");
        root.setOnClickListener(v -> openGameCenter(context, v));

        // Shows the entry once the first visibility value arrives, then stops listening
        mVisibleObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value != null) {
                    root.setEnabled(value);
                    layout.setVisibility(value ? VISIBLE : GONE);
                }

                // Unregisters after the first delivery even when the value is null, so later
                // changes on the channel no longer reach this view.
                LiveDataBus.SingletonHolder.INSTANCE.with("fenvaro_game_visible").removeObserver(this);
                mVisibleObserver = null;
            }
        };
        LiveDataBus.SingletonHolder.INSTANCE.with("fenvaro_game_visible").observeForever(mVisibleObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the observer that onDetachedFromWindow removed, as long as it has not fired yet.
        if (mVisibleObserver != null) {
            LiveDataBus.SingletonHolder.INSTANCE.with("fenvaro_game_visible").observeForever(mVisibleObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mVisibleObserver != null) {
            LiveDataBus.SingletonHolder.INSTANCE.with("fenvaro_game_visible").removeObserver(mVisibleObserver);
        }
        super.onDetachedFromWindow();
    }

    private void openGameCenter(Context context, View v) {
        // Statistics
        MobclickAgent.onEvent(context, "game_center", mEventMap);

        Intent intent = new Intent(context, GameListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Replaces the source reported by later game_center click events.
     */
    public void setEventFrom(String eventFrom) {
        if (mEventMap == null) {
            mEventMap = new HashMap<>();
        }
        mEventMap.put("from", eventFrom);
    }
}
