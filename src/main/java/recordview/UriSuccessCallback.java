/*
 * Opens the collage editor with the saved image URI as its only item, but only when the filter
 * SDK's editor state holder and its state both exist.
 */
package recordview;

import android.net.Uri;

import callbacks.Callback;
import app.collage.launch.CollageLauncher;
import com.fenvaro.tucamera.views.record.RecordView;
import app.editor.state.EditorStateHolder;
import filter.FilterSdkHolder;

import java.util.Collections;

public class UriSuccessCallback implements Callback<Uri> {
    public final RecordView recordView;

    public UriSuccessCallback(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // callbacks.Callback
    public void onResult(Uri uri) {
        EditorStateHolder holder = FilterSdkHolder.getStateHolder();
        if (holder == null || holder.getState() == null) {
            // Without that state the URI is ignored and nothing opens.
            return;
        }
        CollageLauncher.start(this.recordView.hostActivity, Collections.singletonList(uri), "Single", 101, true);
    }
}
