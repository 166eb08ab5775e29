/*
 * Static helpers on the application's Resources, which are fetched from AppContext on every call,
 * plus text helpers for URL encoding, e-mail checks and turning typed text into a browsable
 * address. getText, resText and getDimenPx are plain aliases of getString and
 * getDimensionPixelSize.
 */
package app.resource;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;

import androidx.core.content.res.ResourcesCompat;

import app.AppContext;
import app.layout.AndroidVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class ResourceUtil {

    public static int getColor(int resId) {
        return ResourcesCompat.getColor(getResources(), resId, null);
    }

    public static ColorStateList getColorStateList(int resId) {
        return ResourcesCompat.getColorStateList(getResources(), resId, null);
    }

    public static int getDimensionPixelSize(int resId) {
        // Ids of zero or below return 0 without a lookup, so an unset id of 0 never reaches
        // getDimensionPixelSize and its Resources.NotFoundException.
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    public static Drawable getDrawable(int resId) {
        return ResourcesCompat.getDrawable(getResources(), resId, null);
    }

    public static Resources getResources() {
        return AppContext.getInstance().getContext().getResources();
    }

    public static String getString(int resId) {
        // Same guard as above: an id of zero or below gives "".
        return resId > 0 ? getResources().getString(resId) : "";
    }

    public static void setLocale(Locale locale) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // When canSetLocale holds, Configuration.setLocale is used; otherwise the older public
        // locale field is assigned directly.
        if (AndroidVersion.canSetLocale()) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // updateConfiguration changes the shared Resources of the application context, so later
        // lookups through getResources use the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static String getText(int resId) {
        return getString(resId);
    }

    public static String resText(int resId) {
        return getString(resId);
    }

    public static int getDimenPx(int resId) {
        return getDimensionPixelSize(resId);
    }

    /** URL-encodes text as UTF-8; null gives "". */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Whether text is an e-mail address. */
    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * A web address gets http:// when it has no scheme; any other text becomes a web search, on
     * Google for the international channels (global) and on Baidu otherwise.
     */
    public static String prepareUrl(String url, boolean global) {
        // url must not be null. Trimming happens first, so surrounding spaces never affect the
        // match.
        String text = url.trim();
        if (Patterns.WEB_URL.matcher(text).matches()) {
            return text.contains("://") ? text : "http://" + text;
        }
        return (global ? "https://www.google.com/search?q=" : "https://www.baidu.com/s?wd=") + encode(text);
    }
}
