package ua.com.eldera.shop.ui.fit_profile

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import validation.InputValidation

/**
 * Rows of the earlier fit-profile form as FitProfileItemAdapter shows them. Each row's type is the
 * layout its holder binds; as ItemDiffCallback reads them, hasSameContent tells the same row and
 * isSameItem the same content.
 */
sealed class FitProfileFormItem : ListItem2 {

    /**
     * The profile name field. value and error are kept up to date by the holder while the user
     * types, so a rebind shows what was typed.
     */
    data class NameInputItem(
        var value: String?,
        val focusOnBind: Boolean,
        var error: InputError = InputError.NoError
    ) : FitProfileFormItem() {
        override val type: Int get() = R.layout.item_name
        override fun isSameItem(otherItem: ListItem2) = otherItem is NameInputItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is NameInputItem

        /**
         * RangeError carries the limit its message names.
         */
        sealed class InputError {
            object NoError : InputError()
            object RequiredError : InputError()
            object InvalidError : InputError()
            data class RangeError(val limit: Int) : InputError()
        }
    }

    /**
     * A size field with its hint; updateValue keeps the typed value so that a rebind shows it.
     */
    data class SizeItem(
        val id: Int,
        val hint: String,
        var value: String?,
        val focusOnBind: Boolean,
        var error: InputValidation.InputError = InputValidation.InputError.NoError
    ) : FitProfileFormItem() {
        override val type: Int get() = R.layout.item_size
        override fun isSameItem(otherItem: ListItem2) = otherItem is SizeItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is SizeItem && id == otherItem.id

        fun updateValue(value: String) {
            this.value = value
        }
    }

    data class SizesTitleItem(val titleRes: Int, val isExpanded: Boolean) : FitProfileFormItem() {
        override val type: Int get() = R.layout.item_sizes_title_expandable
        override fun isSameItem(otherItem: ListItem2) = otherItem is SizesTitleItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is SizesTitleItem && titleRes == otherItem.titleRes
    }

    data class SizesInfoItem(val textRes: Int) : FitProfileFormItem() {
        override val type: Int get() = R.layout.item_sizes_title_info
        override fun isSameItem(otherItem: ListItem2) = otherItem is SizesInfoItem && textRes == otherItem.textRes
        override fun hasSameContent(otherItem: ListItem2) = otherItem is SizesInfoItem && textRes == otherItem.textRes
    }

    data class ValueItem(val textRes: Int) : FitProfileFormItem() {
        override val type: Int get() = R.layout.item_value
        override fun isSameItem(otherItem: ListItem2) = otherItem is ValueItem && textRes == otherItem.textRes
        override fun hasSameContent(otherItem: ListItem2) = otherItem is ValueItem && textRes == otherItem.textRes
    }

    data class ButtonFlatItem(val textRes: Int) : FitProfileFormItem() {
        override val type: Int get() = R.layout.item_button_flat
        override fun isSameItem(otherItem: ListItem2) = otherItem is ButtonFlatItem && textRes == otherItem.textRes
        override fun hasSameContent(otherItem: ListItem2) = otherItem is ButtonFlatItem && textRes == otherItem.textRes
    }
}
