/*
 * Game-center banner that inflates a large, normal or mini layout, chosen by the size attribute or
 * setSize, and shows the ad image of a randomly picked game. Callers pass games to setRandomGames
 * and then call randomDrawable, which picks an index and loads that game's ad URL with Glide.
 * intentToGameDetail later opens GameListActivity with the same game's id and logs native_game and
 * top_games events. intentToGameList opens the plain game list. Visibility follows the first value
 * on the "fenvaro_game_visible" LiveDataBus channel, after which the observer unregisters itself.
 */
package com.fenvaro.promotiongame.widget.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.promotiongame.ui.GameListActivity;
import com.fenvaro.promotiongame.vo.Game;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;


import net.fenvaro.android.xmlparser.livedatabus.LiveDataBus;
import net.fenvaro.promotionsdk.R;

@Keep
public class GameNativeView extends FrameLayout {

    /**
     * Size codes; any value other than SIZE_MINI or SIZE_NORMAL selects the large layout.
     */
    public static final int SIZE_LARGE = 100;
    public static final int SIZE_NORMAL = 101;
    public static final int SIZE_MINI = 102;

    /**
     * Candidates for the random pick; setRandomGames replaces the whole list.
     */
    private List<Game> mGameList = new ArrayList<>();
    private Random mRandom = new Random(System.currentTimeMillis());
    private AppCompatImageView mGameBgImageView;
    /**
     * Index of the shown game, used by intentToGameDetail; it stays 0 until randomDrawable runs on
     * a non-empty list.
     */
    private int mRandomIndex;
    private int mSize;

    /**
     * Separate analytics parameter maps; the native and top-game maps get game_title on each
     * detail open.
     */
    private Map<String, String> mGameCenterEventMap;
    private Map<String, String> mNativeGameEventMap;
    private Map<String, String> mTopGameEventMap;
    private Observer<Boolean> mVisibleObserver;

    public GameNativeView(Context context) {
        this(context, null);
    }

    public GameNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mGameCenterEventMap = new HashMap<>();
        mGameCenterEventMap.put("from", "native_view");

        mNativeGameEventMap = new HashMap<>();
        mTopGameEventMap = new HashMap<>();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GameNativeView, defStyleAttr, 0);
        // Falls back to SIZE_LARGE when the size attribute is not set.
        mSize = a.getInt(R.styleable.GameNativeView_size, SIZE_LARGE);
        a.recycle();

        // Must run after mSize is read, because init picks the layout from it.
        init(context);
    }

    /**
     * Discards the current layout and rebuilds it for the new size, making a new random pick and a
     * new visibility observer.
     */
    public void setSize(int size) {
        mSize = size;
        removeAllViews();
        init(getContext());
    }

    private void init(Context context) {
        int layoutId = R.layout.promotion_game_layout_game_native_large;
        if (mSize == SIZE_MINI) {
            layoutId = R.layout.promotion_game_layout_game_native_mini;
        } else if (mSize == SIZE_NORMAL) {
            layoutId = R.layout.promotion_game_layout_game_native_normal;
        }
        // Inflated without a parent and then added with full width and wrapped height.
        final View root = View.inflate(context, layoutId, null);
        addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mGameBgImageView = root.findViewById(R.id.iv_bg_game_center);
        // At construction the game list is still empty, so this returns without loading; a later
        // randomDrawable call is needed after setRandomGames.
        randomDrawable();

        // Shows the view once the first visibility value arrives, then stops listening
        mVisibleObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value != null) {
                    root.setVisibility(value ? View.VISIBLE : GONE);
                }

                LiveDataBus.SingletonHolder.INSTANCE.with("fenvaro_game_visible").removeObserver(this);
                // Clears the field only if it still holds this observer, so an observer left from
                // before a setSize rebuild cannot drop the current one.
                if (mVisibleObserver == this) {
                    mVisibleObserver = null;
                }
            }
        };
        LiveDataBus.SingletonHolder.INSTANCE.with("fenvaro_game_visible").observeStickyForever(mVisibleObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVisibleObserver != null) {
            LiveDataBus.SingletonHolder.INSTANCE.with("fenvaro_game_visible").observeStickyForever(mVisibleObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mVisibleObserver != null) {
            LiveDataBus.SingletonHolder.INSTANCE.with("fenvaro_game_visible").removeObserver(mVisibleObserver);
        }
        super.onDetachedFromWindow();
    }

    /**
     * A null list keeps the current games; an empty list clears them, after which randomDrawable
     * and intentToGameDetail do nothing.
     */
    public void setRandomGames(List<Game> games) {
        if (games == null) {
            return;
        }
        mGameList.clear();
        mGameList.addAll(games);
    }

    public void intentToGameList(Context context) {
        // Statistics
        MobclickAgent.onEvent(context, "game_center", mGameCenterEventMap);

        Intent intent = new Intent(context, GameListActivity.class);
        context.startActivity(intent);
    }

    public void intentToGameDetail(Context context) {
        // Guards against a missing pick or a list replaced by a shorter one since the last pick,
        // e.g. index 4 after a 3-game list was set.
        if (mGameList.isEmpty() || mRandomIndex < 0 || mRandomIndex >= mGameList.size()) {
            return ;
        }

        // Statistics
        MobclickAgent.onEvent(context, "game_center", mGameCenterEventMap);

        Intent intent = new Intent(context, GameListActivity.class);
        Game game = mGameList.get(mRandomIndex);
        // Passes the picked game's id so the list screen can target that game.
        intent.putExtra("com.fenvaro.promotiongame.ui.GameListActivity.GAME_ID", game.getId());
        context.startActivity(intent);

        // Statistics
        mNativeGameEventMap.put("game_title", game.getTitle());
        mTopGameEventMap.put("game_title", game.getTitle());
        MobclickAgent.onEvent(context, "native_game", mNativeGameEventMap);
        MobclickAgent.onEvent(context, "top_games", mTopGameEventMap);
    }

    private int makeRandomNumber(int limit) {
        // nextInt(limit) already returns 0 to limit-1, so the modulo by limit+1 leaves it
        // unchanged; e.g. limit 3 gives 0, 1 or 2. limit must be positive, which randomDrawable's
        // empty check ensures.
        return mRandom.nextInt(limit) % (limit + 1);
    }

    public void randomDrawable() {
        if (mGameList.size() == 0)
            return;

        mRandomIndex = makeRandomNumber(mGameList.size());
        Game r = mGameList.get(mRandomIndex);
        String coverUrl = r.getAdUrl();
        // GIF covers are center-cropped frame by frame, and failed loads show the bundled
        // placeholder.
        RequestBuilder<Drawable> loadIcon = Glide
                .with(getContext())
                .load(coverUrl)
                .optionalTransform(GifDrawable.class, new GifDrawableTransformation(new CenterCrop()))
                .error(R.drawable.promotion_drawable_game_pic_load_failed);
        loadIcon.into(mGameBgImageView);
    }

    /**
     * Replaces the source reported by later game_center events from both intent methods.
     */
    public void setEventFrom(String eventFrom) {
        if (mGameCenterEventMap == null) {
            mGameCenterEventMap = new HashMap<>();
        }
        mGameCenterEventMap.put("from", eventFrom);
    }
}
