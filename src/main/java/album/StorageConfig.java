package album;

import org.lasque.tusdkpulse.core.utils.image.AlbumHelper;

/** Where the camera saves its media: the folder of the camera SDK's album files. */
public class StorageConfig {
    public static String saveDirPath = AlbumHelper.getAlbumFile().getParent();
}
