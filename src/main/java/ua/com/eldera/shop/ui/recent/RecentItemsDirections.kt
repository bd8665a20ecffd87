package ua.com.eldera.shop.ui.recent

import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class RecentItemsDirections private constructor() {
    companion object {
        /**
         * The graph's global action to the recently viewed screen. The private constructor leaves
         * only this companion usable.
         */
        fun getDirections(): NavDirections = NavigationDirectionsWrapper(R.id.action_global_recent)
    }
}
