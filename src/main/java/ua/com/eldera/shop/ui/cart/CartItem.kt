/*
 * Defines the closed set of rows a cart list can show, each tied to a layout resource through its
 * type property. Every row answers two comparisons against another ListItem2: hasSameContent
 * mostly matches a stable key such as an id, a kit id or just the row's kind, while isSameItem
 * checks the displayed fields. The nested service, kit-offer and inactive-kit-offer rows extend
 * CartItem directly, so they are rows of their own. Several rows hold var constructor properties,
 * and because these are data classes, changing such a field after creation also changes the
 * instance's equals and hashCode.
 */
package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem

/**
 * Being sealed, a when over CartItem can cover every subclass declared here without an else
 * branch.
 */
sealed class CartItem : ListItem2 {

    data class CheckoutItem(val totalCost: Double) : CartItem() {
        override val type = R.layout.cart_item_checkout

        /**
         * Plain Double equality, so a total of 100.0 against 100.00000001 counts as a different
         * item; the total is the row's only field.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is CheckoutItem && totalCost == other.totalCost

        /**
         * Any two checkout rows share content whatever their totals, so the row behaves as one
         * stable slot.
         */
        override fun hasSameContent(other: ListItem2) = other is CheckoutItem

        override fun toString() = "Checkout(totalCost=$totalCost)"
    }

    object EmptyItem : CartItem() {
        override val type = R.layout.cart_item_empty
        /**
         * Returns true even when other is not an EmptyItem; hasSameContent is the only type check
         * this row makes.
         */
        override fun isSameItem(other: ListItem2) = true
        override fun hasSameContent(other: ListItem2) = other is EmptyItem
        /**
         * Equality by type and a fixed hash agree with each other, since an object declaration has
         * a single instance.
         */
        override fun equals(other: Any?) = other is EmptyItem
        override fun hashCode() = 892681347
        override fun toString() = "Empty"
    }

    data class RecentItem(
        val title: String,
        val items: List<OfferItem.InfoOfferItem>
    ) : CartItem() {
        override val type = R.layout.cart_item_recent

        /**
         * Compares the ordered offer ids only: items [3, 5] against [5, 3] differ, while a changed
         * title alone does not.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is RecentItem && items.map { it.offer.id } == other.items.map { it.offer.id }

        override fun hasSameContent(other: ListItem2) = other is RecentItem

        override fun toString() = "Recent(title=$title, items=$items)"
    }

    data class SelectItem(
        val selected: Boolean,
        val selectedCount: Int,
        val totalCount: Int,
        val showSelect: Boolean
    ) : CartItem() {
        override val type = R.layout.cart_item_select

        /**
         * Every constructor field takes part, which is the same set the data class equals uses.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is SelectItem &&
                    selected == other.selected &&
                    selectedCount == other.selectedCount &&
                    totalCount == other.totalCount &&
                    showSelect == other.showSelect

        override fun hasSameContent(other: ListItem2) = other is SelectItem

        override fun toString() =
            "Select(selected=$selected, selectedCount=$selectedCount, totalCount=$totalCount, showSelect=$showSelect)"
    }

    data class TitleItem(val text: Text) : CartItem() {
        override val type = R.layout.cart_item_title

        /**
         * Always true, so title rows are told apart only through hasSameContent, which compares
         * the text.
         */
        override fun isSameItem(other: ListItem2) = true

        override fun hasSameContent(other: ListItem2) = other is TitleItem && text == other.text

        override fun toString() = "Title(text=$text)"
    }

    data class AccessoriesItem(val items: List<OfferItem.InfoOfferItem>) : CartItem() {
        override val type = R.layout.cart_item_accessories

        override fun isSameItem(other: ListItem2): Boolean =
            other is AccessoriesItem && items.map { it.offer.id } == other.items.map { it.offer.id }

        override fun hasSameContent(other: ListItem2) = other is AccessoriesItem

        override fun toString() = "Accessories(items=$items)"
    }

