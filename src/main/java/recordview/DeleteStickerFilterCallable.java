/*
 * Removes the StickerFace filter from the RecordView's pipe by its model id and reports whether
 * the pipe deleted it.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;

import java.util.concurrent.Callable;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class DeleteStickerFilterCallable implements Callable {
    public final RecordView recordView;

    public DeleteStickerFilterCallable(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        // With no pipe there is nothing to remove, so the result is FALSE instead of an exception.
        if (this.recordView.filterPipe == null) {
            return Boolean.FALSE;
        }
        return Boolean.valueOf(this.recordView.filterPipe.deleteFilter(RecordView.FILTER_MODEL_IDS.get(SelesParameters.FilterModel.StickerFace).intValue()));
    }
}
