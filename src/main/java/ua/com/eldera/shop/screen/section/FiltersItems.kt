/*
 * Builds the flat row list for the filter panel from the view model's selected filters, filter
 * definitions, expansion map, producer query and loading set. A first pass collects the current
 * selections into one summary group placed on top with a divider. A second pass walks filterList
 * in order, and each valid filter adds a header. If the filter is expanded, a checkbox filter then
 * adds its value rows, and a slider filter adds one range row. Each expanded filter ends with a
 * divider. Divider and group rows take the list size at the time they are added as their first
 * argument.
 */
package ua.com.eldera.shop.screen.section

import java.util.ArrayList

import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.utils.exts.toRangeMax
import ua.com.eldera.shop.utils.exts.toRangeMin

suspend fun filtersItems(viewModel: SectionViewModel ): ArrayList<FilterItem> {
    val items = arrayListOf<FilterItem>()
    val filtersNotValidSelected = arrayListOf<FilterItem.FilterGroup.FilterOption>()
    for (selectedFilter in viewModel.selectedFilters) {
        // Selections whose name matches no filter in filterList are dropped. Checkbox selections
        // keep value and title, and slider selections keep name, value and unit.
        val actualFilter = viewModel.filterList.firstOrNull { filter -> filter.name == selectedFilter.name }
        actualFilter?.let {
            if (it.isCheck) {
                filtersNotValidSelected.add(FilterItem.FilterGroup.FilterOption(selectedFilter.value, selectedFilter.title))
            } else if (it.isSlider) {
                filtersNotValidSelected.add(FilterItem.FilterGroup.FilterOption(selectedFilter.name, selectedFilter.value, true, it.unit))
            }
        }
    }
    if (filtersNotValidSelected.isNotEmpty()) {
        // On this path the list is still empty, so the group gets 0 and the divider gets 1.
        items.add(FilterItem.FilterGroup(items.size, filtersNotValidSelected))
        items.add(FilterItem.Divider(items.size))
    }

    for (filter in viewModel.filterList) {
        if (filter.isValid) {
            // Elvis binds tighter than ||, so a stored expansion state wins. With no entry the
            // section is open unless the filter is collapsed; for example, absent and collapsed
            // gives false.
            val sectionExpanded = viewModel.expandedFilters[filter.name]?.let { it } ?: run { if (filter.collapsed) false else true } ||
                    viewModel.expandedFilters[filter.name]?.let { it } ?: false
            if (filter.isCheck) {
                items.add(FilterItem.FilterGroupHeader(filter.name, filter.title, sectionExpanded))
                if (sectionExpanded) {
                    // The producer filter gets a search row right after its header.
                    if (filter.name == "producer") {
                        items.add(
                            FilterItem.ProducerSearch(
                                filter.name,
                                viewModel.producerQuery
                            )
                        )
                    }
                    var hasSelectedValue = false
                    filter.values?.let {
                        // If any value of this filter is selected, positive counts are shown with
                        // a plus sign: 12 becomes "+12", while 0 stays "0".
                        hasSelectedValue = it.any { viewModel.selectedNames.containsValue(filter.name, it.value) }
                    }
                    var showMoreValuesCount = 0
                    filter.values?.forEach {
                        val hasChildrenCount : Boolean = hasSelectedValue && it.offersCount > 0
                        val offersCount = if (hasChildrenCount) "+${it.offersCount}" else "${it.offersCount}"
                        // Hidden values are listed only while this filter is loading, but every
                        // hidden value still counts toward the show-more total.
                        if (!it.hidden || viewModel.filtersLoading.contains(filter.name)) {
                            val checked = viewModel.selectedNames.containsValue(filter.name, it.value)
                            items.add(FilterItem.FilterValueItem(filter.name, it.value, it.title, offersCount, checked))
                        }
                        if (it.hidden) {
                            showMoreValuesCount++
                        }
                    }
                    // The show-more row appears when hidden values exist, or when a non-producer
                    // filter is loading.
                    if (showMoreValuesCount > 0 || (filter.name != "producer" && viewModel.filtersLoading.contains(filter.name))) {
                        items.add(
                            FilterItem.ShowMoreItem(
                                filter.name,
                                viewModel.filtersLoading.contains(filter.name),
                                showMoreValuesCount
                            )
                        )
                    }
                    // The search row is still last only when the producer filter added no value
                    // rows and no show-more row, so the result row follows it.
                    if (items.last() is FilterItem.ProducerSearch) {
                        items.add(FilterItem.ProducerSearchResultItem(filter.name))
                    }

                    items.add(FilterItem.Divider(items.size))
                }
            } else if (filter.isSlider) {
                items.add(FilterItem.FilterGroupHeader(filter.name, filter.title, sectionExpanded))
                if (sectionExpanded) {
                    // Bounds parsed from the stored selection fall back to the filter's own limits
                    // when parsing yields null.
                    val min = viewModel.selectedNames.getValue(filter.name).toRangeMin() ?: filter.min
                    val max = viewModel.selectedNames.getValue(filter.name).toRangeMax() ?: filter.max
                    // Filters of type "Decimal" pass 2 as the last argument, and all others pass
                    // 0.
                    items.add(
                        FilterItem.SliderItem(
                            filter.name, min, max, filter.min, filter.max, filter.unit,
                            if (filter.type == "Decimal") 2 else 0
                        )
                    )
                    items.add(FilterItem.Divider(items.size))
                }
            }
        }
    }
    return items
}
