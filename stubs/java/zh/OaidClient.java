package zh;

import android.content.Context;

/**
 * Stands in for the phone maker's advertising-identifier (OAID) SDK helper. This machine has no
 * such identifier service, so the helper reports it unsupported (isSupported stays false) and holds no id.
 */
public class OaidClient {
    public static Context context;
    public static boolean isSupported = false;
    public static OaidObserver observer;
    public static String oaid;
    public static OaidClient instance;

    public static OaidClient getInstance(Context context) {
        if (instance == null) {
            OaidClient.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new OaidClient();
        }
        return instance;
    }

    /** Queries the identifier of the given kind; with no service nothing is found and oaid stays as it is. */
    public void query(int kind, String appId) {
    }
}
