/*
 * Defines the rows of a filter list as a sealed family of ListItem2 variants. Each variant gives
 * its layout resource as the view type, plus two checks that ItemDiffCallback reads crosswise:
 * hasSameContent decides whether an old and a new row are the same row, and isSameItem decides
 * whether that row's shown content is unchanged. Secondary constructors build rows from promo
 * filter and promotion offer results. Several rows hold var fields, and the checks read their
 * values at diff time.
 */
package ua.com.eldera.shop.ui.base.adapter

import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.api.response.result.PromotionOffersResult
import ua.com.eldera.shop.R

/**
 * The list entry interface under its short name.
 */
typealias ListItem = ListItem2

sealed class FilterListItem : ListItem2 {
    /**
     * Any two headers count as the same row, so a new title rebinds the existing header instead of
     * replacing it.
     */
    class HeaderItem(val title: String) : FilterListItem() {
        override val type: Int = R.layout.filter_locality_view
        override fun isSameItem(other: ListItem2) = other is HeaderItem && title == other.title
        override fun hasSameContent(other: ListItem2) = other is HeaderItem
    }

    /**
     * Identified by its title; because isSameItem is always true, a matched TextItem is never
     * rebound.
     */
    class TextItem(val title: String) : FilterListItem() {
        override val type: Int = R.layout.filter_card_layout
        override fun isSameItem(other: ListItem2) = true
        override fun hasSameContent(other: ListItem2) = other is TextItem && title == other.title
    }

    /**
     * Identified by index alone and never reported as changed; rows with index 2 in both lists
     * match with no rebind.
     */
    class CounterItem(val index: Int) : FilterListItem() {
        override val type: Int = R.layout.empty_row_layout
        override fun isSameItem(other: ListItem2) = true
        override fun hasSameContent(other: ListItem2) = other is CounterItem && index == other.index
    }

    /**
     * Identified by name; a new search string under the same name rebinds the row.
     */
    class SearchItem(val name: String, var search: String) : FilterListItem() {
        override val type: Int = R.layout.filter_search_layout
        override fun isSameItem(other: ListItem2) = other is SearchItem && search == other.search
        override fun hasSameContent(other: ListItem2) = other is SearchItem && name == other.name
    }

    /**
     * Identified by name with content always equal; the data-class equals also compares only name.
     */
    data class SearchEmptyItem(val name: String) : FilterListItem() {
        override val type: Int = R.layout.filter_placeholder_layout
        override fun isSameItem(other: ListItem2) = true
        override fun hasSameContent(other: ListItem2) = other is SearchEmptyItem && name == other.name
    }

    /**
     * Identified by sectionId; title, subtitle, count, expanded and isSelected decide whether it
     * is rebound.
     */
    class SectionItem(
        val sectionId: String,
        val title: String,
        val subtitle: String?
    ) : FilterListItem() {
        var expanded: Boolean = false
        var count: Int = 40
        var isSelected: Boolean = false
        override val type: Int = R.layout.filter_text_item

        /**
         * Null sectionId and title become empty strings, so two subsections both lacking a
         * sectionId match as one row; the subsection count is passed as the subtitle.
         */
        constructor(subsection: GetPromoFiltersResult.Section.Subsection) : this(
            subsection.sectionId.orEmpty(),
            subsection.title.orEmpty(),
            subsection.count
        )

        /**
         * The id becomes the sectionId through toString, and the subtitle is an empty string
         * rather than null.
         */
        constructor(section: PromotionOffersResult.Sections.PromotionSection) : this(
            section.id.toString(),
            section.title,
            ""
        )

        override fun isSameItem(other: ListItem2) =
            other is SectionItem
                    && title == other.title
                    && subtitle == other.subtitle
                    && count == other.count
                    && expanded == other.expanded
                    && isSelected == other.isSelected

        override fun hasSameContent(other: ListItem2) = other is SectionItem && sectionId == other.sectionId
    }

