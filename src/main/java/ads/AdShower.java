package ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Launches the gallery's photo picker for a result: the picker answers with the chosen paths under
 * "key-select-paths". The result goes to the fragment when one is given, else to the activity.
 */
public class AdShower {
    public static final String PICKER = "com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity";
    /** The kind its provider made it with (DefaultResourceProvider makes kind 2). */
    public final int kind;

    public AdShower(int kind) {
        this.kind = kind;
    }

    /** Picks up to maxPicked photos (media type 1, images). */
    public void show(Activity activity, Fragment fragment, int requestCode, int maxPicked) {
        Intent intent = new Intent().setClassName(activity, PICKER);
        intent.setAction("cgallery.intent.action.SELECT");
        Bundle extras = new Bundle();
        extras.putInt("key-media-type", 1);
        extras.putInt("key-max-picked", maxPicked);
        extras.putInt("key-min-picked", 1);
        extras.putBoolean("key-video-contain-4k", false);
        intent.putExtras(extras);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void selectPhotos(Activity activity, Fragment fragment, int requestCode, int maxPicked) {
        show(activity, fragment, requestCode, maxPicked);
    }
}
