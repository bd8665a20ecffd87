package ua.com.eldera.shop.ui.recent

import androidx.navigation.NavDirections
import navigation.NavGraphDirections

class RecentItemsDirections private constructor() {
    companion object {
        /**
         * Delegates to the shared graph directions. The private constructor leaves only this
         * companion usable.
         */
        fun getDirections(): NavDirections = NavGraphDirections.getDirections()
    }
}
