/*
 * Reports product events to Facebook's AppEventsLogger: adding an offer to the cart, viewing an
 * offer, and completing a purchase. Each method builds a Bundle with content type "product",
 * currency USD and either a content id or a hand-built JSON content array, then logs the event
 * with a value. Offer events use priceGa as the value, and purchases use totalUsd.
 */
package ua.com.eldera.shop.managers

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject
import javax.inject.Singleton
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.Offer

@Singleton
class FacebookManager @Inject constructor(
    private val appEventsLogger: AppEventsLogger
) {
    companion object {

    }

    fun logAddToCart(offer: Offer) {
        val valueToSum = offer.priceGa
        // For offer id 42 this gives [{"id": "42", "quantity": 1}]; the quantity is always 1.
        val contentData = "[{\"id\": \"${offer.id}\", \"quantity\": 1}]"
        val contentType = "product"

        val params = Bundle().apply {
            putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
            putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData)
            putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")
        }
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, valueToSum, params)
    }

    fun logPurchase(purchase: Purchase) {
        val valueToSum = BigDecimal(purchase.totalUsd)

        // Two products (id 1, qty 2; id 5, qty 1) give [{"id": "1", "quantity": 2},{"id": "5",
        // "quantity": 1}]; an empty product list gives [].
        val contentData = purchase.products.joinToString(",", "[", "]") { product ->
            "{\"id\": \"${product.id}\", \"quantity\": ${product.quantity}}"
        }
        val contentType = "product"

        val params = Bundle().apply {
            putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
            putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData)
            putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")
        }
        // The currency goes both into the Currency argument and into the params bundle.
        appEventsLogger.logPurchase(valueToSum, Currency.getInstance("USD"), params)
    }

    fun logContentView(offer: Offer) {
        val valueToSum = offer.priceGa

        val params = Bundle().apply {
            putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
            // A view event sends a single content id instead of the JSON array used for cart and
            // purchase events.
            putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, offer.id.toString())
            putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")
        }

        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, valueToSum, params)
    }
}
