package app.editor.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, which the SDK hides).
 */
public class SystemPropUtils {

    /** The property's value, or "" when it is not set or can't be read. */
    public static String getProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
