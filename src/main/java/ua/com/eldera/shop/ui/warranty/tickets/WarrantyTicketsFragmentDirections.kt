/*
 * Builds the navigation actions used by the warranty tickets screen. Each function returns a
 * NavDirections holding only an action id and no arguments, and going back uses the graph's shared
 * back action.
 */
package ua.com.eldera.shop.ui.warranty.tickets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import navigation.NavGraphDirections
import ua.com.eldera.shop.R

/**
 * The private constructor prevents instances, so the directions are only reached through the
 * companion.
 */
class WarrantyTicketsFragmentDirections private constructor() {
    companion object {
        fun actionDirections(): NavDirections = ActionOnlyNavDirections(R.id.to_warrantyRegistration)

        fun actionToWarrantyTickets(): NavDirections = ActionOnlyNavDirections(R.id.action_warranty_tickets)

        fun actionToWarrantyTicketsInfo(): NavDirections = ActionOnlyNavDirections(R.id.action_warranty_tickets_info)

        fun backDirections(): NavDirections = NavGraphDirections.actionBack()
    }
}
