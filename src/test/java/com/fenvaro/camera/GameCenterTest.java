/*
 * Exercises the game centre under Robolectric: three entry views open GameListActivity from a
 * GiftWithGameActivity host, and the activity's WebView page drives it through a JsBridge object.
 * Robolectric's WebView loads nothing, so the test reads the requested URL from ShadowWebView,
 * calls onPageFinished itself and reads back the last JavaScript the activity evaluated. The
 * bridge calls are made from the test as the page would make them. The main looper is then idled
 * before their effects on the toolbar, orientation, ads callback and market intent are checked.
 */
package com.fenvaro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;

import com.fenvaro.cameraapp.R;
import com.fenvaro.promotiongame.ui.GameListActivity;
import com.fenvaro.promotiongame.vo.Game;
import com.fenvaro.promotiongame.widget.view.GameActionView;
import com.fenvaro.promotiongame.widget.view.GameNativeView;
import com.fenvaro.promotiongame.widget.view.GameNavigationItemView;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import promo.game.bridge.JsBridge;

/** The game centre: opened from the recommended-apps screen's entry and its other views, the page and the bridge's calls. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    @Test
    public void navigationItemOpensGameCentreAndPageDrivesItThroughBridge() {
        Activity host = Robolectric.buildActivity(GiftWithGameActivity.class).setup().get();
        new GameNavigationItemView(host).intentToGame(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), open.getComponent().getClassName());

        // Reuses the recorded intent with game id 7, which the page is later told to play.
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class,
                open.putExtra(GameListActivity.EXTRA_GAME_ID, 7)).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(http.ContentServer.base + "h5game/menu/v2/index.html", web.getLastLoadedUrl());
        // Called by hand since nothing loads; the finished page makes the WebView visible and runs
        // onPlay with the id from the extra.
        web.getWebViewClient().onPageFinished(activity.webView, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals("javascript:onPlay(7)", web.getLastEvaluatedJavascript());

        // The bridge object the activity registered under the name javaObject.
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("javaObject");
        // Once the page asks for back control, a back press goes to the page's onBackPressed
        // instead of closing the activity.
        bridge.requestBackControl();
        activity.onBackPressed();
        assertEquals("javascript:onBackPressed()", web.getLastEvaluatedJavascript());
        bridge.toggleFullscreen(true);
        bridge.rotateScreen(1);
        bridge.loadVideoAds();
        bridge.isVideoAdsLoaded();
        bridge.intentToMarket("com.example.game");
        // Runs what the bridge calls queued on the main thread, so their effects are in place
        // before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        // rotateScreen(1) leaves the activity asking for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // isVideoAdsLoaded answers the page through AdUtil.onVideoAdLoaded, here with false.
        assertEquals("javascript:window.AdUtil.onVideoAdLoaded(false)", web.getLastEvaluatedJavascript());
        // intentToMarket starts an activity whose data Uri carries the package in its id query
        // parameter.
        assertEquals("com.example.game", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("id"));
        bridge.finishActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recommendedAppsEntryAndNativeViewOpenGameCentre() {
        Activity host = Robolectric.buildActivity(GiftWithGameActivity.class).setup().get();
        GameActionView entry = host.findViewById(R.id.game_action_view);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.layout_game).getVisibility());
        entry.performClick();
        assertEquals(GameListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        GameNativeView nativeView = new GameNativeView(host);
        // Only one game, id 5, is given, so the detail intent is expected to carry that id.
        nativeView.setRandomGames(Collections.singletonList(new Game(5, Game.ORIENTATION_PORTRAIT)));
        nativeView.randomDrawable();
        nativeView.intentToGameDetail(host);
        // getIntExtra falls back to 0, so a missing id fails this check instead of passing by
        // accident.
        assertEquals(5, shadowOf(host).getNextStartedActivity().getIntExtra(GameListActivity.EXTRA_GAME_ID, 0));
    }
}
