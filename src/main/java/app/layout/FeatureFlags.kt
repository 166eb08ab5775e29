/*
 * Reports whether the current locale lays out right to left, answering as if no direction applies
 * when AndroidVersion says RTL layout is unsupported.
 */
package app.layout

import android.text.TextUtils
import android.view.View

class FeatureFlags {

    companion object FeatureFlagsImpl {

        // -1 when the platform cannot report a layout direction
        val layoutDirection: Int
            get() = if (AndroidVersion.isLayoutRtlSupported()) {
                TextUtils.getLayoutDirectionFromLocale(LocaleUtils.getCurrentLocale())
            } else {
                -1
            }

        /**
         * False whenever RTL layout is unsupported, whatever the locale. Otherwise true only when
         * the locale's direction is View.LAYOUT_DIRECTION_RTL.
         */
        fun isRtl(): Boolean {
            val locale = LocaleUtils.getCurrentLocale()
            return AndroidVersion.isLayoutRtlSupported() && TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
        }
    }
}
