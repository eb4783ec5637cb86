package collage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Placeholder in the start branch for the shop area's CollageApp (the collage module's app singleton, listener of the
 * config parser tasks); only what the app start and the gift texts use. The shop area's version replaces it at merge.
 */
public class CollageApp {
    private static CollageApp instance;

    public static Context context;
    public static Context appContext;
    /** Server-side strings (summary, summary1, ...), filled by the strings download. */
    public static Map<String, String> strings = new HashMap<>();

    public static synchronized CollageApp getInstance(Context ctx) {
        if (instance == null) {
            instance = new CollageApp();
            context = ctx.getApplicationContext();
            appContext = context;
        }
        return instance;
    }
}
