/*
 * Holds the storage activity for PathAdapter path callbacks and declares no methods of its own.
 */
package app.editor.listener;

import com.fenvaro.lib.photos.editor.activity.StorageActivity;

import app.editor.adapter.PathAdapter;

public class StorageListener implements PathAdapter.PathListener {

    public final StorageActivity activity;

    public StorageListener(StorageActivity storageActivity) {
        this.activity = storageActivity;
    }
}
