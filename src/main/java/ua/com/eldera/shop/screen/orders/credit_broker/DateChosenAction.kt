/*
 * Records a picked date as epoch milliseconds, wrapped with the field id, in dateValues under
 * block then field name. The block's map is created on first use.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

class DateChosenAction(
    private val item: CreditBrokerItem.DateItem,
    private val selectedDateInMillis: Long,
    private val model: CreditBrokerFormViewModel
) {
    suspend fun execute() {
        val data = CreditBrokerFormViewModel.FieldData(item.fieldId, selectedDateInMillis)
        if (model.dateValues[item.blockName] == null) {
            model.dateValues[item.blockName] = mutableMapOf(item.fieldName to data)
        } else {
            model.dateValues[item.blockName]?.put(item.fieldName, data)
        }
        // Runs after the map update, so showItems sees the stored date.
        model.showItems()
    }
}