    /**
     * position is mutable and takes part in equals, hashCode and isSameItem.
     */
    data class KitsItem(
        val items: List<CartKitBlock>,
        var position: Int
    ) : CartItem() {
        override val type = R.layout.cart_item_kits

        /**
         * Compares the blocks' quantities in order plus the current position; the blocks' other
         * fields are not examined, so two lists with quantities [1, 2] match even if the blocks
         * themselves differ.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is KitsItem &&
                    items.map { it.quantity } == other.items.map { it.quantity } &&
                    position == other.position

        override fun hasSameContent(other: ListItem2) = other is KitsItem

        override fun toString() = "Kits(items=$items, position=$position)"
    }

    /**
     * cartProductId is the only key in hasSameContent, while servicesPrice, listIndex and
     * cartProductId itself are left out of isSameItem; quantity, selected and showServices can be
     * changed in place.
     */
    data class OfferCartItem(
        val cartProductId: Int,
        val cartProduct: CartProduct,
        val gift: Offer.Gift? = null,
        val showGift: Boolean = false,
        val enableSelectGift: Boolean = false,
        val availableServices: List<ServiceItem>? = null,
        var showServices: Boolean = false,
        val servicesPrice: Double = 0.0,
        var quantity: Int = 0,
        var selected: Boolean? = null,
        val listIndex: Int
    ) : CartItem() {
        override val type = R.layout.cart_item_offer_cart

        /**
         * The set offer is reached through safe calls, so two products that both lack a set match
         * on that term.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is OfferCartItem &&
                    cartProduct.offer == other.cartProduct.offer &&
                    cartProduct.set?.offer == other.cartProduct.set?.offer &&
                    cartProduct.services == other.cartProduct.services &&
                    cartProduct.quantity == other.cartProduct.quantity &&
                    gift == other.gift &&
                    showGift == other.showGift &&
                    enableSelectGift == other.enableSelectGift &&
                    showServices == other.showServices &&
                    availableServices == other.availableServices &&
                    availableServices?.map { it.serviceQuantity } == other.availableServices?.map { it.serviceQuantity } &&
                    quantity == other.quantity &&
                    selected == other.selected

        override fun hasSameContent(other: ListItem2): Boolean =
            other is OfferCartItem && cartProductId == other.cartProductId

        override fun toString() =
            "Offer(cartProductId=$cartProductId, cartProduct=$cartProduct, gift=$gift, showGift=$showGift" +
                    ", enableSelectGift=$enableSelectGift, availableServices=$availableServices, showServices=$showServices" +
                    ", servicesPrice=$servicesPrice, quantity=$quantity, selected=$selected, listIndex=$listIndex)"

        /**
         * Extends CartItem rather than OfferCartItem, so it is a row type of its own; offerId
         * takes part in neither comparison, and only offerService.id keys hasSameContent.
         */
        data class ServiceItem(
            val offerId: Int,
            val offerService: OfferService,
            var serviceItemId: Int?,
            val serviceAllowSelectQuantity: Boolean,
            var serviceQuantity: Int
        ) : CartItem() {
            override val type = R.layout.cart_item_service

            /**
             * serviceItemId and serviceQuantity are vars, so edits made on a held instance are
             * compared as they stand at call time.
             */
            override fun isSameItem(other: ListItem2) =
                other is ServiceItem &&
                        offerService == other.offerService &&
                        serviceItemId == other.serviceItemId &&
                        serviceAllowSelectQuantity == other.serviceAllowSelectQuantity &&
                        serviceQuantity == other.serviceQuantity

            override fun hasSameContent(other: ListItem2) =
                other is ServiceItem && offerService.id == other.offerService.id

            override fun toString() =
                "Service(offerId=$offerId, offerService=$offerService, serviceItemId=$serviceItemId" +
                        ", serviceAllowSelectQuantity=$serviceAllowSelectQuantity, serviceQuantity=$serviceQuantity)"
        }
    }

    /**
     * offers and listIndex are excluded from isSameItem, so a change there alone does not make two
     * kit rows differ; kitId alone keys hasSameContent.
     */
    data class KitItem(
        val kitId: Int,
        val cartProduct: CartProduct,
        var changedQuantity: Int = 0,
        var selected: Boolean? = null,
        val offers: List<KitOfferItem>,
        val listIndex: Int
    ) : CartItem() {
        override val type = R.layout.cart_item_kit

        /**
         * Compares the kit and simpleKit values, the stored quantity and cost, and the local
         * changedQuantity and selected state.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is KitItem &&
                cartProduct.kit == other.cartProduct.kit &&
                cartProduct.simpleKit == other.cartProduct.simpleKit &&
                cartProduct.quantity == other.cartProduct.quantity &&
                cartProduct.cost == other.cartProduct.cost &&
                changedQuantity == other.changedQuantity &&
                selected == other.selected

        override fun hasSameContent(other: ListItem2): Boolean =
            other is KitItem && kitId == other.kitId

        override fun toString() =
            "Kit(kitId=$kitId, cartProduct=$cartProduct, changedQuantity=$changedQuantity, selected=$selected" +
                    ", offers=$offers, listIndex=$listIndex)"

        data class KitOfferItem(
            val offer: Offer,
            val quantity: Int
        ) : CartItem() {
            override val type = R.layout.cart_item_kit_offer

            /**
             * Both comparisons key on offer.id, and isSameItem adds quantity, so a kit offer going
             * from 1 to 2 pieces matches by content but not as the same item.
             */
            override fun isSameItem(other: ListItem2): Boolean = other is KitOfferItem &&
                    offer.id == other.offer.id &&
                    quantity == other.quantity

            override fun hasSameContent(other: ListItem2): Boolean =
                other is KitOfferItem && offer.id == other.offer.id

            /**
             * Renders with the same Offer prefix as OfferCartItem, so log lines need the fields to
             * tell the two apart.
             */
            override fun toString() = "Offer(offer=$offer, quantity=$quantity)"
        }
    }

