package ua.com.eldera.shop.utils.exts

import androidx.annotation.DrawableRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.hasKnownStatus
import ua.com.eldera.shop.util.ext.hasSellersOffers
import ua.com.eldera.shop.util.ext.isDiscounted
import ua.com.eldera.shop.util.ext.isPurchasable

/**
 * The offer's title with its promo part; see [fullTitle].
 */
fun Offer.offerTitle(): String = fullTitle()

val Offer.offerTitle: String
    @JvmName("offerTitleValue")
    get() = fullTitle()

@JvmName("offerTitleOf")
fun offerTitle(offer: Offer): String = offer.fullTitle()

fun Offer.displayTitle(): String = fullTitle()

val Offer.displayTitle: String
    @JvmName("displayTitleValue")
    get() = fullTitle()

fun Offer.title(): String = fullTitle()

fun Offer.titleText(): String = fullTitle()

fun Offer.getTitle(): String = fullTitle()

fun getOfferTitle(offer: Offer): String = offer.fullTitle()

val Offer.offerSearchTitle: String
    get() = fullTitle()

/**
 * Whether the offer can be bought now; see [isPurchasable].
 */
fun Offer.isBuyable(): Boolean = isPurchasable()

val Offer.isBuyable: Boolean
    @JvmName("isBuyableValue")
    get() = isPurchasable()

fun Offer.isCartAvailable(): Boolean = isPurchasable()

val Offer.isCartAvailable: Boolean
    @JvmName("isCartAvailableValue")
    get() = isPurchasable()

@JvmName("isCartAvailableOf")
fun isCartAvailable(offer: Offer): Boolean = offer.isPurchasable()

fun Offer.canAddToCart(): Boolean = isPurchasable()

fun Offer.isAvailable(): Boolean = isPurchasable()

fun Offer.hasPrice(): Boolean = price > 0.0

fun canAddToCartDirectly(offer: Offer): Boolean = offer.isPurchasable()

/**
 * Whether the offer can go to a wishlist: its status is a known one; see [hasKnownStatus].
 */
fun Offer.canAddToWishlist(): Boolean = hasKnownStatus()

val Offer.canAddToWishlist: Boolean
    @JvmName("canAddToWishlistValue")
    get() = hasKnownStatus()

fun Offer.isAddableToWishlist(): Boolean = hasKnownStatus()

fun Offer.isWishlistAvailable(): Boolean = hasKnownStatus()

@JvmName("isWishlistAvailableOf")
fun isWishlistAvailable(offer: Offer): Boolean = offer.hasKnownStatus()

@JvmName("isWishAvailableOf")
fun isWishAvailable(offer: Offer): Boolean = offer.hasKnownStatus()

val Offer.isWishAvailable: Boolean
    get() = hasKnownStatus()

/**
 * An old price is shown only for a real markdown; see [isDiscounted].
 */
fun Offer.hasOldPrice(): Boolean = isDiscounted()

val Offer.hasSellersOffersInfo: Boolean
    get() = hasSellersOffers()

/**
 * The same checks as one object, for callers that name them through it.
 */
object OfferExts {

    fun displayTitle(offer: Offer): String = offer.fullTitle()

    fun isBuyable(offer: Offer): Boolean = offer.isPurchasable()

    fun isWishlistable(offer: Offer): Boolean = offer.hasKnownStatus()
}

val Offer.isAddWishlist: Boolean
    get() = hasKnownStatus()

/** The mark of an ordered offer's status: staffed (it is in the order) or canceled; none for any other. */
@DrawableRes
fun Offer.offerStatusIcon(): Int = when (status) {
    Offer.STATUS_IN_ORDER_STAFFED -> R.drawable.ic_check_circle_green
    Offer.STATUS_IN_ORDER_CANCELED -> R.drawable.ic_close_round
    else -> 0
}
