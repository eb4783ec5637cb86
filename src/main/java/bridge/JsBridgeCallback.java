package bridge;

/** What the game page reports through the bridge; each call is optional for the host. */
public interface JsBridgeCallback {
    default void hrefMoreGames(int source) {
    }

    default void loadingProgress(float progress) {
    }

    default void loadingFinished(int viewCount) {
    }

    default void preLoadingFinished(int count) {
    }
}
