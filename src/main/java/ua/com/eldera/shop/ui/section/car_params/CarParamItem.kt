package ua.com.eldera.shop.ui.section.car_params

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CarPartsModificationsResult
import ua.com.eldera.shop.ui.base.adapter.ListItem

sealed class CarParamItem : ListItem {

    /**
     * value and showError are mutable because the view holder writes them in place on user input.
     */
    data class Select(
        val field: CarPartsModificationsResult.Field,
        var value: String,
        var showError: Boolean
    ) : CarParamItem() {
        // layout resource id of the select item
        override val type: Int = R.layout.item_select

        /**
         * Two Selects match here only if their field, chosen value and error flag all match.
         */
        override fun isSameItem(other: ListItem): Boolean = other is Select && field == other.field && value == other.value && showError == other.showError

        /**
         * Content identity is keyed on the field name alone.
         */
        override fun hasSameContent(other: ListItem): Boolean = other is Select && field.name == other.field.name
    }

    data class Wheels(
        val field: CarPartsModificationsResult.Field,
        var showError: Boolean
    ) : CarParamItem() {
        // layout resource id of the wheels item
        override val type: Int = R.layout.item_wheels

        override fun isSameItem(other: ListItem): Boolean = other is Wheels && field == other.field && showError == other.showError

        override fun hasSameContent(other: ListItem): Boolean = other is Wheels && field.name == other.field.name
    }
}
