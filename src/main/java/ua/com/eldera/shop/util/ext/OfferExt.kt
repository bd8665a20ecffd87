package ua.com.eldera.shop.util.ext

import ua.com.eldera.shop.model.dto.Offer

/**
 * An offer can go to a wishlist when its status is a known one; see [hasKnownStatus].
 */
fun Offer.isWishlistable(): Boolean = hasKnownStatus()

@JvmName("isWishlistableOf")
fun isWishlistable(offer: Offer): Boolean = offer.hasKnownStatus()

val Offer.isWishable: Boolean
    get() = hasKnownStatus()

/**
 * The offer's full title; see [fullTitle].
 */
val Offer.offerName: String
    get() = fullTitle()

fun Offer.getTitleText(): String = fullTitle()

fun Offer.priceText(): String = price.formatPrice()

@JvmName("hasSellersOffersOf")
fun hasSellersOffers(offer: Offer): Boolean = offer.hasSellersOffers()
