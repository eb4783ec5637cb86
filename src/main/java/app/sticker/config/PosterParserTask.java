/*
 * Loads the bundled poster JSON asset into the local database, then schedules a remote refresh of
 * the poster config. doInBackground runs only when the asset's top-level versionCode differs from
 * the one saved in SharedPreferences under appPosterVersionCode. It then matches each poster group
 * and each nested sticker against the DAO by id and collects new and changed rows into four lists.
 * Those lists are written after the walk: batch inserts and updates first, then each new sticker
 * on its own. onPostExecute enqueues the remote worker when a listener was given and then clears
 * the listener.
 */
package app.sticker.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.PosterCollageConfigParserWorker;

import collage.CollageApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import lantelix.PosterStickerEntry;
import lantelix.PosterStickerState;

/**
 * Takes no input and reports no progress; the Boolean result is false only when an exception
 * reaches the outer catch, and onPostExecute passes it to the superclass without reading it.
 */
public class PosterParserTask extends AsyncTask<Void, Void, Boolean> {


    /**
     * Used only as a null check and a cast in onPostExecute; a non-null value is what starts the
     * remote config refresh.
     */
    public PosterListener listener;

    public PosterParserTask(PosterListener listener) {
        this.listener = listener;
    }


    @Override
    public Boolean doInBackground(Void... voids) {
        // A null application context or a null DAO makes the task return true without reading the
        // asset, and the saved version code is not changed, so the asset is read again on a later
        // run.
        Context context = CollageApp.context;
        if (context == null) {
            return true;
        }
        // Every later DAO call casts this object to StickerDaoImpl, so any other DownloadDao type
        // throws ClassCastException at the first group lookup, which the outer catch turns into
        // false.
        DownloadDao dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao == null) {
            return true;
        }
        AssetManager assetManager = context.getAssets();
        try {
            // A missing asset throws inside the try, so it ends in the outer catch and the task
            // returns false.
            InputStream inputStream = assetManager.open("editor_posters/app_poster.json");
            String json;
            try {
                json = IOUtils.toString(inputStream, "UTF-8");
            } catch (NoClassDefFoundError e) {
                // commons-io is missing at runtime: read the stream by hand
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int readIndex;
                while ((readIndex = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, readIndex);
                }
                // This fallback decodes with the platform default charset, while the IOUtils path
                // decodes as UTF-8.
                json = output.toString();
            } finally {
                inputStream.close();
            }
            // Invalid JSON throws during parsing and returns false through the outer catch, with
            // the stored version code left untouched.
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                String appVersionCode = jsonObject.getString("versionCode");
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // The stored value defaults to "0". For example, an asset versionCode of "7"
                // against the default "0" is parsed; once "7" has been saved, later runs skip
                // straight to returning true.
                String oldVersionCode = sharedPreferences.getString("appPosterVersionCode", "0");
                if (!oldVersionCode.equals(appVersionCode)) {
                    // A missing posterGroup array skips every database write, but the version code
                    // is still saved.
                    JSONArray posterGroup = jsonObject.getJSONArray("posterGroup");
                    if (posterGroup != null) {
                        // entries1 gathers new groups, entries2 changed groups, entries3 changed
                        // stickers and entries4 new stickers; all writes wait until every group
                        // has been read.
                        ArrayList<PosterStickerEntry> entries1 = new ArrayList<>();
                        ArrayList<PosterStickerEntry> entries2 = new ArrayList<>();

                        ArrayList<PosterStickerState> entries3 = new ArrayList<>();
                        ArrayList<PosterStickerState> entries4 = new ArrayList<>();
                        for (int i = 0, size = posterGroup.size(); i < size; i++) {
                            JSONObject jsonObject1 = posterGroup.getJSONObject(i);
                            if (jsonObject1 == null) {
                                continue;
                            }
                            // getInteger yields a boxed Integer that is unboxed here, so a group
                            // object without an id throws NullPointerException and aborts the
                            // whole parse through the outer catch.
                            long id = jsonObject1.getInteger("id");
                            String name = jsonObject1.getString("name");
                            String versionCode = jsonObject1.getString("versionCode");
                            // Groups are matched only by id. An unknown id becomes a new locked
                            // poster_cover entry; a known one is updated only when its stored
                            // remotePath, used here as the version code, differs from the JSON
                            // value.
                            PosterStickerEntry entry = ((StickerDaoImpl) dao).getPosterGroup(id);
                            if (entry == null) {
                                // Image names are joined onto the editor_posters asset URI, and
                                // the JSON position value is stored in count.
                                String thumbPath = "file:///android_asset/editor_posters/" + jsonObject1.getString("thumbPath");
                                String highResPath = "file:///android_asset/editor_posters/" + jsonObject1.getString("highRes");
                                int count = jsonObject1.getInteger("position");
                                PosterStickerEntry entry1 = new PosterStickerEntry(id, "poster_cover", name);
                                entry1.posterPath = thumbPath;
                                entry1.sortOrder = 0;
                                entry1.previewPath = highResPath;
                                // New groups start locked. The update branch never writes locked
                                // or the name, so an existing group keeps its lock state.
                                entry1.locked = true;
                                entry1.remotePath = versionCode;
                                entry1.count = count;
                                entries1.add(entry1);
                            } else {
                                // For example, a stored remotePath of "1" and a JSON versionCode
                                // of "2" put the group into entries2; equal codes leave it out, so
                                // the group is not rewritten.
                                if (!versionCode.equals(entry.remotePath)) {
                                    String thumbPath = "file:///android_asset/editor_posters/" + jsonObject1.getString("thumbPath");
                                    String highResPath = "file:///android_asset/editor_posters/" + jsonObject1.getString("highRes");
                                    int count = jsonObject1.getInteger("position");
                                    entry.posterPath = thumbPath;
                                    entry.sortOrder = 0;
                                    entry.previewPath = highResPath;
                                    entry.remotePath = versionCode;
                                    entry.count = count;
                                    entries2.add(entry);
                                }
                            }

                            // Stickers are checked whatever happened to their group, so a new
                            // sticker under an unchanged group is still added; a group with no
                            // posterSticker array moves on to the next group.
                            JSONArray posterSticker = jsonObject1.getJSONArray("posterSticker");
                            if (posterSticker == null) {
                                continue;
                            }
                            for (int j = 0, size1 = posterSticker.size(); j < size1; j++) {
                                JSONObject stickerObject = posterSticker.getJSONObject(j);
                                if (stickerObject == null) {
                                    continue;
                                }
                                long stickerId = stickerObject.getInteger("id");
                                String stickerName = stickerObject.getString("name");
                                String stickerVC = stickerObject.getString("versionCode");

                                PosterStickerState posterStickerState = ((StickerDaoImpl) dao).getPosterSticker(stickerId);
                                if (posterStickerState == null) {
                                    int position = stickerObject.getInteger("position");
                                    // Like the id, isHot is unboxed, so a new sticker without it
                                    // throws NullPointerException and aborts the parse.
                                    int hot = stickerObject.getInteger("isHot");
                                    String thumbPath = "file:///android_asset/editor_posters/" + stickerObject.getString("thumbPath");
                                    String highResPath = "file:///android_asset/editor_posters/" + stickerObject.getString("highRes");

                                    PosterStickerState posterStickerState1 = new PosterStickerState(stickerId, "poster_cover", stickerName);
                                    posterStickerState1.remotePath = stickerVC;
                                    // thumbPath stores the owning group's name here, and the
                                    // sticker's thumbnail URI goes into posterPath.
                                    posterStickerState1.thumbPath = name;
                                    posterStickerState1.posterPath = thumbPath;
                                    posterStickerState1.previewPath = highResPath;
                                    posterStickerState1.locked = true;
                                    posterStickerState1.type = 0;
                                    posterStickerState1.version = position;
                                    // selected is true exactly when isHot is 0: isHot 0 gives
                                    // true, and isHot 1 gives false.
                                    posterStickerState1.selected = hot == 0;
                                    entries4.add(posterStickerState1);
                                } else {
                                    // On a version change only the version code, image URIs, type,
                                    // position and selected flag are refreshed; name, lock state
                                    // and thumbPath keep their stored values.
                                    if (!posterStickerState.remotePath.equals(stickerVC)) {
                                        int position2 = stickerObject.getInteger("position");
                                        int hot2 = stickerObject.getInteger("isHot");
                                        String thumbPath = "file:///android_asset/editor_posters/" + stickerObject.getString("thumbPath");
                                        String highResPath = "file:///android_asset/editor_posters/" + stickerObject.getString("highRes");
                                        posterStickerState.remotePath = stickerVC;
                                        posterStickerState.posterPath = thumbPath;
                                        posterStickerState.type = 0;
                                        posterStickerState.previewPath = highResPath;
                                        posterStickerState.version = position2;
                                        posterStickerState.selected = hot2 == 0;
                                        entries3.add(posterStickerState);
                                    }
                                }
                            }
                        }
                        // An exception here goes on to the outer catch, so the version code is not
                        // saved and the file is parsed again on the next run.
                        try {
                            StickerDaoImpl dao1 = (StickerDaoImpl) dao;
                            // The batch writes run in this order: new groups, changed groups, then
                            // changed stickers, all before any new sticker is inserted.
                            dao1.insertPosterGroups(entries1);
                            dao1.updatePosterGroups(entries2);
                            dao1.updatePosterStickers(entries3);
                        } catch (Exception e) {
                            // The message is logged before the rethrow, so a failed batch write
                            // appears in the log under this tag as well as in the outer catch.
                            Log.e("AppPosterParserTask", "onChanged e=" + e.getMessage());
                            throw e;
                        }

                        // New stickers are inserted one by one, so a single failed insert is
                        // logged and handled without stopping the rest.
                        for (PosterStickerState posterState1 : entries4) {
                            try {
                                ((StickerDaoImpl) dao).insertPosterSticker(posterState1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Insert failed: update the sticker instead if it is already stored
                                long timestamp = posterState1.timestamp;
                                StickerDaoImpl daoImpl = (StickerDaoImpl) dao;
                                PosterStickerState posterStickerState = daoImpl.getPosterSticker(timestamp);
                                if (posterStickerState != null) {
                                    daoImpl.updatePosterSticker(posterState1);
                                }
                            }
                        }
                    }
                    // Saved even when a sticker insert failed or posterGroup was missing, so the file is not
                    // parsed again. Only an exception reaching the outer catch keeps the old code
                    // and retries on the next run.
                    sharedPreferences.edit().putString("appPosterVersionCode", appVersionCode).apply();
                }
            }
        } catch (Exception e) {
            // Any Exception from reading, parsing or the batch writes ends here and gives false.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        // Runs on the main thread after doInBackground, so the remote refresh is enqueued whether
        // the local parse returned true or false.
        super.onPostExecute(aBoolean);
        if (listener != null) {
            // The cast requires the listener to be the CollageApp instance; any other
            // PosterListener throws ClassCastException on the main thread.
            CollageApp application = (CollageApp) listener;
            // Schedules the config download worker with two remote locations for the poster JSON,
            // the poster_cover category and the parser worker that processes the fetched file.
            DownLoadConfigFileWorker.enqueueConfigUpdate(CollageApp.context,
                    "https://cdn-one.example/photolib/poster_collage/poster.json",
                    "https://cdn-two.example/photolib/poster_collage/poster.json",
                    "poster_cover", PosterCollageConfigParserWorker.class);
        }
        // Clearing the field drops the task's reference to the listener once the refresh has been
        // scheduled.
        this.listener = null;
    }
}
