/*
 * Records a picked date in milliseconds as field data under the item's block and field name in
 * dateFields, then calls showItemsFor.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

private suspend fun CreditBrokerFormViewModel.onDateChosen(
    item: CreditBrokerItem.Date,
    selectedDateInMillis: Long
) {
    val field = CreditBrokerFormViewModel.FieldData(item.fieldId, selectedDateInMillis)
    // The block's map is created with its first date, and a later date for the same field replaces
    // the earlier one.
    if (dateFields[item.blockName] == null) {
        dateFields[item.blockName] = mutableMapOf(item.fieldName to field)
    } else {
        dateFields[item.blockName]!![item.fieldName] = field
    }
    showItemsFor()
}
