package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import collage.CollageApp;

/**
 * Texts of the promoted apps. Titles and descriptions may be replaced by the server-side strings (CollageApp.strings,
 * keyed by the title or description key); otherwise the gift list's own text shows.
 */
public class GiftConfig {

    public static Map<String, String> getTitleMap(Context context) {
        return new HashMap<>(CollageApp.strings);
    }

    public static Map<String, String> getDescriptionMap(Context context) {
        return new HashMap<>(CollageApp.strings);
    }

    public static void setTitle(TextView view, Map<String, String> map, String key, String defaultText) {
        view.setText(key != null && map.containsKey(key) ? map.get(key) : defaultText);
    }

    public static void setDescription(TextView view, Map<String, String> map, String key, String defaultText) {
        view.setText(key != null && map.containsKey(key) ? map.get(key) : defaultText);
    }
}
