package ua.com.eldera.shop.ui.fit_profiles

import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

abstract class FitProfilesDirections {

    companion object {
        /**
         * The getter builds new directions to the fit-profiles destination on every access.
         */
        val directions: NavDirections get() = NavigationDirectionsWrapper(R.id.action_global_fit_profiles)
    }

}
