package ua.com.eldera.shop.ui.bonus.infopage

import androidx.annotation.StringRes
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What PremiumInfoPagePresenter shows on the premium bonuses' info page.
 */
interface PremiumInfoPageView : BaseView {
    fun showInfoPage(infoPage: InfoPage)

    fun showProgress(show: Boolean)

    /** The label of the page's activate button. */
    fun setActivateButtonText(@StringRes stringRes: Int)

    /** The user has premium: the page's button opens the bonuses. */
    fun showBonusButton()

    /** The user has no premium: the page's button offers to try it. */
    fun showTryPremiumButton()
}
