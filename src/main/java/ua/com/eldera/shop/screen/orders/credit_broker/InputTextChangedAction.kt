/*
 * Trims the typed text, with null becoming empty, passes it to changeInputData, then emits Unit on
 * itemsFlow.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

class InputTextChangedAction(
    private val text: CharSequence?,
    private val model: CreditBrokerFormViewModel,
    private val item: CreditBrokerItem.TextItem
) {
    suspend fun execute() {
        // For example, "  Kyiv " is stored as "Kyiv".
        val currentText = text?.toString()?.trim() ?: ""
        model.changeInputData(item.blockName, item.fieldId, item.fieldName, currentText)
        model.itemsFlow.emit(Unit)
    }
}
