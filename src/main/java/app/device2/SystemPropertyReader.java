/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get, returning ""
 * when the class could not be loaded or the call fails.
 */
package app.device2;

public class SystemPropertyReader {
    /**
     * Null when the class is absent; getProperty then throws a NullPointerException, which its
     * catch turns into "".
     */
    private static final Class<?> systemPropertiesClass = loadSystemPropertiesClass();

    public static String getProperty(String key) {
        try {
            return (String) systemPropertiesClass.getMethod("get", new Class<?>[]{String.class}).invoke(null, new Object[]{key});
        } catch (Exception e) {
            return "";
        }
    }

    private static Class<?> loadSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
