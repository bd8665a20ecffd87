package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper

class PaymentCallback(
    private val model: CheckoutViewModel,
    private val cardNumber: String,
    private val expMonth: String,
    private val expYear: String,
    private val order: CheckoutCalculateResult.Order
) : PaymentsHelper.TokenCallback {

    /**
     * Once the token arrives, loading stops, the masked card is attached to the pending order, and
     * the screen reloads.
     */
    override fun onSuccess(dataBase64: String) {
        model.loadingType = BaseViewModel.LoadingType.NONE
        // Spaces are stripped first, then indices 6 to 11 are masked, so 4111 1111 1111 1111
        // becomes 411111******1111. The stripped number needs at least 12 digits.
        val evoCard = EvoCard(
            "",
            dataBase64,
            // mask the middle digits of the card number
            cardNumber.replace(" ", "").replaceRange(6, 12, "******"),
            expMonth,
            expYear,
            ""
        )
        model.ordersByKey[model.currentOrderKey]?.cardToken = evoCard
        // check if card is already added
        val cards = ArrayList(order.tranzzo?.cards.orEmpty() + model.evoCards)
        // Known cards are the order's tranzzo cards plus those already stored in evoCards. A
        // matching token skips storing the card again, and every path reloads and refreshes.
        if (cards.isNotEmpty()) {
            cards.find { it.token == dataBase64 }
                ?.also {
                    model.showCheckoutOrders()
                    model.calculateOrders()
                }
                ?: let {
                    model.evoCards.add(evoCard)
                    model.showCheckoutOrders()
                    model.calculateOrders()
                }
        } else {
            model.evoCards.add(evoCard)
            model.showCheckoutOrders()
            model.calculateOrders()
        }
    }

    /**
     * Loading is cleared and purchases are reloaded even on failure. The error is recorded and a
     * generic message is shown.
     */
    override fun onError(error: String) {
        model.loadingType = BaseViewModel.LoadingType.NONE
        model.analytics.logException(Exception(error))
        model.showMessageRes(R.string.error_occurrence)
        model.showCheckoutOrders()
    }
}
