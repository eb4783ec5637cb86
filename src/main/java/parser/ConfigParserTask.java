/*
 * Seeds the sticker tables from a bundled JSON asset on a background thread, then queues the
 * remote sticker config on the main thread. doInBackground compares the file's versionCode with
 * the one saved in the package-named preferences and parses only when they differ. Each group and
 * sticker is looked up by id in the DAO: a missing one is created, one whose stored remotePath
 * differs from its versionCode is refreshed, and one that matches is left alone. The saved version
 * moves forward only after the batch writes succeed, so a failed run is parsed again the next time
 * the task runs.
 */
package parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.shop.CollageListener;

import collage.CollageApp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

import lantelix.ShopStickerEntry;
import lantelix.ShopStickerTiming;

/**
 * Background task that seeds the sticker tables from the bundled asset
 * editor_stickers/app_sticker.json: the bundled groups are local (type 0) and already downloaded.
 * Afterwards, on the main thread, it queues the remote config refresh for the "sticker" type.
 */
public class ConfigParserTask extends AsyncTask<Void, Void, Boolean> {

    public CollageListener listener;

    public ConfigParserTask(CollageListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false only when an exception escapes the parsing block. The whole file is skipped
     * when its top-level versionCode equals the one stored in "appStickerVersionCode".
     */
    @Override
    public Boolean doInBackground(Void... voids) {
        Context context = CollageApp.context;
        // Without an application context or a DAO there is nothing to seed. The task still reports
        // success, and onPostExecute still runs.
        if (context == null) {
            return true;
        }
        DownloadDao dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao == null) {
            return true;
        }
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the asset stream on every path, including the exceptions
        // caught below.
        try (InputStream inputStream = assetManager.open("editor_stickers/app_sticker.json")) {
            JSONObject jsonObject = JSON.parseObject(IOUtils.toString(inputStream, "UTF-8"));
            if (jsonObject != null) {
                String appVersionCode = jsonObject.getString("versionCode");
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // With nothing stored, the default "0" differs from any other bundle version, so
                // the first run parses. After a run saves 5, a bundle still at 5 is skipped.
                String oldVersionCode = sharedPreferences.getString("appStickerVersionCode", "0");
                if (!oldVersionCode.equals(appVersionCode)) {
                    JSONArray stickerGroup = jsonObject.getJSONArray("stickerGroup");
                    if (stickerGroup != null) {
                        ArrayList<ShopStickerEntry> newGroups = new ArrayList<>();
                        ArrayList<ShopStickerEntry> changedGroups = new ArrayList<>();
                        ArrayList<ShopStickerTiming> changedStickers = new ArrayList<>();
                        ArrayList<ShopStickerTiming> newStickers = new ArrayList<>();
                        // Groups and stickers are collected first and written in batches
                        // afterwards, so the loop itself only reads from the DAO.
                        for (int i = 0, size = stickerGroup.size(); i < size; i++) {
                            JSONObject group = stickerGroup.getJSONObject(i);
                            if (group == null) {
                                continue;
                            }
                            long id = group.getLongValue("id");
                            String name = group.getString("name");
                            String versionCode = group.getString("versionCode");
                            ShopStickerEntry entry = dao.getStickerGroup(id);
                            // A stored group's remotePath holds the versionCode last applied (it
                            // is set below), so a version bump refreshes the row. For a stored
                            // group, a missing versionCode makes equals throw, and the outer catch
                            // turns that into false.
                            if (entry == null || !versionCode.equals(entry.remotePath)) {
                                if (entry == null) {
                                    entry = new ShopStickerEntry(id, "sticker", name);
                                    newGroups.add(entry);
                                } else {
                                    // An existing entry is edited in place and goes to the update
                                    // batch; a new one goes to the insert batch.
                                    changedGroups.add(entry);
                                }
                                // Bundled groups are local (sortOrder 0), downloaded and pinned.
                                entry.posterPath = "file:///android_asset/editor_stickers/" + group.getString("thumbPath");
                                entry.subtitle = group.getString("storeImg");
                                entry.iconUrl = group.getString("bgColor");
                                entry.description = group.getString("enName");
                                entry.updateTime = group.getLongValue("position");
                                entry.rank = group.getIntValue("shopPosition");
                                entry.remotePath = versionCode;
                                entry.sortOrder = 0;
                                entry.locked = true;
                                entry.pinned = true;
                            }

                            // Stickers are checked even when their group was unchanged, since each
                            // sticker carries its own versionCode.
                            JSONArray sticker = group.getJSONArray("sticker");
                            if (sticker == null) {
                                continue;
                            }
                            for (int j = 0, size1 = sticker.size(); j < size1; j++) {
                                JSONObject stickerObject = sticker.getJSONObject(j);
                                if (stickerObject == null) {
                                    continue;
                                }
                                long stickerId = stickerObject.getLongValue("id");
                                String stickerVC = stickerObject.getString("versionCode");
                                ShopStickerTiming timing = dao.getSticker(stickerId);
                                // Stickers follow the same rule as groups: new ones are inserted
                                // later, changed ones are updated and matching ones are skipped.
                                if (timing == null || !stickerVC.equals(timing.remotePath)) {
                                    if (timing == null) {
                                        timing = new ShopStickerTiming(stickerId, "sticker", stickerObject.getString("name"));
                                        newStickers.add(timing);
                                    } else {
                                        changedStickers.add(timing);
                                    }
                                    // The high-resolution asset path serves as both the file name
                                    // and the preview.
                                    String highRes = "file:///android_asset/editor_stickers/" + stickerObject.getString("highRes");
                                    timing.thumbPath = name;
                                    timing.posterPath = "file:///android_asset/editor_stickers/" + stickerObject.getString("thumbPath");
                                    timing.fileName = highRes;
                                    timing.previewPath = highRes;
                                    timing.remotePath = stickerVC;
                                    timing.startTime = stickerObject.getLongValue("position");
                                    timing.locked = true;
                                    // Type 0 and locked, matching the flags set on the bundled
                                    // groups above.
                                    timing.type = 0;
                                }
                            }
                        }
                        // Any failure in these batch writes propagates to the outer catch, so the
                        // run returns false and the stored version is not advanced.
                        try {
                            dao.insertStickerGroups(newGroups);
                            dao.updateStickerGroups(changedGroups);
                            dao.updateStickers(changedStickers);
                        } catch (Exception e) {
                            throw e;
                        }
                        // One at a time, so a failing sticker does not stop the others.
                        for (ShopStickerTiming timing : newStickers) {
                            try {
                                dao.insertSticker(timing);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Written only after parsing and writing have finished, or when the file has
                    // no stickerGroup array, so the same bundle is not parsed again.
                    sharedPreferences.edit().putString("appStickerVersionCode", appVersionCode).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Asset errors, parse errors and batch write failures all end here, and the stored
            // version stays unchanged.
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread whatever the result and queues the remote sticker config.
     */
    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The remote refresh is queued only while a listener is attached. The listener itself is
        // not called here.
        if (listener != null) {
            DownLoadConfigFileWorker.enqueueConfigUpdate(CollageApp.context,
                    "https://cdn-one.example/photolib/sticker/sticker.json",
                    "https://cdn-two.example/photolib/sticker/sticker.json",
                    "sticker", StickerConfigFileParserWork.class);
        }
        // Cleared so that the finished task keeps no reference to the listener.
        this.listener = null;
    }
}
