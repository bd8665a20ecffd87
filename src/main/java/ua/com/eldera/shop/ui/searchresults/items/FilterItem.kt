package ua.com.eldera.shop.ui.searchresults.items

import ua.com.eldera.shop.model.dto.SearchResultFilter
import ua.com.eldera.shop.model.dto.SearchResultSection

/**
 * The rows of the search results' filter drawer (SearchResultRightMenuView), each over the filter, section or value
 * that it shows; a row's taps reach SearchResultRightMenuView.Actions with that data.
 */
sealed class FilterItem<T>(val data: T) {

    /** A filter's title, which collapses or expands its values. */
    class FilterTitle(filter: SearchResultFilter) : FilterItem<SearchResultFilter>(filter)

    /** A value of the filter, checked while it is chosen. */
    class FilterValue(val filter: SearchResultFilter, value: SearchResultFilter.Value) :
        FilterItem<SearchResultFilter.Value>(value)

    /** The range of a filter with slider data. */
    class FilterSlider(filter: SearchResultFilter) : FilterItem<SearchResultFilter>(filter)

    /** Shows the filter's hidden values. */
    class FilterMore(filter: SearchResultFilter) : FilterItem<SearchResultFilter>(filter)

    /** A section's title, which collapses or expands its values. */
    class SectionTitle(section: SearchResultSection) : FilterItem<SearchResultSection>(section)

    /** A value of a section, or a section value of its own when section is null. */
    class SectionValue(val section: SearchResultSection?, value: SearchResultSection.Value) :
        FilterItem<SearchResultSection.Value>(value)
}
