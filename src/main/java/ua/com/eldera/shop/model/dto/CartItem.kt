/*
 * Represents one cart line, with quantity, cost and discount alongside. Its kind is set by which
 * reference is filled: a kit, a service, or a plain offer. toString and compareTo both check the
 * kind in the same order: offer, then kit, then service. compareTo builds an integer key for each
 * item and subtracts the two, so sorting cart items orders them by offer, kit or base-offer id.
 */
package ua.com.eldera.shop.model.dto

import java.io.Serializable

data class CartItem(
    var quantity: Int = 0,
    var cost: Cost = Cost(),
    var discount: Discount = Discount(),
    var offer: Offer? = null,
    var kit: CartKit? = null,
    var service: CartService? = null
) : Serializable, Comparable<CartItem> {

    val isKit: Boolean
        get() = kit != null

    /**
     * An item counts as an offer only when no service or kit is attached, so an item that holds
     * both an offer and a service is treated as a service.
     */
    fun isOffer(): Boolean = offer != null && !isService() && !isKit

    fun isService(): Boolean = service != null

    data class Discount(
        var coupon: Boolean = false,
        var couponCode: String? = null,
        var count: Int = 0
    ) : Serializable

    data class CartKit(
        val id: Int = 0,
        val baseOffer: KitGroup.KitOffer = KitGroup.KitOffer(),
        val isShowFullDiscount: Int = 0,
        val nameForBlock: String? = null,
        val status: String = "",
        val units: MutableList<KitUnit> = mutableListOf()
    ) : Serializable {
        data class KitUnit(
            val id: Int = 0,
            val kitId: Int = 0,
            val status: String = "",
            val offer: KitGroup.KitOffer = KitGroup.KitOffer()
        ) : Serializable {
            /**
             * Reports the quantity of the unit's offer, not a count stored on the unit itself.
             */
            override fun toString(): String {
                return "unit(id: $id, count: ${offer.quantity})"
            }

        }
    }

    override fun toString(): String {
        return when {
            isOffer() -> "offer(id:${offer?.id}, count:$quantity)"
            isKit -> "kit(id:${kit?.baseOffer?.id}, count:$quantity, kitId: ${kit?.id}, units: ${kit?.units})"
            isService() -> "service(id:${service?.offer?.id}, count:$quantity)"
            else -> super.toString()
        }
    }

    override fun compareTo(other: CartItem): Int {
        // Items of no kind get key 0. A service keys on baseOfferId + 1, so base offer 10 gives 11
        // and sorts after offer 10.
        val leftId: Int = when {
            isOffer() -> offer!!.id
            isKit -> kit!!.id
            isService() -> service!!.serviceData.baseOfferId + 1
            else -> 0
        }
        val rightId: Int = when {
            other.isOffer() -> other.offer!!.id
            other.isKit -> other.kit!!.id
            other.isService() -> other.service!!.serviceData.baseOfferId + 1
            else -> 0
        }
        // Equal keys between two services fall back to serviceId.
        if(other.isService() && isService()) {
            if (leftId == rightId) {
                return service!!.serviceData.serviceId - other.service!!.serviceData.serviceId
            }
        }
        return leftId - rightId
    }
}
