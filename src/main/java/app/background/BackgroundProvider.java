/*
 * Declares one callback that receives a Background to load.
 */
package app.background;

public interface BackgroundProvider {
    void loadBackgrounds(Background background);
}
