/*
 * Reads the app's current locale from the resource configuration and offers checks on its language
 * and country codes. From Nougat on it uses the first entry of the configuration's locale list,
 * and before that the single locale field. The language checks compare against the codes Locale
 * reports; for example, Indonesian appears as the legacy code "in".
 */
package app.layout;

import android.content.res.Configuration;

import java.util.Locale;

import app.AppContext;

public class LocaleUtils {

    public static Locale getCurrentLocale() {
        Configuration config = AppContext.getInstance().getContext().getResources().getConfiguration();
        if (AndroidVersion.isAtLeastNougat()) {
            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }

    public static String getCountry() {
        return getCurrentLocale().getCountry();
    }

    public static String getLanguage() {
        return getCurrentLocale().getLanguage();
    }

    public static boolean isArabic() {
        return (getLanguage().equals("ar"));
    }

    public static boolean isEnglish() {
        return (getLanguage().equals("en"));
    }

    public static boolean isPersian() {
        return (getLanguage().equals("fa"));
    }

    public static boolean isIndonesian() {
        return (getLanguage().equals("in"));
    }
    public static boolean isBurmese() {
        return (getLanguage().equals("my"));
    }

    public static boolean isThai() {
        return (getLanguage().equals("th"));
    }

    public static boolean isUrdu() {
        return (getLanguage().equals("ur"));
    }

    /**
     * endsWith("zh") matches "zh" itself and ignores the country. So "zh" with country "HK" counts
     * as Chinese here but as neither simplified nor traditional below.
     */
    public static boolean isChinese() {
        return (getLanguage().endsWith("zh"));
    }

    /**
     * Only the exact pair "zh" and "CN" counts as simplified, and likewise "zh" and "TW" as
     * traditional.
     */
    public static boolean isSimplifiedChinese() {
        return (getLanguage().equals("zh") && getCountry().equals("CN"));
    }

    public static boolean isTraditionalChinese() {
        return (getLanguage().equals("zh") && getCountry().equals("TW"));
    }
}
