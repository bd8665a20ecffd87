/*
 * Builds navigation directions to the bonus info page by delegating to
 * InfoPageFragment.actionInfoPage with the page name.
 */
package ua.com.eldera.shop.ui.bonus.infopage

import androidx.navigation.NavDirections
import ua.com.eldera.shop.ui.infopage.InfoPageFragment

abstract class BonusInfoPageDirections {
    companion object {
        fun actionToBonusInfoPage(pageName: String): NavDirections = InfoPageFragment.actionInfoPage(pageName)
    }
}
