/*
 * Turns the "posterGroup" section of a downloaded config into stored poster-cover groups and their
 * stickers. For each group object, accepts looks up the id through the DAO. It queues a new
 * PosterStickerEntry when none exists, or an updated one when the stored remotePath differs from
 * versionCode. Each child in "posterSticker" gets the same test independently. Bulk inserts and
 * updates run afterwards, followed by one-by-one inserts of new stickers. getConfigHelper returns
 * this object, so accepts serves as the worker's ResourceFilter.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.check.ResourceFilter;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import lantelix.PosterStickerEntry;
import lantelix.PosterStickerState;

import java.util.ArrayList;

public class PosterCollageConfigParserWorker extends DownLoadConfigFileWorker implements ResourceFilter {
    public PosterCollageConfigParserWorker( Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns false if the DAO is null, "posterGroup" is missing, or a bulk write throws.
     * Otherwise it returns true, even when some single sticker inserts failed.
     */
    @Override
    public boolean accepts( JSONObject config, Context context) {
        DownloadDao dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao != null) {
            JSONArray array = config.getJSONArray("posterGroup");
            if (array != null) {
                ArrayList<PosterStickerEntry> insertGroups = new ArrayList<>();
                ArrayList<PosterStickerEntry> updateGroups = new ArrayList<>();
                ArrayList<PosterStickerState> insertStates = new ArrayList<>();
                ArrayList<PosterStickerState> updateStates = new ArrayList<>();

                for (int index = 0, size = array.size(); index < size; index++) {
                    JSONObject jsonObj = array.getJSONObject(index);
                    if (jsonObj != null) {

                        // Group ids are read as ints and stored as long. versionCode stays a
                        // string and is compared with equals.
                        long id = jsonObj.getInteger("id").intValue();
                        String groupName = jsonObj.getString("name");
                        String versionCode = jsonObj.getString("versionCode");
                        PosterStickerEntry oldEntry = ((StickerDaoImpl) dao).getPosterGroup(id);
                        if (oldEntry == null) {
                            // A needPay equal to 1 sets premium. thumbPath goes to posterPath,
                            // storeImg to subtitle, bgColor to iconUrl, enName to description, and
                            // position to count.
                            boolean premium = jsonObj.getInteger("needPay") == 1;
                            int position = jsonObj.getInteger("position");
                            String titleCn = jsonObj.getString("thumbPath");
                            String subtitle = jsonObj.getString("storeImg");
                            String iconUrl = jsonObj.getString("bgColor");
                            String description = jsonObj.getString("enName");
                            // Each group from this section is typed "poster_cover". locked starts
                            // false and sortOrder is fixed at 1.
                            PosterStickerEntry newEntry = new PosterStickerEntry(id, "poster_cover", groupName);
                            newEntry.description = description;
                            newEntry.remotePath = versionCode;
                            newEntry.premium = premium;
                            newEntry.iconUrl = iconUrl;
                            newEntry.posterPath = titleCn;
                            newEntry.subtitle = subtitle;
                            newEntry.locked = false;
                            newEntry.sortOrder = 1;
                            newEntry.count = position;
                            insertGroups.add(newEntry);
                        } else if (!oldEntry.remotePath.equals(versionCode)) {
                            int position = jsonObj.getInteger("position");
                            String titleCn = jsonObj.getString("thumbPath");
                            String subtitle = jsonObj.getString("storeImg");
                            String iconUrl = jsonObj.getString("bgColor");
                            String description = jsonObj.getString("enName");
                            oldEntry.description = description;
                            oldEntry.remotePath = versionCode;
                            oldEntry.posterPath = titleCn;
                            oldEntry.subtitle = subtitle;
                            oldEntry.count = position;
                            oldEntry.sortOrder = 1;
                            oldEntry.iconUrl = iconUrl;
                            updateGroups.add(oldEntry);
                        }

                        // Stickers are examined even for unchanged groups, so a config that only
                        // bumps one sticker's versionCode still updates that sticker.
                        JSONArray childArray = jsonObj.getJSONArray("posterSticker");
                        if (childArray != null) {
                            for (int k = 0, len = childArray.size(); k < len; k++) {
                                JSONObject childObj = childArray.getJSONObject(k);
                                if (childObj != null) {
                                    long childId = childObj.getInteger("id").intValue();
                                    String childName = childObj.getString("name");
                                    String childVersion = childObj.getString("versionCode");
                                    PosterStickerState oldState = ((StickerDaoImpl) dao).getPosterSticker(childId);

                                    if (oldState == null) {
                                        int version = childObj.getInteger("position");
                                        String thumbPath = childObj.getString("thumbPath");
                                        String downloadPath = childObj.getString("downloadPath");
                                        boolean visible = childObj.getInteger("needPay") == 1;
                                        // An isHot of 0 sets selected, and any other value clears
                                        // it. isHot and needPay must be present, because their
                                        // Integer values are unboxed in these comparisons.
                                        int hot = childObj.getInteger("isHot");
                                        PosterStickerState newState = new PosterStickerState(childId, "poster_cover", childName);
                                        newState.remotePath = childVersion;
                                        newState.visible = visible;
                                        // New stickers store the group name in thumbPath, which
                                        // ties them to their group. Updates leave that link as it
                                        // was.
                                        newState.thumbPath = groupName;
                                        newState.fileName = downloadPath;
                                        newState.posterPath = thumbPath;
                                        newState.locked = false;
                                        newState.type = 1;
                                        // position is stored in version, downloadPath in fileName,
                                        // and a needPay of 1 in visible. type is set to 1 in both
                                        // branches.
                                        newState.version = version;
                                        newState.selected = hot == 0;
                                        insertStates.add(newState);
                                    } else if (!oldState.remotePath.equals(childVersion)) {
                                        int version = childObj.getInteger("position");
                                        int hot = childObj.getInteger("isHot");
                                        String thumbPath = childObj.getString("thumbPath");
                                        String downloadPath = childObj.getString("downloadPath");
                                        boolean visible = childObj.getInteger("needPay") == 1;
                                        oldState.remotePath = childVersion;
                                        oldState.posterPath = thumbPath;
                                        oldState.type = 1;
                                        oldState.fileName = downloadPath;
                                        oldState.version = version;
                                        oldState.visible = visible;
                                        oldState.selected = hot == 0;
                                        updateStates.add(oldState);
                                    }
                                }
                            }
                        }
                    }
                }

                // A failure in any bulk call returns false and skips the new-sticker inserts
                // below.
                try {
                    ((StickerDaoImpl) dao).insertPosterGroups(insertGroups);
                    ((StickerDaoImpl) dao).updatePosterGroups(updateGroups);
                    ((StickerDaoImpl) dao).updatePosterStickers(updateStates);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                // Insert one by one; an entry that already exists is updated instead
                for (PosterStickerState enity : insertStates) {
                    try {
                        ((StickerDaoImpl) dao).insertPosterSticker(enity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a failed insert, the sticker is updated only if a row exists for
                        // its timestamp. If not, it is skipped, and the remaining stickers are
                        // still tried.
                        if (((StickerDaoImpl) dao).getPosterSticker(enity.timestamp) != null) {
                            ((StickerDaoImpl) dao).updatePosterSticker(enity);
                        }
                    }
                }

                return true;
            }
        }

        // Reached when the DAO is null or the config has no "posterGroup" array.
        return false;
    }

    @Override
    public ResourceFilter getConfigHelper() {
        return this;
    }
}
