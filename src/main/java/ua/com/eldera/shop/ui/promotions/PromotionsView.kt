package ua.com.eldera.shop.ui.promotions

import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BaseView
import ua.com.eldera.shop.ui.base.ListItem

/**
 * The promotions list as PromotionsPresenter drives it: its pages of promotions, their count and the
 * filter panel's rows.
 */
interface PromotionsView : BaseView {
    /** The filters' progress, shown while they load. */
    fun showLoading(show: Boolean = true)

    fun clearList()

    fun showPromotionItems(items: List<AdapterItems.PromotionItem>)

    fun updateCounters(total: Int, hasFilters: Boolean)

    fun showFilterItems(items: List<ListItem>, hasCheckedFilters: Boolean)
}
