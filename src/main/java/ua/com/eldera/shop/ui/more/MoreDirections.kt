package ua.com.eldera.shop.ui.more

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

/**
 * Directions from the more tab, in the form of the navigation component's generated Directions classes.
 */
class MoreDirections private constructor() {
    companion object {
        fun toNotifications(): NavDirections = ActionOnlyNavDirections(R.id.dest_notifications_fragment_2)
    }
}
