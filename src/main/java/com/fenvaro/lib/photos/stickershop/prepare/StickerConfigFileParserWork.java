/*
 * Syncs the shop sticker catalogue from a downloaded JSON config into the local download database.
 * accepts walks stickerGroup and each group's sticker list, comparing versionCode with the stored
 * remotePath to build insert, update and delete lists. An existing entry with a changed version
 * and its isDeleted flag set is queued for deletion instead of update. The isLocal and locked
 * state a group ends up with during the scan decides which fields of its stickers get refreshed.
 * After the scan it writes in order: group insert and update, group deletion inside a Room
 * transaction, sticker update and delete, then one insert per new sticker.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.check.ResourceFilter;
import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import java.util.ArrayList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import lantelix.ShopStickerEntry;
import lantelix.ShopStickerTiming;

public class StickerConfigFileParserWork extends DownLoadConfigFileWorker implements ResourceFilter {

    public StickerConfigFileParserWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns false when the DAO or the stickerGroup array is missing, or when any batch write
     * throws; otherwise it returns true.
     */
    @Override
    public boolean accepts(@NonNull JSONObject data, @NonNull Context context) {
        DownloadDao dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao == null) {
            return false;
        }

        JSONArray stickerGroup = data.getJSONArray("stickerGroup");
        if (stickerGroup == null) {
            return false;
        }

        ArrayList<ShopStickerEntry> insertGroupArray = new ArrayList<>();
        ArrayList<ShopStickerEntry> updateGroupArray = new ArrayList<>();
        ArrayList<ShopStickerEntry> deleteGroupArray = new ArrayList<>();
        ArrayList<ShopStickerTiming> insertStickerArray = new ArrayList<>();
        ArrayList<ShopStickerTiming> updateStickerArray = new ArrayList<>();
        ArrayList<ShopStickerTiming> deleteStickerArray = new ArrayList<>();

        for (int i = 0, count = stickerGroup.size(); i < count; i++) {
            JSONObject group = stickerGroup.getJSONObject(i);
            if (group == null) {
                continue;
            }
            // getLong and getInteger return boxed values, so a missing needPay, position or
            // shopPosition throws on unboxing here, outside the try block below.
            long id = group.getLong("id");
            ShopStickerEntry stickerEntry = dao.getStickerGroup(id);
            String name = group.getString("name");
            String versionCode = group.getString("versionCode");
            // New groups are always inserted. isDeleted is consulted only for an existing group
            // whose stored remotePath differs from versionCode.
            if (stickerEntry == null) {
                int needPay = group.getInteger("needPay");
                long sortOrder = group.getLong("position");
                String thumbPath = group.getString("thumbPath");
                String storeImg = group.getString("storeImg");
                String bgColor = group.getString("bgColor");
                String enName = group.getString("enName");
                int rank = group.getInteger("shopPosition");

                // updateTime carries the position and rank carries shopPosition, while sortOrder
                // starts at 1, the same value a non-local group gets on update.
                ShopStickerEntry entry = new ShopStickerEntry(id, "sticker", name);
                entry.description = enName;
                entry.remotePath = versionCode;
                entry.premium = needPay == 1;
                entry.iconUrl = bgColor;
                entry.posterPath = thumbPath;
                entry.subtitle = storeImg;
                entry.locked = false;
                entry.sortOrder = 1;
                entry.updateTime = sortOrder;
                entry.rank = rank;

                insertGroupArray.add(entry);
                // Pointing stickerEntry at the new entity keeps it non-null for the sticker loop,
                // which reads its pinned and locked flags.
                stickerEntry = entry;
            } else if (!stickerEntry.remotePath.equals(versionCode)) {
                // A group queued for deletion still has its sticker list processed below.
                boolean isDeleted = group.getBoolean("isDeleted");
                if (isDeleted) {
                    deleteGroupArray.add(stickerEntry);
                } else {
                    String storeImg = group.getString("storeImg");
                    String bgColor = group.getString("bgColor");
                    String enName = group.getString("enName");
                    int rank = group.getInteger("shopPosition");
                    Integer po = group.getInteger("position");
                    long sortOrder = Long.valueOf(po);
                    boolean isLocal = group.getBoolean("isLocal");

                    // For a remote group the thumbnail is refreshed, and a locked group is
                    // unlocked when the thumbnail changed, e.g. locked with posterPath a and
                    // thumbPath b becomes unlocked. A local group keeps its poster and gets
                    // sortOrder 0.
                    if (!isLocal) {
                        String thumbPath = group.getString("thumbPath");
                        if (stickerEntry.locked) {
                            if (!stickerEntry.posterPath.equals(thumbPath)) {
                                stickerEntry.locked = false;
                            }
                        }
                        stickerEntry.posterPath = thumbPath;
                        stickerEntry.sortOrder = 1;
                    } else {
                        stickerEntry.sortOrder = 0;
                    }

                    stickerEntry.category = name;
                    stickerEntry.description = enName;
                    stickerEntry.remotePath = versionCode;
                    stickerEntry.subtitle = storeImg;
                    stickerEntry.updateTime = sortOrder;
                    stickerEntry.rank = rank;
                    stickerEntry.iconUrl = bgColor;
                    // pinned records isLocal, and the sticker loop then leaves the paths of this
                    // group's stickers untouched.
                    stickerEntry.pinned = isLocal;
                    updateGroupArray.add(stickerEntry);
                }
            }

            JSONArray sticker = group.getJSONArray("sticker");
            if (sticker == null) {
                continue;
            }
            for (int si = 0, scount = sticker.size(); si < scount; si++) {
                JSONObject stickerObj = sticker.getJSONObject(si);
                if (stickerObj == null) {
                    continue;
                }
                // getLongValue reads a missing id as 0 instead of throwing, unlike the group id
                // above.
                long sid = stickerObj.getLongValue("id");
                String sname = stickerObj.getString("name");
                String sversionCode = stickerObj.getString("versionCode");
                ShopStickerTiming stickerTiming = dao.getSticker(sid);
                if (stickerTiming == null) {
                    long sNumber = stickerObj.getLong("position");
                    String sThumbPath = stickerObj.getString("thumbPath");
                    String downloadPath = stickerObj.getString("downloadPath");
                    boolean isSvg = stickerObj.getBoolean("isSvg");

                    // As with groups, thumbPath holds the owning group's name, expired holds
                    // isSvg, and startTime holds the position.
                    ShopStickerTiming timing = new ShopStickerTiming(sid, "sticker", sname);
                    timing.remotePath = sversionCode;
                    timing.thumbPath = name;
                    timing.fileName = downloadPath;
                    timing.posterPath = sThumbPath;
                    timing.locked = false;
                    timing.type = 1;
                    timing.expired = isSvg;
                    timing.startTime = sNumber;

                    insertStickerArray.add(timing);
                } else if (!stickerTiming.remotePath.equals(sversionCode)) {
                    boolean isDeleted = stickerObj.getBoolean("isDeleted");
                    if (isDeleted) {
                        deleteStickerArray.add(stickerTiming);
                    } else {
                        long sNumber = stickerObj.getLong("position");
                        boolean isSvg = stickerObj.getBoolean("isSvg");

                        // Stickers of a pinned group keep their poster and file paths. Stickers of
                        // an unlocked group are unlocked too, while a locked group leaves each
                        // sticker's locked value as stored.
                        if (!stickerEntry.pinned) {
                            String sThumbPath = stickerObj.getString("thumbPath");
                            String downloadPath = stickerObj.getString("downloadPath");
                            stickerTiming.posterPath = sThumbPath;
                            stickerTiming.fileName = downloadPath;
                        }
                        if (!stickerEntry.locked) {
                            stickerTiming.locked = false;
                        }

                        stickerTiming.expired = isSvg;
                        stickerTiming.thumbPath = name;
                        stickerTiming.remotePath = sversionCode;
                        stickerTiming.startTime = sNumber;

                        updateStickerArray.add(stickerTiming);
                    }
                }
            }
        }
        // Any exception in these writes, including a failed cast below, returns false before new
        // stickers are inserted.
        try {
            dao.insertStickerGroups(insertGroupArray);
            dao.updateStickerGroups(updateGroupArray);
            // The cast requires the DAO to be a StickerDaoImpl, because its database and group
            // deletion adapter are used directly.
            StickerDaoImpl daoImpl = (StickerDaoImpl) dao;
            // Delete the removed groups inside a database transaction
            daoImpl.database.assertNotSuspendingTransaction();
            androidx.room.RoomDatabase database = daoImpl.database;
            // Room throws here when called on the main thread (unless main-thread queries are
            // allowed), and the catch below turns that into false.
            database.assertNotMainThread();
            database.beginTransaction();
            try {
                daoImpl.stickerGroupDeletionAdapter.handleMultiple(deleteGroupArray);
                daoImpl.database.setTransactionSuccessful();
            } finally {
                // Running endTransaction in finally commits only if setTransactionSuccessful was
                // reached, so a failed deletion rolls back.
                daoImpl.database.endTransaction();
            }
            dao.updateStickers(updateStickerArray);
            dao.deleteStickers(deleteStickerArray);
        } catch (Exception e) {
            return false;
        }

        // Each new sticker is inserted on its own. After a failure, the row is looked up by the
        // item's timestamp field and updated if it exists; otherwise the item is skipped.
        for (ShopStickerTiming item : insertStickerArray) {
            try {
                dao.insertSticker(item);
            } catch (Exception e) {
                e.printStackTrace();
                long id = item.timestamp;
                ShopStickerTiming check = dao.getSticker(id);
                if (check != null) {
                    dao.updateSticker(item);
                }
            }
        }
        // Returned even when some single-sticker inserts failed.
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
