/*
 * Gives the wallet screen a navigation action, with no arguments, that opens the new-card dialog
 * destination.
 */
package ua.com.eldera.shop.ui.wallet

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

abstract class WalletFragmentDirections private constructor() {
    companion object {
        fun actionWalletFragmentToCardFormDialog(): NavDirections = ActionOnlyNavDirections(R.id.dest_new_card_dialog_2)
    }
}
