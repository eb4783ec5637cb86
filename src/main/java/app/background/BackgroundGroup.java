package app.background;

import java.util.List;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundGroup {
    public BackgroundGroup(int mid, String mname, String micon) {}
    public List<Background> backgrounds;
}
