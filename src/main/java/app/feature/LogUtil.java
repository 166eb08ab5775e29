/*
 * Static logging helpers; logNumber converts an int to its decimal string and hands it to
 * logTagged.
 */
package app.feature;

public class LogUtil {

    public static void logNumber(String tag, int number) {
        String value = String.valueOf(number);
        logTagged(tag, value);
    }

    public static void logTagged(String tag, String value) {
    }

    public static void logMessage(String message) {
    }
}
