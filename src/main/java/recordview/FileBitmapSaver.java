/*
 * Writes the RecordView's current snapshot bitmap to a new timestamped JPEG in the cooCacheCamera
 * cache folder, stamps the capture metadata with the save time, and hands the file to the
 * SaveResult.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;

import java.io.File;
import java.util.TimeZone;

import org.lasque.tusdkpulse.core.exif.ExifInterface;
import org.lasque.tusdkpulse.core.utils.StringHelper;
import org.lasque.tusdkpulse.core.utils.image.BitmapHelper;
import org.lasque.tusdkpulse.core.utils.image.ExifHelper;

import tasks.SaveResult;
import tasks.SaveTask;
import crypto.util.CacheFileHelper;

public class FileBitmapSaver implements SaveTask<File> {
    public final RecordView recordView;

    public FileBitmapSaver(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // tasks.SaveTask
    public void save(SaveResult<File> saveResult) {
        File file = CacheFileHelper.createCacheFile(this.recordView.hostActivity, "cooCacheCamera", String.format("coo_temp_%s.jpg", StringHelper.timeStampString()));
        // 95 is the JPEG quality passed to the encoder.
        BitmapHelper.saveBitmap(file, this.recordView.snapshotBitmap, 95);
        if (this.recordView.captureResult.metadata != null) {
            // One timestamp feeds all three date tags so they match exactly; when there is no
            // metadata, this method writes no EXIF.
            long currentTimeMillis = System.currentTimeMillis();
            this.recordView.captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME, currentTimeMillis, TimeZone.getDefault());
            this.recordView.captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_ORIGINAL, currentTimeMillis, TimeZone.getDefault());
            this.recordView.captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_DIGITIZED, currentTimeMillis, TimeZone.getDefault());
            ExifHelper.writeExifInterface(this.recordView.captureResult.metadata, file);
        }
        // Success is reported on both branches; this method has no error path of its own.
        saveResult.onSuccess(file);
    }
}
