package crypto.util;

import java.lang.reflect.Field;

/** Resource ids by type and name, read from the R class of the package set in resourcePackage. */
public class ResourceHelper {
    public static String resourcePackage = "com.fenvaro.cameraapp";

    /** The id of R.<type>.<name>, or -1 when there is none. */
    public static int getResourceId(String type, String name) {
        try {
            Class<?> clazz = Class.forName(resourcePackage + ".R$" + type);
            Field field = clazz.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
