/*
 * Stores one entered text as field data under its block and field name in textFields, creating the
 * block's map on first use.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

private suspend fun CreditBrokerFormViewModel.changeInputData(
    fieldId: Int,
    text: String,
    blockName: String,
    fieldName: String
) {
    val field = CreditBrokerFormViewModel.FieldData(fieldId, text)
    if (textFields[blockName] == null) {
        textFields[blockName] = mutableMapOf(fieldName to field)
    } else {
        textFields[blockName]!![fieldName] = field
    }
}
