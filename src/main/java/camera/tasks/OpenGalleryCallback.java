/*
 * Runs after the album loads. When the activity has a current media item and a state holder
 * exists, the callback checks storage permissions. Scoped storage needs read only; otherwise read
 * and write are both needed. With every permission granted, it opens the gallery detail screen for
 * the item's URI. When the save directory maps to a known album, that album is attached. Without a
 * media item or holder, it reloads the album thumbnail into `view` instead. A null state or any
 * missing permission ends the call with no action.
 */
package camera.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import album.AlbumLoader;
import album.StorageConfig;
import androidx.core.content.ContextCompat;
import com.fenvaro.photos.gallery.data.bean.AlbumItem;
import com.fenvaro.tucamera.CameraActivity;

import app.gallery.data2.GalleryRepository;
import filter.FilterSdkHolder;
import app.editor.state.EditorStateHolder;
import util.SdkVersions;

import java.util.ArrayList;

public class OpenGalleryCallback implements AlbumLoader.Callback {
    public final CameraActivity activity;
    public final ImageView view;

    public OpenGalleryCallback(CameraActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onLoaded() {
        EditorStateHolder stateHolder = FilterSdkHolder.getStateHolder();
        if(activity.mMediaItem!= null && stateHolder!=null) {
            // A null state falls through silently, because the thumbnail reload belongs to the
            // outer check.
            if (stateHolder.getState()!=null && activity.mMediaItem!=null) {
                Uri uri = activity.mMediaItem.getUri();
                String dirPath = StorageConfig.saveDirPath;
                String[] permissions;
                if (SdkVersions.isScopedStorage()) {
                    permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
                } else {
                    permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                }
                ArrayList<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    // 0 is `PackageManager.PERMISSION_GRANTED`, so any other result counts as
                    // missing.
                    if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
                        missing.add(permission);
                    }
                }
                // the detail screen is opened only when every storage permission is granted
                if (missing.isEmpty()) {
                    AlbumItem item = null;
                    // The album lookup runs only when `saveDirPath` is set; a null result just
                    // omits the album extra.
                    if (dirPath != null) {
                        Context applicationContext = activity.getApplicationContext();
                        GalleryRepository repository = GalleryRepository.Companion.getInstance(applicationContext);
                        item = repository.mediaDao.findAlbumByPath(dirPath);
                    }
                    // `setClassName` with a Context targets the named class inside the activity's
                    // own package.
                    Intent intent = new Intent().setClassName(activity, "com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity");
                    Bundle bundle = new Bundle();
                    intent.setData(uri);
                    // The action string travels inside the bundle, not as the intent's action.
                    bundle.putString("args-intent-action", "cgallery.intent.action.Go2DetailNoPri");
                    if (item != null) {
                        bundle.putParcelable("args-album-item", item);
                    }
                    bundle.putBoolean("args-contain-share-animator", false);
                    bundle.putBoolean("args-contain-private", false);
                    // Every argument is nested in one bundle under "args".
                    intent.putExtra("args", bundle);
                    activity.startActivity(intent);
                }
            }
        }else{
            activity.loadAlbumThumbnail(view,true);
        }
    }
}
