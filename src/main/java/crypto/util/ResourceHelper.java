package crypto.util;

import java.lang.reflect.Field;

/** Finds a resource id by type and name in the R class named by resourcePackage (set by the Application). */
public class ResourceHelper {
    public static String resourcePackage;

    /** The id of R.&lt;type&gt;.&lt;name&gt;, or -1 when there is no such resource. */
    public static int getResourceId(String type, String name) {
        if (resourcePackage == null || name == null) {
            return -1;
        }
        try {
            Class<?> kind = Class.forName(resourcePackage + "$" + type);
            Field field = kind.getField(name);
            return field.getInt(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            return -1;
        }
    }

    /** Like getResourceId, but 0 when absent (the value a view takes as "no resource"). */
    public static int getResId(String type, String name) {
        int id = getResourceId(type, name);
        return id == -1 ? 0 : id;
    }
}
