package app.editor.model;

/**
 * One entry of a filter category: thumbnail, the short code shown under it, the name of the fx
 * filter it applies, the category's colour resource.
 */
public class FxItem {
    public int iconRes;
    public String code;
    public String name;
    public int color;
    public boolean enabled;
    public boolean showProgress;

    public FxItem() {
    }

    public FxItem(int iconRes, String code, int color, boolean enabled) {
        this.iconRes = iconRes;
        this.code = code;
        this.color = color;
        this.enabled = enabled;
    }
}
