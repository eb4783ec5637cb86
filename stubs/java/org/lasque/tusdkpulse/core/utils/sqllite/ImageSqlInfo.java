/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.sqllite;

import android.net.Uri;

public class ImageSqlInfo {
    public long id;
    public Uri uri;
    public String path;
    public String name;
    public int width;
    public int height;
}
