/*
 * Sends three shop events to the Facebook App Events logger it is given: a product added to the
 * cart, a product viewed, and a finished purchase. Each event's parameter Bundle marks the content
 * type as product and the currency as USD. The add-to-cart and purchase events describe their
 * items as a JSON array built by hand as a String.
 */
package ua.com.eldera.shop.client

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.Offer

class FacebookTracker(
    private val logger: AppEventsLogger,
) {

    /**
     * The event's value to sum is the offer's priceGa, and the content lists only this offer with
     * quantity 1, so id 42 gives [{"id": "42", "quantity": 1}].
     */
    fun logAddToCart(offer: Offer) {
        logger.logEvent(
            AppEventsConstants.EVENT_NAME_ADDED_TO_CART,
            offer.priceGa,
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT, "[{\"id\": \"${offer.id}\", \"quantity\": 1}]")
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")
            }
        )
    }

    /**
     * Each product becomes one JSON object, joined with commas and wrapped in brackets below, so
     * ids 1 and 5 with quantities 2 and 1 give [{"id": "1", "quantity": 2},{"id": "5", "quantity":
     * 1}]; the amount is totalUsd as a BigDecimal in USD.
     */
    fun logPurchase(purchase: Purchase) {
        val itemIds = purchase.products.joinToString(",",
            transform = { "{\"id\": \"${it.id}\", \"quantity\": ${it.quantity}}" })
        logger.logPurchase(
            BigDecimal(purchase.totalUsd),
            Currency.getInstance("USD"),
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT, "[$itemIds]")
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")
            }
        )
    }

    /**
     * A viewed product is named by CONTENT_ID alone, with no JSON item list, and is valued at its
     * priceGa.
     */
    fun logContentView(offer: Offer) {
        logger.logEvent(
            AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
            offer.priceGa,
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, offer.id.toString())
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")
            }
        )
    }

    companion object
}
