/*
 * Backs the order screen: it keeps the screen's state for one order and passes calls on to the
 * cart store (DataManager), analytics (AnalyticsManager) and the network (RetailApiRepository and
 * ApiRepository). The screen writes the shared fields itself, namely order, receipts,
 * deliveryStatuses, googlePayToken and isAllowGooglePay, so nothing here fills them in. Retail API
 * calls are wrapped with toApiResult. ApiRepository calls return that repository's own result
 * unchanged.
 */
package ua.com.eldera.shop.ui.orderxl

import java.util.Date
import java.util.Locale
import ua.com.eldera.shop.App
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.model.dto.Receipt
import ua.com.eldera.shop.api.v2.model.base.toApiResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.api.v2.model.results.DeliveryStatus
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.exts.copyText
import ua.com.eldera.shop.utils.exts.formatDateWithPattern

/**
 * Stays null until the screen stores a loaded order, unless one is passed in, and
 * canLoadDeliveryStatuses reads that null as "not known yet".
 */
class OrderModel(
    val orderId: Int,
    var order: OrderXl? = null,
    private var isShopReview: Boolean = false
) : BaseModel() {

    /**
     * Stays false until the screen sets it after asking the device, so isGooglePaySupported
     * reports false before then.
     */
    var isAllowGooglePay: Boolean = false
    var receipts: List<Receipt>? = null

    /**
     * Mutable list that the screen refills from fetchDeliveryStatuses results; the model never
     * adds to it.
     */
    val deliveryStatuses = arrayListOf<DeliveryStatus>()
    var googlePayToken: String = ""

    /** Puts the purchase into the cart; false when it is not there after all. */
    suspend fun addToCart(cartPurchase: CartPurchase): Boolean {
        // Adds the purchase first, then checks it, so the result reflects what the store actually
        // holds after the add.
        DataManager.instance.addCartPurchaseToCart(cartPurchase)
        return DataManager.instance.isInCart(cartPurchase)
    }

    suspend fun addOffer(offer: Offer, quantity: Int) = DataManager.instance.addOfferToCart(offer.id, quantity)

    /**
     * Wraps the bare id in a CartPurchase so that the same DataManager lookup as in addToCart is
     * used.
     */
    fun isInCart(offerId: Int) = DataManager.instance.isInCart(CartPurchase(offerId))

    /** The stored value of a setting (the guest's orders hash). */
    fun getStoredString(key: String) = restoreString(key)

    /** Google Pay is ready on the device (the screen sets isAllowGooglePay once it has asked). */
    fun isGooglePaySupported() = isAllowGooglePay

    /**
     * A parcel's statuses are tracked by its delivery service's waybill: they can be loaded while the order is not
     * known yet or has one.
     */
    fun canLoadDeliveryStatuses() = order.let { it == null || !it.ttn.isNullOrEmpty() }

    // AnalyticsManager methods
    fun clearState() = AnalyticsManager.instance.clear()
    /**
     * Each analytics call here is tagged with the screen name "Order".
     */
    fun cancelOrder() = AnalyticsManager.instance.logAction("Order", "cancelOrder")
    /**
     * The fixed "xl" marks values from this order screen.
     */
    fun trackValue(value: Double, context: String) = AnalyticsManager.instance.trackValue("Order", value, context, "xl")
    fun selectItem(itemId: Int) = AnalyticsManager.instance.selectItem(itemId)
    fun logEvent(label: String) = AnalyticsManager.instance.logEvent(label)
    fun extendReserve() = AnalyticsManager.instance.logAction("Order", "extendOrderReserve")
    fun setItemCount(count: Int) = AnalyticsManager.instance.setItemCount(count)
    fun openWarrantyCard(context: String) = AnalyticsManager.instance.logAction("Order", "WarrantyCard", context)
    fun logOrderContent(orderId: String, content: String) = AnalyticsManager.instance.logOrderContent("Order", orderId, content)
    fun refresh() = AnalyticsManager.instance.refresh()
    fun logOrderEvent(context: String, content: String) = AnalyticsManager.instance.logOrderEvent("Order", context, content)
    fun trackOrderScreen() = AnalyticsManager.instance.trackOrderScreen("Order", "xl")
    /**
     * Goes through trackValue, so a Google Pay click is recorded as the same kind of value event.
     */
    fun logGooglePayClick(value: Double, context: String) = trackValue(value, context)
    fun logGooglePayNotSupported() = AnalyticsManager.instance.trackNotSupported("Order")
    /**
     * The order id is sent as the context argument of logOrderEvent, and the place is sent as its
     * content.
     */
    fun trackQueueOrder(orderId: Int, place: String) = AnalyticsManager.instance.logOrderEvent("Order", orderId.toString(), place)
    fun flush() = AnalyticsManager.instance.flush()
    fun viewOrder(id: Int) = AnalyticsManager.instance.viewOrder("Order", id.toString())
    fun requestReceipts(id: Int) = AnalyticsManager.instance.trackRequest("Order", "getReceipts", id.toString())
    fun repeatOrder(id: Int) = AnalyticsManager.instance.trackRequest("Order", "repeatOrder", id.toString())
    fun requestReceiptsNow(id: Int) = AnalyticsManager.instance.trackRequestNow("Order", "getReceipts", id.toString())
    fun logOrderAction(id: Int, content: String) = AnalyticsManager.instance.sendOrderAction("Order", id.toString(),  content)

    /**
     * Day without padding and full month name in the device locale, e.g. the 5th of March gives "5
     * March" under an English locale.
     */
    fun formatDate(date: Date) = date.formatDateWithPattern("d MMMM", Locale.getDefault())

    // ApiRepository methods
    suspend fun fetchDeliveryStatuses(id: Int) = RetailApiRepository.getInstance().getDeliveriesStatuses(id).toApiResult()
    /**
     * The second value is the guest's orders hash (none: an empty one).
     */
    suspend fun cancelOrderRemote(id: Int, comment: String?) = RetailApiRepository.getInstance().cancelOrder(id, comment.orEmpty()).toApiResult()
    /**
     * A null colour name is sent as an empty string; saveOrderProcessing treats delivery and
     * source the same way.
     */
    suspend fun fetchOrder(id: Int, colorName: String?) = RetailApiRepository.getInstance().order(id, colorName.orEmpty()).toApiResult()
    suspend fun saveOrderProcessing(id: Int, delivery: String?, source: String?) =
        RetailApiRepository.getInstance().orderRepay(id, delivery.orEmpty(), source.orEmpty()).toApiResult()
    /**
     * Not passed through toApiResult, so callers get ApiRepository's own return type.
     */
    suspend fun prolongOrder(id: Int) = ApiRepository.instance.prolongOrder(id)
    /**
     * Unlike the calls above, the null arguments are passed to queueTicket as they are, not
     * replaced with empty strings.
     */
    suspend fun fetchQueueTicket(
        id: Int,
        orderDoubleXl: Boolean?,
        colorName: String?,
        shortName: String?
    ) =
        RetailApiRepository.getInstance().queueTicket(id, orderDoubleXl, colorName, shortName).toApiResult()

    suspend fun fetchReceipts(id: Int, date: String?) = ApiRepository.instance.receipts(id)

    // DataManager methods
    suspend fun deletePurchase(purchase: CartPurchase?) {
        // A null purchase returns early without calling DataManager.
        DataManager.instance.deleteCartPurchase(purchase ?: return)
    }

    // AnalyticsManager methods
    fun deleteOrder(id: Int) = AnalyticsManager.instance.trackDelete("Order", id)

    // utils.exts methods
    fun copyToClipboard(label: String, text: String) = App.instance.copyText(label, text)

    /**
     * Logged with a quantity of 1.
     */
    fun repeatOfferOrder(offer: Offer) = AnalyticsManager.instance.logOfferAction(offer, "repeatOrder", 1, "Order")
}
