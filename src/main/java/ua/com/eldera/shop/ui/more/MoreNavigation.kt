package ua.com.eldera.shop.ui.more

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

abstract class MoreNavigation {
    companion object {
        /**
         * SettingsFragment.getDirections uses this one; DevClick in MoreFragment uses developerDirections, the developer screen's action.
         */
        fun settingsDirections(): NavDirections = ActionOnlyNavDirections(R.id.action_more_to_ab680)

        fun developerDirections(): NavDirections = ActionOnlyNavDirections(R.id.action_more_to_dev)
    }
}
