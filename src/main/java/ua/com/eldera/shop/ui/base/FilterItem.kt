package ua.com.eldera.shop.ui.base

import androidx.annotation.DrawableRes

/**
 * The rows of the first app's filter panel (FiltersView) as FilterItemsAdapter shows them. Each kind has the view
 * type that the adapter makes its holder for. Rows are the same row when their id is: the kind and its key, so that
 * a header and a slider of one filter are never taken for each other.
 */
sealed class FilterItem(val viewType: Int) {

    protected abstract val key: String

    val id: String
        get() = "$viewType:$key"

    /** The values chosen so far, each a chip that removes its filter value. */
    data class FilterGroup(val chips: List<FilterOption>) : FilterItem(7) {
        override val key: String get() = "chips"

        /** A chosen value of the filter (name); a range's value reads "min-max", shown with title as its unit. */
        data class FilterOption(val name: String, val value: String, val title: String, val isRange: Boolean = false)
    }

    /**
     * A filter's or section's header, which expands or collapses the rows under it (when expandable). With no title,
     * icon is the string resource of the title.
     */
    data class SectionHeader(
        val name: String,
        val title: String?,
        val expanded: Boolean,
        @DrawableRes val icon: Int? = null,
        val padding: Int? = null,
        val expandable: Boolean = true
    ) : FilterItem(2) {
        override val key: String get() = name
    }

    /** A section that narrows the list, with the count of goods in it, indented by padding (dp). */
    data class SubsectionItem(val sectionId: String, val title: String, val count: String?, val padding: Int = 0) :
        FilterItem(1) {
        override val key: String get() = sectionId
    }

    /** One value of a filter (name), checked while it is chosen; count is the number of goods that it leaves. */
    data class FilterValueItem(
        val name: String,
        val value: String,
        val title: String,
        val count: String?,
        val checked: Boolean
    ) : FilterItem(3) {
        override val key: String get() = "$name/$value"
    }

    /** A range filter: the chosen range within its bounds, its values with fractionDigits decimals and suffix as unit. */
    data class SliderItem(
        val name: String,
        val currentMin: Double,
        val currentMax: Double,
        val absoluteMin: Double,
        val absoluteMax: Double,
        val suffix: String? = null,
        val fractionDigits: Int = 0
    ) : FilterItem(4) {
        override val key: String get() = name
    }

    /** Shows or hides the count of the filter's values that are hidden. */
    data class ShowMoreItem(val name: String, val expanded: Boolean, val count: Int) : FilterItem(5) {
        override val key: String get() = name
    }

    /** The title of the section that the list is narrowed to; a tap goes to that section. */
    data class SubsectionTitle(val title: String) : FilterItem(9) {
        override val key: String get() = title
    }

    /** The search field over the values of a long filter (producers). */
    data class ProducerSearch(val name: String, val search: String) : FilterItem(10) {
        override val key: String get() = name
    }

    /** The search of the values (producers) found nothing for value. */
    data class ProducerSearchResultItem(val value: String) : FilterItem(11) {
        override val key: String get() = value
    }

    /** The city that the filter (name) holds, which a tap chooses again. */
    data class FilterTitle(val name: String) : FilterItem(12) {
        override val key: String get() = name
    }

    /** A line between two groups of rows; index is its place in the list, which tells dividers apart. */
    data class Divider(val index: Int) : FilterItem(6) {
        override val key: String get() = index.toString()
    }
}