    data class OfferInactiveItem(
        val cartProduct: CartProduct,
        val listIndex: Int
    ) : CartItem() {
        override val type = R.layout.cart_item_offer_inactive

        /**
         * Compares the full offer and set offer values, while hasSameContent below compares only
         * their ids.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is OfferInactiveItem &&
                    cartProduct.offer == other.cartProduct.offer &&
                    cartProduct.set?.offer == other.cartProduct.set?.offer

        /**
         * Null-safe id match: two products with no offer whose set offers both have id 7 match,
         * because null equals null on the first term.
         */
        override fun hasSameContent(other: ListItem2): Boolean =
            other is OfferInactiveItem &&
                    cartProduct.offer?.id == other.cartProduct.offer?.id &&
                    cartProduct.set?.offer?.id == other.cartProduct.set?.offer?.id

        override fun toString() = "OfferInactive(cartProduct=$cartProduct, listIndex=$listIndex)"
    }

    data class KitInactiveItem(
        val kitId: Int,
        val cartProduct: CartProduct,
        val offerItems: List<KitInactiveOfferItem>,
        val listIndex: Int
    ) : CartItem() {
        override val type = R.layout.cart_item_kit_inactive

        /**
         * Only the kit and simpleKit values are compared; offerItems and listIndex do not make two
         * inactive kit rows differ.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is KitInactiveItem &&
                    cartProduct.kit == other.cartProduct.kit &&
                    cartProduct.simpleKit == other.cartProduct.simpleKit

        override fun hasSameContent(other: ListItem2) =
            other is KitInactiveItem && kitId == other.kitId

        override fun toString() =
            "KitInactive(kitId=$kitId, cartProduct=$cartProduct, offerItems=$offerItems, listIndex=$listIndex)"

        /**
         * quantity defaults to 1 when built without one, and together with offer.id decides
         * isSameItem.
         */
        data class KitInactiveOfferItem(
            val offer: Offer,
            val quantity: Int = 1
        ) : CartItem() {
            override val type = R.layout.cart_item_kit_inactive_offer

            override fun isSameItem(other: ListItem2) =
                other is KitInactiveOfferItem &&
                        offer.id == other.offer.id &&
                        quantity == other.quantity

            override fun hasSameContent(other: ListItem2) =
                other is KitInactiveOfferItem && offer.id == other.offer.id

            override fun toString() = "OfferInactive(offer=$offer, quantity=$quantity)"
        }
    }

}
