/*
 * Passes the phone text untrimmed, unlike InputTextChangedAction, with null as empty, to
 * changeInputData, then emits Unit on itemsFlow.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

class PhoneTextChangedAction(
    private val text: CharSequence?,
    private val model: CreditBrokerFormViewModel,
    private val item: CreditBrokerItem.PhoneItem
) {
    suspend fun execute() {
        val currentText = text?.toString() ?: ""
        model.changeInputData(item.blockName, item.fieldId, item.fieldName, currentText)
        model.itemsFlow.emit(Unit)
    }
}
