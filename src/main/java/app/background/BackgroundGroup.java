/*
 * Holds one named group of backgrounds, filled in by the parser, and builds the asset URL of the
 * group's icon.
 */
package app.background;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundGroup {
    public final int id;
    public final List<Background> backgrounds;
    public final String name;
    public final String icon;

    public BackgroundGroup(int mid, String mname, String micon) {
        id = mid;
        name = mname;
        icon = micon;
        backgrounds = new ArrayList<Background>();
    }
    /**
     * The assets folder, group name and icon are joined with the platform separator.
     */
    public String getFileUrl()  {
        return "file:///android_asset/editor_backgrounds" + File.separatorChar+name + File.separatorChar+icon;
    }
}
