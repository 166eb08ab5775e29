/*
 * Formats millisecond durations as clock strings and timestamps as dates. Both duration methods
 * split ms into hours, minutes within the hour and seconds within the minute, dropping leftover
 * milliseconds. Each part below 10 gets a leading zero.
 */
package app.layout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String formatDuration(long ms) {
        long hours = ms / 1000 / 60 / 60;
        long minutes = ms / 1000 / 60 % 60;
        long seconds = ms / 1000 % 60;
        String text = "";
        // Hours appear only when nonzero: 3,725,000 ms gives "01:02:05" and 65,000 ms gives
        // "01:05". Hours of 100 or more print at full width.
        if (hours > 0) {
            if (hours < 10) {
                text = text.concat("0");
            }
            text = text.concat(String.valueOf(hours)).concat(":");
        }
        if (minutes < 10) {
            text = text.concat("0");
        }
        text = text.concat(String.valueOf(minutes)).concat(":");
        if (seconds < 10) {
            text = text.concat("0");
        }
        text = text.concat(String.valueOf(seconds));
        return text;
    }

    public static String formatDurationWithHours(long ms) {
        long hours = ms / 1000 / 60 / 60;
        long minutes = ms / 1000 / 60 % 60;
        long seconds = ms / 1000 % 60;
        String text = "";
        if (hours > 0) {
            if (hours < 10) {
                text = text.concat("0");
            }
            text = text.concat(String.valueOf(hours)).concat(":");
        } else {
            text = text.concat("00").concat(":");
        }
        if (minutes < 10) {
            text = text.concat("0");
        }
        text = text.concat(String.valueOf(minutes)).concat(":");
        if (seconds < 10) {
            text = text.concat("0");
        }
        text = text.concat(String.valueOf(seconds));
        return text;
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone. An
     * invalid pattern throws IllegalArgumentException.
     */
    public static String formatDate(long ms, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(new Date(ms));
    }
}
