/*
 * Loads the bundled splicing JSON asset into the local database, then schedules a remote refresh
 * of the splicing config. doInBackground parses the asset only when its top-level versionCode
 * differs from the one saved in SharedPreferences under appSplicingVersionCode. It then matches
 * each group and each nested sticker against the DAO by id and sorts them into lists of new and
 * changed rows. Batch inserts and updates run after the walk, and then each new sticker is
 * inserted on its own. onPostExecute enqueues the remote worker when a listener is set and then
 * clears the listener.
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
import com.fenvaro.lib.photos.stickershop.prepare.SplicingCollageConfigParserWorker;

import collage.CollageApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import lantelix.BackgroundStickerEntry;
import lantelix.BackgroundStickerState;

/**
 * Takes no input and reports no progress; the Boolean result is false only when an exception
 * reaches the outer catch, and onPostExecute does not act on it.
 */
public class SplicingParserTask extends AsyncTask<Void, Void, Boolean> {


    /**
     * Read only in onPostExecute, where a non-null value triggers the remote refresh and is then
     * cleared.
     */
    public SplicingListener listener;

    public SplicingParserTask(SplicingListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // A null context or a null DAO returns true without parsing and leaves the saved version
        // code unchanged, so the asset is read again on a later run.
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
            // Opening inside the try means a missing asset ends in the outer catch and returns
            // false.
            InputStream inputStream = assetManager.open("editor_splicings/app_splicing.json");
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
            // A parse failure throws and returns false through the outer catch, so the version is
            // retried on the next run.
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                String appVersionCode = jsonObject.getString("versionCode");
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // The stored value defaults to "0". For example, an asset versionCode of "4"
                // against the default "0" is parsed; after "4" has been saved, later runs return
                // true without touching the database.
                String oldVersionCode = sharedPreferences.getString("appSplicingVersionCode", "0");
                if (!oldVersionCode.equals(appVersionCode)) {
                    // A missing splicingGroup array skips every database write, but the version
                    // code is still saved.
                    JSONArray splicingGroup = jsonObject.getJSONArray("splicingGroup");
                    if (splicingGroup != null) {
                        // entries1 gathers new groups, entries2 changed groups, entries3 changed
                        // stickers and entries4 new stickers; nothing is written until every group
                        // has been read.
                        ArrayList<BackgroundStickerEntry> entries1 = new ArrayList<>();
                        ArrayList<BackgroundStickerEntry> entries2 = new ArrayList<>();

                        ArrayList<BackgroundStickerState> entries3 = new ArrayList<>();
                        ArrayList<BackgroundStickerState> entries4 = new ArrayList<>();
                        for (int i = 0, size = splicingGroup.size(); i < size; i++) {
                            JSONObject jsonObject1 = splicingGroup.getJSONObject(i);
                            if (jsonObject1 == null) {
                                continue;
                            }
                            // getInteger gives a boxed Integer that is unboxed here, so a group
                            // without an id throws NullPointerException and aborts the whole
                            // parse.
                            long id = jsonObject1.getInteger("id");
                            String name = jsonObject1.getString("name");
                            String versionCode = jsonObject1.getString("versionCode");
                            // Groups are matched only by id. An unknown id becomes a new locked
                            // splicing_cover entry; a known one is updated only when its stored
                            // remotePath, which holds the version code, differs from the JSON
                            // versionCode.
                            BackgroundStickerEntry entry = ((StickerDaoImpl) dao).getSplicingGroup(id);
                            if (entry == null) {
                                // Image names are joined onto the editor_splicings asset URI, and
                                // the JSON position value goes into count with sortOrder fixed at
                                // 0.
                                String thumbPath = "file:///android_asset/editor_splicings/" + jsonObject1.getString("thumbPath");
                                String highResPath = "file:///android_asset/editor_splicings/" + jsonObject1.getString("highRes");
                                int count = jsonObject1.getInteger("position");
                                BackgroundStickerEntry stickerEntry = new BackgroundStickerEntry(id, "splicing_cover", name);
                                stickerEntry.posterPath = thumbPath;
                                stickerEntry.sortOrder = 0;
                                stickerEntry.previewPath = highResPath;
                                // New groups start locked. The update branch never writes locked
                                // or the name, so an existing group keeps its lock state across
                                // versions.
                                stickerEntry.locked = true;
                                stickerEntry.remotePath = versionCode;
                                stickerEntry.count = count;
                                entries1.add(stickerEntry);
                            } else {
                                // For example, a stored remotePath of "3" and a JSON versionCode
                                // of "4" put the group into entries2; equal codes leave it out.
                                if (!versionCode.equals(entry.remotePath)) {
                                    String thumbPath = "file:///android_asset/editor_splicings/" + jsonObject1.getString("thumbPath");
                                    String highResPath = "file:///android_asset/editor_splicings/" + jsonObject1.getString("highRes");
                                    int count = jsonObject1.getInteger("position");
                                    entry.posterPath = thumbPath;
                                    entry.sortOrder = 0;
                                    entry.previewPath = highResPath;
                                    entry.remotePath = versionCode;
                                    entry.count = count;
                                    entries2.add(entry);
                                }
                            }

                            // Stickers are checked even when their group was unchanged, so new
                            // stickers under an existing group are still found; a group without a
                            // splicingSticker array moves on to the next group.
                            JSONArray templateSticker = jsonObject1.getJSONArray("splicingSticker");
                            if (templateSticker == null) {
                                continue;
                            }
                            for (int j = 0, size1 = templateSticker.size(); j < size1; j++) {
                                JSONObject stickerObject = templateSticker.getJSONObject(j);
                                if (stickerObject == null) {
                                    continue;
                                }
                                long stickerId = stickerObject.getInteger("id");
                                String stickerName = stickerObject.getString("name");
                                String stickerVC = stickerObject.getString("versionCode");

                                BackgroundStickerState poster = ((StickerDaoImpl) dao).getSplicingSticker(stickerId);
                                if (poster == null) {
                                    int position = stickerObject.getInteger("position");
                                    int hot = stickerObject.getInteger("isHot");
                                    // isHot and isSvg are unboxed like the id, so a new sticker
                                    // missing either one throws NullPointerException and aborts
                                    // the parse.
                                    int svg = stickerObject.getInteger("isSvg");
                                    String thumbPath = "file:///android_asset/editor_splicings/" + stickerObject.getString("thumbPath");
                                    String highResPath = "file:///android_asset/editor_splicings/" + stickerObject.getString("highRes");

                                    BackgroundStickerState splicingSticker = new BackgroundStickerState(stickerId, "splicing_cover", stickerName);
                                    splicingSticker.remotePath = stickerVC;
                                    // thumbPath stores the owning group's name here, and the
                                    // sticker's thumbnail URI goes into posterPath.
                                    splicingSticker.thumbPath = name;
                                    splicingSticker.posterPath = thumbPath;
                                    splicingSticker.previewPath = highResPath;
                                    splicingSticker.locked = true;
                                    splicingSticker.type = 0;
                                    splicingSticker.version = position;
                                    // selected is true when isHot is non-zero, and locked2 is true
                                    // when isSvg is 0; for example, isHot 1 with isSvg 0 sets both
                                    // flags true.
                                    splicingSticker.selected = hot != 0;
                                    splicingSticker.locked2 = svg == 0;
                                    entries4.add(splicingSticker);
                                } else {
                                    // On a version change only the version code, image URIs, type,
                                    // position, selected and locked2 are refreshed; name, locked
                                    // and thumbPath keep their stored values.
                                    if (!poster.remotePath.equals(stickerVC)) {
                                        int position2 = stickerObject.getInteger("position");
                                        int hot = stickerObject.getInteger("isHot");
                                        int svg = stickerObject.getInteger("isSvg");
                                        String thumbPath = "file:///android_asset/editor_splicings/" + stickerObject.getString("thumbPath");
                                        String highResPath = "file:///android_asset/editor_splicings/" + stickerObject.getString("highRes");
                                        poster.remotePath = stickerVC;
                                        poster.posterPath = thumbPath;
                                        poster.type = 0;
                                        poster.previewPath = highResPath;
                                        poster.version = position2;
                                        poster.selected = hot != 0;
                                        poster.locked2 = svg == 0;
                                        entries3.add(poster);
                                    }
                                }
                            }
                        }
                        // An exception here goes on to the outer catch, so the version code is not
                        // saved and the file is parsed again on the next run.
                        try {
                            StickerDaoImpl dao1 = (StickerDaoImpl) dao;
                            // The batch writes run in this order: new groups, changed groups, then
                            // changed stickers, all before the per-sticker inserts below.
                            dao1.insertSplicingGroups(entries1);
                            dao1.updateSplicingGroups(entries2);
                            dao1.updateSplicingStickers(entries3);
                        } catch (Exception e) {
                            // The message is logged under this tag before the rethrow, and the
                            // outer catch then prints the stack trace and returns false.
                            Log.e("AppSplicingParserTask", "onChanged e=" + e.getMessage());
                            throw e;
                        }

                        // Each new sticker is inserted on its own, so one failed insert is logged
                        // and handled without stopping the others or the version save.
                        for (BackgroundStickerState spState : entries4) {
                            try {
                                ((StickerDaoImpl) dao).insertSplicingSticker(spState);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Insert failed: update the sticker instead if it is already stored
                                long timestamp = spState.timestamp;
                                StickerDaoImpl daoImpl = (StickerDaoImpl) dao;
                                BackgroundStickerState splicingPoster = daoImpl.getSplicingSticker(timestamp);
                                if (splicingPoster != null) {
                                    daoImpl.updateSplicingSticker(spState);
                                }
                            }
                        }
                    }
                    // Saved even when a sticker insert failed or splicingGroup was missing, so the file is
                    // not parsed again. Only an exception reaching the outer catch keeps the old
                    // code and retries on the next run.
                    sharedPreferences.edit().putString("appSplicingVersionCode", appVersionCode).apply();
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
        // Runs on the main thread after doInBackground, so the refresh is enqueued even when the
        // local parse failed.
        super.onPostExecute(aBoolean);
        if (listener != null) {
            // The cast requires the listener to be the CollageApp instance; any other
            // SplicingListener throws ClassCastException on the main thread.
            CollageApp app = (CollageApp) listener;
            // Schedules the config download worker with two remote locations for the splicing
            // JSON, the splicing_cover category and the parser worker that processes the fetched
            // file.
            DownLoadConfigFileWorker.enqueueConfigUpdate(CollageApp.context,
                    "https://cdn-one.example/photolib/splicing_collage/splicing.json",
                    "https://cdn-two.example/photolib/splicing_collage/splicing.json",
                    "splicing_cover", SplicingCollageConfigParserWorker.class);
        }
        // Clearing the field drops the task's reference to the listener after the refresh has been
        // scheduled.
        this.listener = null;
    }
}
