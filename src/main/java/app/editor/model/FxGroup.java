package app.editor.model;

import java.util.List;

/**
 * One category of the filter panel: its cover icon, title, colour resource and its fx entries.
 */
public class FxGroup {
    public int iconRes;
    public int titleRes;
    public int color;
    public List<FxItem> items;
}
