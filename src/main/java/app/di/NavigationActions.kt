package app.di

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

/**
 * Navigation actions shared by several screens.
 */
object NavigationActions {

    /**
     * Opens the rate-the-app dialog (ui.dialogs.RateDialog) under the keys RateDialogArgs reads.
     */
    fun rateDirections(pageType: String, showNeverAskButton: Boolean): NavDirections =
        NavigationDirectionsWrapper(
            R.id.dest_rate_dialog_2,
            bundleOf("pageType" to pageType, "showNeverAskButton" to showNeverAskButton)
        )
}
