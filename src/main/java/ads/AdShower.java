package ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Launches the app's photo picker for a result. The picker answers with the chosen paths under
 * "key-select-paths"; the result goes to the fragment when one is given, else to the activity.
 */
public class AdShower {
    public static final String ACTION_SELECT = "cgallery.intent.action.SELECT";
    public final int mediaType;

    public AdShower(int mediaType) {
        this.mediaType = mediaType;
    }

    public void show(Activity activity, Fragment fragment, int requestCode, int maxPicked) {
        Intent intent = new Intent(ACTION_SELECT);
        intent.setPackage(activity.getPackageName());
        Bundle extras = new Bundle();
        extras.putInt("key-media-type", mediaType);
        extras.putInt("key-max-picked", maxPicked);
        extras.putInt("key-min-picked", 1);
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
