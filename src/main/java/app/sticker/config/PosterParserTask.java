package app.sticker.config;

import android.os.AsyncTask;

import collage.CollageApp;

/**
 * Placeholder in the start branch for the shop area's PosterParserTask (seeds its config table from the bundled assets, then
 * queues the remote refresh); here it only lets the app start run. The shop area's version replaces it at merge.
 */
public class PosterParserTask extends AsyncTask<Void, Void, Void> {
    public final CollageApp listener;

    public PosterParserTask(CollageApp listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
