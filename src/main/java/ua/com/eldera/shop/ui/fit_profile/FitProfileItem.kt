/*
 * Models the rows of a fit-profile list. Each variant returns a layout resource id as its type and
 * implements the two ListItem2 comparisons. isSameItem checks every displayed field, while
 * hasSameContent checks only the row's key (position, id or resource id), so the two methods give
 * a strict match and a key-only match. ProfileName and SizeNumeric keep their error, and
 * SizeNumeric also its value, in var fields that can be changed on an existing instance.
 */
package ua.com.eldera.shop.ui.fit_profile

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import validation.InputValidation

interface FitProfileItem : ListItem2 {

    /**
     * Text input row for the profile name. Its key is the private position, which only the
     * comparisons read.
     */
    data class ProfileName(
            private val position: Int,
            val name: String?,
            val isFocused: Boolean,
            var error: ProfileNameError
    ) : FitProfileItem {

        override val type: Int
            get() = R.layout.item_text_input

        override fun isSameItem(other: ListItem2): Boolean = other is ProfileName
                && position == other.position
                && name == other.name
                && isFocused == other.isFocused
                && error == other.error

        /**
         * Matches on position alone, so two rows at position 0 match even when their name or error
         * differ.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is ProfileName
                && position == other.position

        /**
         * The object cases compare by identity, while MaxLength compares by its max value, so
         * MaxLength(30) equals another MaxLength(30).
         */
        sealed interface ProfileNameError {
            object NoError : ProfileNameError
            object EmptyError : ProfileNameError
            data class MaxLength(val max: Int) : ProfileNameError
            object InvalidNameError : ProfileNameError
        }
    }

    /**
     * Numeric size field keyed by id; value and error can be reassigned after the item is built.
     */
    data class SizeNumeric(
            val id: Int,
            val hint: String,
            var value: String?,
            val isFocused: Boolean,
            var error: InputValidation.InputError
    ) : FitProfileItem {

        override val type: Int
            get() = R.layout.item_size_input

        /**
         * Because value is compared, typing a digit ("4" becoming "42") makes this false while
         * hasSameContent stays true.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is SizeNumeric
                && id == other.id
                && hint == other.hint
                && value == other.value
                && isFocused == other.isFocused
                && error == other.error

        override fun hasSameContent(other: ListItem2): Boolean = other is SizeNumeric
                && id == other.id
    }

    /**
     * Collapsible header; isExpanded counts for isSameItem but not for hasSameContent.
     */
    data class SizesTitleExpandable(
            val titleResId: Int,
            val isExpanded: Boolean
    ) : FitProfileItem {

        override val type: Int
            get() = R.layout.item_icon_text

        override fun isSameItem(other: ListItem2): Boolean = other is SizesTitleExpandable
                && titleResId == other.titleResId
                && isExpanded == other.isExpanded

        override fun hasSameContent(other: ListItem2): Boolean = other is SizesTitleExpandable
                && titleResId == other.titleResId
    }

    /**
     * Keyed solely by titleResId, so both comparisons give the same answer.
     */
    data class SizesTitleInfo(
            val titleResId: Int
    ) : FitProfileItem {

        override val type: Int
            get() = R.layout.item_image_text_constraint

        override fun isSameItem(other: ListItem2): Boolean = other is SizesTitleInfo
                && titleResId == other.titleResId

        override fun hasSameContent(other: ListItem2): Boolean = other is SizesTitleInfo
                && titleResId == other.titleResId
    }

    /**
     * Static text row; both comparisons check only resId.
     */
    data class Title(
            val resId: Int
    ) : FitProfileItem {

        override val type: Int
            get() = R.layout.item_text_view

        override fun isSameItem(other: ListItem2): Boolean = other is Title
                && resId == other.resId

        override fun hasSameContent(other: ListItem2): Boolean = other is Title
                && resId == other.resId
    }

    data class ButtonFlat(
            val resId: Int
    ) : FitProfileItem {

        override val type: Int
            get() = R.layout.item_button_only

        override fun isSameItem(other: ListItem2): Boolean = other is ButtonFlat
                && resId == other.resId

        override fun hasSameContent(other: ListItem2): Boolean = other is ButtonFlat
                && resId == other.resId
    }

    /**
     * Not a data class, so equals is by reference, and only hasSameContent looks at resId.
     */
    class ButtonOutline(
            val resId: Int
    ) : FitProfileItem {

        override val type: Int
            get() = R.layout.item_divider

        override fun isSameItem(other: ListItem2): Boolean = true

        override fun hasSameContent(other: ListItem2): Boolean = other is ButtonOutline
                && resId == other.resId
    }

    /**
     * resId is private and read only by hasSameContent.
     */
    class ButtonText(
            private val resId: Int
    ) : FitProfileItem {

        override val type: Int
            get() = R.layout.item_space

        override fun isSameItem(other: ListItem2): Boolean = true

        override fun hasSameContent(other: ListItem2): Boolean = other is ButtonText
                && resId == other.resId
    }
}
