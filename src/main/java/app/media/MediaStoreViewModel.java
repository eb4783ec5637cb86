/*
 * Owns one worker HandlerThread for its whole lifetime. A message with what 1 sent to
 * workerHandler queries the image and video collections and posts the newer row to items.
 * onCleared stops the thread.
 */
package app.media;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/** The latest photo or video in MediaStore, loaded on a worker thread when message 1 is sent. */
public class MediaStoreViewModel extends AndroidViewModel {
    public final MutableLiveData<MediaStoreItem> items = new MutableLiveData<>();
    private final HandlerThread thread = new HandlerThread("media-store");
    public final Handler workerHandler;

    public MediaStoreViewModel(@NonNull Application application) {
        super(application);
        // The thread must be started before getLooper, which would otherwise return null.
        thread.start();
        workerHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // postValue hands the result to the main thread, and loads posted before it runs
                // collapse into the last one. Null is posted when neither collection has a row.
                if (msg.what == 1) items.postValue(loadLatest());
            }
        };
    }

    MediaStoreItem loadLatest() {
        MediaStoreItem image = latest(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        MediaStoreItem video = latest(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        if (image == null) return video;
        if (video == null) return image;
        // A tie in modification time goes to the image.
        return video.dateModified > image.dateModified ? video : image;
    }

    private MediaStoreItem latest(Uri collection, boolean video) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_MODIFIED};
        // Sorting newest first makes the first row the latest. A failing query, such as a
        // SecurityException without read permission, yields null just like an empty collection.
        try (Cursor c = getApplication().getContentResolver().query(collection, projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (c != null && c.moveToFirst()) {
                return new MediaStoreItem(ContentUris.withAppendedId(collection, c.getLong(0)), video, c.getLong(1));
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    @Override
    protected void onCleared() {
        thread.quitSafely();
    }
}
