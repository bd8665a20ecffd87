package ua.com.eldera.shop.ui.premiumhistory

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.PremiumHistory
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

/**
 * The premium history screen's links: a benefit opens the premium info page (action_premiumInfoPage);
 * a record opens its details (action_details), which read it under "premiumHistory".
 */
object PremiumHistoryFragmentDirections {
    fun actionBenefit(title: String): NavDirections =
        NavigationDirectionsWrapper(R.id.action_premiumInfoPage, bundleOf("title" to title))

    fun actionDetails(premiumHistory: PremiumHistory): NavDirections =
        NavigationDirectionsWrapper(R.id.action_details, bundleOf("premiumHistory" to premiumHistory))
}
