package parser;

import android.os.AsyncTask;

import collage.CollageApp;

/**
 * Placeholder in the start branch for the shop area's ConfigParserTask (seeds its config table from the bundled assets, then
 * queues the remote refresh); here it only lets the app start run. The shop area's version replaces it at merge.
 */
public class ConfigParserTask extends AsyncTask<Void, Void, Void> {
    public final CollageApp listener;

    public ConfigParserTask(CollageApp listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
