/*
 * Saves the current snapshot bitmap as a timestamped JPEG in the cooCacheCamera cache folder, adds
 * save-time EXIF date tags when capture metadata exists, and reports the file to the SaveResult as
 * a file URI.
 */
package recordview;

import android.net.Uri;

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

public class UriBitmapSaver implements SaveTask<Uri> {
    public final RecordView recordView;

    public UriBitmapSaver(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // tasks.SaveTask
    public void save(SaveResult<Uri> saveResult) {
        File file = CacheFileHelper.createCacheFile(this.recordView.hostActivity, "cooCacheCamera", String.format("coo_temp_%s.jpg", StringHelper.timeStampString()));
        // The JPEG is encoded at quality 95 out of 100.
        BitmapHelper.saveBitmap(file, this.recordView.snapshotBitmap, 95);
        if (this.recordView.captureResult.metadata != null) {
            // One timestamp is reused for all three date tags so they match.
            long currentTimeMillis = System.currentTimeMillis();
            this.recordView.captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME, currentTimeMillis, TimeZone.getDefault());
            this.recordView.captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_ORIGINAL, currentTimeMillis, TimeZone.getDefault());
            this.recordView.captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_DIGITIZED, currentTimeMillis, TimeZone.getDefault());
            ExifHelper.writeExifInterface(this.recordView.captureResult.metadata, file);
        }
        Uri uri = Uri.fromFile(file);
        // A null URI becomes an error result rather than a success that carries null.
        if (uri != null) {
            saveResult.onSuccess(uri);
        } else {
            saveResult.onError(new Throwable("get uri failed"));
        }
    }
}
