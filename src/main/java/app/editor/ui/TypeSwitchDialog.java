package app.editor.ui;

import editor.EditorCallback;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import editor.EditorCallback.BackgroundMode;
import editor.EditorCallback.CropMode;
import java.util.List;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class TypeSwitchDialog extends Dialog {
    public TypeSwitchDialog(Activity context, List<Uri> uris, CropMode type, AppCompatImageView arrowView, BackgroundMode backgroundMode,
                            String editType, String path, String cachePath, String savePath, String sourcePath, String extraInfo, int mode,
                            String tag, boolean enableAd) { super(context); }
    public LinearLayout layoutSwitch;
    public ActionCallback listener;
    public interface ActionCallback {
        void onTypeChanged();
    }
}
