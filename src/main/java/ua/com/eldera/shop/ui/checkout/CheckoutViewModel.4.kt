package ua.com.eldera.shop.ui.checkout

import kotlin.math.abs
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.notContains

class CheckoutViewModel(
    private val deviceInfoProvider: DeviceInfoProvider,
    private val gsonProvider: GsonProvider,
    private val analyticsManager: AnalyticsManager,
    private val configurationsManager: ConfigurationsManager,
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val apiRepository: ApiRepository,
    private val analytics: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val checkoutId: String?,
    private val cityId: Int?,
) : BaseViewModel() {

    private var gPayOrderKey: String? = null
    private val purchases = arrayListOf<CalculateOrdersRequest.Purchase>()
    private val ordersByKey = hashMapOf<String, SaveOrdersRequest.Order>()
    private lateinit var calculateResult: CheckoutCalculateResult

    private var lastName: String? = null
    private var firstName: String? = null
    private var secondName: String? = null
    private var phone: String? = null
    private var couponCode: String? = null
    private var processedOrderKeys = mutableListOf<String>()
    private var purchaseMap = hashMapOf<Any, Any>()
    private var extraMap = hashMapOf<Any, Any>()
    private var initialized = false

    data object ClosePayment : Event
    data object CloseDelivery : Event
    data object HighlightAcceptTerms : Event
    data object ShowDeliveryRequiredAdditionalFields : Event

    companion object

    private fun checkGooglePayTokens(): Boolean {
        // With no Google Pay groups there is nothing to check.
        val googlePays = calculateResult.googlePays ?: return true
        googlePays.forEach {
            // Only the first order key of each group is checked and remembered. At most one
            // chooser is shown per call, and the method returns false at the first group without a
            // token.
            val orderKey = it.orderKeys.first()
            if (ordersByKey[orderKey]?.gpToken == null) {
                gPayOrderKey = orderKey
                sendEvent(ShowGPayCardChooser(it.amount.toString(), it.gateway, it.gatewayMerchantId))
                return false
            }
        }
        return true
    }

    // Applies the delivery of an order from seller 5 to the other courier and pickup orders not handled yet
    private fun copyDeliveryToSellerOrders(order: SaveOrdersRequest.Order) {
        // Marked before filtering, so the source order is excluded from its own copy and later
        // calls never overwrite it again.
        processedOrderKeys.add(order.key)
        val cr = calculateResult.orders.get(order.key) ?: return

        // Only orders from seller 5 push their delivery to other orders.
        if (cr.seller?.id != 5) return
        if (order.delivery.isCourier || order.delivery.isPickups) {
            ordersByKey
                .filterKeys { processedOrderKeys.notContains(it) }
                .values
                .filter { it.delivery.isCourier || it.delivery.isPickups }
                .forEach { sellerOrder ->

                    val calculatedOrder =
                        calculateResult.orders.get(sellerOrder.key) ?: return@forEach

                    val method = order.delivery.methodId
                    val deliveryMethod = calculatedOrder.deliveries.find {
                        it.method.id == method
                    } ?: return@forEach
                    val deliveryService = deliveryMethod.services
                        ?.get(order.delivery.serviceId) ?: return@forEach
                    sellerOrder.delivery = when {
                        calculatedOrder.seller?.id == 5 -> {
                            CalculateOrdersRequest.Order.Delivery().apply {
                                // The full delivery is copied only when both orders are in the
                                // same city. Otherwise only the city moves and the delivery stays
                                // empty.
                                if (sellerOrder.cityMdmId == order.cityMdmId) {
                                    methodId = order.delivery.methodId
                                    serviceId = order.delivery.serviceId
                                    pickupId = order.delivery.pickupId
                                    address = order.delivery.address
                                        .takeUnless { deliveryService.disableAddress }
                                    deliveryWindowKey = order.delivery.deliveryWindowKey
                                    raiseToFloor = order.delivery.raiseToFloor
                                } else {
                                    sellerOrder.cityMdmId = order.cityMdmId
                                }
                            }
                        }

                        else -> {
                            // Other sellers' orders take the city but have their delivery reset,
                            // to be chosen again.
                            sellerOrder.cityMdmId = order.cityMdmId
                            CalculateOrdersRequest.Order.Delivery()
                        }
                    }
                }
        }
    }

    private fun updatePurchaseOffers(offerId: Int) {
        calculateResult.orders.values.forEach { order ->
            order.purchases.find {
                it.offer?.id == offerId
                    || it.set?.offerId == offerId
                    || it.kit?.id == offerId
                    || it.simpleKit?.id == offerId
            }?.let {
                // A plain offer is moved into the cart and dropped from checkout. A kit moves its
                // main offer and every unit offer.
                it.offer
                    ?.let(::addOfferToCart)
                    ?.also {
                        removeOfferFromOrders(offerId)
                    }
                it.kit?.apply {
                    addOfferToCart(offer)
                    units.values.forEach { addOfferToCart(it.offer) }
                    removeOfferFromOrders(offerId)
                }
                // Shown for every matched order, whichever branch ran.
                showMessageRes(R.string.caution_single_set)
            }
        }
    }

    private suspend fun eventPurchase(successOrders: List<SaveOrdersResult.Order>) {
        val orderIds = successOrders.map { it.orderId }
        // Purchase analytics are sent only when the lookup succeeds, and a failed lookup sends
        // nothing.
        val result = apiRepository.getOrdersTyp(orderIds)
        if (result is ApiResult.Success) {
            result.data.records.forEach { typOrder ->
                analyticsManager.eventPurchase(Purchase(typOrder))
            }
        }
    }

    private fun updatePurchaseQuantity(orderKey: String, offerId: Int, quantity: Int) {
        ordersByKey[orderKey]?.let { order ->
            order.purchases.find {
                it.offer?.id == offerId
                    || it.set?.offerId == offerId
                    || it.kit?.kitId == offerId
                    || it.simpleKit?.simpleKitId == offerId
            }?.let { purchase ->
                val quantityDiff = quantity - purchase.quantity
                purchase.kit?.units?.forEach {
                    it.quantity = it.quantity / purchase.quantity * quantity
                }
                purchase.simpleKit?.units?.forEach {
                    it.quantity = it.quantity / purchase.quantity * quantity
                }
                purchase.set?.units?.forEach {
                    it.quantity = it.quantity / purchase.quantity * quantity
                }
                purchase.quantity = quantity
                calculateResult.orders.get(orderKey)?.purchases?.find {
                    it.offer?.id == offerId
                        || it.set?.offerId == offerId
                        || it.simpleKit?.id == offerId
                        || it.kit?.id == offerId
                }?.let { calculatedPurchase ->
                    if (quantityDiff > 0) {
                        analytics.logAddPurchaseToCart(calculatedPurchase, quantityDiff)
                        calculatedPurchase.offer?.let {
                            appsFlyerClient.logAddToCart(listOf(it))
                            cartRepository.addAdvertisedOffer(it.id, it.token)
                        }
                    } else {
                        analyticsManager.eventRemoveFromCart(calculatedPurchase, abs(quantityDiff))
                        calculatedPurchase.offer?.let { appsFlyerClient.logRemoveFromCart(it) }
                    }
                }
                // The cart is edited first, so the recalculation below sees the new quantity.
                cartRepository.edit(offerId, quantity)
                calculate()
            }
        }
    }

    private fun removeOfferFromOrders(offerId: Int) {
        ordersByKey.values.forEach { order ->
            order.purchases.removeAll {
                offerId == it.offer?.id ||
                    offerId == it.set?.offerId ||
                    offerId == it.kit?.kitId ||
                    offerId == it.simpleKit?.simpleKitId
            }
        }
        // Orders left with no purchases are removed, and if none remain the checkout closes
        // instead of recalculating.
        ordersByKey.values.removeAll {
            it.purchases.isEmpty()
        }
        purchases.removeAll {
            offerId == it.offer?.id ||
                offerId == it.set?.offerId ||
                offerId == it.kit?.kitId ||
                offerId == it.simpleKit?.simpleKitId
        }
        initialized = true
        if (ordersByKey.isEmpty()) {
            close()
        } else {
            calculate()
        }
    }

    /**
     * Searches three levels in order: top-level payments, their children, then the children's
     * children. A null paymentId never matches, so the result is null.
     */
    private fun findPaymentById(orderKey: String, paymentId: Int?) =
        calculateResult.orders.get(orderKey)?.payments.orEmpty().firstNotNullOfOrNull {
            when {
                paymentId != null && it.id == paymentId -> {
                    it
                }

                else -> {
                    it.children.orEmpty().firstNotNullOfOrNull { child ->
                        when {
                            paymentId != null && child.id == paymentId -> child

                            else -> child.children.orEmpty()
                                .find { paymentId != null && it.id == paymentId }
                        }
                    }
                }
            }
        }
}
