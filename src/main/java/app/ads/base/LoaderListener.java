/*
 * An AdListener with an extra fail callback, which BannerLoader invokes before requesting an ad.
 */
package app.ads.base;

public class LoaderListener extends com.google.android.gms.ads.AdListener {
    public void fail() {
        throw null;
    }
}
