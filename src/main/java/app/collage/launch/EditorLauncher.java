/*
 * Holds the arguments for a photo-editor launch and starts the editor when its ActionCallback
 * fires. The constructor only stores the values. onAction copies them into a new
 * PhotoEditorLauncher.Builder, fills in the builder fields and calls start last, so every setting
 * is in place before the launch.
 */
package app.collage.launch;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.editor.PhotoEditorLauncher;
import net.fenvaro.android.xmlparser.ads.ActionCallback;

public class EditorLauncher implements ActionCallback {
    public final List photos;
    public final Activity activity;
    public final int maxCount;
    public final String tag;
    public final String backgroundColor;

    public EditorLauncher(Activity activity, List photos, int maxCount, String tag, String backgroundColor) {
        this.activity = activity;
        this.photos = photos;
        this.maxCount = maxCount;
        this.tag = tag;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void onAction() {
        Activity activity = this.activity;
        new ArrayList();
        // Copies the photo list into a new ArrayList, so the builder gets its own list instead of
        // the caller's.
        ArrayList uris = new ArrayList(this.photos);
        // maxCount is passed on as the builder's request code. tag becomes the editor type and
        // backgroundColor becomes the editor style.
        int requestCode = this.maxCount;
        String editorType = this.tag;
        String editorStyle = this.backgroundColor;
        PhotoEditorLauncher.Builder mIntentBuilder = new PhotoEditorLauncher.Builder(activity);

        mIntentBuilder.requestCode = requestCode;
        mIntentBuilder.fragment = null;
        mIntentBuilder.containEraser = true;
        mIntentBuilder.savePath = null;
        mIntentBuilder.imageUris = uris;
        mIntentBuilder.editorType = editorType;
        mIntentBuilder.editorStyle = editorStyle;
        mIntentBuilder.showStyle = false;
        mIntentBuilder.functionType = "photoEditor";
        mIntentBuilder.intentUri = "collage.photocollage.editor.collagemaker";
        mIntentBuilder.fromSource = null;
        mIntentBuilder.downloadTipTitle = null;
        mIntentBuilder.downloadTipContent = null;
        mIntentBuilder.removePromotion = false;
        mIntentBuilder.jumpAppTipTitle = null;
        mIntentBuilder.jumpAppIcon = -1;
        mIntentBuilder.intentAction = null;
        mIntentBuilder.loadAds = true;
        mIntentBuilder.keepExif = false;
        mIntentBuilder.privateDirectory = false;
        mIntentBuilder.selectPosition = -1;
        mIntentBuilder.selectPath = null;
        mIntentBuilder.stickerGroupName = null;
        mIntentBuilder.showSetting = true;
        // start runs after all the assignments above, so it sees each of them.
        mIntentBuilder.start();
    }
}
