/*
 * Drives a promotions screen: it keeps the user's filter selections in the model, pages promotions
 * through the model's loader and builds the filter panel as a flat list of items for the view.
 * Every filter change resets the cached page and option lists and goes through reloadPromotions,
 * which bumps a version so that pages still arriving for older filters are dropped. loadData then
 * fetches promotions when total is -1 and filter options when types is empty, or otherwise
 * redisplays what the model already holds.
 */
package ua.com.eldera.shop.ui.promotions

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.base.ListItem.CheckableOption
import ua.com.eldera.shop.ui.base.ListItem.ClearAction
import ua.com.eldera.shop.ui.base.ListItem.DividerItem
import ua.com.eldera.shop.ui.base.ListItem.FilterGroupItem
import ua.com.eldera.shop.ui.base.ListItem.FilterGroupItem.FilterOption
import ua.com.eldera.shop.ui.base.ListItem.FilterHeaderItem
import ua.com.eldera.shop.ui.base.ListItem.ProducerSearchItem
import ua.com.eldera.shop.utils.exts.removeEmptyLists

class PromotionsPresenter(
    filters: HashMap<String, ArrayList<String>>?,
    model: PromotionsModel = PromotionsModel(),
    backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BasePresenter<PromotionsModel, PromotionsView>(model, backgroundDispatcher) {

    /**
     * Incremented on every reload. A promotions load remembers the value it started with and drops
     * its result if this has moved on.
     */
    private var filtersVersion = 0
    /**
     * Version of the last promotions load that was started. It begins at -1, which never equals
     * filtersVersion, so the first load is never blocked.
     */
    private var loadingVersion = -1

    /**
     * Example: {"ids": ["5"], "types": ["active"]} becomes {"sections_ids": ["5"]}. If both "ids"
     * and "top_section" are present, mapKeys keeps only the later one's list under sections_ids.
     */
    init {
        // incoming filter names are mapped to the ones the api expects
        val newFilter = filters?.mapKeys { (key, _) ->
            when (key) {
                "ids", "top_section" -> "sections_ids"
                "top_producers" -> "producers_ids"
                else -> key
            }
        }?.removeEmptyLists() ?: hashMapOf()
        // a lone "active" type is not kept as a checked filter
        if (newFilter["types"]?.size == 1 && newFilter["types"]?.contains("active") == true) newFilter.remove("types")
        model.checkedFilters.putAll(newFilter)
    }

    /**
     * Adds the value to its group, creating the list if needed, or removes it if it is already
     * checked.
     */
    private fun toggleCheckedFilter(filterName: String, value: String) {
        val isFilterChecked = model.checkedFilters[filterName]?.contains(value) ?: false
        if (isFilterChecked) {
            model.checkedFilters[filterName]?.remove(value)
            // Dropping an emptied key keeps checkedFilters.isNotEmpty() true only while some value
            // is selected, which the counters and the filter panel receive.
            if (model.checkedFilters[filterName]?.isEmpty() == true) model.checkedFilters.remove(filterName)
        } else {
            model.checkedFilters[filterName] = (model.checkedFilters[filterName] ?: arrayListOf()).also { it.add(value) }
        }
    }

    /**
     * Fetches option lists for the current selections. On a network or request failure the model
     * keeps whatever lists it had, which are empty after a filter change, and showFilters runs in
     * every case.
     */
    private fun loadFilters() = launch {
        view?.showLoading()
        val checkedFilters = model.checkedFilters
        val result = model.loadFilters(checkedFilters)
        view?.showLoading(false)
        when (result) {
            is ApiResult.Success -> {
                model.types = result.result.types
                model.sections = result.result.sections
                model.producers = result.result.producers
            }
            is ApiResult.NetworkError -> showError(R.string.common_no_internet)
            is ApiResult.Failure -> showError(R.string.request_failure)
        }
        showFilters()
    }

    private fun loadPromotions() = launch {
        // Blocks a second page request for the same filters while one is in flight. Otherwise the
        // same offset would be fetched twice and appended twice.
        val version = filtersVersion
        // A load started for an older version does not block, so a reload can start while a stale
        // page is still in flight.
        if (isLoading && loadingVersion == version) return@launch
        loadingVersion = version
        showLoading()
        val checkedFilters = model.checkedFilters
        // The offset is the count already held: with 40 promotions loaded, the next page starts at
        // 40.
        val result = model.loadPromotions(checkedFilters, model.promotions.size)
        // A stale result returns before hideLoading, leaving the loading state to the newer load
        // that replaced it.
        if (version != filtersVersion) return@launch
        hideLoading()
        when (result) {
            is ApiResult.Success -> {
                val promotions = result.result.records
                model.total = result.result.total
                model.promotions.addAll(promotions)
                showPromotions(promotions)
            }
            is ApiResult.NetworkError -> showNoInternet()
            is ApiResult.Failure -> if (result.message.isEmpty()) showRequestFailure() else showErrorMessage(result.message)
        }
    }

    /** A reload discards the pages that earlier loads still bring: their filters have changed. */
    private fun reloadPromotions() {
        // The version is bumped before the coroutine is launched, so any load resuming after this
        // point already sees the mismatch.
        filtersVersion++
        launch {
            view?.clearList()
            loadData()
        }
    }

    private fun showFilters() = launch {
        val items = arrayListOf<ListItem>()
        // Copies are taken before switching to Dispatchers.Default, and the background block
        // builds from these copies of the selections and option lists.
        val checkedValues = model.checkedFilters.values.map { it.toList() }
        val types = model.types.toList()
        val sections = model.sections.toList()
        val producers = model.producers.toList()
        withContext(Dispatchers.Default) {
            if (checkedValues.isNotEmpty()) {
                // list of checked items
                val list = arrayListOf<FilterOption>()
                // Each checked value is looked up in all three option lists. A value that matches
                // in more than one list yields one chip per match, and a value with no match, for
                // example while the options are not yet loaded, yields none.
                checkedValues.forEach { value ->
                    value.forEach { v ->
                        // add type
                        types.find { it.name == v }?.let {
                            list.add(FilterOption(it.name, it.title))
                        }
                        // add category
                        sections.find { it.id.toString() == v }?.let {
                            list.add(FilterOption(it.id.toString(), it.title))
                        }
                        // add producer
                        producers.find { it.id == v }?.let {
                            list.add(FilterOption(it.id, it.title))
                        }
                    }
                }
                if (list.isNotEmpty()) {
                    // Item ids come from the running list size, so here the group gets 0 and its
                    // divider gets 1.
                    items += FilterGroupItem(items.size, list)
                    items += DividerItem(items.size)
                }
            }
            // add types
            if (types.isNotEmpty()) {
                // A section with no stored state is shown expanded. A collapsed section keeps only
                // its header.
                val isExpanded = model.expandedFilters["types"] == null || model.expandedFilters["types"] == true
                // A divider is added only before an expanded section, and only when the list is
                // non-empty and its last item's viewType is not 6.
                if (isExpanded && items.isNotEmpty() && items.last().viewType != 6) items += DividerItem(items.size)
                items += FilterHeaderItem("types", null, isExpanded).apply { titleRes = R.string.common_type }
                if (isExpanded) {
                    types.forEach {
                        // Checked state is found by searching every selected group, not only the
                        // types group.
                        items += CheckableOption("types", it.name, it.title, null, checkedValues.any { topSection -> topSection.contains(it.name) })
                    }
                }
            }
            // add categories
            if (sections.isNotEmpty()) {
                val isExpanded = model.expandedFilters["sections_ids"] == null || model.expandedFilters["sections_ids"] == true
                if (isExpanded && items.isNotEmpty() && items.last().viewType != 6) items += DividerItem(items.size)
                items += FilterHeaderItem("sections_ids", null, isExpanded).apply { titleRes = R.string.common_categories }
                if (isExpanded) {
                    sections.forEach {
                        items += CheckableOption("sections_ids", it.id.toString(), it.title, null, checkedValues.any { topSection -> topSection.contains(it.id.toString()) })
                    }
                }
            }
            // add producers
            if (producers.isNotEmpty()) {
                val isExpanded = model.expandedFilters["producers_ids"] == null || model.expandedFilters["producers_ids"] == true
                if (isExpanded && items.isNotEmpty() && items.last().viewType != 6) items += DividerItem(items.size)
                items += FilterHeaderItem("producers_ids", null, isExpanded).apply { titleRes = R.string.common_producer }
                if (isExpanded) {
                    // The search row is always shown first in an expanded producer section,
                    // carrying the current query.
                    items += ProducerSearchItem("producers_ids", model.queryProducer)
                    producers.forEach { producer ->
                        if (model.queryProducer.isNotEmpty() && !producer.title.contains(model.queryProducer, true)) return@forEach
                        items += CheckableOption("producers_ids", producer.id, producer.title, null, checkedValues.any { topSection -> topSection.contains(producer.id) })
                    }
                    // If the query hid every producer, the search item is still last, so a
                    // ClearAction follows it.
                    if (items.last() is ProducerSearchItem) items += ClearAction("producers_ids")
                }
            }
        }
        // The second argument tells the view whether any filter is selected.
        view?.showFilterItems(items, model.checkedFilters.isNotEmpty())
    }

    private fun showPromotions(promotions: List<Promotion>) = launch {
        val items = promotions.map { AdapterItems.PromotionItem(it) }
        view?.updateCounters(model.total, model.checkedFilters.isNotEmpty())
        // The choice depends on this batch alone: a batch with no records calls showEmpty.
        if (items.isEmpty()) view?.showEmpty() else view?.showPromotionItems(items)
    }

    fun loadMore() {
        // While total is -1 and nothing is loaded, the size is always at least total, so no page
        // is requested. With total 45 and 40 loaded, the next page is fetched.
        if (model.promotions.size >= model.total) return
        loadPromotions()
    }

    fun selectFilter(name: String, value: String) {
        // A value is toggled only if it appears in the currently loaded options for that name. The
        // reset and reload below run in every case.
        when (name) {
            "types" -> model.types.find { it.name == value }?.let { toggleCheckedFilter("types", value) }
            "producers_ids" -> model.producers.find { it.id == value }?.let { toggleCheckedFilter("producers_ids", value) }
            "sections_ids" -> model.sections.find { it.id.toString() == value }?.let { toggleCheckedFilter("sections_ids", value) }
        }
        // Setting total to -1 and emptying types makes loadData fetch both promotions and filter
        // options again.
        model.apply {
            total = -1
            promotions.clear()
            producers.clear()
            types.clear()
            sections.clear()
        }
        reloadPromotions()
    }

    /**
     * The argument is treated as a value: it is removed from every checked group, and groups left
     * empty are dropped. Of the option lists only types is cleared, which is enough for loadData
     * to refetch the filters.
     */
    fun removeFilter(name: String) {
        // remove the value from every checked filter
        model.checkedFilters.values.forEach { it.remove(name) }
        // filter empty variations
        model.checkedFilters.values.removeAll { it.isEmpty() }
        model.apply {
            total = -1
            promotions.clear()
            types.clear()
        }
        reloadPromotions()
    }

    fun setSearchQuery(name: String, query: String) {
        // Only a changed query rebuilds the panel. No request is sent, because the matching
        // happens in showFilters.
        if (model.queryProducer != query) {
            model.queryProducer = query
            showFilters()
        }
    }

    fun toggleExpanded(name: String) {
        // a filter without a stored state counts as expanded
        model.expandedFilters[name] = !(model.expandedFilters[name] ?: true)
        showFilters()
    }

    fun clearFilters() {
        // Clearing every selection then resets the cached page and option lists the same way a
        // single change does.
        model.checkedFilters.clear()
        model.apply {
            total = -1
            promotions.clear()
            types.clear()
            sections.clear()
        }
        reloadPromotions()
    }

    override fun loadData() {
        // With total still set, the cached promotions are shown again instead of being requested.
        if (model.total == -1) loadPromotions()
        else showPromotions(model.promotions)

        if (model.types.isEmpty()) loadFilters()
        else showFilters()
    }

}
