/*
 * List item wrapping an Offer with cart, wish, compare and wait flags. Equality compares the offer
 * plus the cart, wish and compare flags.
 */
package ua.com.eldera.shop.model

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseItem

open class OfferItem(val offer: Offer) : BaseItem(1) {
    var inCart: Boolean = false
    var inWish: Boolean = false
    var inCompare: Boolean = false
    var inWait: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as OfferItem
        if (offer != other.offer) {
            return false
        }
        if (inCart != other.inCart) {
            return false
        }
        if (inWish != other.inWish) {
            return false
        }
        return inCompare == other.inCompare
    }

    /**
     * Hashing only the offer keeps hashes consistent, because equal items always have equal
     * offers.
     */
    override fun hashCode(): Int {
        return offer.hashCode()
    }
}
