/*
 * Builds the flat list of rows for the promotion filter screen from the view model's sections,
 * filters and expansion state. Rows come in a fixed order: chips for the current choices with a
 * counter, then one block per root section, then one block per filter. Each block starts with a
 * title row and, only when it is expanded, adds its items, an optional show-more row and a
 * CounterItem holding the list size at that point. Nested sections are cut to a first chunk unless
 * the section id is in expandedFilterNames.
 */
package ua.com.eldera.shop.ui.promotion

import ua.com.eldera.shop.api.response.result.PromotionOffersResult
import ua.com.eldera.shop.ui.base.adapter.FilterListItem
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.util.ext.parseLowerBound
import ua.com.eldera.shop.util.ext.parseUpperBound

/**
 * Number of nested section rows shown before the rest are cut. It is also the producer value count
 * above which a search row appears.
 */
private const val FILTER_ITEMS_CHUNK_SIZE = 10
fun promotionFilterItems(model: PromotionViewModel): ArrayList<ListItem> {
  val list = arrayListOf<ListItem>()
  // Nested subsections of each root section, flattened together with their depth level
  val sections = model.sections.associate { section ->
    val sectionPairs = arrayListOf<Pair<Int, PromotionOffersResult.Sections.PromotionSection>>()

    // Depth is counted from 1 under each root and walked in pre-order down to four levels.
    // Anything deeper gets no row.
    section.children.forEach { child1 ->
      sectionPairs += 1 to child1
      child1.children.forEach { child2 ->
        sectionPairs += 2 to child2
        child2.children.forEach { child3 ->
          sectionPairs += 3 to child3
          child3.children.forEach { child4 ->
            sectionPairs += 4 to child4
          }
        }
      }
    }
    section.id to sectionPairs
  }

  val chips = arrayListOf<FilterListItem.ChipsItem.Chip>()
  // A value of -1 means no section is chosen. Root sections are checked first, then the flattened
  // nested ones, so a chip is added only if the id is found at some level.
  if (model.sectionId != -1) {
    model.sections.firstOrNull { it.id == model.sectionId }?.let {
      chips += FilterListItem.ChipsItem.Chip("section_id", it.id.toString(), it.title)
    } ?: kotlin.run {
      sections.values.flatten().firstOrNull() { it.second.id == model.sectionId }?.second?.let {
        chips += FilterListItem.ChipsItem.Chip("section_id", it.id.toString(), it.title)
      }
    }
  }
  model.selectedFilters.forEach { selectedFilter ->
    model.filters.firstOrNull { selectedFilter.name == it.name }?.let { filter ->
      if (filter.isCheck()) {
        // A seller with chosen children gets one chip per child instead of a chip for itself.
        if (selectedFilter.name == "seller") {
          if (selectedFilter.children?.isNotEmpty() == true) {
            selectedFilter.children.forEach {
              chips += FilterListItem.ChipsItem.Chip(it.name, it.value, it.title)
            }
          } else {
            chips += FilterListItem.ChipsItem.Chip(selectedFilter.name, selectedFilter.value, selectedFilter.title)
          }
        } else {
          chips += FilterListItem.ChipsItem.Chip(selectedFilter.name, selectedFilter.value, selectedFilter.title)
        }
      } else if (filter.isSlider()) {
        // Slider chips get no title and carry the filter's unit instead.
        chips += FilterListItem.ChipsItem.Chip(selectedFilter.name, selectedFilter.value, isSlider = true, unit = filter.unit)
      }
    }
  }
  if (chips.isNotEmpty()) {
    list += FilterListItem.ChipsItem(chips)
    // The counter here is always 1, the list size after the single chips row.
    list += FilterListItem.CounterItem(list.size)
  }

  model.sections.forEach { section ->
    val children = sections[section.id] ?: emptyList()
    val isExpanded = children.isNotEmpty() && model.expandedSections[section.id.toString()] == true

    list += FilterListItem.TitleItem(section.id.toString(), section.title, isExpanded)
    if (isExpanded) {
      var shownCount = 0
      // An anonymous function is used so that return skips only the current child, like continue.
      // With 14 children and the section not in expandedFilterNames, 10 rows are added, shownCount
      // stops at 10 and collapsedSize is 4.
      children.forEach(fun(it) {
        val (level, child) = it
        if (shownCount < FILTER_ITEMS_CHUNK_SIZE || model.expandedFilterNames.contains(section.id.toString())) {
          // The count grows by ten per depth level, for example by 40 for a fourth-level child.
          list += FilterListItem.SectionItem(child).apply { count += level * 10 }
        } else {
          return
        }
        shownCount++
      })
      val collapsedSize = children.size - shownCount
      // The show-more row also stays when the section is fully open, so that it can be collapsed
      // again.
      if (collapsedSize > 0 || model.expandedFilterNames.contains(section.id.toString())) {
        list += FilterListItem.SliderItem(
          section.id.toString(),
          model.expandedFilterNames.contains(section.id.toString()),
          collapsedSize
        )
      }
      list += FilterListItem.CounterItem(list.size)
    }
  }
  model.filters.forEach { filter ->
    val isExpanded = model.expandedSections[filter.name] == true
    if (filter.isCheck()) {
      list += FilterListItem.TitleItem(filter.name, filter.title, isExpanded)
      if (isExpanded) {
        // The producer search row appears when there are more than ten values, a query has been
        // typed, or a producer load is running.
        if (filter.name == "producer" &&
          ((filter.values?.size ?: 0) <= FILTER_ITEMS_CHUNK_SIZE && model.searchQuery.isEmpty() && model.producerFiltersJob?.isActive != true).not()
        ) {
          list += FilterListItem.SearchItem(filter.name, model.searchQuery)
        }
        // True if any value is already in filterParams (in any filter while a query is set) or is
        // a seller group with children. When true, positive counts get a plus sign.
        val showOffersCount = filter.values?.any { checkedFilter ->
          val isAllowed = when {
            model.searchQuery.isEmpty() -> model.filterParams.containsValue(filter.name, checkedFilter.value).not()
            else -> model.filterParams.getAllValues().contains(checkedFilter.value).not()
          }
          (isAllowed && (filter.name == "seller" && checkedFilter.children != null).not()).not()
        } ?: false
        var collapsedSize = 0
        filter.values?.forEach { v ->
          val offersCount = when {
            // A seller group with children shows no count of its own; only its children show
            // counts.
            filter.name == "seller" && v.children != null -> null
            showOffersCount && v.offersCount > 0 -> "+${v.offersCount}"
            else -> "${v.offersCount}"
          }

          // While a producer search is still loading, every value is listed, hidden ones included,
          // with its checked state taken from filterParams. These values are skipped by the
          // collapsed count.
          if (filter.name == "producer" && model.searchQuery.isNotEmpty() && model.producerFiltersJob?.isActive == true) {
            list += FilterListItem.FilterItem(filter.name, v.value, v.title, count = offersCount, checked = model.filterParams.getAllValues().contains(v.value))
            return@forEach
          } else {
            if (!v.hidden || model.expandedFilterNames.contains(filter.name)) {
              list += FilterListItem.FilterItem(filter.name, v.value, v.title, count = offersCount, checked = v.isChosen)
            }

            if (filter.name == "seller") {
              v.children?.let { children ->
                val hasChildCount = children.any { child ->
                  model.filterParams.containsValue(filter.name, child.value)
                }
                children.forEach { child ->
                  val childCount = when {
                    hasChildCount && child.offersCount > 0 -> "+${child.offersCount}"
                    else -> child.offersCount.toString()
                  }
                  // Children get plus-prefixed counts only when one of their siblings is already
                  // in filterParams.
                  list += FilterListItem.FilterItem(filter.name, child.value, child.title, count = childCount, checked = child.isChosen).apply { level = 48 }
                }
              }
            }
          }
          // Hidden values are counted even when shown, so collapsedSize is the number of values
          // that go away on collapse.
          if (v.hidden) {
            collapsedSize += 1
          }
        }
        // If no value row followed the search row and no producer load is pending, an empty-result
        // row is added.
        if (list.last() is FilterListItem.SearchItem && (model.producerFiltersJob == null || model.producerFiltersJob?.isCompleted == true)) {
          list += FilterListItem.SearchEmptyItem(filter.name)
        }
        val last = list.last()
        // No show-more row goes under an empty-result row.
        if ((collapsedSize > 0 || model.expandedFilterNames.contains(filter.name)) && last !is FilterListItem.SearchEmptyItem) {
          list += FilterListItem.SliderItem(
            filter.name,
            model.expandedFilterNames.contains(filter.name),
            collapsedSize
          )
        }
        list += FilterListItem.CounterItem(list.size)
      }
    } else if (filter.isSlider() && filter.min < filter.max) {
      // Reached only when min < max, so a slider with no range gets neither a title nor a block.
      list += FilterListItem.TitleItem(filter.name, filter.title, isExpanded)
      if (isExpanded) {
        // When no bound is parsed from the stored value (null), the filter's own min or max is
        // used. For example, a value with only a lower bound keeps the upper handle at filter.max.
        val minValue = model.filterParams.getValue(filter.name).parseLowerBound() ?: filter.min
        val maxValue = model.filterParams.getValue(filter.name).parseUpperBound() ?: filter.max
        list += FilterListItem.RangeSliderItem(filter.name, minValue, maxValue, filter.min, filter.max, filter.unit)
        list += FilterListItem.CounterItem(list.size)
      }
    }
  }
  return list
}
