package app.strings;

import android.content.Context;

/**
 * Placeholder in the start branch for the shop area's DownloadStringRunnable (fetches the server-side strings.xml
 * of the country into CollageApp.strings); the shop area's first-commit file (pending/) replaces it at merge.
 */
public class DownloadStringRunnable implements Runnable {
    public final Context context;
    public final String url;
    public final String country;

    public DownloadStringRunnable(Context context, String url, String country) {
        this.context = context;
        this.url = url;
        this.country = country;
    }

    @Override
    public void run() {
    }
}
