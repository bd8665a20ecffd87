/*
 * Builds the navigation actions that leave the home screen. Two of them carry only an action or
 * destination id. The banner action wraps a MarketingBanner and packs it into a Bundle under the
 * "banner" key when its arguments are read.
 */
package ua.com.eldera.shop.ui.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketingBanner

class HomeDirections private constructor() {
    companion object {
        fun actionHomeToBanner(banner: MarketingBanner): NavDirections = ActionHomeToBanner(banner)

        fun actionHomeEmpty(): NavDirections = ActionOnlyNavDirections(R.id.actionHomeEmpty)

        fun actionToSplash(): NavDirections = ActionOnlyNavDirections(R.id.splashFragment)
    }

    private data class ActionHomeToBanner(private val banner: MarketingBanner) : NavDirections {
        override val actionId get() = R.id.actionHomeToBanner

        /**
         * A new Bundle is built on every read. The run-time type check prefers Parcelable over
         * Serializable and throws if MarketingBanner is neither.
         */
        override val arguments get() = Bundle().apply {
            if (Parcelable::class.java.isAssignableFrom(MarketingBanner::class.java)) {
                putParcelable("banner", banner as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(MarketingBanner::class.java)) {
                putSerializable("banner", banner as Serializable)
            } else {
                throw UnsupportedOperationException(MarketingBanner::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }

}
