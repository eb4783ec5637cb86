package pd;

import java.io.File;

/**
 * Stands in for the disk cache interface of the library AppUtils.deleteFile was copied from: the
 * file kept under a key, or null.
 */
public interface a_2 {
    File a(String key);
}
