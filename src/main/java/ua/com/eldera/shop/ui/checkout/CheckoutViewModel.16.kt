package ua.com.eldera.shop.ui.checkout

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.view.CheckoutBonusesView
import ua.com.eldera.shop.ui.view.PaymentItemView
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker

@HiltViewModel
class CheckoutViewModel @Inject constructor(
    private val analytics: FirebaseAnalyticsTracker,
    private val wishlistsRepository: WishlistsRepository,
    private val resourceProvider2: GsonProvider
) : BaseViewModel() {

    private var calculateResult: CheckoutCalculateResult = CheckoutCalculateResult()

    private var extraMap: HashMap<String, Any?> = hashMapOf()
    private val purchases: ArrayList<CalculateOrdersRequest.Purchase> = arrayListOf()
    private val ordersByKey: HashMap<String, Any?> = hashMapOf()

    private var orderFields: HashMap<String, Any> = hashMapOf()
    private var currentOrderKey = ""

    fun showContent(content: Content) {
        sendEvent(BaseViewModel.OpenContent(content))
    }

    /**
     * Checks run in a fixed order and the first failure sends its own event and stops.
     * CloseDelivery is sent only when every check passes. With no order for the current key, no
     * delivery, or no calculated order, nothing is sent.
     */
    fun validateDelivery() {
        val order = ordersByKey[currentOrderKey] as SaveOrdersRequest.Order? ?: return
        val deliveryFromRequest = order.delivery ?: return

        val deliveryOption = calculateResult.orders[currentOrderKey] ?: return
        val method = deliveryOption.deliveries.find { it.method.id == deliveryFromRequest.methodId }
        val service = method?.services?.get(deliveryFromRequest.serviceId)

        val requiredFields: ArrayList<AdditionalField> = service?.additionalFields ?: arrayListOf()
        val orderFields: HashMap<Any, Any> = orderFields[currentOrderKey] as HashMap<Any, Any>? ?: hashMapOf()

        val method2 = deliveryOption.deliveries.find { it.method.id == deliveryFromRequest.methodId }
        val service2 = method2?.services?.get(deliveryFromRequest.serviceId)
        val isDeliveryIntervalChoosable = method2 != null &&
                service2 != null &&
                service2.deliveryTimes?.isNotEmpty() == true
        // A courier address needs both street and house unless the service disables the address.
        // If the service id is not found among the method's services, this check is skipped.
        if (deliveryFromRequest.isCourier && service != null && !service.disableAddress
            &&  (deliveryFromRequest.address?.street == null || deliveryFromRequest.address?.house == null)) {
            sendEvent(ShowDeliveryAddressError(deliveryFromRequest.serviceId))
            return
        }

        if (deliveryFromRequest.isPickups && deliveryFromRequest.pickupId == null) {
            sendEvent(ShowDeliveryAddressError(deliveryFromRequest.serviceId))
            return
        }

        // An interval is required only when the chosen service lists at least one delivery time.
        if (isDeliveryIntervalChoosable && deliveryFromRequest.deliveryWindowKey == null) {
            sendEvent(ShowDeliveryIntervalNotChosenError(deliveryFromRequest.serviceId))
            return
        }

        // A null postal code and an empty one both fail.
        if (service?.needPostalCode == true && deliveryFromRequest.address?.postalCode.isNullOrEmpty()) {
            showMessageRes(R.string.checkout_warning_postcode)
            return
        }

        if (deliveryOption.deliveries.isEmpty()) {
            sendEvent(NoOpAction)
            return
        }

        // If the service is not found, the required list is empty and this check passes.
        if (!validateAdditionalFields(requiredFields, orderFields)) {
            sendEvent(ShowDeliveryRequiredAdditionalFields)
            return
        }

        // A null raiseToFloor passes; only an explicit unavailable value stops here.
        if (deliveryFromRequest.raiseToFloor?.available == false) {
            showMessageRes(R.string.checkout_raise_to_floor_unavailable)
            return
        }

        sendEvent(CloseDelivery)
    }

    /**
     * The service is looked up in the method matching the order's current methodId. If either
     * lookup fails, the delivery is left unchanged but is still copied and recalculated below.
     */
    fun selectDeliveryService(serviceId: Int) {
        val localOrder = ordersByKey[currentOrderKey] as SaveOrdersRequest.Order? ?: return
        calculateResult.orders[currentOrderKey]?.let { calculatedOrder ->
            val calculatedMethod =
                calculatedOrder.deliveries.find { it.method.id == localOrder.delivery.methodId } ?: return@let
            val calculatedService = calculatedMethod.services[serviceId] ?: return@let

            localOrder.delivery.serviceId = calculatedService.id
            // Pickup chosen earlier for this method and service, keyed "methodId_serviceId"
            val selectedDeliveryOption =
                extraMap["${calculatedMethod.method.id}_${localOrder.delivery.serviceId}"] as String?
            val pickup =
                calculatedService.pickups?.get(selectedDeliveryOption) ?: calculatedService.pickups?.values?.firstOrNull()

            localOrder.delivery.pickupId = pickup?.id

            if (calculatedService.disableAddress) {
                localOrder.delivery.address = null
            }
            // The service's own default window takes priority over the pickup's.
            localOrder.delivery.deliveryWindowKey =
                calculatedService.defaultDeliveryWindowKey ?: pickup?.defaultDeliveryWindowKey
            // Cleared on every service change, so a floor option never carries over to another
            // service.
            localOrder.delivery.raiseToFloor = null

            // For example, method mdmId 12 and service mdmId 34 give "12/34".
            val methodNameService = "${calculatedMethod.method.mdmId}/${calculatedService.mdmId}"
            analytics.logAddShippingInfo(methodNameService, calculatedOrder.purchases)
        }

        copyDeliveryToSellerOrders(localOrder)
        recalculate()
    }

    /**
     * Later calls such as addOffersToOrder and validateDelivery act on this key.
     */
    fun selectOrder(orderKey: String) {
        currentOrderKey = orderKey
        sendEvent(ShowSearchOfferFragment)
    }

    /**
     * An unknown orderKey is ignored. The window is copied to seller orders before state is
     * refreshed and the order is recalculated.
     */
    fun setDeliveryTime(orderKey: String, deliveryTime: String) {
        ordersByKey[orderKey]?.let {
            it as SaveOrdersRequest.Order
            it.delivery.deliveryWindowKey = deliveryTime
            copyDeliveryToSellerOrders(it)
            updateOrderState()
            recalculate()
        }
    }

    fun addOffersToOrder(offerIdList: ArrayList<Int>) {
        ordersByKey[currentOrderKey]?.let {
            it as SaveOrdersRequest.Order
            offerIdList.forEach { id ->
                if (it.purchases.all { p -> p.offer?.id != id }) {
                    val purchase = CalculateOrdersRequest.Purchase(
                        offer = CalculateOrdersRequest.Purchase.Offer(id)
                    )
                    // The same Purchase object goes into both lists, so a later change to it shows
                    // in each.
                    it.purchases.add(purchase)
                    purchases.add(purchase)
                }
            }
            recalculate()
        }
    }

    fun setDownPayment2(downPayment: Double) {
        ordersByKey[currentOrderKey]?.let {
            it as SaveOrdersRequest.Order
            val paymentCompat = findPaymentById(it.key, it.payment.id)
            // Without down payment bounds the range is 0.0..0.0, so only 0.0 is kept.
            val minDownPayment = paymentCompat?.downPayment?.min ?: 0.0
            val maxDownPayment = paymentCompat?.downPayment?.max ?: 0.0
            it.payment.downPayment = when {
                // Bounds are inclusive. For example, with min 1000 and max 5000, 5000 is kept and
                // 6000 clears the down payment to null.
                downPayment in minDownPayment..maxDownPayment -> downPayment
                else -> null
            }
            showCheckoutOrders()
        }
    }



    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {

            is CheckoutItemsAdapter.OnCountChanged -> updatePurchaseQuantity(action.orderKey, action.id, action.value)

            is CheckoutItemsAdapter.OnServiceCountChanged ->
                updateServiceQuantity(action.orderKey, action.offerId, action.serviceId, action.value)

            is CheckoutItemsAdapter.OnDeleteClick -> removeOfferFromOrders(action.id)

            is CheckoutItemsAdapter.OnDeleteServiceClick -> removeServiceFromOffer(action.offerId, action.serviceId)

            is CheckoutItemsAdapter.OnWishClick -> updatePurchaseOffers(action.id)

            is CheckoutOrdersAdapter.FulfillmentInfoClick -> sendEvent(ShowFulfilmentDialog)

            is CheckoutOrdersAdapter.DutyInfoClick -> sendEvent(BaseViewModel.ShowInfoPageByName("duty"))

            is CheckoutOrdersAdapter.ChooseCityClick -> showOrderDetails(action.orderKey)

            is CheckoutOrdersAdapter.DeliveryClick -> openDeliveryForOrder(action.orderKey)

            is CheckoutOrdersAdapter.PaymentClick -> selectOrder2(action.orderKey)

            is CheckoutOrdersAdapter.ExplodeClick -> resetBonusesNotApplied()

            is CheckoutOrdersAdapter.CombineClick -> requestConfirm()

            is CheckoutOrdersAdapter.CancelEditClick -> sendEvent(ShowConfirmCancelEditOrder)

            is CheckoutOrdersAdapter.AddOfferClick -> selectOrder(action.orderKey)

            is CheckoutOrdersAdapter.ChooseRecipientClick -> onChooseRecipientClick(action.orderKey)

            is CheckoutOrdersAdapter.ChooseDeliveryIntervalClick -> showDeliveryTimes(action.orderKey)

            is CheckoutOrdersAdapter.CommentChanged -> setOrderComment(action.orderKey, action.comment)

            is CheckoutOrdersAdapter.CallbackClick -> setCallbackOff(action.orderKey, action.checked)

            is CheckoutOrdersAdapter.CertificateClick -> openCertificate(action.orderKey, action.certificate)

            is CheckoutOrdersAdapter.CertificateConfirmCodeClick ->
                setCertificateCode(action.orderKey, action.certificate, action.code)

            is CheckoutOrdersAdapter.CertificateResendCodeClick -> resetCertificate(action.orderKey, action.certificate)

            is LinkItem -> sendEvent(BaseViewModel.OpenLink(action.link))

            is ContentItem -> sendEvent(BaseViewModel.OpenContent(action.content, true))

            is PaymentItemView.OnPaymentClick -> selectPayment(action.payment, action.key)

            is PaymentItemView.OnPaymentNewCart ->
                payWithNewCard(action.number, action.monthYear, action.cvc, action.brand)

            is PaymentItemView.OnDownPaymentChanged -> setDownPayment2(action.downPayment)

            is PaymentItemView.OnDescriptionLinkClick -> handleLink(action.link)

            is PaymentItemView.OnPaymentInfoClick -> showMessage(action.processing, action.title, action.body)

            is CheckoutBonusesView.OnBonusClick -> showUseBonuses()

            is CheckoutBonusesView.OnMastercardInfoClick -> {
                // Nothing is sent when there is no Mastercard info.
                calculateResult.userBonuses.mastercard?.info?.let { info ->
                    sendEvent(ShowMastercardInfoDialog(info.title, info.message))
                }
            }

            is CheckoutBonusesView.OnMastercardBonusClick -> showMastercardBonus()

        }
    }

    data class ShowDeliveryAddressError(val serviceId: Int?) : BaseViewModel.Event
    data object ShowDeliveryRequiredAdditionalFields : BaseViewModel.Event
    data object CloseDelivery : BaseViewModel.Event
    data object HighlightAcceptTerms : BaseViewModel.Event
    data object HighlightConfirmAge : BaseViewModel.Event
    object NoOpAction : BaseViewModel.Event
    data object ClosePayment : BaseViewModel.Event
    data class ShowDeliveryIntervalNotChosenError(val serviceId: Int?) : BaseViewModel.Event

    companion object
}
