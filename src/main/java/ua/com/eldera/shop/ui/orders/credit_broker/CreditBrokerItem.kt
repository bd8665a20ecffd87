/*
 * Defines the row models of a credit broker form list: street, city, date, text input, phone,
 * spinner and checkbox fields, an agreement checkbox, an action button, block titles, descriptions
 * and warnings. Each subclass exposes its layout resource id as `type` and implements two
 * comparisons from `ListItem2`. `isSameItem` compares what the row shows: title, value, error
 * state and flags. For field rows, `hasSameContent` compares only `blockName`, `fieldId` and
 * `fieldName`; for static rows it checks only the class. Every subclass except `Warning` carries
 * `hadPreviousItemCounter`, and it is part of each `isSameItem` check that has it.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

import androidx.annotation.StringRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Sealed, so a `when` over a `CreditBrokerItem` can cover all subclasses without an `else` branch.
 */
sealed class CreditBrokerItem: ListItem2 {

    /**
     * The value uses the fully qualified dto `Street` because, inside this nested class, the
     * simple name `Street` refers to the row class itself.
     */
    data class Street(
        val blockName: String,
        val fieldId: Int,
        val fieldName: String,
        val title: String,
        val hadPreviousItemCounter: Boolean,
        val errorRes: Int?,
        val value: ua.com.eldera.shop.model.dto.Street?
    ): CreditBrokerItem() {

        /**
         * Each subclass points `type` at its own layout resource.
         */
        override val type = R.layout.item_credit_broker_street

        /**
         * Leaves out `blockName`, `fieldId` and `fieldName`, so two rows that show the same title,
         * flag, error and value pass even if they belong to different fields.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is Street &&
                title == other.title &&
                hadPreviousItemCounter == other.hadPreviousItemCounter &&
                errorRes == other.errorRes &&
                value == other.value

        /**
         * Checks only the field identity triple. For example, two rows with the same block, id 5
         * and name, holding streets "Main" and "Park", are equal here but differ in `isSameItem`.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is Street &&
                blockName == other.blockName &&
                fieldId == other.fieldId &&
                fieldName == other.fieldName

    }

    /**
     * Has no block or field ids, so it cannot be matched to a particular form field.
     */
    data class ConditionsAgreement(
        val hadPreviousItemCounter: Boolean,
        val error: Boolean,
        val checked: Boolean
    ): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_conditions_agreement

        /**
         * Tells agreement states apart by `error` and `checked` as well as the flag.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is ConditionsAgreement &&
                hadPreviousItemCounter == other.hadPreviousItemCounter &&
                error == other.error &&
                checked == other.checked

        /**
         * True for any two `ConditionsAgreement` rows.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is ConditionsAgreement

    }

    /**
     * Uses a Boolean `error` instead of a message resource id. Only whether an error is shown is
     * compared, not which message.
     */
    data class City(
        val blockName: String,
        val fieldId: Int,
        val fieldName: String,
        val title: String,
        val hadPreviousItemCounter: Boolean,
        val error: Boolean,
        val value: LocalityAddress?
    ): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_locality

        override fun isSameItem(other: ListItem2): Boolean = other is City &&
                title == other.title &&
                hadPreviousItemCounter == other.hadPreviousItemCounter &&
                error == other.error &&
                value == other.value

        override fun hasSameContent(other: ListItem2): Boolean = other is City &&
                blockName == other.blockName &&
                fieldId == other.fieldId &&
                fieldName == other.fieldName
    }

    /**
     * Has no error field, so a checkbox row never differs by error state.
     */
    data class CheckBox(
        val blockName: String,
        val fieldId: Int,
        val fieldName: String,
        val title: String,
        val hadPreviousItemCounter: Boolean,
        val value: Boolean
    ): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_check_box

        override fun isSameItem(other: ListItem2): Boolean = other is CheckBox &&
                title == other.title &&
                hadPreviousItemCounter == other.hadPreviousItemCounter &&
                value == other.value


