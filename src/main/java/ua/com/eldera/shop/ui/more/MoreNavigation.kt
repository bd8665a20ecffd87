package ua.com.eldera.shop.ui.more

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

abstract class MoreNavigation {
    companion object {
        /**
         * DevClick in MoreFragment uses the alternate action, not this one.
         */
        fun getDefaultDirections(): NavDirections = ActionOnlyNavDirections(R.id.action_more_to_ab680)

        fun getAlternateDirections(): NavDirections = ActionOnlyNavDirections(R.id.action_more_to_dev)
    }
}
