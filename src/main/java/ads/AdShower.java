package ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.gallery.GalleryPicker;
import com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity;

/**
 * Opens the gallery picker for a result: from the activity, or from a fragment that takes the
 * result itself. mediaType is the picker's media kind (2 photos).
 */
public class AdShower {

    public final int mediaType;

    public AdShower(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Starts the picker for up to maxCount items; the picked Uris come back under requestCode.
     * Returns false when the picker could not start (storage permission missing).
     */
    public boolean show(Activity activity, Fragment fragment, int requestCode, int maxCount) {
        if (fragment == null) {
            return GalleryPicker.launchPicker(activity, requestCode, mediaType, 1, maxCount, false);
        }
        Intent intent = new Intent(activity, CGallerySelectActivity.class);
        intent.setAction("cgallery.intent.action.SELECT");
        Bundle extras = new Bundle();
        extras.putInt("key-media-type", mediaType);
        extras.putInt("key-max-picked", maxCount);
        extras.putInt("key-min-picked", 1);
        extras.putBoolean("key-video-contain-4k", false);
        intent.putExtras(extras);
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }
}
