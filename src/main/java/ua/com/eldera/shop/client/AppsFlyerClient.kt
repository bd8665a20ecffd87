/*
 * Sends shop analytics events to the AppsFlyer SDK. Each log method builds a parameter map from
 * offers, cart products or a purchase and passes it with a fixed event name to the shared
 * AppsFlyerLib instance. Multi-item events flatten lists into comma-separated strings with one
 * position per item, so the parameters line up by index. Every event that sends a currency uses
 * UAH. init starts the SDK on the analytics scope only when the configured key is non-empty and
 * then restores the stored customer id; the log methods do not wait for that start.
 */
package ua.com.eldera.shop.client

import android.content.Context
import com.appsflyer.AppsFlyerLib
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer

/**
 * preferencesManager is read only by init. analyticsScope runs only the SDK startup, and logging
 * calls go to the SDK on the caller's thread.
 */
class AppsFlyerClient(
    private val preferencesManager: PreferencesManager,
    private val context: Context,
    private val analyticsScope: CoroutineScope
) {

    fun logLogin(method: String, screen: String) {
        mapOf("method" to method, "screen_name" to screen).also {
            AppsFlyerLib.getInstance().logEvent(context, "af_login", it)
        }
    }

    fun logContentView(offer: Offer) {
        mapOf(
                "af_price" to offer.price,
                "af_content_id" to offer.id,
                "af_content_type" to offer.sectionId,
                "af_currency" to "UAH"
        ).also {
            AppsFlyerLib.getInstance().logEvent(context, "af_content_view", it)
        }
    }

    fun logPurchase(purchase: Purchase) {
        // A purchase flagged as fake sends nothing.
        if (!purchase.isFake) {
            // af_revenue is the total minus shipping, and a missing shipping counts as 0.0. A
            // total of 1500.0 with shipping 100 gives 1400.0, while af_price keeps 1500.0. The id,
            // quantity and section strings follow product order.
            mapOf(
                    "af_order_id" to purchase.orderId,
                    "af_receipt_id" to purchase.orderId,
                    "af_content_id" to purchase.products.joinToString(separator = ",") { it.id.toString() },
                    "af_quantity" to purchase.products.joinToString(separator = ",") { it.quantity.toString() },
                    "af_content_type" to purchase.products.joinToString(separator = ",") { it.sectionId.toString() },
                    "af_revenue" to purchase.total - (purchase.shipping?.toDouble() ?: 0.0),
                    "af_price" to purchase.total,
                    "af_currency" to "UAH"
            ).also {
                AppsFlyerLib.getInstance().logEvent(context, "af_purchase", it)
            }
        }
    }

    fun logRemoveFromCart(offer: Offer) {
        mapOf("af_content_id" to offer.id, "af_content_type" to offer.sectionId).also {
            AppsFlyerLib.getInstance().logEvent(context, "remove_from_cart", it)
        }
    }

    fun logSearch(query: String, contentIds: List<Int>?) {
        mutableMapOf("af_search_string" to query).also {
            // The content list is added only for a non-null, non-empty list. Ids [3, 7] become
            // "3,7".
            if (!contentIds.isNullOrEmpty()) {
                it["af_content_list"] = contentIds.joinToString(",")
            }
        }.also {
            // The cast only widens the value type of the String map to match the parameter type of
            // logEvent.
            AppsFlyerLib.getInstance().logEvent(context, "af_search", it as Map<String, Any>)
        }
    }

    fun logRegistration(method: String) {
        mapOf("af_registration_method" to method).also {
            AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", it)
        }
    }

    fun init() {
        context.getString(R.string.appsflyer_key).also { key ->
            if (key.isEmpty()) return else {
                // Init, start and setting the customer id run in this order inside one coroutine,
                // so init returns before the SDK is running.
                analyticsScope.launch {
                    AppsFlyerLib.getInstance().init(key, null, context)
                    AppsFlyerLib.getInstance().start(context)
                    // The stored last_user_id defaults to 0, and that value is registered even
                    // when it is 0.
                    preferencesManager.getInt("last_user_id", 0).let {
                        setCustomerId(it)
                    }
                }
            }
        }
    }

    fun setCustomerId(customerId: Int) {
        // The SDK takes the customer id as a string, so the number is converted with toString.
        AppsFlyerLib.getInstance().setCustomerUserId(customerId.toString())
    }

    fun logAddToCart(offers: List<Offer>) {
        // Two offers with ids 1 and 2 and quantities 3 and 1 give af_content_id "1,2" and
        // af_quantity "3,1". An empty list gives empty strings.
        mapOf(
                "af_price" to offers.joinToString(separator = ",") { it.price.toString() },
                "af_content_id" to offers.joinToString(separator = ",") { it.id.toString() },
                "af_quantity" to offers.joinToString(separator = ",") { it.quantity.toString() },
                "af_content_type" to offers.joinToString(separator = ",") { it.sectionId.toString() },
                "af_currency" to "UAH"
        ).also {
            AppsFlyerLib.getInstance().logEvent(context, "af_add_to_cart", it)
        }
    }

    fun logAddToWishlist(offer: Offer) {
        mapOf(
                "af_price" to offer.price,
                "af_content_id" to offer.id,
                "af_content_type" to offer.sectionId,
                "af_currency" to "UAH"
        ).also {
            AppsFlyerLib.getInstance().logEvent(context, "af_add_to_wishlist", it)
        }
    }

    fun logInitiateCheckout(cartProducts: List<CartProduct>) {
        mutableMapOf<String, Any>().also {
            var cartProductOffers = mutableListOf<Offer>()
            // Each cart line expands into every offer it carries, in this order: its own offer,
            // the kit offer, each kit unit offer, the set offer, then each service offer. Missing
            // parts are skipped.
            cartProducts.forEach { cartProduct ->
                buildList<Offer> {
                    cartProduct.offer?.let { add(it) }
                    (cartProduct.kit?.offer)?.let { add(it) }
                    cartProduct.kit?.units?.let { kitUnits -> addAll(kitUnits.map { it.offer }) }
                    (cartProduct.set?.offer)?.let { add(it) }
                    cartProduct.services?.let { cartProductServices -> addAll(cartProductServices.map { it.offer }) }
                }.also { allOffers ->
                    cartProductOffers.addAll(allOffers)
                }
            }
            // All four strings come from the same flattened list, so position i refers to the same
            // offer in each. A line with an offer and two services adds three positions.
            it["af_price"] = cartProductOffers.joinToString(separator = ",") { offer -> offer.price.toString() }
            it["af_content_id"] = cartProductOffers.joinToString(separator = ",") { offer -> offer.id.toString() }
            it["af_quantity"] = cartProductOffers.joinToString(separator = ",") { offer -> offer.quantity.toString() }
            it["af_content_type"] = cartProductOffers.joinToString(separator = ",") { offer -> offer.sectionId.toString() }
            it["af_currency"] = "UAH"
        }.also {
            AppsFlyerLib.getInstance().logEvent(context, "af_initiated_checkout", it)
        }
    }

    fun logListView(listName: String, offerIds: List<Int>) {
        // An empty id list sends no event at all.
        if (offerIds.isEmpty()) return else {
            mutableMapOf<String, Any>().also {
                // The list name is sent as the content type, and the ids are joined in the given
                // order.
                it["af_content_type"] = listName
                it["af_content_list"] = offerIds.joinToString(separator = ",") { offerId -> offerId.toString() }
            }.also {
                AppsFlyerLib.getInstance().logEvent(context, "af_list_view", it)
            }
        }
    }
}
