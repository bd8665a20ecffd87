/*
 * Handles a spinner choice by storing the chosen text in checkBoxFields and the matching option in
 * spinnerFields, both keyed by block and then by field name, and then emits to visibleFieldsFlow.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

private suspend fun CreditBrokerFormViewModel.onSpinnerValueChanged(
    text: CharSequence?,
    item: CreditBrokerItem.Spinner
) {
    val newValue = text?.toString() ?: ""
    val field = CreditBrokerFormViewModel.FieldData(item.fieldId, newValue)
    // The raw text is kept here, so a null selection is stored as an empty string.
    if (checkBoxFields[item.blockName] == null) {
        checkBoxFields[item.blockName] = mutableMapOf(item.fieldName to field)
    } else {
        checkBoxFields[item.blockName]!![item.fieldName] = field
    }
    // Resolve the option of the current step's field whose name matches the chosen text
    val optionNamePath = blocks[currentStep]!!
        .find { it.name == item.blockName }
        ?.fields
        ?.find { it.name == item.fieldName }
        ?.options
        ?.find { it.name == newValue }
    // A missing block, field or option leaves optionNamePath null, and that null is still stored;
    // if blocks has no entry for currentStep, the !! throws.
    val spinnerField = CreditBrokerFormViewModel.FieldData(item.fieldId, optionNamePath)
    if (spinnerFields[item.blockName] == null) {
        spinnerFields[item.blockName] = mutableMapOf(item.fieldName to spinnerField)
    } else {
        spinnerFields[item.blockName]!![item.fieldName] = spinnerField
    }
    visibleFieldsFlow.emit(Unit)
}