        override fun hasSameContent(other: ListItem2): Boolean = other is CheckBox &&
                blockName == other.blockName &&
                fieldId == other.fieldId &&
                fieldName == other.fieldName
    }

    /**
     * The date bounds are nullable strings compared as text. `value` is a non-null string, so an
     * empty date is held as a string rather than as null.
     */
    data class Date(
        val blockName: String,
        val fieldId: Int,
        val fieldName: String,
        val title: String,
        val minDate: String?,
        val maxDate: String?,
        val hadPreviousItemCounter: Boolean,
        val error: Boolean,
        val value: String
    ): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_date

        /**
         * A change in either bound makes this false even when the chosen date is unchanged.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is Date &&
                title == other.title &&
                minDate == other.minDate &&
                maxDate == other.maxDate &&
                hadPreviousItemCounter == other.hadPreviousItemCounter &&
                error == other.error &&
                value == other.value

        override fun hasSameContent(other: ListItem2): Boolean = other is Date &&
                blockName == other.blockName &&
                fieldId == other.fieldId &&
                fieldName == other.fieldName
    }

    /**
     * `minLength` and `maxLength` are nullable. They match only when both are null or both hold
     * the same number, so null and 0 differ.
     */
    data class Input(
        val blockName: String,
        val fieldId: Int,
        val fieldName: String,
        val inputType: Int,
        val title: String,
        val minLength: Int?,
        val maxLength: Int?,
        val hadPreviousItemCounter: Boolean,
        val errorRes: Int?,
        val value: String
    ): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_input

        /**
         * Also compares `inputType`, so switching the keyboard type of the same field counts as a
         * change.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is Input &&
                inputType == other.inputType &&
                title == other.title &&
                minLength == other.minLength &&
                maxLength == other.maxLength &&
                hadPreviousItemCounter == other.hadPreviousItemCounter &&
                errorRes == other.errorRes &&
                value == other.value

        override fun hasSameContent(other: ListItem2): Boolean = other is Input &&
                blockName == other.blockName &&
                fieldId == other.fieldId &&
                fieldName == other.fieldName
    }

    /**
     * `hints` is compared with list equality: the same strings in the same order. Lists ["a","b"]
     * and ["b","a"] differ.
     */
    data class Phone(
        val blockName: String,
        val fieldId: Int,
        val fieldName: String,
        val title: String,
        val hints: List<String>,
        val hadPreviousItemCounter: Boolean,
        val errorRes: Int?,
        val value: String
    ): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_phone

        override fun isSameItem(other: ListItem2): Boolean = other is Phone &&
                title == other.title &&
                hints == other.hints &&
                hadPreviousItemCounter == other.hadPreviousItemCounter &&
                errorRes == other.errorRes &&
                value == other.value

        override fun hasSameContent(other: ListItem2): Boolean = other is Phone &&
                blockName == other.blockName &&
                fieldId == other.fieldId &&
                fieldName == other.fieldName
    }

    /**
     * Adds `showAllHints` to the phone-like shape, and that flag takes part in `isSameItem`.
     */
    data class Spinner(
        val blockName: String,
        val fieldId: Int,
        val fieldName: String,
        val title: String,
        val hints: List<String>,
        val showAllHints: Boolean,
        val hadPreviousItemCounter: Boolean,
        val errorRes: Int?,
        val value: String
    ): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_spinner

        override fun isSameItem(other: ListItem2): Boolean = other is Spinner &&
                title == other.title &&
                hints == other.hints &&
                showAllHints == other.showAllHints &&
                hadPreviousItemCounter == other.hadPreviousItemCounter &&
                errorRes == other.errorRes &&
                value == other.value

        override fun hasSameContent(other: ListItem2): Boolean = other is Spinner &&
                blockName == other.blockName &&
                fieldId == other.fieldId &&
                fieldName == other.fieldName
    }

    data class Action(@StringRes val textRes: Int, val hadPreviousItemCounter: Boolean): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_action

        override fun isSameItem(other: ListItem2): Boolean = other is Action &&
                textRes == other.textRes &&
                hadPreviousItemCounter == other.hadPreviousItemCounter

        /**
         * Any two `Action` rows match here regardless of label.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is Action

    }

    /**
     * The title text is a plain string, compared together with the flag in `isSameItem`.
     */
    data class BlockTitle(val hadPreviousItemCounter: Boolean, val text: String): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_block_title

        override fun isSameItem(other: ListItem2): Boolean = other is BlockTitle && hadPreviousItemCounter == other.hadPreviousItemCounter && text == other.text

        /**
         * Any two `BlockTitle` rows match here, so which title is which is settled only by
         * `isSameItem`.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is BlockTitle
    }

    /**
     * Same shape and comparisons as `BlockTitle`, with its own layout.
     */
    data class Description(val hadPreviousItemCounter: Boolean, val text: String): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_description

        override fun isSameItem(other: ListItem2): Boolean = other is Description && hadPreviousItemCounter == other.hadPreviousItemCounter && text == other.text

        override fun hasSameContent(other: ListItem2): Boolean = other is Description
    }

    /**
     * The only row without `hadPreviousItemCounter`; two warnings are distinguished only by their
     * text.
     */
    data class Warning(val text: String): CreditBrokerItem() {

        override val type = R.layout.item_credit_broker_warning

        override fun isSameItem(other: ListItem2): Boolean = other is Warning && text == other.text

        override fun hasSameContent(other: ListItem2): Boolean = other is Warning
    }
}
