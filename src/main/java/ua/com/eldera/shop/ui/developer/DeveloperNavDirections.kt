/*
 * Supplies argument-free navigation directions: each companion function wraps one action id in a
 * new ActionOnlyNavDirections, so callers never need an instance of the abstract class.
 */
package ua.com.eldera.shop.ui.developer

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

abstract class DeveloperNavDirections {
    companion object {
        fun actionFirst(): NavDirections = ActionOnlyNavDirections(R.id.action_first)
        fun actionSecond(): NavDirections = ActionOnlyNavDirections(R.id.action_second)
        fun actionThird(): NavDirections = ActionOnlyNavDirections(R.id.action_third)
    }
}
