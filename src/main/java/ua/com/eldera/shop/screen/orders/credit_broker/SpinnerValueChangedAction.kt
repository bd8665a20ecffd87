/*
 * Handles a spinner selection by storing the chosen label twice, both keyed by block then field
 * name. The raw text goes into booleanValuesMap and the matching option object into optionValues.
 * It then emits on visibleFieldsFlow.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

class SpinnerValueChangedAction(
    private val text: CharSequence?,
    private val item: CreditBrokerItem.SpinnerItem,
    private val model: CreditBrokerFormViewModel
) {
    suspend fun execute() {
        val currentText = text?.toString() ?: ""
        val data = CreditBrokerFormViewModel.FieldData(item.fieldId, currentText)
        if (model.booleanValuesMap[item.blockName] == null) {
            model.booleanValuesMap[item.blockName] = mutableMapOf(item.fieldName to data)
        } else {
            model.booleanValuesMap[item.blockName]?.put(item.fieldName, data)
        }
        // Searches the current step's block and field definitions for an option named like the
        // label. A miss anywhere yields null, which is still stored.
        val option = model.steps[model.currentStep].firstOrNull { it.name == item.blockName }?.fields
            ?.firstOrNull { it.name == item.fieldName }?.options?.firstOrNull { it.name == currentText }
        val dataOption = CreditBrokerFormViewModel.FieldData(item.fieldId, option)
        if (model.optionValues[item.blockName] == null) {
            model.optionValues[item.blockName] = mutableMapOf(item.fieldName to dataOption)
        } else {
            model.optionValues[item.blockName]?.put(item.fieldName, dataOption)
        }
        model.visibleFieldsFlow.emit(Unit)
    }
}
