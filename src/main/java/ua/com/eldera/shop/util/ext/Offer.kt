/*
 * Builds display titles and status-based flags for an Offer. Each status check compares the status
 * string against fixed names, ignoring case. An unknown status makes isPurchasable, isDiscounted,
 * isOrderable and hasKnownStatus false, while isNotHiddenOrUnavailable stays true.
 */
package ua.com.eldera.shop.util.ext

import android.graphics.Typeface
import android.text.style.StyleSpan
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.model.dto.Offer

/**
 * Название производителя жирным, затем разделитель и остальная часть названия.
 */
fun Offer.producerTitleText(): CharSequence =
    producerTitle
        ?.takeIf { it.isNotEmpty() }
        ?.let { producerTitle ->
            val fullTitle = fullTitle()
            // Removes each occurrence of the producer name that follows a space, so a name at the
            // very start of the title has no leading space and stays in variantText.
            val variantText = fullTitle.replace(" $producerTitle", "")

            SpannedTextBuilder()
                .pushSpan(StyleSpan(Typeface.BOLD))
                .appendString(producerTitle)
                .appendSpace()
                .appendBullet()
                .appendSpace()
                .popSpan()
                .appendString(variantText)
                .build()
        } ?: run {
            // A null or empty producerTitle falls back to the plain full title with no bold part.
            fullTitle()
        }


fun Offer.fullTitle(): String =
    promoTitlePart.isNullOrEmpty().let {
        // Example: title "Tea" with promoTitlePart "gift" gives "Tea + gift".
        if (it) title else "$title + ${promoTitlePart}"
    }

/** The full title read as a property. */
val Offer.fullTitle: String get() = fullTitle()

fun Offer.isBuyableOrWaiting() = isPurchasable() || "waiting_for_supply".equals(status, true)

fun Offer.isPurchasable() =
    price > 0.0
        && ("available".equals(status, true)
        || "call".equals(status, true)
        || "limited".equals(status, true))

/**
 * Needs a positive old price above the current one, and a status such as call never counts as
 * discounted.
 */
fun Offer.isDiscounted() =
    oldPrice > 0.0
        && oldPrice > price
        && ("available".equals(status, true)
        || "limited".equals(status, true))

fun Offer.isOrderable() =
    price > 0.0
        && ("available".equals(status, true)
        || "limited".equals(status, true)
        || "out_of_stock".equals(status, true)
        || "unavailable".equals(status, true)
        || "waiting_for_supply".equals(status, true))

/**
 * A null sellersOffersInfo gives false, and so do equal min and max prices.
 */
fun Offer.hasSellersOffers() =
    sellersOffersInfo?.let { info ->
        info.minPrice > 0.0
            && info.minPrice < info.maxPrice
            && info.otherOffersCount > 0
    } ?: false

fun Offer.isNotHiddenOrUnavailable() =
    !"unavailable".equals(status, true)
        && !"hidden".equals(status, true)
        && !"waiting_for_supply".equals(status, true)

fun Offer.hasKnownStatus() =
    "available".equals(status, true)
        || "unavailable".equals(status, true)
        || "hidden".equals(status, true)
        || "call".equals(status, true)
        || "limited".equals(status, true)
        || "out_of_stock".equals(status, true)
        || "waiting_for_supply".equals(status, true)
