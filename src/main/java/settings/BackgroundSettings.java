package settings;

/**
 * The free background as the panel found it on opening: the cancel button puts these values back
 * on the background layer.
 */
public class BackgroundSettings {
    public int radius;
    public String path;
    public boolean customImage;
    /** The chosen row of the background list (0 is the colour row). */
    public int position;
    public boolean showColor;
    public int colorPosition;
    public int color;
}
