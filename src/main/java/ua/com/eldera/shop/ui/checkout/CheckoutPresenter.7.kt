/*
 * The presenter turns the model's checkout state and the server's calculation result into what the
 * view shows for the order being edited: delivery services, the raise-to-floor option, payments
 * with their child options, and additional fields. Each loader uses model.editOrderKey to find
 * both the request-side order in model.orders and its calculated counterpart in
 * model.resultCheckout.orders. splitOrders seeds model.orders from the server's split of the cart,
 * then calls recalculate. loadDeliveryServices ends with loadRaiseToFloor, and loadPayments calls
 * loadPaymentChildren, so each pair refreshes together.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.model.request.SplitOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.Card
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.checkout.orders.AdditionalFieldItem

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {

    /**
     * Services are listed only for courier delivery; any other method sends the view an empty
     * list. They come from the calculated delivery whose method type matches the order's, sorted
     * by DeliveryServiceOrderComparator, and a null serviceId is passed as 0.
     */
    private fun loadDeliveryServices(){
        val order = model.orders[model.editOrderKey] ?: return
        val orderDelivery = order.delivery ?: return
        val services = ArrayList<CheckoutCalculateResult.Order.Delivery.Service>()
        if(orderDelivery.isCourier) {
            model.resultCheckout.orders[model.editOrderKey]
                ?.deliveries
                ?.firstOrNull { it.method.type == orderDelivery.methodType }
                ?.services
                ?.values
                ?.let { services.addAll(it.sortedWith(DeliveryServiceOrderComparator())) }
        }
        view?.setDeliveryServices(services, orderDelivery.serviceId ?: 0)
        loadRaiseToFloor()
    }

    private fun loadPayments(){
        val order = model.orders[model.editOrderKey] ?: return
        val orderResult = model.resultCheckout.orders[model.editOrderKey] ?: return
        val payments = orderResult.payments.filter {
            it.isSupportedType(model.allowGooglePay)
        }
        // The payment found here is used twice: its id marks the selected item in the payment
        // list, and it is the parent whose children are listed next.
        val payment = findParentPayment(orderResult.key, order.payment.id)

        // The saved card's tokenId is preferred; the raw token is the fallback, and both being
        // absent passes null.
        var cardId = model.orders[model.editOrderKey]?.cardToken?.tokenId
        if(cardId == null) {
            cardId = model.orders[model.editOrderKey]?.cardToken?.token
        }
        // The card list exists only when the result has a tranzzo section, otherwise null is sent;
        // cards added in this session follow the server's cards.
        val tranzzoCards = orderResult.tranzzo?.let {
            ArrayList<Card>().apply {
                addAll(it.cards)
                addAll(model.newTranzzoCards)
            }
        }
        view?.setPayments(payments, payment?.id, tranzzoCards, cardId)

        loadPaymentChildren(payment, order.payment.id ?: 0)

        val displayFields = ArrayList<AdditionalFieldItem>()
        val additionalFields = orderResult.additionalFields
        // Fields are shown only if there is at least one besides the recipient name/phone (or an optional second name)
        if (additionalFields.any {
                it.name != "last_name" && it.name != "first_name" && (it.name != "second_name" || it.required) && it.name != "recipient_phone"
            }) {
            // When the check passes, every field is shown, name and phone included, each prefilled
            // from model.additionalFieldsValues or an empty string. With only first_name,
            // recipient_phone and an optional second_name, nothing is shown; make second_name
            // required and all three appear.
            additionalFields.sortedWith(AdditionalFieldComparator()).forEach { additionalField ->
                displayFields.add(AdditionalFieldItem(-1, additionalField, model.additionalFieldsValues[order.key]?.get(additionalField.name).orEmpty(), order.key))
            }
        }
        view?.setAdditionalFields(displayFields, orderResult.messages?.get("additional_fields"))
    }

    /**
     * Children use the same Google Pay support filter as top-level payments; a null parent or
     * parent without children gives an empty list.
     */
    private fun loadPaymentChildren(parentPayment: CheckoutCalculateResult.Order.Payment?, selectedChildPaymentId : Int) {
        val order = model.orders[model.editOrderKey] ?: return
        val orderPayment = order.payment ?: return
        val children = ArrayList<CheckoutCalculateResult.Order.Payment>()
        parentPayment?.children?.let { children.addAll(it.filter { it.isSupportedType(model.allowGooglePay) }) }
        view?.setPaymentChildren(children, selectedChildPaymentId)
    }

    private fun loadRaiseToFloor(){
        val order = model.orders[model.editOrderKey] ?: return
        val orderDelivery = order.delivery ?: return

        // The service is looked up by the order's serviceId within the delivery whose method type
        // matches the order's.
        val deliveryService = model.resultCheckout.orders[model.editOrderKey]
            ?.deliveries
            ?.firstOrNull { it.method.type == orderDelivery.methodType }
            ?.services
            ?.get(orderDelivery.serviceId)

        val raiseToFloor = deliveryService?.raiseToFloor
        // With no matching service or no raise-to-floor offer, the view receives null.
        if(raiseToFloor == null){
            view?.setRaiseToFloor(null)
        }else{
            // The server's offer, the order's current choice and the "raise_to_floor" message are
            // bundled together.
            view?.setRaiseToFloor((RaiseToFloorInfo(
                raiseToFloor, orderDelivery.raiseToFloor, model.resultCheckout.orders[model.editOrderKey]?.messages?.get(
                    "raise_to_floor")
            )))
        }
    }

    private fun resetOrders() {
        // Passes null to applyPromoCode, then shows the model's saveOrders and ends loading.
        model.applyPromoCode(null)
        view?.setSaveOrders(model.saveOrders)
        view?.hideLoading()
    }

    /**
     * Runs only if isRequestAllowed permits "splitOrders", with finishRequest after whichever
     * result branch ran.
     */
    private fun splitOrders() = launchRequest {
        if (isRequestAllowed("splitOrders")) {
            startRequest("splitOrders")
            val request = SplitOrdersRequest(model.cartItems)
            val result = model.splitOrders(request)
            when (result) {
                is ApiResult.Success -> {
                    // -1 marks a missing locality and stops the split with a tracked "no_city_id"
                    // error.
                    val cityId = model.localityAddress?.id ?: -1
                    val orders = result.value.orders
                    if (orders.isEmpty()) {
                        model.trackUserInfoErrors("empty_orders")
                        view?.hideLoading()
                    } else if (cityId == -1) {
                        model.trackUserInfoErrors("no_city_id")
                        view?.hideLoading()
                    } else {
                        // Each returned order is stored under its key, replacing any earlier
                        // entry, with the locality's mdmId and the model's default payment id.
                        orders.forEach { order ->
                            model.orders[order.key] =
                                SaveOrdersRequest.Order(cityId, order).apply {
                                    cityMdmId = model.localityAddress?.mdmId
                                    payment.id = model.defaultPaymentId
                                }
                        }
                        recalculate()
                    }
                }
                is ApiResult.NetworkError -> {
                    onSplitFailure()
                }
                is ApiResult.ApiError -> {
                    model.trackUserInfoErrors("error_split")
                    view?.showError(result.message)
                }
            }
            finishRequest("splitOrders")
        }
    }

    class RaiseToFloorInfo(
        val serviceRaiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?
    )

    class DeliveryOption(
        val method: CheckoutCalculateResult.Order.Delivery.Method,val title: String?,
        val code: String?,
        val hint: String?,
        val serviceId: Int?,
        val selected: Boolean
    )

    companion object
}
