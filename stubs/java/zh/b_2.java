package zh;

import android.content.Context;

/**
 * Stands in for the phone maker's advertising-identifier (OAID) SDK helper. This machine has no
 * such identifier service, so the helper reports it unsupported (b stays false) and holds no id.
 */
public class b_2 {
    public static Context a;
    public static boolean b = false;
    public static c_2 c;
    public static String h;
    public static b_2 i;

    public static b_2 a(Context context) {
        if (i == null) {
            a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            i = new b_2();
        }
        return i;
    }

    /** Queries the identifier of the given kind; with no service nothing is found and h stays as it is. */
    public void b(int kind, String appId) {
    }
}
