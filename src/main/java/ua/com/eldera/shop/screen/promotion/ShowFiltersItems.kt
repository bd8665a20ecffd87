/*
 * Builds the flat row list for a promotion filter screen from the view model's sections, filters,
 * params, expansion map and search query. Rows come in a fixed order: a group of active choices
 * and its divider first, then each section header with its nested subsections, then each checkbox
 * or range filter with its values or slider. sectionExpanded decides which headers open,
 * selectedSectionIds lifts the collapsed limits so every row appears, and searchQuery narrows long
 * producer lists.
 */
package ua.com.eldera.shop.screen.promotion

import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.PromotionSection
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.ui.base.FilterItem.Divider
import ua.com.eldera.shop.ui.base.FilterItem.FilterGroup
import ua.com.eldera.shop.ui.base.FilterItem.FilterValueItem
import ua.com.eldera.shop.ui.base.FilterItem.ProducerSearch
import ua.com.eldera.shop.ui.base.FilterItem.ProducerSearchResultItem
import ua.com.eldera.shop.ui.base.FilterItem.SectionHeader
import ua.com.eldera.shop.ui.base.FilterItem.ShowMoreItem
import ua.com.eldera.shop.ui.base.FilterItem.SliderItem
import ua.com.eldera.shop.ui.base.FilterItem.SubsectionItem
import ua.com.eldera.shop.utils.exts.lowerValue
import ua.com.eldera.shop.utils.exts.upperValue

internal suspend fun PromotionViewModel.showFiltersItems(): ArrayList<FilterItem> {
    val list = arrayListOf<FilterItem>()
    // Nested subsections of every top-level section, flattened and tagged with their depth (1..4)
    val sectionLevels = sections.associate { section ->
        section.id to buildList {
            section.children?.forEach { child ->
                add(1 to child)
                child.children?.forEach { childChild ->
                    add(2 to childChild)
                    childChild.children?.forEach { deepChild ->
                        add(3 to deepChild)
                        deepChild.children?.forEach { deepDeepChild ->
                            add(4 to deepDeepChild)
                        }
                    }
                }
            }
        }
    }
    val selectedCategories = buildList {
        // The current section is looked up among top-level sections first, then among nested
        // subsections at any depth.
        sectionId?.let {
            (sections.find { s -> s.id == it } ?: sectionLevels.values.flatten().find { p -> p.second.id == it }?.second)
                ?.let { c -> add(FilterGroup.FilterOption(c.id, c.title)) }
        }
        filters.forEach { f ->
            val key = f.getCheckedKey()
            if (f.isCheck) {
                params.getValues(key)?.forEach { v ->
                    f.values?.find { it.value == v }?.let { add(FilterGroup.FilterOption(it.value, it.title)) }
                }
            } else if (f.isSlider) {
                params.getValue(key)?.let { add(FilterGroup.FilterOption(f.name, it, true, f.unit)) }
            }
        }
    }
    selectedCategories.takeIf { it.isNotEmpty() }?.let {
        // Both ids come from list.size at insertion, so here the group gets 0 and the divider 1;
        // later dividers likewise get distinct ids from their position.
        list.add(FilterGroup(list.size, it))
        list.add(Divider(list.size))
    }
    sections.forEach { section ->
        val subcategories = sectionLevels[section.id] ?: emptyList()
        // A section without subsections never opens, even if sectionExpanded marks it open.
        val isSectionExpanded = subcategories.isNotEmpty() && (sectionExpanded[section.id] ?: false)
        list.add(SectionHeader(section.id, section.title, isSectionExpanded))
        if (isSectionExpanded) {
            // Counts the subsections actually shown. return@forEach skips the rest rather than
            // stopping the loop, so with 14 subsections and a collapsed section 10 are shown and 4
            // are hidden.
            var indexForCollapsed = 0
            subcategories.forEach { (level, s) ->
                if (indexForCollapsed >= 10 && section.id !in selectedSectionIds) return@forEach
                // Indent deeper subsections further
                list.add(SubsectionItem(s).apply { offset += level * 10 })
                indexForCollapsed += 1
            }
            val hiddenSections = subcategories.size - indexForCollapsed
            (hiddenSections > 0 || section.id in selectedSectionIds).takeIf { it }?.let {
                list.add(ShowMoreItem(section.id, section.id in selectedSectionIds, hiddenSections))
            }
            list.add(Divider(list.size))
        }
    }
    filters.forEach { filter ->
        val expanded = sectionExpanded[filter.name] ?: false
        if (filter.isCheck) {
            list.add(SectionHeader(filter.name, filter.title, expanded))
            if (expanded) {
                // The search box appears only for producer filters with more than 10 values.
                if (filter.name == "producer" && filter.values!!.size > 10) {
                    list.add(ProducerSearch(filter.name, searchQuery))
                }
                // If any value of this filter is selected, every count is prefixed with "+",
                // giving "+25" instead of "25".
                val hasAlwaysSelectedValues = filter.values?.any { v -> params.containsValue(filter.name, v.value) } ?: false
                var indexForCollapsed = 0
                filter.values?.forEach { value ->
                    val targetCount = "${if (hasAlwaysSelectedValues) "+" else ""}${value.offersCount}"
                    // In search mode, only titles containing the query (ignoring case) are listed,
                    // whether hidden or not. Nothing is counted, so no toggle follows unless the
                    // filter is in selectedSectionIds.
                    if (filter.name == "producer" && filter.values!!.size > 10 && searchQuery.isNotEmpty()) {
                        if (value.title.contains(searchQuery, ignoreCase = true)) {
                            val isChecked = params.containsValue(filter.name, value.value)
                            list.add(FilterValueItem(filter.name, value.value, value.title, targetCount, isChecked))
                        }
                        return@forEach
                    }
                    // Hidden values are listed only when the filter is in selectedSectionIds. They
                    // are counted either way, so 3 hidden values give a toggle reporting 3.
                    if (!value.hidden || filter.name in selectedSectionIds) {
                        val isChecked = params.containsValue(filter.name, value.value)
                        list.add(FilterValueItem(filter.name, value.value, value.title, targetCount, isChecked))
                    }
                    if (value.hidden) indexForCollapsed += 1
                }
                (indexForCollapsed > 0 || filter.name in selectedSectionIds).takeIf { it }?.let {
                    list.add(ShowMoreItem(filter.name, filter.name in selectedSectionIds, indexForCollapsed))
                }
                // The last row is still the search box only when neither a value nor a toggle
                // followed it, meaning the query matched no title.
                if (list.lastOrNull() is ProducerSearch) {
                    list.add(ProducerSearchResultItem(filter.name))
                }
                list.add(Divider(list.size))
            }
        } else if (filter.isSlider && filter.min < filter.max) {
            list.add(SectionHeader(filter.name, filter.title, expanded))
            if (expanded) {
                // When no bound is stored in params, the slider falls back to the filter's full
                // min..max range.
                val minValue = params.getValue(filter.name).lowerValue() ?: filter.min
                val maxValue = params.getValue(filter.name).upperValue() ?: filter.max
                list.add(SliderItem(filter.name, minValue, maxValue, filter.min, filter.max, filter.unit))
                list.add(Divider(list.size))
            }
        }
    }
    return list
}
