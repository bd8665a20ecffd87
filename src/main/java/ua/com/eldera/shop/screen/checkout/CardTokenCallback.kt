/*
 * Receives the outcome of card tokenization during checkout and always clears the loading state
 * first. On success it builds a card from the token, attaches it to the selected order and adds it
 * to the saved cards unless that token is already known. It then resets order state and
 * recalculates. On error it logs, reports and shows a message, then resets order state without
 * recalculating.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.screen.base.BaseViewModel

class CardTokenCallback(
	private val model: CheckoutViewModel,
	private val cardNumber: String,
	private val cardDate: String,
	private val cardOwner: String,
	private val checkoutOrder: CheckoutCalculateResult.Order
) : PaymentsHelper.TokenCallback {
	override fun onCardTokenReceived(dataBase64: String) {
		model.loading.value = BaseViewModel.LoadingType.NONE
		val card = EvoCard("", dataBase64, cardNumber, cardDate, cardOwner, "")
		// If no order exists under the selected key, the safe call stores the token nowhere.
		model.orders2[model.selectedOrderKey]?.cardToken = card
		val tranzzoCards = checkoutOrder.tranzzo?.cards.orEmpty()
		val allCards = ArrayList(tranzzoCards + model.evoCards)
		// The duplicate check covers both the order's tranzzo cards and evoCards, but only
		// evoCards receives the new card.
		if (!allCards.any { c: EvoCard -> c.token == dataBase64 }) model.evoCards.add(card)
		model.resetOrderState()
		model.calculateOrders()
	}

	override fun onError(error: String) {
		model.loading.value = BaseViewModel.LoadingType.NONE
		model.analyticsManager.logEvent("new_tranzzo_card")
		model.firebaseManager.recordException(Exception(error))

		model.showMessage(R.string.payment_card_error_add_card)
		model.resetOrderState()
	}
}
