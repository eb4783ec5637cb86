package filter;

import android.net.Uri;

import com.fenvaro.photos.imageprocs.FinalProcessor;

import java.io.File;

import app.filter.FinalTask;
import app.filter.ResultCallback;

/**
 * Runs on the UI thread after a file was written and inserted into MediaStore: hands the new row's
 * Uri to the save task's callback, or reports a failure (onFailure) when the insert gave no Uri.
 */
public class SaveNotifier implements Runnable {

    public final FinalProcessor processor;

    public final Uri result;

    public final File output;

    public SaveNotifier(FinalProcessor processor, Uri result, File output) {
        this.processor = processor;
        this.result = result;
        this.output = output;
    }

    @Override
    public void run() {
        FinalTask task = processor.task;
        if (task == null) {
            return;
        }
        ResultCallback<Uri> callback = task.callback;
        if (callback != null) {
            if (result != null) {
                callback.onResult(result);
            } else {
                callback.onFailure();
            }
        }
        task.notifyFinish();
    }
}