    /**
     * Identified by the name and value pair; title, count, checked and enabled are compared but
     * level is not, so changing only level causes no rebind.
     */
    class FilterItem(
        val name: String,
        val value: String,
        val title: String,
        val count: String?,
        var checked: Boolean,
        val enabled: Boolean = false
    ) : FilterListItem() {
        var level: Int = 8
        override val type: Int = R.layout.filter_checkbox_layout
        override fun isSameItem(other: ListItem2) = other is FilterItem
                && title == other.title
                && count == other.count
                && checked == other.checked
                && enabled == other.enabled

        override fun hasSameContent(other: ListItem2) = other is FilterItem && name == other.name && value == other.value

        /**
         * Takes name, title and count from the API value; enabled defaults to false, as in the
         * primary constructor.
         */
        constructor(name: String, value: GetPromoFiltersResult.Filter.Value, checked: Boolean, enabled: Boolean = false) : this(
            name,
            value.name,
            value.title,
            value.count,
            checked,
            enabled
        )
    }

    /**
     * Identified by name; all other fields are compared, doubles with exact equality, so 1.0
     * against 1.0000001 counts as a change.
     */
    class RangeSliderItem(
        val name: String,
        val selectedMin: Double,
        val selectedMax: Double,
        val min: Double,
        val max: Double,
        val unit: String?,
        val decimals: Int = 0
    ) : FilterListItem() {
        override val type: Int = R.layout.filter_slider_layout
        override fun isSameItem(other: ListItem2) : Boolean =
            other is RangeSliderItem
                    && selectedMin == other.selectedMin
                    && selectedMax == other.selectedMax
                    && min == other.min
                    && max == other.max
                    && unit == other.unit
                    && decimals == other.decimals

        override fun hasSameContent(other: ListItem2) =  other is RangeSliderItem && name == other.name
        /**
         * The slider bounds are converted to Double; unit and decimals pass through unchanged.
         */
        constructor(name: String, selectedMin: Double, selectedMax: Double, sliderData: GetPromoFiltersResult.Filter.SliderData) : this(
            name,
            selectedMin,
            selectedMax,
            sliderData.min.toDouble(),
            sliderData.max.toDouble(),
            sliderData.unit,
            sliderData.decimals
        )

    }

    /**
     * Identified by name; a change in selected or position rebinds it.
     */
    class SliderItem(
        val name: String,
        val selected: Boolean,
        val position: Int
    ) : FilterListItem() {
        override val type: Int = R.layout.filter_show_more_layout
        override fun isSameItem(other: ListItem2) =
            other is SliderItem
                    && selected == other.selected
                    && position == other.position

        override fun hasSameContent(other: ListItem2) =  other is SliderItem && name == other.name
    }

    /**
     * Identified by name; badgeCount is not compared, so updating only the badge causes no rebind,
     * and the data-class equals covers only name, title and expanded.
     */
    data class TitleItem(
        val name: String,
        val title: String?,
        var expanded: Boolean
    ) : FilterListItem() {
        override val type: Int = R.layout.filter_accordion_layout
        var collapsible: Boolean = false
        var badgeCount: Int? = null
        var visible: Boolean = true
        var loading: Boolean = true
        var isTopSection: Boolean = false
        var isSelected: Boolean = false
        override fun isSameItem(other: ListItem2) = other is TitleItem
                && title == other.title
                && expanded == other.expanded
                && collapsible == other.collapsible
                && visible == other.visible
                && loading == other.loading
                && isTopSection == other.isTopSection
                && isSelected == other.isSelected

        override fun hasSameContent(other: ListItem2) = other is TitleItem && name == other.name
    }

    /**
     * Identified by name; rebinds when checked flips.
     */
    class ToggleItem(
        val name: String,
        val checked: Boolean
    ) : FilterListItem() {
        override val type: Int = R.layout.filter_button_layout
        override fun isSameItem(other: ListItem2) = other is ToggleItem && checked == other.checked

        override fun hasSameContent(other: ListItem2) = other is ToggleItem && name == other.name
    }

    /**
     * Rebinds whenever the chip list differs in order, length or any chip field.
     */
    data class ChipsItem(
        val chips: List<Chip>
    ) : FilterListItem() {
        override val type: Int = R.layout.filter_chip_group_layout
        override fun isSameItem(other: ListItem2) = other is ChipsItem && chips == other.chips
        /**
         * Any ChipsItem matches any other; the list comparison uses Chip's data-class equality over
         * all five fields.
         */
        override fun hasSameContent(other: ListItem2) = other is ChipsItem

        data class Chip(
            val name: String,
            val value: String,
            val title: String = "",
            val isSlider: Boolean = false,
            val unit: String? = null
        )
    }
}
