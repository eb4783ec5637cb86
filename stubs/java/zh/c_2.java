package zh;

import android.database.ContentObserver;

/**
 * Stands in for the OAID SDK's observer of identifier changes: on a change it asks the helper
 * again for the identifier of its kind.
 */
public class c_2 extends ContentObserver {
    public final b_2 helper;
    public final int kind;
    public final String appId;

    public c_2(b_2 helper, int kind, String appId) {
        super(null);
        this.helper = helper;
        this.kind = kind;
        this.appId = appId;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (helper != null) helper.b(kind, appId);
    }
}
