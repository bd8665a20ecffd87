/*
 * Defines the kinds of rows on the checkout list, each tied to its own layout resource and
 * carrying the order key, purchase or offer data that its row needs. Each variant answers two
 * comparisons against another ListItem2, isSameItem and hasSameContent, and both return false when
 * the other row is a different variant. Purchase-based rows use whole-object equality of the
 * purchase for isSameItem but compare only the purchase id for hasSameContent.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class CheckoutItem : ListItem2 {
    /**
     * Row for a purchase; position, orderKey and isSelected take no part in either comparison.
     */
    class PurchaseItem(
        val orderKey: String,
        val purchase: CheckoutCalculateResult.Order.Purchase,
        val position: Int,
        val isSelected: Boolean,
    ) : CheckoutItem() {
        override fun isSameItem(other: ListItem2): Boolean {
            return other is PurchaseItem && purchase == other.purchase
        }

        override fun hasSameContent(other: ListItem2): Boolean {
            return other is PurchaseItem && purchase.id == other.purchase.id
        }

        /**
         * type is the layout resource id for this row.
         */
        override val type = R.layout.item_purchase
    }

    class OfferItem(
        val orderKey: String,
        val purchase: CheckoutCalculateResult.Order.Purchase,
        val offer: Offer,
        val isSelected: Boolean,
    ) : CheckoutItem() {
        override fun isSameItem(other: ListItem2): Boolean {
            return other is OfferItem && purchase == other.purchase
        }

        override fun hasSameContent(other: ListItem2): Boolean {
            return other is OfferItem && purchase.id == other.purchase.id
        }

        override val type = R.layout.item_offer
    }

    class ServiceItem(
        val orderKey: String,
        val position: Int,
        val purchase: CheckoutCalculateResult.Order.Purchase,
        val offer: Offer,
        val serviceData: CheckoutCalculateResult.Order.Purchase.Service.ServiceData,
        val isSelected: Boolean,
    ) : CheckoutItem() {
        override fun isSameItem(other: ListItem2): Boolean {
            return other is ServiceItem && purchase == other.purchase
        }

        /**
         * Position is compared as well, so two service rows with the same purchase id but
         * different positions do not match here.
         */
        override fun hasSameContent(other: ListItem2): Boolean {
            return other is ServiceItem && position == other.position && purchase.id == other.purchase.id
        }

        override val type = R.layout.item_checkout_service
    }

    class SetItem(
        val orderKey: String,
        val purchase: CheckoutCalculateResult.Order.Purchase,
        val set: CheckoutCalculateResult.Order.Purchase.Set,
        val isSelected: Boolean,
    ) : CheckoutItem() {
        override fun isSameItem(other: ListItem2): Boolean {
            return other is SetItem && purchase == other.purchase
        }

        override fun hasSameContent(other: ListItem2): Boolean {
            return other is SetItem && purchase.id == other.purchase.id
        }

        override val type = R.layout.item_purchase_set
    }

    /**
     * Row that shows an offer with a quantity; it holds no purchase or order key.
     */
    class OfferQuantityItem(
        val offer: Offer,
        val quantity: Int,
    ) : CheckoutItem() {
        /**
         * Requires both an equal offer and the same quantity, so a change from 1 to 2 makes it a
         * different item, while hasSameContent still matches by offer id.
         */
        override fun isSameItem(other: ListItem2): Boolean {
            return other is OfferQuantityItem && offer == other.offer && quantity == other.quantity
        }

        override fun hasSameContent(other: ListItem2): Boolean {
            return other is OfferQuantityItem && offer.id == other.offer.id
        }

        override val type = R.layout.item_offer_quantity
    }
}
