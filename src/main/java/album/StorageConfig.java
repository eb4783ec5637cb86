package album;

/** Where the app saves its media; null until the gallery sets it. */
public class StorageConfig {
    public static String saveDirPath;
}
