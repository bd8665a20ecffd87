package ua.com.eldera.shop.ui.infopage

import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseView

/** The info page as InfoPagePresenter drives it: the page it was given or loaded. */
interface InfoPageView : BaseView {
    fun showInfoPage(page: InfoPage)
}
