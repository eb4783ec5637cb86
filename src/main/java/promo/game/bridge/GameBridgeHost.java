package promo.game.bridge;

import bridge.JsBridgeCallback;

/** The app side of the game page's bridge (JsBridge holds it). */
public interface GameBridgeHost extends JsBridgeCallback {
}
