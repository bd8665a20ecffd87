package ua.com.eldera.shop.ui.discounts

import androidx.navigation.NavDirections
import app.di.NavigationActions

/**
 * The getter reads NavigationActions.directions on every access, without caching.
 */
abstract class DiscountsFragmentDirections {
    companion object {
        val actions: NavDirections
            get() = NavigationActions.directions
    }
}
