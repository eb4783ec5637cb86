package app.background.db;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundViewModel extends AndroidViewModel {
    public BackgroundViewModel(Application application) { super(application); }

    public BackgroundDao getDao() { return null; }

}
