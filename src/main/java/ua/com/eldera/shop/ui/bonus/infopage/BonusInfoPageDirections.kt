package ua.com.eldera.shop.ui.bonus.infopage

import androidx.navigation.NavDirections
import app.di.InfoPageNavActions

abstract class BonusInfoPageDirections {
    companion object {
        /**
         * Reuses the generic info page destination, keyed only by page name.
         */
        fun actionToBonusInfoPage(pageName: String): NavDirections = InfoPageNavActions.actionToInfoPage(pageName)
    }
}
