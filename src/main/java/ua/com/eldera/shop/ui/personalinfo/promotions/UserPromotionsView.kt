package ua.com.eldera.shop.ui.personalinfo.promotions

import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The user's promotions as UserPromotionsPresenter drives them: the pages loaded so far with the
 * total, the empty state, or the sign-in when no user is signed in.
 */
interface UserPromotionsView : BaseView {
    fun showPromotions(items: List<AdapterItem>, total: Int)

    fun showEmptyState()

    fun openAuth()
}
