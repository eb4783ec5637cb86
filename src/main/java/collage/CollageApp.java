package collage;

import android.content.Context;

import app.sticker.config.PosterListener;
import app.sticker.config.SplicingListener;
import app.sticker.shop.CollageListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the application context for the shop's start-up tasks and the names downloaded with
 * strings.xml. It is the listener the four parser tasks are started with.
 */
public class CollageApp implements CollageListener, PosterListener, SplicingListener {
    public static CollageApp instance;
    public static Context context;
    public static Context appContext;
    /**
     * Texts read from the downloaded strings.xml. The shop looks group names up in the same map.
     */
    public static Map<String, String> strings = new HashMap<>();
    public static Map<String, String> nameMap = strings;
    public static Map<String, String> stickerGroupNames = strings;

    public static CollageApp getInstance(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
            appContext = context;
        }
        if (instance == null) {
            instance = new CollageApp();
        }
        return instance;
    }
}
