package pd;

import java.io.File;

/**
 * Stands in for the disk cache interface of the library AppUtils.deleteFile was copied from: the
 * file kept under a key, or null.
 */
public interface DiskCache {
    File get(String key);
}
