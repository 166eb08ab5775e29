/*
 * Stores one process-wide integer mode in a static field, which reads zero until set.
 */
package app.res.drawable;

public class SettingsHolder {
    private static int mode;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int value) {
        mode = value;
    }
}
