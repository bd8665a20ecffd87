/*
 * Stores one text field's value in the view model's textValues map, keyed by block name and then
 * by field name. A block's inner map is created on its first write. Later writes add or replace
 * only that field's entry.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

class ChangeInputDataAction(
    private val fieldId: Int,
    private val text: String,
    private val model: CreditBrokerFormViewModel,
    private val blockName: String,
    private val fieldName: String
) {
    suspend fun execute() {
        val data = CreditBrokerFormViewModel.FieldData(fieldId, text)
        if (model.textValues[blockName] == null) {
            model.textValues[blockName] = mutableMapOf(fieldName to data)
        } else {
            model.textValues[blockName]?.put(fieldName, data)
        }
    }
}
