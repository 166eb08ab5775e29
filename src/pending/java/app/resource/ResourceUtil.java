package app.resource;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.res.ResourcesCompat;

import app.AppContext;
import app.layout.AndroidVersion;

import java.util.Locale;

public class ResourceUtil {

    public static int getColor(int i) {
        return ResourcesCompat.getColor(getResources(), i, null);
    }

    public static ColorStateList getColorStateList(int i) {
        return ResourcesCompat.getColorStateList(getResources(), i, null);
    }

    public static int getDimensionPixelSize(int i) {
        return i > 0 ? getResources().getDimensionPixelSize(i) : 0;
    }

    public static Drawable getDrawable(int i) {
        return ResourcesCompat.getDrawable(getResources(), i, null);
    }

    public static Resources getResources() {
        return AppContext.getInstance().getContext().getResources();
    }

    public static String getString(int i) {
        return i > 0 ? getResources().getString(i) : "";
    }

    public static void setLocale(Locale locale) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (AndroidVersion.canSetLocale()) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, displayMetrics);
    }
}
