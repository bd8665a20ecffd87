package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * The default model is built only from orderId and fingerprint, so a caller passing its own model
 * overrides both. productIds and sellerId are plain constructor parameters, not stored as
 * properties.
 */
class CheckoutPresenter(
    productIds: ArrayList<Int>,
    sellerId: Int,
    orderId: String?,
    fingerprint: Fingerprint?,
    override val model: CheckoutModel = CheckoutModel(orderId, fingerprint)
) : BasePresenter<CheckoutModel, CheckoutView>() {

    companion object

    /**
     * Holds a raise-to-floor option together with its request field and message.
     *
     * @property raiseToFloor delivery service of checkout calculation with raise to floor
     * @property requestRaiseToFloor raise to floor field in calculation request
     * @property message calculate response message for that delivery with raise to floor
     */
    class RaiseToFloorInfo(
        val raiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?
    )
}
