package ua.com.eldera.shop.ui.fit_profiles

import androidx.navigation.NavDirections
import navigation.ProfileNavigation

abstract class FitProfilesDirections {

    companion object {
        /**
         * The getter reads ProfileNavigation.directions again on every access.
         */
        val directions: NavDirections get() = ProfileNavigation.directions
    }

}
