package ua.com.eldera.shop.ui.base

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.model.dto.PromotionSection
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The rows of a filter panel as the first app's presenters build them: the chosen values, a header
 * per filter or section, its options, slider, search field and toggles, and dividers between
 * groups. Each kind has its own view type; a divider's is 6, which the presenters test so that no
 * two dividers follow each other. Rows of one kind are the same row when their key is, and show the
 * same when all their fields are equal.
 */
sealed class ListItem(override val type: Int) : ListItem2 {

    /** The view type under the name that most presenters read. */
    val viewType: Int
        get() = type

    protected abstract val key: String

    override fun isSameItem(otherItem: ListItem2): Boolean =
        otherItem is ListItem && otherItem.type == type && otherItem.key == key

    override fun hasSameContent(otherItem: ListItem2): Boolean = otherItem == this

    /** The values chosen so far, each a chip that removes its filter value. */
    data class FilterGroupItem(val index: Int, val options: List<FilterOption>) : ListItem(0) {
        override val key: String get() = "group"

        /** A chosen value (name) and its title; a slider's chip stands for its whole range. */
        data class FilterOption(val name: String, val title: String, val isSlider: Boolean = false)
    }

    /** A filter's or section's header, which expands or collapses the rows under it. */
    data class FilterHeaderItem(val name: String, val title: String?, val expanded: Boolean) : ListItem(1) {
        /** The title as a string resource, for the headers whose title the shop does not send. */
        @StringRes
        var titleRes: Int = 0
        var marginHorizontal: Int = 0
        @DrawableRes
        var icon: Int? = null
        override val key: String get() = name
    }

    /** One value of a filter (name), checked while it is chosen; count is the number of goods that it leaves. */
    data class CheckableOption(
        val name: String,
        val value: String,
        val title: String,
        val count: String?,
        val checked: Boolean
    ) : ListItem(2) {
        /** A value of the shop's search or promo filter (name), with the count of goods that it leaves. */
        constructor(name: String, value: GetPromoFiltersResult.Filter.Value, checked: Boolean) :
            this(name, value.name, value.title, value.count, checked)

        override val key: String get() = "$name/$value"
    }

    /** A range filter: the chosen range within the filter's own bounds. */
    data class SliderItem(
        val name: String,
        val selectedMin: Double,
        val selectedMax: Double,
        val min: Double,
        val max: Double,
        val unit: String?
    ) : ListItem(3) {
        /** The shop's slider bounds (sliderData) with their unit. */
        constructor(name: String, selectedMin: Double, selectedMax: Double, sliderData: GetPromoFiltersResult.Filter.SliderData) :
            this(name, selectedMin, selectedMax, sliderData.min.toDouble(), sliderData.max.toDouble(), sliderData.unit)

        /** With the count of decimals that the values show (2 for a decimal filter). */
        constructor(name: String, selectedMin: Double, selectedMax: Double, min: Double, max: Double, unit: String?, decimals: Int) :
            this(name, selectedMin, selectedMax, min, max, unit) {
            this.decimals = decimals
        }

        var decimals: Int = 0

        override val key: String get() = name
    }

    /** Shows or hides the filter's values that the shop marks hidden; hiddenCount of them. */
    data class HiddenValuesItem(val name: String, val expanded: Boolean, val hiddenCount: Int) : ListItem(4) {
        override val key: String get() = name
    }

    /** The search field over a long list of values (producers). */
    data class ProducerSearchItem(val name: String, val query: String) : ListItem(5) {
        override val key: String get() = name
    }

    data class DividerItem(val index: Int) : ListItem(6) {
        override val key: String get() = index.toString()
    }

    /** Clears the search of the filter, which matched no value. */
    data class ClearAction(val name: String) : ListItem(7) {
        override val key: String get() = name
    }

    /** A section under a header, which opens that section. */
    data class ChildSectionItem(val id: String, val title: String) : ListItem(8) {
        var marginStart: Int = 0

        constructor(section: PromotionSection) : this(section.id, section.title)

        constructor(subsection: GetPromoFiltersResult.Section.Subsection) : this(subsection.sectionId.orEmpty(), subsection.title.orEmpty())

        override val key: String get() = id
    }

    /** The title of the section that the list is narrowed to. */
    data class SubsectionTitleItem(val title: String) : ListItem(9) {
        override val key: String get() = title
    }
}
