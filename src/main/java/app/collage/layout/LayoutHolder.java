package app.collage.layout;

import lantelix.BackgroundStickerState;

/**
 * Plain holder. All fields start null.
 */
public class LayoutHolder {
    public Layout2 layout;
    public String title;
    public BackgroundStickerState decoration;
}
