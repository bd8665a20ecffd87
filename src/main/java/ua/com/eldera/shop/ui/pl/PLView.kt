package ua.com.eldera.shop.ui.pl

import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What PLPresenter shows on the first app's loyalty program screen: the user's bonuses, the offer to activate the
 * program, and the screens it leads to.
 */
interface PLView : BaseView {
    /** The bonuses in all: those on the account and those charged. */
    fun showBonusPoints(points: Int)

    /** The bonuses on the account (amount) and those charged (charge). */
    fun showBonusDetails(amount: Int, charge: Int)

    /** The bonuses shown are those the user will have once the program is activated. */
    fun setBonusChargeVisible(visible: Boolean)

    /** The title and the activation block (rules to accept and the activate button). */
    fun setActivateVisible(visible: Boolean)

    /** Activating the program needs a signed-in user. */
    fun openLoginScreen()

    fun openCartScreen()

    fun openMainScreen()

    /** The program's rules. */
    fun openInfoPage(infoPage: InfoPage)
}
