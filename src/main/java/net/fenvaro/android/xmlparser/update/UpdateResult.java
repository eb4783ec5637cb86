package net.fenvaro.android.xmlparser.update;

import androidx.annotation.Keep;

/** The maker's update list for one app ({@code updatelistV2/<package>.json}). */
@Keep
public class UpdateResult {
    public String packageName;
    public Integer versionCode;
    public String versionName;
    public String message;
}
