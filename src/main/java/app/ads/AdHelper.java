/*
 * Creates banner AdViews whose size comes from a string resource. Also holds the device ids that
 * BaseAd adds as test devices to every ad request it builds.
 */
package app.ads;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;


import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdHelper {

    public static final String[] TEST_DEVICE_IDS = {
            "1ECCABAE9FEBECAE7976A3882270B328",
            "19FA46808F59D9D0FCC296B7FE67E234",
            "2164645E27A899D00A3FC8B408A71471",
            "26F7C0CFE1BAA19FB8B79FFC441720B3",
            "2D6C1565040F0E023716AB12498F34FB",
            "341CBB5E605C8B174F4353EB6D9100C6",
            "345F5C0BB1D71DA0F1E8775F786945A8",
            "470A730A07DBD1E3A7E89BD46BE43A21",
            "54BFEE34ADECC9F588350939569EDA3F",
            "833D68267FC2E24654B3AA014EBF9110",
            "880BF3628728F5193A410C7E81B70923",
            "A47A18DE9220869212601333F79D9D9B",
            "B097DAAA6E3798D88D90F377215CE5B0",
            "B8327EE14956BFC7AF713DB1C380EB28",
            "BE9ADBC35B3559F9B63FBBF86C77404A",
            "CA7B9C31A8207B9BC1AE285902C6DB39",
            "E04F8684843CC2E0C4D21B345D64EE07",
            "E711FC2FFC73327A24DF450F98DC195E",
            "E98E83F0A6125E5D1CC0E7B7AA518203",
            "EDD2670FF2E302125EE6C4F9A6371E40",
            "F43A97449AF9C6F00408AE34D6A855E1",
            "F44B20A2829A1231CEA91B3D35ADE245",
            "F633893DF365A3E94426290C9C6A20AC",
            "EFA246D1DC9123346AF1C57D2DCD5376",
    };

    public static AdView createBanner(Context context, String adId) {
        AdView view = new AdView(context);
        view.setAdUnitId(adId);
        // The adsize_banner resource must read as width, "x", height; parseAdSize turns it into an
        // AdSize before the view is returned.
        view.setAdSize(parseAdSize(context.getString(R.string.adsize_banner)));

        return view;
    }

    /**
     * Splits at the first "x": for "320x50", pos is 3, giving 320 by 50. A missing "x", or one at
     * index 0, yields a 0 by 0 size. Non-numeric parts make Integer.parseInt throw
     * NumberFormatException out through createBanner.
     */
    private static AdSize parseAdSize(String size) {
        int pos = size.indexOf("x");

        if (pos < 1) {
            return new AdSize(0, 0);
        }

        int w = Integer.parseInt(size.substring(0, pos));
        int h = Integer.parseInt(size.substring(pos + 1, size.length()));

        return new AdSize(w, h);
    }

}
