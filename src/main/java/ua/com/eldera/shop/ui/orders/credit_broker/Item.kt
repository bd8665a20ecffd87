package ua.com.eldera.shop.ui.orders.credit_broker

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of CreditBrokerItemsAdapter. Each reports its layout id as type, which the adapter
 * inflates. A row keeps its identity by kind and label (title or hint), so an edited field stays
 * the same row and is rebound; isFirst gives the first row of the form its larger top margin.
 */
sealed class Item : ListItem2 {

    /** The label a row is known by among the rows of its kind. */
    protected abstract val label: String

    override fun hasSameContent(otherItem: ListItem2) = otherItem.javaClass == javaClass && label == (otherItem as Item).label

    override fun isSameItem(otherItem: ListItem2) = this == otherItem

    data class TextItem(val text: String) : Item() {
        override val label get() = text
        override val type = R.layout.base_item_text
    }

    data class BlockTitleItem(val title: String, val isFirst: Boolean) : Item() {
        override val label get() = title
        override val type = R.layout.base_item_block_title
    }

    data class DescriptionItem(val description: String, val isFirst: Boolean) : Item() {
        override val label get() = description
        override val type = R.layout.base_item_description
    }

    /**
     * A text field: maxLength (when set) caps the input and shows a counter; errorArg fills the
     * work period error's placeholder.
     */
    data class InputItem(
        val hint: String,
        val text: String,
        val inputType: Int,
        val maxLength: Int?,
        val errorRes: Int?,
        val errorArg: String?,
        val isFirst: Boolean
    ) : Item() {
        override val label get() = hint
        override val type = R.layout.base_item_input
    }

    /** A phone field, offering the user's known numbers as suggestions. */
    data class PhoneItem(
        val hint: String,
        val text: String,
        val errorRes: Int?,
        val suggestions: List<String>,
        val isFirst: Boolean
    ) : Item() {
        override val label get() = hint
        override val type = R.layout.base_item_phone
    }

    /** A date picked in a dialog; isActive outlines the field while it is being chosen. */
    data class DateItem(val title: String, val value: String, val isActive: Boolean, val isFirst: Boolean) : Item() {
        override val label get() = title
        override val type = R.layout.base_item_date
    }

    /** A text field with a dropdown of hints; forceUpdate replaces the shown hints even when equal. */
    data class SpinnerItem(
        val hint: String,
        val text: String,
        val errorRes: Int?,
        val hints: List<String>,
        val forceUpdate: Boolean,
        val isFirst: Boolean
    ) : Item() {
        override val label get() = hint
        override val type = R.layout.base_item_spinner
    }

    data class CheckBoxItem(val text: String, val isChecked: Boolean, val isFirst: Boolean) : Item() {
        override val label get() = text
        override val type = R.layout.base_item_check_box
    }

    /** The chosen city (locality), or none yet. */
    data class CityItem(val hint: String, val locality: LocalityAddress?, val isChosen: Boolean, val isFirst: Boolean) : Item() {
        override val label get() = hint
        override val type = R.layout.base_item_city
    }

    /** The chosen street of the city, or none yet. */
    data class StreetItem(val hint: String, val street: Street?, val errorRes: Int?, val isFirst: Boolean) : Item() {
        override val label get() = hint
        override val type = R.layout.base_item_street
    }

    /** The agreement to the credit conditions; isActive colours its text. */
    data class ConditionsAgreementItem(val isChecked: Boolean, val isActive: Boolean, val isFirst: Boolean) : Item() {
        override val label get() = ""
        override val type = R.layout.base_item_conditions_agreement
    }

    data class ActionItem(val text: String, val isFirst: Boolean) : Item() {
        override val label get() = text
        override val type = R.layout.base_item_action
    }
}
