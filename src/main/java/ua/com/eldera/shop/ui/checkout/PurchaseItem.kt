/*
 * Models the rows of an order's purchase list for a diffing adapter: each subclass gives its
 * layout as the view type, plus one check for identity and one for changed content. Offer,
 * service, kit and set rows carry the order key, the purchase and whether the row's menu shows.
 * Unit rows carry only an offer, its cost and its quantity.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of an order's purchase list drawn by PurchaseItemsAdapter; each type is the layout it is
 * drawn with.
 */
sealed class PurchaseItem : ListItem2 {

    class OfferItem(
        val orderKey: String,
        val purchase: CheckoutCalculateResult.Order.Purchase,
        val offer: Offer,
        val menuVisible: Boolean,
    ) : PurchaseItem() {
        override val type = R.layout.item_purchase_offer
        /**
         * Rows are keyed by offer id, so a changed purchase for the same offer redraws the row in
         * place instead of adding a new one.
         */
        override fun isSameItem(otherItem: ListItem2) = otherItem is OfferItem && offer.id == otherItem.offer.id
        override fun hasSameContent(otherItem: ListItem2) = otherItem is OfferItem && purchase == otherItem.purchase
    }

    class ServiceItem(
        val orderKey: String,
        val offerId: Int,
        val purchase: CheckoutCalculateResult.Order.Purchase,
        val offer: Offer,
        val service: CheckoutCalculateResult.Order.Purchase.Service.ServiceData,
        val menuVisible: Boolean,
    ) : PurchaseItem() {
        override val type = R.layout.service_item
        /**
         * A service row is keyed by its offer id and service id together, so one service under two
         * offers gives two rows.
         */
        override fun isSameItem(otherItem: ListItem2) =
            otherItem is ServiceItem && offerId == otherItem.offerId && service.serviceId == otherItem.service.serviceId
        override fun hasSameContent(otherItem: ListItem2) = otherItem is ServiceItem && purchase == otherItem.purchase
    }

    class KitItem(
        val orderKey: String,
        val purchase: CheckoutCalculateResult.Order.Purchase,
        val kit: CheckoutCalculateResult.Order.Purchase.Kit,
        val menuVisible: Boolean,
    ) : PurchaseItem() {
        override val type = R.layout.item_purchase_kit
        override fun isSameItem(otherItem: ListItem2) = otherItem is KitItem && kit.id == otherItem.kit.id
        override fun hasSameContent(otherItem: ListItem2) = otherItem is KitItem && purchase == otherItem.purchase
    }

    class SetItem(
        val orderKey: String,
        val purchase: CheckoutCalculateResult.Order.Purchase,
        val set: CheckoutCalculateResult.Order.Purchase.Set,
        val menuVisible: Boolean,
    ) : PurchaseItem() {
        override val type = R.layout.item_purchase_set
        /**
         * A set row is keyed by the set's offer id, while kits use the kit's own id.
         */
        override fun isSameItem(otherItem: ListItem2) = otherItem is SetItem && set.offerId == otherItem.set.offerId
        override fun hasSameContent(otherItem: ListItem2) = otherItem is SetItem && purchase == otherItem.purchase
    }

    class UnitItem(
        val offer: Offer,
        val cost: CheckoutCalculateResult.Cost,
        val quantity: Int,
    ) : PurchaseItem() {
        override val type = R.layout.item_purchase_kit_unit
        override fun isSameItem(otherItem: ListItem2) = otherItem is UnitItem && offer.id == otherItem.offer.id
        /**
         * Unit rows hold no purchase, so their content counts as unchanged only while both
         * quantity and cost match.
         */
        override fun hasSameContent(otherItem: ListItem2) =
            otherItem is UnitItem && quantity == otherItem.quantity && cost == otherItem.cost
    }
}
