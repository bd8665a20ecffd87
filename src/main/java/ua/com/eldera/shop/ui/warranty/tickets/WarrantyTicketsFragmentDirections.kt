package ua.com.eldera.shop.ui.warranty.tickets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.di.NavGraphDirections
import ua.com.eldera.shop.R

class WarrantyTicketsFragmentDirections private constructor() {
    companion object {
        /**
         * Goes to warranty registration and passes no arguments.
         */
        fun actionDirections(): NavDirections = ActionOnlyNavDirections(R.id.to_warrantyRegistration)

        /**
         * Uses the shared back action from the global graph.
         */
        fun backDirections(): NavDirections = NavGraphDirections.actionBack()
    }
}
