/*
 * Exposes methods to JavaScript in a WebView that forward game, loading and ad requests to a host
 * object. Calls that touch the activity post a task to the UI thread, because JavaScript interface
 * methods do not run on it. Progress and loading callbacks go straight to the host on the calling
 * thread. Each host call is skipped while no host is set. Calls that need the activity cast the
 * host to GameListActivity.VideoAdHost, so any other host type makes those calls throw.
 */
package promo.game.bridge;

import android.webkit.JavascriptInterface;

import com.fenvaro.promotiongame.ui.GameListActivity;
import com.fenvaro.promotiongame.vo.Game;

import ads.AdTask;
import ads.FullscreenTask;
import ads.RotateScreenTask;
import ads.VideoAdTask;

import common.MarketIntentTask;

public final class JsBridge {

    public Game mCurrentGame;
    /**
     * Set from outside. While it is null, every bridge method except onClickParams does nothing.
     */
    public GameBridgeHost mGameBridgeHost;

    @JavascriptInterface
    public void toggleFullscreen(boolean isFullscreen) {
        if (mGameBridgeHost != null) {
            GameListActivity.VideoAdHost host = (GameListActivity.VideoAdHost) mGameBridgeHost;
            host.getActivity().runOnUiThread(new FullscreenTask(host, isFullscreen));
        }
    }

    @JavascriptInterface
    public void hrefMoreGames(int source) {
        if (mGameBridgeHost != null) {
            mGameBridgeHost.hrefMoreGames(source);
        }
    }

    @JavascriptInterface
    public void intentToMarket(String str) {
        if (mGameBridgeHost != null) {
            GameListActivity.VideoAdHost host = (GameListActivity.VideoAdHost) mGameBridgeHost;
            host.getActivity().runOnUiThread(new MarketIntentTask(host, str));
        }
    }

    @JavascriptInterface
    public void onClickParams(int i, String str, int spanCount, String drawable) {
        // A span count of exactly 1 passes 1 to Game, and any other value passes 0. The last
        // argument is stored as the icon URL.
        mCurrentGame = new Game(i, spanCount != 1 ? 0 : 1);
        mCurrentGame.setTitle(str);
        mCurrentGame.setIconUrl(drawable);
    }

    @JavascriptInterface
    public void requestBackControl() {
        // Sets the activity flag directly on the JavaScript thread rather than posting to the UI
        // thread.
        if (mGameBridgeHost != null)
            ((GameListActivity.VideoAdHost) mGameBridgeHost).getActivity().webHandlesBack = true;
    }

    @JavascriptInterface
    public void finishActivity() {
        // Calls finish directly on the JavaScript thread rather than posting it.
        if (mGameBridgeHost != null)
            ((GameListActivity.VideoAdHost) mGameBridgeHost).getActivity().finish();
    }

    @JavascriptInterface
    public void rotateScreen(int rotate) {
        if (mGameBridgeHost != null) {
            GameListActivity.VideoAdHost host = (GameListActivity.VideoAdHost) mGameBridgeHost;
            host.getActivity().runOnUiThread(new RotateScreenTask(host, rotate));
        }
    }

    @JavascriptInterface
    public void loadingProgress(float f) {
        if (mGameBridgeHost != null)
            mGameBridgeHost.loadingProgress(f);
    }

    @JavascriptInterface
    public void loadingFinished(int viewCount) {
        if (mGameBridgeHost != null)
            mGameBridgeHost.loadingFinished(viewCount);
    }

    @JavascriptInterface
    public void preLoadingFinished(int count) {
        if (mGameBridgeHost != null)
            mGameBridgeHost.preLoadingFinished(count);
    }

    @JavascriptInterface
    public void loadVideoAds() {
        if (mGameBridgeHost != null) {
            GameListActivity.VideoAdHost host = (GameListActivity.VideoAdHost) mGameBridgeHost;
            // Uses the same task class as showVideoAds, but with 0 instead of 1.
            host.getActivity().runOnUiThread(new VideoAdTask(host, 0));
        }
    }

    @JavascriptInterface
    public void showVideoAds() {
        if (mGameBridgeHost != null) {
            GameListActivity.VideoAdHost host = (GameListActivity.VideoAdHost) mGameBridgeHost;
            host.getActivity().runOnUiThread(new VideoAdTask(host, 1));
        }
    }

    @JavascriptInterface
    public void showAdMobInterstitialAd() {
        if (mGameBridgeHost != null) {
            GameListActivity.VideoAdHost host = (GameListActivity.VideoAdHost) mGameBridgeHost;
            host.getActivity().runOnUiThread(new AdTask(host, 1));
        }
    }

    @JavascriptInterface
    public void isVideoAdsLoaded() {
        if (mGameBridgeHost != null) {
            GameListActivity.VideoAdHost host = (GameListActivity.VideoAdHost) mGameBridgeHost;
            // Posts the same task class as showAdMobInterstitialAd, but with 0 instead of 1.
            // Nothing is returned to JavaScript, since the method is void.
            host.getActivity().runOnUiThread(new AdTask(host, 0));
        }
    }
}
