/*
 * Shows the generic error message as a short toast on the host activity when sharing fails; the
 * error's details are neither shown nor logged.
 */
package recordview;

import android.widget.Toast;

import callbacks.Callback;
import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

public class ShareErrorToastCallback implements Callback<Throwable> {
    public final RecordView recordView;

    public ShareErrorToastCallback(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // callbacks.Callback
    public void onResult(Throwable throwable) {
        Toast.makeText(this.recordView.hostActivity, R.string.fenvaro_error_message, Toast.LENGTH_SHORT).show();
    }
}
