/*
 * Request body for saving checkout orders: it carries the coupons and contact info used when
 * calculating, and adds bonuses, checkout type, an optional orders hash, a duplicate flag and a
 * payment return URL. Each order is built from a split result, then filled with save-only fields.
 */
package ua.com.eldera.shop.api.v2.model.request

import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.api.v2.model.results.SplitOrdersResult

class SaveOrdersRequest(
    val orders: List<Order>,
    val coupons: List<String>,
    val bonuses: CheckoutOrdersResult.Bonuses,
    val contactInfo: CalculateOrdersRequest.ContactInfo,
    val checkoutType: String,
    val ordersHash: String?,
    val duplicate: Boolean = false,
    val paymentReturnUrl: String = "http://blank.html",
) {

    /**
     * Takes key and purchases from the split order and the city from the caller; payment, delivery
     * and certificates start at their defaults and must be set afterwards.
     */
    class Order(cityId: Int, splitOrder: SplitOrdersResult.Order) :
        CalculateOrdersRequest.Order(key = splitOrder.key, cityId = cityId, purchases = splitOrder.purchases.toMutableList()) {

        val additionalFields = hashMapOf<Int, String>()
        var callbackOff: Boolean? = null
        var gpToken: String? = null
        var cardToken: CardToken? = null

        var comment: String? = null

        var adapterOrderInfo: String? = null
        var isAnotherRecipient = false

        class CardToken(var tokenId: String? = null, var token: String? = null, var expiresAt: String? = null, var mask: String? = null)
    }
}
