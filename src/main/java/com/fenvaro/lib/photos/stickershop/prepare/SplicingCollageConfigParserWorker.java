/*
 * Syncs the splicing-collage catalogue from a downloaded JSON config into the local download
 * database. accepts walks the splicingGroup array and each group's splicingSticker list. For each
 * entry it compares versionCode with the stored remotePath and sorts it into an insert list or an
 * update list, writing nothing during the scan. Afterwards it inserts and updates groups and
 * updates stickers in batches, then inserts new stickers one at a time. getConfigHelper hands the
 * worker out as its own ResourceFilter.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.check.ResourceFilter;
import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import java.util.ArrayList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import lantelix.BackgroundStickerEntry;
import lantelix.BackgroundStickerState;

/**
 * Acts both as a worker, through its base class, and as the ResourceFilter that parses the
 * splicing section of the config.
 */
public class SplicingCollageConfigParserWorker extends DownLoadConfigFileWorker implements ResourceFilter {

    public SplicingCollageConfigParserWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns false only when no DAO is available, the payload has no splicingGroup array, or a
     * batch write throws. A failure while inserting a single sticker is absorbed, and the method
     * still returns true.
     */
    @Override
    public boolean accepts(@NonNull JSONObject data, @NonNull Context context) {
        DownloadDao dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao == null) {
            return false;
        }

        JSONArray splicingGroup = data.getJSONArray("splicingGroup");
        if (splicingGroup == null) {
            return false;
        }

        // All reads happen during the scan and all writes after it, so each DAO lookup sees the
        // database as it was before this config was applied.
        ArrayList<BackgroundStickerEntry> insertGroupArray = new ArrayList<>();
        ArrayList<BackgroundStickerEntry> updateGroupArray = new ArrayList<>();
        ArrayList<BackgroundStickerState> insertStickerArray = new ArrayList<>();
        ArrayList<BackgroundStickerState> updateStickerArray = new ArrayList<>();

