/*
 * Maps the language keys used by the language list, such as "English" or "Chinese_TW", to a
 * language code, a country, a display-name string resource and a Locale; toLocale combines the
 * first two. The empty key means follow the system and resolves to the locale saved in
 * LanguagePrefs, which updateLocale must already have set.
 */
package com.brivanix.kuaiya.web.ui.multiLanguage;

import com.brivanix.kuaiya.recorder.R;

import java.util.Locale;

public final class LanguageUtils {

    /**
     * Convert language to LanguageCode
     *
     * @param language
     * @return LanguageCode
     */
    public static String getLanguageCode(String language) {

        // Unknown keys fall back to "en", and both Chinese keys share "zh", differing only by
        // country. A null argument throws NullPointerException from the string switch.
        switch (language) {
            case "English":
                return "en";
            case "Thailand":
                return "th";
            case "Indonesia":
                return "in";
            case "Arabic":
                return "ar";
            case "Urdu":
                return "ur";
            case "Perisan":
                return "fa";
            case "Burmese":
                return "my";
            case "Chinese_TW":
            case "Chinese_CN":
                return "zh";
            case "":
                return LanguagePrefs.getInstance().getLocale().getLanguage();
            default:
                return "en";
        }

    }

    /**
     * Convert language to Country
     *
     * @param language
     * @return Country
     */
    public static String getCountry(String language) {

        // Only the Chinese variants carry a region; every other key yields an empty country.
        switch (language) {
            case "Chinese_TW":
                return "TW";
            case "Chinese_CN":
                return "CN";
            default:
                return "";
        }

    }

    public static int getLanguageNameRes(String language) {
        switch (language) {
            case "English":
                return R.string.setlanguage_lang_en;
            case "Thailand":
                return R.string.setlanguage_lang_th;
            case "Indonesia":
                return R.string.setlanguage_lang_in;
            case "Arabic":
                return R.string.setlanguage_lang_ar;
            case "Urdu":
                return R.string.setlanguage_lang_ur;
            case "Perisan":
                return R.string.setlanguage_lang_fa;
            case "Burmese":
                return R.string.setlanguage_lang_my;
            case "Chinese_TW":
                return R.string.setlanguage_lang_zh;
            case "Chinese_CN":
                return R.string.setlanguage_lang_zhcn;
            default:
                // Reached by "" and by any unknown key, which shows the follow-system label.
                return R.string.comm_multi_language_follow_system;
        }
    }

    /**
     * Convert language to Locale
     *
     * @param language
     * @return Locale
     */
    public static Locale toLocale(String language) {

        if (language.equals("")) {
            return LanguagePrefs.getInstance().getLocale();
        } else {
            // Example: "Chinese_CN" gives new Locale("zh", "CN"), "Arabic" gives Locale("ar", ""),
            // and an unlisted key such as "French" becomes English.
            return new Locale(getLanguageCode(language), getCountry(language));
        }
    }
}
