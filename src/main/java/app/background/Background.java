package app.background;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.File;

/**
 * One collage background: a pattern from the bundled groups (type from backgrounds.xml, files
 * under editor_backgrounds/&lt;group&gt;/) or a picked photo (type "photo", localPath set).
 */
@Entity(tableName = "Background")
public class Background {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    public final int id;
    public final String name;
    public final String icon;
    public final String highRes;
    public final String groupName;
    public final String type;
    public final String localPath;

    public Background(int id, String name, String icon, String highRes, String groupName, String type, String localPath) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.highRes = highRes;
        this.groupName = groupName;
        this.type = type;
        this.localPath = localPath;
    }

    /** The picture shown for this background: the picked file, else the group's thumbnail asset. */
    public String getPath() {
        if (localPath != null) {
            return localPath;
        }
        return "file:///android_asset/editor_backgrounds" + File.separatorChar + groupName + File.separatorChar + icon;
    }
}