        for (int i = 0, count = splicingGroup.size(); i < count; i++) {
            JSONObject group = splicingGroup.getJSONObject(i);
            if (group == null) {
                continue;
            }
            // getInteger returns a boxed value, so a group without id, or without needPay or
            // position below, throws NullPointerException on unboxing, and this method does not
            // catch it.
            long id = group.getInteger("id");
            String name = group.getString("name");
            String versionCode = group.getString("versionCode");

            // A missing row means a new group. An existing row is rewritten only when its stored
            // remotePath differs from versionCode, so an unchanged version skips the group row
            // while its stickers are still checked.
            BackgroundStickerEntry splicingGroupEntry = dao.getSplicingGroup(id);
            if (splicingGroupEntry == null) {
                int needPay = group.getInteger("needPay");
                int sortOrder = group.getInteger("position");
                String thumbPath = group.getString("thumbPath");
                String storeImg = group.getString("storeImg");
                String bgColor = group.getString("bgColor");
                String enName = group.getString("enName");

                // New groups are typed splicing_cover, and remotePath keeps the version string
                // that the next sync compares against. premium is true only for needPay 1,
                // sortOrder is fixed at 1, and count carries the position, e.g. position 7 gives
                // count 7.
                BackgroundStickerEntry entry = new BackgroundStickerEntry(id, "splicing_cover", name);
                entry.description = enName;
                entry.remotePath = versionCode;
                entry.premium = needPay == 1;
                entry.iconUrl = bgColor;
                entry.posterPath =  thumbPath;
                entry.subtitle = storeImg;
                entry.locked = false;
                entry.sortOrder = 1;
                entry.count = sortOrder;

                insertGroupArray.add(entry);
            } else if (!splicingGroupEntry.remotePath.equals(versionCode)) {
                // The update path refreshes the display fields, position and version but leaves
                // the stored name, premium and locked values as they were.
                int sortOrder = group.getInteger("position");
                String thumbPath = group.getString("thumbPath");
                String storeImg = group.getString("storeImg");
                String bgColor = group.getString("bgColor");
                String enName = group.getString("enName");

                splicingGroupEntry.description = enName;
                splicingGroupEntry.remotePath = versionCode;
                splicingGroupEntry.posterPath = thumbPath;
                splicingGroupEntry.subtitle = storeImg;
                splicingGroupEntry.count = sortOrder;
                splicingGroupEntry.sortOrder = 1;
                splicingGroupEntry.iconUrl = bgColor;

                updateGroupArray.add(splicingGroupEntry);
            }

            // Stickers are checked for every group that has a splicingSticker array, whether its
            // group row was inserted, updated or left unchanged.
            JSONArray sticker = group.getJSONArray("splicingSticker");
            if (sticker == null) {
                continue;
            }
            for (int si = 0, scount = sticker.size(); si < scount; si++) {
                JSONObject stickerObj = sticker.getJSONObject(si);
                if (stickerObj == null) {
                    continue;
                }
                long sid = stickerObj.getInteger("id");
                String sname = stickerObj.getString("name");
                String sversionCode = stickerObj.getString("versionCode");

                // Stickers follow the same rule as groups: insert when absent, update when the
                // stored remotePath differs from versionCode, skip otherwise.
                BackgroundStickerState splicingStickerEntry = dao.getSplicingSticker(sid);
                if (splicingStickerEntry == null) {
                    int sPosition = stickerObj.getInteger("position");
                    String sThumbPath = stickerObj.getString("thumbPath");
                    String downloadPath = stickerObj.getString("downloadPath");
                    int sneedPay = stickerObj.getInteger("needPay");
                    int shot = stickerObj.getInteger("isHot");
                    int isSvg = stickerObj.getInteger("isSvg");

                    // thumbPath takes the owning group's name and version holds the position.
                    // visible is true for needPay 1, selected for any non-zero isHot, and locked2
                    // when isSvg is 0, e.g. isHot 2 with isSvg 1 gives selected true and locked2
                    // false.
                    BackgroundStickerState entry = new BackgroundStickerState(sid, "splicing_cover", sname);
                    entry.remotePath = sversionCode;
                    entry.visible = sneedPay == 1;
                    entry.thumbPath = name;
                    entry.fileName = downloadPath;
                    entry.posterPath = sThumbPath;
                    entry.locked = false;
                    entry.type = 1;
                    entry.version = sPosition;
                    entry.selected = shot != 0;
                    entry.locked2 = isSvg == 0;
                    insertStickerArray.add(entry);
                } else if (!splicingStickerEntry.remotePath.equals(sversionCode)) {
                    // The update keeps the stored thumbPath and locked values and rewrites the
                    // version, paths, position and flags.
                    int sPosition = stickerObj.getInteger("position");
                    int shot = stickerObj.getInteger("isHot");
                    int isSvg = stickerObj.getInteger("isSvg");
                    String sThumbPath = stickerObj.getString("thumbPath");
                    String downloadPath = stickerObj.getString("downloadPath");
                    int sneedPay = stickerObj.getInteger("needPay");

                    splicingStickerEntry.remotePath = sversionCode;
                    splicingStickerEntry.posterPath = sThumbPath;
                    splicingStickerEntry.type = 1;
                    splicingStickerEntry.fileName = downloadPath;
                    splicingStickerEntry.version = sPosition;
                    splicingStickerEntry.visible = sneedPay == 1;
                    splicingStickerEntry.selected = shot != 0;
                    splicingStickerEntry.locked2 = isSvg == 0;

                    updateStickerArray.add(splicingStickerEntry);
                }
            }
        }

        // Group rows are written before any sticker row. An exception from any of these three
        // calls returns false before new stickers are inserted.
        try {
            dao.insertSplicingGroups(insertGroupArray);
            dao.updateSplicingGroups(updateGroupArray);
            dao.updateSplicingStickers(updateStickerArray);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // New stickers are inserted one by one, so one failing row does not stop the rest.
        for (BackgroundStickerState entity : insertStickerArray) {
            try {
                dao.insertSplicingSticker(entity);
            } catch (Exception e) {
                e.printStackTrace();
                // After a failed insert, the row is looked up by the entity's timestamp field and
                // overwritten with the new values if found; otherwise that sticker is skipped.
                long id = entity.timestamp;
                BackgroundStickerState result = dao.getSplicingSticker(id);
                if (result != null) {
                    dao.updateSplicingSticker(entity);
                }
            }
        }
        // Reached even when some single-sticker inserts failed.
        return true;
    }

    /**
     * Returns this worker, so its accepts method serves as the filter.
     */
    @Override
    public ResourceFilter getConfigHelper() {
        return this;
    }
}
