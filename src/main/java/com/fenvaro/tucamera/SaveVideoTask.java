/*
 * Finishes a recording by turning the pending segments into one MP4 file and reporting the
 * outcome. Segments with a timestamp under 300 are left out. Several usable segments are merged,
 * while a single one is renamed into place. On the UI thread, a successful save sends a media scan
 * broadcast, and the view shows either completed or failed. Segment bookkeeping is cleared
 * afterwards whether or not the save succeeded.
 */
package com.fenvaro.tucamera;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.fenvaro.tucamera.views.record.RecordView;
import com.lorvinia.pulse.filter.FileExporter;

import crypto.util.CacheFileHelper;
import crypto.util.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.FileHelper;

public class SaveVideoTask implements Runnable {
    public final CameraActivity activity;

    public SaveVideoTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // With no kept segments there is nothing to save and no state changes.
        if (activity.ownImageCount <= 0) {
            return;
        }
        TuSdkSize size = activity.outputSize;
        Date wapper = new Date();
        long dateJava = wapper.getTime();
        // title
        String date = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(wapper);
        String title = "VID_" + date;

        ContentValues values = new ContentValues(11);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
        // DATE_TAKEN is in milliseconds, while DATE_MODIFIED is the same instant in seconds.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateJava);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, (dateJava / 1000));
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Images.ImageColumns.WIDTH, size.width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, size.height);
        values.put("resolution", size.width + "x" + size.height);
        // From Android Q the entry is marked pending under DCIM/Camera; earlier versions carry an
        // absolute path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        } else {
            values.put(MediaStore.Images.ImageColumns.DATA, StoragePaths.CACHEPATH_MP4 + "/" + title + ".mp4");
        }
        String fileTitle = values.getAsString(MediaStore.Images.ImageColumns.TITLE);
        // The output name is the title read back from the values, placed under the MP4 cache
        // directory.
        final String fileName = StoragePaths.CACHEPATH_MP4 + "/" + fileTitle + ".mp4";

        final boolean success;
        // 生成完整视频 FileExporter 合成多个视频
        if (activity.ownImageCount > 1) {
            ArrayList<String> fileList = new ArrayList<String>();
            // The loop bound relies on ownImageCount equalling the list size, which the pause and
            // discard tasks keep in step. With timestamps 250, 800 and 1200, only the last two
            // files are merged.
            for (int index = 0; index < activity.ownImageCount; ++index) {
                if (activity.pendingRecords.get(index).timestamp >= 300) {
                    fileList.add(activity.pendingRecords.get(index).filePath);
                }
            }
            // Merging needs at least 524288000 bytes (500 MiB) free; with too little space or no
            // usable segment, the save fails.
            if (!fileList.isEmpty() && CacheFileHelper.getFreeSpace(activity) >= 524288000) {
                String strArray[] = fileList.toArray(new String[0]);
                FileExporter.MergeVideoFiles(fileName, strArray);
                success = true;
            } else {
                success = false;
            }
        } else {
            CameraActivity.PendingRecord firstRecord = activity.pendingRecords.get(0);
            // A single segment of 200 fails, while one of 300 or more is renamed straight to the
            // output name.
            if (firstRecord.timestamp >= 300) {
                FileHelper.rename(new File(firstRecord.filePath), new File(fileName));
                success = true;
            } else {
                success = false;
            }
        }

        // 结束并通知扫描（状态显示）
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (success) {
                    Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri contentUri = Uri.fromFile(new File(fileName));
                    scanIntent.setData(contentUri);
                    activity.sendBroadcast(scanIntent);
                    // 已经保存 提示
                    activity.recordingFlag.get();
                    activity.recordView.onRecordStateChanged(RecordView.RecordState.SaveCompleted);
                } else {
                    activity.recordingFlag.get();
                    activity.recordView.onRecordStateChanged(RecordView.RecordState.SaveFailed);
                }
            }
        });

        // This reset runs on the calling thread and may happen before the UI runnable; the
        // runnable uses only the captured fileName and success.
        activity.pendingRecords.clear();
        activity.ownImageCount = 0;
        activity.deltaTime = 0;
        activity.mRenderHorizontal = 0;
    }
}
