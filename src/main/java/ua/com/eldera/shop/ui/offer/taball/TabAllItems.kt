package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The kit cards of the offer page's kit block (TabAllKitItemsAdapter): a kit of the base offer and
 * one added offer, or of the base offer and two or three. position is the kit's place among
 * [count] kits; editable null hides the edit button.
 */
sealed class TabAllItems : ListItem2 {

    class HeaderItem(
        val kitGroup: KitGroup,
        val offer: Offer,
        val cartPurchase: CartPurchase,
        val position: Int,
        val count: Int,
        val inCart: Boolean,
        val clickable: Boolean,
        val editable: Boolean?
    ) : TabAllItems() {
        override val type: Int = R.layout.kit_one_unit

        override fun isSameItem(other: ListItem2) = other is HeaderItem && kitGroup.id == other.kitGroup.id

        override fun hasSameContent(other: ListItem2) = other is HeaderItem && kitGroup == other.kitGroup &&
            offer == other.offer && inCart == other.inCart && editable == other.editable
    }

    class MultiUnitItem(
        val kitGroup: KitGroup,
        val offers: List<Offer>,
        val cartPurchase: CartPurchase,
        val position: Int,
        val count: Int,
        val inCart: Boolean,
        val clickable: Boolean,
        val editable: Boolean?
    ) : TabAllItems() {
        override val type: Int = R.layout.kit_two_three_units

        override fun isSameItem(other: ListItem2) = other is MultiUnitItem && kitGroup.id == other.kitGroup.id

        override fun hasSameContent(other: ListItem2) = other is MultiUnitItem && kitGroup == other.kitGroup &&
            offers == other.offers && inCart == other.inCart && editable == other.editable
    }
}
