/*
 * Plain holder that groups a SplicingTemplate with a title and a BackgroundStickerState.
 */
package app.collage.layout;

import lantelix.BackgroundStickerState;

public class LayoutHolder {
    public SplicingTemplate layout;
    public String title;
    public BackgroundStickerState decoration;
}
