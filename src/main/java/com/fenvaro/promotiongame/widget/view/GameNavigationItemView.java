/*
 * Navigation-bar entry to the game center: it inflates its layout into itself and sets no click
 * listener. When a caller invokes intentToGame, it logs a game_center analytics event with the
 * current "from" source and starts GameListActivity. setEventFrom replaces the default
 * "navigation_bar" source.
 */
package com.fenvaro.promotiongame.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.fenvaro.promotiongame.ui.GameListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.fenvaro.promotionsdk.R;

@Keep
public class GameNavigationItemView extends FrameLayout {

    private Map<String, String> mEventMap;

    public GameNavigationItemView(Context context) {
        this(context, null);
    }

    public GameNavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameNavigationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout and returns this view, so the
        // layout params below apply to the GameNavigationItemView itself.
        View root = LayoutInflater.from(context).inflate(
                R.layout.promotion_game_layout_game_navigation,
                this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEventMap = new HashMap<>();
        mEventMap.put("from", "navigation_bar");
    }

    public void intentToGame(Context context) {
        // Statistics
        MobclickAgent.onEvent(context, "game_center", mEventMap);

        Intent intent = new Intent(context, GameListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Changes the source for later intentToGame events; the map starts with "navigation_bar".
     */
    public void setEventFrom(String eventFrom) {
        if (mEventMap == null) {
            mEventMap = new HashMap<>();
        }
        mEventMap.put("from", eventFrom);
    }
}
