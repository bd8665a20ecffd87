/*
 * Gives a navigation action to the order-success destination, with no arguments; only the
 * companion factory can be used.
 */
package ua.com.eldera.shop.ui.order

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

class OrderFragmentDirections private constructor() {
    companion object {
        fun actionToOrderSuccess(): NavDirections = ActionOnlyNavDirections(R.id.action_toOrderSuccess)
    }
}
