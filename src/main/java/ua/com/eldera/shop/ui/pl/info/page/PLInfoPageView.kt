package ua.com.eldera.shop.ui.pl.info.page

import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What PLInfoPagePresenter shows on a page of the first app's loyalty program: the page, and under it the rules to
 * accept with the button that activates the program.
 */
interface PLInfoPageView : BaseView {
    fun showInfoPage(infoPage: InfoPage)

    /** The rules to accept and the activate button. */
    fun setContentVisible(isVisible: Boolean)

    /** The program's rules. */
    fun openRulesPage()

    /** Activating the program needs a signed-in user. */
    fun openLogin()

    fun openRegistration()

    /** Another page of the program, by its name. */
    fun openPage(pageName: String)
}
