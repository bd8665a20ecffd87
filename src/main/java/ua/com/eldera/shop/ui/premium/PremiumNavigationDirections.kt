package ua.com.eldera.shop.ui.premium

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

/** The premium screen's link from its benefit to the premium info page (action_premiumInfoPage). */
object PremiumNavigationDirections {
    fun actionPremiumNav(title: String): NavDirections =
        NavigationDirectionsWrapper(R.id.action_premiumInfoPage, bundleOf("title" to title))
}
