/*
 * Holds the state behind the thank-you screen and wraps the data, API and analytics singletons the
 * presenter calls. It keeps the saved orders and fingerprint it was built with, the Google Pay
 * values, the fetched order list and the URLs already opened. The suspend functions delegate to
 * ApiRepository and DataManager, while the track functions log analytics events tagged with the
 * ThankYouPage screen.
 */
package ua.com.eldera.shop.ui.thankyou

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.ui.base.BaseModel

class ThankYouModel(val saveOrders: List<SaveOrdersResult.Order>, val fingerprint: Fingerprint) : BaseModel() {

    var googlePayToken = ""
    var googlePayOrderId = -1
    var allowGooglePay = false
    val openedUrls: MutableList<String> = ArrayList()


    /**
     * Read once when the model is built: the rate button starts hidden if the stored
     * "rating_is_never_ask" flag is true.
     */
    var showRateButton = !restoreBoolean("rating_is_never_ask")
    var orders: List<Order> = ArrayList()

    suspend fun savePurchase(purchase: CartPurchase) {
        DataManager.get().addCartPurchaseToCart(purchase)
        }

    /**
     * Passes null as the fourth argument of getOrderProcessing and forwards the other parameters
     * unchanged; the fingerprint parameter is separate from the fingerprint property.
     */
    suspend fun fetchOrderProcessing(
        orderId: Int,
        paymentMethod: String?,
        gateway: String?,
        fingerprint: Fingerprint?
    ): ApiResult<SaveOrdersResult.Order.Processing> = ApiRepository.get().getOrderProcessing(orderId, paymentMethod, null, gateway, fingerprint)

    /**
     * Fetches all the given order ids in one request, with ordersLang passed through as given.
     */
    suspend fun fetchOrders(orderIds: List<Int>, ordersLang: String?): ApiResult<BaseListResult<Order>> = ApiRepository.get().getOrders(orderIds, ordersLang)

    fun isInCart(cartPurchase: CartPurchase) = DataManager.get().isInCart(cartPurchase)

    fun trackScreen(screen: String) {
        AnalyticsManager.get().logScreen(screen)
        }

    fun trackPurchaseSum(sum: Double, context: String) {
        AnalyticsManager.get()
            .logPurchaseSum("ThankYouPage", sum, context)
        }

    fun trackOrderEvent(orderId: Int) {
        AnalyticsManager.get()
            .logOrderEvent("ThankYouPage", orderId)
        }

    fun trackOrderOpen(orderId: Int) {
        AnalyticsManager.get()
            .logOrderOpen(orderId, "ThankYouPage")
        }

    fun trackOrderAction(orderId: Int) {
        AnalyticsManager.get()
            .logOrderAction(orderId, "ThankYouPage")
        }

    /**
     * The three broker trackers share the "formBroker" naming and send the order id as the label;
     * the click event uses its own action name and passes the screen name twice.
     */
    fun trackBrokerView(orderId: Int) {
        AnalyticsManager.get().logViewEvent("ThankYouPage", "formBroker", label = orderId.toString())
        }

    fun trackBrokerShown(orderId: Int) {
        AnalyticsManager.get().logShowEvent("ThankYouPage", "formBroker", label = orderId.toString())
        }

    fun trackBrokerClick(orderId: Int) {
        AnalyticsManager.get().logClickEvent("ThankYouPage", "click_formBroker", "ThankYouPage", orderId.toString())
        }
}
