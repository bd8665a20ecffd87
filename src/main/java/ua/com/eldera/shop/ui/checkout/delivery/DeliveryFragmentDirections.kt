/*
 * Creates the navigation request from the delivery screen to the pickups map, carrying one
 * screen-name string. The companion factory returns a private NavDirections whose action id and
 * Bundle are read when navigating.
 */
package ua.com.eldera.shop.ui.checkout.delivery

import android.os.Bundle
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

abstract class DeliveryFragmentDirections {
    companion object {
        fun actionDeliveryFragmentToPickupsMapFragment(screenName: String): NavDirections = ActionDeliveryFragmentToPickupsMapFragment(screenName)
    }

    private class ActionDeliveryFragmentToPickupsMapFragment(private val screenName: String) : NavDirections {

        override val actionId: Int get() = R.id.action_deliveryFragment_to_pickupsMapFragment

        /**
         * Builds a new Bundle on every read; the "screenName" key must match the argument name the
         * destination reads.
         */
        override val arguments: Bundle get() {
            val args = Bundle()
            args.putString("screenName", screenName)
            return args
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Compares exact classes, so two instances are equal only when both are this type with
            // the same screenName.
            if (other == null || this::class.java != other::class.java) return false
            other as ActionDeliveryFragmentToPickupsMapFragment
            if (screenName != other.screenName) return false
            return true
        }

        override fun hashCode() = screenName.hashCode()

        override fun toString() = "ActionDeliveryFragmentToPickupsMapFragment(screenName=$screenName)"
    }
}
