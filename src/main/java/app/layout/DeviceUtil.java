package app.layout;

import android.util.Base64;

import java.nio.charset.Charset;

public class DeviceUtil {

    /**
     * Base64 (on one line) of a device identifier, so it travels safely in a header.
     */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
