/*
 * Holds the thank-you presenter's state and data access. That state covers the orders returned by
 * checkout, the full orders loaded for display, Google Pay state, the URLs already opened and
 * whether the rate button shows. Retail API calls are wrapped as ApiResult values, and id lists
 * live in preferences. Analytics calls are tagged with the page name and, for screen views and
 * values, with "xl".
 */
package ua.com.eldera.shop.ui.thankyouxl

import ua.com.eldera.shop.api.v2.model.base.toApiResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BaseModel

class ThankYouModel(val saveOrders: List<SaveOrdersResult.Order>) : BaseModel() {
    /**
     * Empty until the loaded orders are assigned.
     */
    var orders: List<OrderXl> = mutableListOf()
    val openedUrls = mutableListOf<String>()
    /**
     * Starts at -1, and the token starts empty. Both change only through assignment from outside
     * this class.
     */
    var googlePayOrderId = -1
    var googlePayToken: String = ""
    var isAllowGooglePay: Boolean = false
    /**
     * Read once, at construction. When the "rating_is_never_ask" flag is stored as true, the
     * button starts hidden.
     */
    var isShowRateButton: Boolean =
        !getBoolean("rating_is_never_ask")

    /**
     * A null session id is sent as an empty string, and the response is wrapped by toApiResult.
     */
    suspend fun getOrdersById(listIdOrders: List<Int>, sessionId: String?) =
        RetailApiRepository.run { getInstance().ordersTYP(listIdOrders, sessionId.orEmpty()) }.toApiResult()

    /**
     * A null session id or screen name is likewise sent as an empty string.
     */
    suspend fun getOrderProcessing(orderId: Int, sessionId: String?, screen: String?) =
        RetailApiRepository.run { getInstance().orderRepay(orderId, sessionId.orEmpty(), screen.orEmpty()) }.toApiResult()

    /** The signed-in user's profile (whether premium is open to them). */
    val profile
        get() = UserManager.instance.user

    /** A stored list of ids (the orders already reported to the analytics). */
    fun getList(key: String): List<Int> = PreferencesManager.instance.getList(key)

    /**
     * Stores ids under the key that getList reads back.
     */
    fun putList(key: String, ids: List<Int>) = PreferencesManager.instance.setList(key, ids)

    fun trackPurchase(purchase: Purchase) {
        AnalyticsManager.run { getInstance().trackPurchase(purchase) }
    }

    fun trackScreenView(screen: String) {
        // Screen views from here always carry the "xl" tag.
        AnalyticsManager.run { getInstance().trackScreenView(screen, "xl") }
    }

    fun trackCounter(counterId: Int) {
        AnalyticsManager.run { getInstance().trackCounter("ThankYouPage", counterId) }
    }

    fun trackOrderId(orderId: Int) {
        AnalyticsManager.run { getInstance().trackOrderId(orderId, "ThankYouPage") }
    }

    fun trackItemClick(itemId: Int) {
        AnalyticsManager.run { getInstance().trackItemClick(itemId, "ThankYouPage") }
    }

    /**
     * The page name and "xl" tag are fixed here, so the caller supplies only the amount and its
     * context.
     */
    fun trackValue(paidAmount: Double, context: String) {
        AnalyticsManager.run { getInstance().trackValue(
            "ThankYouPage",
            paidAmount,
            context,
            "xl"
        ) }
    }
}
