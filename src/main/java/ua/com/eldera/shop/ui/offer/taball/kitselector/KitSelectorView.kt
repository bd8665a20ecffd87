package ua.com.eldera.shop.ui.offer.taball.kitselector

import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The kit selector as KitSelectorPresenter drives it: the kit with the offer chosen for each unit,
 * the kit's price, the cart button's state, and the selection handed back to the offer page.
 */
interface KitSelectorView : BaseView {
    fun showKit(kit: KitGroup, selected: Map<Int, Int>)

    fun showPrice(newValue: Int, oldValue: Int, currency: String, isShowFullDiscount: Boolean)

    fun showToCartState()

    fun showInCartState()

    fun openOffer(offer: Offer)

    fun returnSelection(selected: Map<Int, Int>)
}
