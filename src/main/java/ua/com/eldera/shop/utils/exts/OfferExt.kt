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

/**
 * The picture of the offer's badge, as ui.widget.TagView draws it: the first match wins, checked
 * in this order: label name, then state, then offer.tag; 0 for an offer without a known badge.
 */
@DrawableRes
fun Offer.badgeResource(): Int = when {
    labels?.tag?.name == "made_in_ukraine" -> R.drawable.ic_tag_made_in_ukraine
    state == Offer.STATE_USED -> R.drawable.ic_tag_used
    state == Offer.STATE_REFURBISHED -> R.drawable.ic_tag_refurbished
    tag?.name == "action" -> R.drawable.ic_tag_promotion
    tag?.name == "popularity" -> R.drawable.ic_tag_bestseller
    tag?.name == "novelty" -> R.drawable.ic_tag_novelty
    tag?.name == "superprice" -> R.drawable.ic_tag_superprice
    tag?.name == "exclusive" -> R.drawable.ic_tag_exclusive
    tag?.name == "recomended" -> R.drawable.ic_tag_recommended
    tag?.name == "made_in_ukraine" -> R.drawable.ic_tag_made_in_ukraine
    tag?.name == "black_friday" -> R.drawable.ic_tag_black_friday
    tag?.name == "rozetka_birthday" -> R.drawable.ic_tag_birthday
    tag?.name == "markdown" -> R.drawable.ic_tag_markdown
    tag?.name == "new_collection" -> R.drawable.ic_tag_new
    tag?.name == "top_brand" -> R.drawable.ic_tag_top_brand
    tag?.name == "season_trend" -> R.drawable.ic_tag_season_trend
    else -> 0
}
