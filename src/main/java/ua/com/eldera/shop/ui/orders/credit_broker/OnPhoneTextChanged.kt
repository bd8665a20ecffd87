/*
 * Stores a phone field's text through changeInputDataFor, with null becoming an empty string, and
 * then emits to showItemsFlow.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

private suspend fun CreditBrokerFormViewModel.onPhoneTextChanged(
    text: CharSequence?,
    item: CreditBrokerItem.Phone
) {
    val enteredText = text?.toString() ?: ""
    changeInputDataFor(item.blockName, item.fieldId, item.fieldName, enteredText)
    showItemsFlow.emit(Unit)
}
