/*
 * Wraps SharedPreferences writes so that no Exception or Error thrown by an editor reaches the
 * caller; failures are only printed.
 */
package app.prefs;

import android.content.SharedPreferences;

public class PrefsUtil {
    public static void applyEditor(final SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception err) {
            err.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    public static void putValue(final SharedPreferences preferences, final String key, final Object value) {
        SharedPreferences.Editor editor = null;
        // A null preferences object writes nothing and reports nothing.
        if(preferences == null) return;

        try {
            // At most one branch matches, since the boxed types are distinct. A value of any other
            // type, such as a Double, or a null value leaves editor null, and nothing is stored.
            if (value instanceof Boolean) {
                editor = preferences.edit().putBoolean(key, (Boolean) value);
            }

            if (value instanceof Float) {
                editor = preferences.edit().putFloat(key, (Float) value);
            }

            if (value instanceof Integer) {
                editor = preferences.edit().putInt(key, (Integer) value);
            }

            if (value instanceof Long) {
                editor = preferences.edit().putLong(key, (Long) value);
            }

            if (value instanceof String) {
                editor = preferences.edit().putString(key, (String) value);
            }

            if (editor != null) {
                // apply queues the write asynchronously, so this method returns before the value
                // reaches disk.
                editor.apply();
            }
        } catch (Exception err) {
            err.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }
}
