package app.layout;

import android.os.Build;

/** Checks of the running Android version, one name for each question the code asks. */
public final class AndroidVersion {
    private static final int SDK = Build.VERSION.SDK_INT;

    /** Layout direction (RTL) APIs exist from Jelly Bean MR1. */
    public static final boolean isRtlSupported = SDK >= 17;

    private AndroidVersion() {
    }

    public static int getSdkVersion() {
        return SDK;
    }

    public static boolean isJellyBeanOrLater() {
        return SDK >= 16;
    }

    public static boolean hasJellyBeanMr1() {
        return SDK >= 17;
    }

    public static boolean isAtLeastJellyBeanMr1() {
        return SDK >= 17;
    }

    public static boolean isJbMr1OrLater() {
        return SDK >= 17;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return SDK >= 17;
    }

    public static boolean canSetLocale() {
        return SDK >= 17;
    }

    public static boolean isLayoutRtlSupported() {
        return isRtlSupported;
    }

    public static boolean isRtlLayoutSupported() {
        return isRtlSupported;
    }

    public static boolean supportsRtl() {
        return isRtlSupported;
    }

    public static boolean supportsLayoutDirection() {
        return isRtlSupported;
    }

    public static boolean supportsPaddingRelative() {
        return isRtlSupported;
    }

    public static boolean supportsRelativePadding() {
        return isRtlSupported;
    }

    public static boolean supportsRelativeMargins() {
        return isRtlSupported;
    }

    /** WebP (lossy) decodes natively from Jelly Bean MR1 on. */
    public static boolean supportsWebpDecoding() {
        return SDK >= 17;
    }

    public static boolean isAtLeastJellyBeanMr2() {
        return SDK >= 18;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return SDK >= 18;
    }

    public static boolean isAtLeastKitKat() {
        return SDK >= 19;
    }

    public static boolean isKitKatOrLater() {
        return SDK >= 19;
    }

    public static boolean isBelowKitKat() {
        return SDK < 19;
    }

    /** Before Lollipop some framework behaviour (resources, AsyncTask results) differs. */
    public static boolean isLegacyVersion() {
        return SDK < 21;
    }

    /** ConnectivityManager.getAllNetworks exists from Lollipop. */
    public static boolean isAllNetworksSupported() {
        return SDK >= 21;
    }

    /** Linking needs Wi-Fi APIs from Jelly Bean on. */
    public static boolean isLinkSupported() {
        return SDK >= 16;
    }

    public static boolean isMarshmallowOrLater() {
        return SDK >= 23;
    }

    public static boolean isRuntimePermissionDevice() {
        return SDK >= 23;
    }

    /** Wi-Fi scan results need fine location from Android 10 (Q) on. */
    public static boolean useFineLocation() {
        return SDK >= 29;
    }

    public static boolean isAtLeastN() {
        return SDK >= 24;
    }

    public static boolean isAtLeastNougat() {
        return SDK >= 24;
    }

    /** file:// URIs may not leave the app from Nougat on. */
    public static boolean isFileProviderRequired() {
        return SDK >= 24;
    }

    /** Hotspot code between the legacy reflection API and Oreo's local-only hotspot. */
    public static boolean isMiddle() {
        return SDK >= 24 && SDK < 26;
    }

    public static boolean isAtLeastOreo() {
        return SDK >= 26;
    }

    public static boolean isOreoOrLater() {
        return SDK >= 26;
    }

    public static boolean isOreo() {
        return SDK >= 26;
    }

    public static boolean isAndroid8() {
        return SDK >= 26;
    }

    /** From Oreo apps can no longer open a configured hotspot, so Wi-Fi Direct comes first. */
    public static boolean isHighVersion() {
        return SDK >= 26;
    }

    public static boolean isWifiDirectPreferred() {
        return SDK >= 26;
    }

    public static boolean prefersWifiDirectFirst() {
        return SDK >= 26;
    }

    /** Turning mobile networks on or off is not possible for apps from Oreo on. */
    public static boolean isUnsupportedVersion() {
        return SDK >= 26;
    }

    /** The hotspot's own address can be read from its interface from Oreo on. */
    public static boolean isHostIpSupported() {
        return SDK >= 26;
    }

    public static boolean isNewerRelease() {
        return SDK >= 26;
    }

    public static boolean isAtLeastR() {
        return SDK >= 30;
    }
}
