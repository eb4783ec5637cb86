/*
 * Hands out the background DAO, creating the shared EditorDatabaseHolder from the application on
 * first use.
 */
package app.background.db;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class BackgroundViewModel extends AndroidViewModel {
    public BackgroundViewModel(Application application) {
        super(application);
    }

    public BackgroundDao getDao() {
        Application application = getApplication();
        // Creates the holder only when none exists; later calls reuse it.
        if (EditorDatabaseHolder.instance == null && application != null) {
            EditorDatabaseHolder.instance = new EditorDatabaseHolder(application);
        }
        return EditorDatabaseHolder.instance.getDao();
    }
}
