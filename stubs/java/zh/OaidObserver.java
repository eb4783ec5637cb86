package zh;

import android.database.ContentObserver;

/**
 * Stands in for the OAID SDK's observer of identifier changes: on a change it asks the helper
 * again for the identifier of its kind.
 */
public class OaidObserver extends ContentObserver {
    public final OaidClient helper;
    public final int kind;
    public final String appId;

    public OaidObserver(OaidClient helper, int kind, String appId) {
        super(null);
        this.helper = helper;
        this.kind = kind;
        this.appId = appId;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (helper != null) helper.query(kind, appId);
    }
}
