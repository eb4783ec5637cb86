/*
 * Seeds the local sticker database from the bundled free-background JSON asset, then schedules a
 * remote refresh of the same data. doInBackground reads the asset and compares its top-level
 * versionCode with the one saved in the app's SharedPreferences. Only when they differ does it
 * walk each group and its stickers, match them against the DAO by id, and sort them into four
 * lists that are written after the walk. The saved version code is what stops the asset being
 * parsed again on later runs. onPostExecute, on the main thread, enqueues the remote config worker
 * when a listener was given and then drops the listener.
 */
package app.sticker.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;
import app.sticker.shop.CollageListener;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.FreeCollageConfigParserWorker;

import collage.CollageApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import lantelix.FreeStickerEntry;
import lantelix.FreeStickerState;

/**
 * Takes no input and reports no progress; its Boolean result is false only when an exception
 * reaches the outer catch in doInBackground, and onPostExecute never reads it.
 */
public class FreeParserTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Only checked for null and cast in onPostExecute; a non-null listener is what triggers the
     * remote config refresh.
     */
    public CollageListener listener;

    public FreeParserTask(CollageListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // With no application context the task reports success without parsing, and the saved
        // version code is left as it was, so a later run reads the asset again.
        Context context = CollageApp.context;
        if (context == null) {
            return true;
        }
        // Every later lookup and write casts this DAO to StickerDaoImpl, so a DownloadDao of
        // another type throws ClassCastException at the first group, which the outer catch turns
        // into false.
        DownloadDao dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao == null) {
            return true;
        }
        AssetManager assetManager = context.getAssets();
        try {
            // Opened inside the try, so a missing asset throws an IOException that ends in the
            // outer catch and returns false instead of escaping the background thread.
            InputStream inputStream = assetManager.open("editor_frees/app_free.json");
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
                // This fallback decodes with the platform default charset, while the main path
                // above decodes as UTF-8.
                json = output.toString();
            } finally {
                inputStream.close();
            }
            // Malformed JSON throws from the parser, and the outer catch returns false without
            // touching the saved version code.
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                String appVersionCode = jsonObject.getString("versionCode");
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // The stored code defaults to "0". For example, an asset versionCode of "5"
                // against the default "0" is parsed; on the next run the stored value is "5", so
                // this branch is skipped and the task returns true at once.
                String oldVersionCode = sharedPreferences.getString("appFreeVersionCode", "0");
                if (!oldVersionCode.equals(appVersionCode)) {
                    // A missing freeGroup array skips all database work, but the new version code
                    // is still saved below.
                    JSONArray freeGroup = jsonObject.getJSONArray("freeGroup");
                    if (freeGroup != null) {
                        // entries1 gathers new groups, entries2 changed groups, entries3 changed
                        // stickers and entries4 new stickers; nothing is written until the whole
                        // array has been walked.
                        ArrayList<FreeStickerEntry> entries1 = new ArrayList<>();
                        ArrayList<FreeStickerEntry> entries2 = new ArrayList<>();

                        ArrayList<FreeStickerState> entries3 = new ArrayList<>();
                        ArrayList<FreeStickerState> entries4 = new ArrayList<>();
                        for (int i = 0, size = freeGroup.size(); i < size; i++) {
                            JSONObject jsonObject1 = freeGroup.getJSONObject(i);
                            if (jsonObject1 == null) {
                                continue;
                            }
                            // getInteger returns a boxed Integer that is unboxed here, so a group
                            // without an id throws NullPointerException and aborts the whole parse
                            // through the outer catch.
                            long id = jsonObject1.getInteger("id");
                            String name = jsonObject1.getString("name");
                            String versionCode = jsonObject1.getString("versionCode");
                            // Groups are matched only by id. An unknown id becomes a new locked
                            // entry; a known one is updated only when its stored remotePath, which
                            // holds the version code, differs from the JSON versionCode.
                            FreeStickerEntry entry = ((StickerDaoImpl) dao).getFreeGroup(id);
                            if (entry == null) {
                                // Asset names are prefixed with the editor_frees asset URI, so a
                                // thumbPath of t1.png becomes that prefix followed by t1.png.
                                String thumbPath = "file:///android_asset/editor_frees/" + jsonObject1.getString("thumbPath");
                                String highResPath = "file:///android_asset/editor_frees/" + jsonObject1.getString("highRes");
                                int count = jsonObject1.getInteger("position");
                                FreeStickerEntry freeStickerEntry1 = new FreeStickerEntry(id, "free_background", name);
                                freeStickerEntry1.posterPath = thumbPath;
                                freeStickerEntry1.sortOrder = 0;
                                freeStickerEntry1.previewPath = highResPath;
                                // New groups start locked. The update branch below never sets
                                // locked or the name, so a stored group keeps its lock state
                                // across version changes.
                                freeStickerEntry1.locked = true;
                                freeStickerEntry1.remotePath = versionCode;
                                freeStickerEntry1.count = count;
                                entries1.add(freeStickerEntry1);
                            } else {
                                // For example, stored remotePath "2" and JSON versionCode "3" put
                                // the entry into entries2; equal codes leave it out, so an
                                // unchanged group is not rewritten.
                                if (!versionCode.equals(entry.remotePath)) {
                                    String thumbPath = "file:///android_asset/editor_frees/" + jsonObject1.getString("thumbPath");
                                    String highResPath = "file:///android_asset/editor_frees/" + jsonObject1.getString("highRes");
                                    int count = jsonObject1.getInteger("position");
                                    entry.posterPath = thumbPath;
                                    entry.sortOrder = 0;
                                    entry.previewPath = highResPath;
                                    entry.remotePath = versionCode;
                                    entry.count = count;
                                    entries2.add(entry);
                                }
                            }


                            // Stickers are checked even when their group did not change, so a new
                            // sticker under an existing group is still picked up; a group with no
                            // freeSticker array moves on to the next group.
                            JSONArray freeSticker = jsonObject1.getJSONArray("freeSticker");
                            if (freeSticker == null) {
                                continue;
                            }
                            for (int j = 0, size1 = freeSticker.size(); j < size1; j++) {
                                JSONObject stickerObject = freeSticker.getJSONObject(j);
                                if (stickerObject == null) {
                                    continue;
                                }
                                long stickerId = stickerObject.getInteger("id");
                                String stickerName = stickerObject.getString("name");
                                String stickerVC = stickerObject.getString("versionCode");

                                FreeStickerState freeStickerState = ((StickerDaoImpl) dao).getFreeSticker(stickerId);
                                if (freeStickerState == null) {
                                    int position = stickerObject.getInteger("position");
                                    String thumbPath = "file:///android_asset/editor_frees/" + stickerObject.getString("thumbPath");
                                    String highResPath = "file:///android_asset/editor_frees/" + stickerObject.getString("highRes");

                                    FreeStickerState freeStickerState1 = new FreeStickerState(stickerId, "free_background", stickerName);
                                    freeStickerState1.remotePath = stickerVC;
                                    // thumbPath stores the owning group's name here, and the
                                    // sticker's thumbnail URI goes into posterPath.
                                    freeStickerState1.thumbPath = name;
                                    freeStickerState1.posterPath = thumbPath;
                                    freeStickerState1.previewPath = highResPath;
                                    freeStickerState1.locked = true;
                                    freeStickerState1.type = 0;
                                    // The JSON position value is kept in version.
                                    freeStickerState1.version = position;
                                    entries4.add(freeStickerState1);
                                } else {
                                    // On a version change only the version code, the image URIs,
                                    // type and position are refreshed; name, lock state and
                                    // thumbPath keep their stored values.
                                    if (!freeStickerState.remotePath.equals(stickerVC)) {
                                        int position2 = stickerObject.getInteger("position");
                                        String thumbPath = "file:///android_asset/editor_frees/" + stickerObject.getString("thumbPath");
                                        String highResPath = "file:///android_asset/editor_frees/" + stickerObject.getString("highRes");
                                        freeStickerState.remotePath = stickerVC;
                                        freeStickerState.posterPath = thumbPath;
                                        freeStickerState.type = 0;
                                        freeStickerState.previewPath = highResPath;
                                        freeStickerState.version = position2;
                                        entries3.add(freeStickerState);
                                    }
                                }
                            }
                        }
                        // An exception here goes on to the outer catch, so the version code is not
                        // saved and the file is parsed again on the next run.
                        try {
                            StickerDaoImpl dao1 = (StickerDaoImpl) dao;
                            // The batch writes run in this order: new groups, changed groups, then
                            // changed stickers. All of them finish before any new sticker is
                            // inserted.
                            dao1.insertFreeGroups(entries1);
                            dao1.updateFreeGroups(entries2);
                            dao1.updateFreeStickers(entries3);
                        } catch (Exception e) {
                            throw e;
                        }

                        // New stickers are inserted one at a time, so a failing insert is logged
                        // and handled without stopping the remaining inserts or the version save.
                        for (FreeStickerState freeStickerState1 : entries4) {
                            try {
                                ((StickerDaoImpl) dao).insertFreeSticker(freeStickerState1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Insert failed: update the sticker instead if it is already stored
                                long timestamp = freeStickerState1.timestamp;
                                StickerDaoImpl daoImpl = (StickerDaoImpl) dao;
                                FreeStickerState freeStickerState = daoImpl.getFreeSticker(timestamp);
                                if (freeStickerState != null) {
                                    daoImpl.updateFreeSticker(freeStickerState1);
                                }
                            }
                        }
                    }
                    // Saved even when a sticker insert failed or freeGroup was missing, so the file is not
                    // parsed again. Only an exception reaching the outer catch keeps the old code
                    // and retries on the next run.
                    sharedPreferences.edit().putString("appFreeVersionCode", appVersionCode).apply();
                }
            }
        } catch (Exception e) {
            // Any Exception from reading, parsing or the batch writes ends here. Errors other than
            // the NoClassDefFoundError handled around IOUtils are not caught.
            e.printStackTrace();
            return false;
        }
        return true;
    }


    @Override
    public void onPostExecute(Boolean aBoolean) {
        // Runs on the main thread after doInBackground whatever its result, so the remote refresh
        // is enqueued even when the local parse returned false.
        super.onPostExecute(aBoolean);
        if (listener != null) {
            // The cast requires the listener to be the CollageApp instance; any other
            // CollageListener throws ClassCastException here on the main thread.
            CollageApp application = (CollageApp) listener;
            // Schedules the config download worker with two remote locations for the free JSON,
            // the free_background category and the parser worker class that processes the fetched
            // file.
            DownLoadConfigFileWorker.enqueueConfigUpdate(CollageApp.context,
                    "https://cdn-one.example/photolib/background_free_collage_test/free.json",
                    "https://cdn-two.example/photolib/background_free_collage_test/free.json",
                    "free_background", FreeCollageConfigParserWorker.class);
        }
        // Clearing the field drops the task's reference to the listener once the work has been
        // scheduled.
        this.listener = null;
    }

}
