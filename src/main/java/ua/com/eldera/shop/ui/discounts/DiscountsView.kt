package ua.com.eldera.shop.ui.discounts

import ua.com.eldera.shop.ui.base.BaseView
import ua.com.eldera.shop.ui.discount.PromoInfoItem

/** The promotions list as DiscountsPresenter drives it: the promos loaded so far, or the empty state. */
interface DiscountsView : BaseView {
    fun showItems(items: List<PromoInfoItem>)
}
