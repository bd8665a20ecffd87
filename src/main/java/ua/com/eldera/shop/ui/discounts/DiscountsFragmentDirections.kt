package ua.com.eldera.shop.ui.discounts

import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

/**
 * The getter builds new directions to the top promotions screen on every access, without caching.
 */
abstract class DiscountsFragmentDirections {
    companion object {
        val actions: NavDirections
            get() = NavigationDirectionsWrapper(R.id.fragmentTopPromotions)
    }
}
