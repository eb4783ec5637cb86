package app.gallery.data2;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvaro.photos.gallery.data.bean.AlbumItem;

/** The gallery's data access (the gallery area's class; only what the camera uses): albums by folder path. */
public class GalleryRepository {
    public static final Companion Companion = new Companion();
    public final MediaDao mediaDao;

    GalleryRepository(Context context) {
        mediaDao = new MediaDao(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static class Companion {
        private GalleryRepository instance;

        public synchronized GalleryRepository getInstance(Context context) {
            if (instance == null) instance = new GalleryRepository(context);
            return instance;
        }
    }

    public static class MediaDao {
        private final Context context;

        MediaDao(Context context) {
            this.context = context;
        }

        /** The MediaStore bucket whose files lie directly in the folder, or null. */
        public AlbumItem findAlbumByPath(String path) {
            String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            String selection = MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?";
            String[] args = {path + "/%", path + "/%/%"};
            try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    args, null)) {
                if (c != null && c.moveToFirst()) return new AlbumItem(c.getLong(0), c.getString(1), path);
            } catch (RuntimeException ignored) {
            }
            return null;
        }
    }
}
