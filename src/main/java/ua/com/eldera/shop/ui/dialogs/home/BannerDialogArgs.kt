/*
 * Reads the required "banner" navigation argument out of a Bundle into a typed holder. fromBundle
 * accepts the argument only when the key is present, its value is not null and its type can be
 * carried by a Bundle, and it throws in every other case.
 */
package ua.com.eldera.shop.ui.dialogs.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ua.com.eldera.shop.model.dto.MarketingBanner

data class BannerDialogArgs(val banner: MarketingBanner) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BannerDialogArgs {
            // The class loader is set so that a Parcelable banner can be unmarshalled with the
            // app's own classes.
            bundle.classLoader = BannerDialogArgs::class.java.classLoader
            val __banner : MarketingBanner?
            if (bundle.containsKey("banner")) {
                // This checks the declared type, not the stored value, so if MarketingBanner were
                // neither Parcelable nor Serializable every call would throw
                // UnsupportedOperationException, even with the key present.
                if (Parcelable::class.java.isAssignableFrom(MarketingBanner::class.java) ||
                        Serializable::class.java.isAssignableFrom(MarketingBanner::class.java)) {
                    __banner = bundle.get("banner") as MarketingBanner?
                } else {
                    throw UnsupportedOperationException(MarketingBanner::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected the same way as a missing key,
                // with IllegalArgumentException.
                if (__banner == null) {
                    throw IllegalArgumentException("Argument \"banner\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"banner\" is missing and does not have an android:defaultValue")
            }
            return BannerDialogArgs(__banner)
        }
    }
}
