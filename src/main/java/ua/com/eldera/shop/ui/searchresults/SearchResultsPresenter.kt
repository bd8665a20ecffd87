/*
 * Runs the search results screen, keeping its state in SearchResultModel and pushing lists to
 * SearchResultsView. onRestoreState is the entry point: it fetches offers when total is -1, or
 * redisplays the cached ones, and fetches filters unless sorts and filters are already cached.
 * loadOffers fetches one page per call, with the offset taken from the offers already held. A
 * server content reply can change the query once, which triggers a fresh load of both offers and
 * filters. User actions such as choosing a filter, sort, subsection or new text reset total to -1,
 * clear the cached lists and reload through onRestoreState; offersParams lets only the newest
 * offers request update the screen.
 */
package ua.com.eldera.shop.ui.searchresults

import java.util.ArrayList
import java.util.HashMap
import java.util.TreeMap
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.utils.FilterFormatter
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.utils.exts.isMultiValue
import ua.com.eldera.shop.utils.exts.normalize
import ua.com.eldera.shop.utils.exts.toMutableArrayList

/**
 * The map carries initial query parameters; when no model is given, one is built from the first
 * four arguments.
 */
class SearchResultsPresenter(
    searchText: String,
    sectionId: Int,
    offersDisplayTypeRecord: Int,
    fromBarcodeRecord: Boolean,
    map: HashMap<String, ArrayList<String>>? = null,
    model: SearchResultModel = SearchResultModel(
        searchText,
        sectionId,
        offersDisplayTypeRecord,
        fromBarcodeRecord
    )
) : BasePresenter<SearchResultModel, SearchResultsView>(model) {

    init {
        // Each list in the map must hold at least one value, since first() is read from it. A
        // section_id that is not a number becomes -1, meaning no section. For other keys, when the
        // first value passes isMultiValue that value alone is stored with addValue; otherwise
        // every value in the list is passed to addValues one by one.
        map?.forEach {
            when (it.key) {
                "sort" -> model.defaultSortName = it.value.first()
                "section_id" -> model.sectionId = it.value.first().toIntOrNull() ?: -1
                else -> when {
                    it.value.first().isMultiValue() -> model.params.addValue(it.key, it.value.first())
                    else -> it.value.forEach { value: String -> model.params.addValues(it.key, value) }
                }
            }
        }
    }

    /**
     * Parameters of the newest offers request. loadOffers compares them by equality to drop a
     * repeat request and by reference to drop a stale response.
     */
    private var offersParams: TreeMap<String, String>? = null

    /**
     * Returns null for any filter type not listed here, so the header gets no icon.
     */
    private fun getSectionIcon(filterType: String?) = when (filterType) {
        "price" -> R.drawable.ic_filter_price
        "producer" -> R.drawable.ic_filter_producer
        "seller" -> R.drawable.ic_store
        "popular_sections" -> R.drawable.ic_filter_popular
        "another_sections" -> R.drawable.ic_menu_sections
        else -> null
    }

    fun onRestoreState() {
        with(model) {
            view?.setSearchText(model.searchText)
            view?.initOffersDisplayType(offersDisplayType)
            // A total of -1 marks offers that have not been loaded since the last reset.
            if (total == -1) loadOffers() else showOfferItems(offers)
            // Cached filters are reused only when sorts are also present; otherwise both are
            // fetched again.
            if (sorts.isNotEmpty() && filters.isNotEmpty()) {
                showSelectedSortTitle()
                buildItems()
            } else loadFilters()
        }
    }

    private fun loadFilters() {
        launchCoroutine {
            view?.setProgressVisible(true)
            val response = model.loadSearchFilters(buildSearchParams())
            view?.setProgressVisible(false)
            if (response is ApiResult.Success) {
                val data = response.data
                // A reply for an older query is dropped when the text has changed while it loaded.
                if (model.searchText == data.text) {
                    model.sections = data.sections.toMutableArrayList()
                    model.filters = data.filters
                    model.href = data.href
                    // Expanded state is only seeded for keys with no entry yet, so the user's own
                    // toggles survive a reload. Section ids and filter names share one map.
                    model.sections.forEach { subsection ->
                        model.expandedFilters[subsection.sectionId].let {
                            if (it == null) model.expandedFilters[subsection.sectionId] = !subsection.collapsed
                        }
                    }
                    model.filters.forEach { filter ->
                        model.expandedFilters[filter.name].let {
                            if (it == null) model.expandedFilters[filter.name] = !filter.collapsed
                        }
                    }
                    // Sorts are filled only once. If a sort name from the initial map matches one
                    // in the list, that sort becomes the only default; for example "cheap" marks
                    // the "cheap" entry and unmarks the rest. With no match, the server's default
                    // flags stay. The name is then reset to "relevance" so loadOffers reads the
                    // default flag from then on.
                    if (model.sorts.isEmpty()) {
                        model.sorts.addAll(data.sort)
                        if (model.sorts.any { it.name == model.defaultSortName }) {
                            model.sorts.forEach { it.isDefault = it.name == model.defaultSortName }
                        }
                        model.defaultSortName = "relevance"
                        showSelectedSortTitle()
                    }
                    buildItems()
                }
            } else if (response is ApiResult.NetworkError) buildItems()
            else if (response is ApiResult.Failure) buildItems()
        }
    }

    private fun loadOffers() {
        launchCoroutine {
            val params = buildSearchParams().apply {
                // With 36 offers held, the next request asks for offset 36, limit 36.
                put("offset", model.offers.size.toString())
                put("limit", "36")
                // While the name is "relevance", the sort flagged as default is sent, and no sort
                // key at all when that default is relevance itself. Otherwise the stored name is
                // sent as given.
                if (model.defaultSortName == "relevance") model.sorts.run {
                    val sort = firstOrNull { it.isDefault && it.name != "relevance" }
                    sort?.name?.let { put("sort", it) }
                } else put("sort", model.defaultSortName)
            }
            // One page at a time. The same request while loading is dropped, not queued. A
            // different request replaces it and the older response is ignored.
            if (isLoading && params == offersParams) return@launchCoroutine
            offersParams = params
            showLoading()
            val response = model.loadSearchOffers(params)
            // Compared by reference: a later call always stores its own object, so its arrival
            // makes this response stale even with equal contents. Skipping hideLoading leaves the
            // newer request's loading state shown.
            if (params !== offersParams) return@launchCoroutine
            hideLoading()
            if (response is ApiResult.Success) {
                val data = response.data
                val offers = data.records
                if (model.searchText == data.text) {
                    // Content is acted on only until one redirect has happened, so a reloaded
                    // reply cannot redirect again.
                    if (model.redirected != 1) {
                        handleSearchContent(data.content)
                    }
                    // Set by handleSearchContent when the query changed. This page is discarded,
                    // no offers are added, and both offers and filters are fetched again for the
                    // new text, producer or section.
                    if (model.isNeedReload) {
                        model.redirected = 1
                        model.isNeedReload = false
                        loadOffers()
                        loadFilters()
                    } else {
                        // Only the first page of a search, while total is still -1, reports its
                        // first five ids.
                        if (model.total == -1) {
                            model.trackSearchOfferIds(offers.take(5).map { it.id })
                        }
                        // A server total of 0 is replaced by the count already held. With 36 held
                        // it becomes 36, which stops loadMoreOffers; on an empty first page it
                        // stays 0 and the empty state is shown.
                        model.total = if (data.total == 0) model.offers.size else data.total
                        if (offers.isNotEmpty()) {
                            // lastIndex is the position of the first new offer in the full list,
                            // passed to trackOffers.
                            val lastIndex = model.offers.size
                            model.offers.addAll(offers)
                            model.trackOffers(lastIndex, offers, model.offersDisplayType)
                        }
                        model.processOffers(offers)
                        // Only this page's offers are passed, not the whole list.
                        showOfferItems(offers)
                        // Promo type content is opened once, after the offers are shown, and marks
                        // the search as redirected.
                        model.contentToOpen?.let {
                            model.redirected = 1
                            model.contentToOpen = null
                            view?.showSearchContent(it)
                        }
                        // The flag is cleared first, so only the first page after a scan is
                        // written to history.
                        if (model.fromScanBarcode) {
                            model.fromScanBarcode = false
                            offers.firstOrNull()?.let {
                                val searchHistory = SearchHistory(
                                    it.id,
                                    it.fullTitle(),
                                    2,
                                    it.sectionTitle ?: ""
                                )
                                saveSearchHistory(searchHistory)
                            }
                            saveScanHistoryOffers(offers)
                        }
                    }
                }
            } else if (response is ApiResult.NetworkError) onNetworkError()
            else if (response is ApiResult.Failure) onFailureError()
        }
    }

    private fun saveSearchHistory(searchHistory: SearchHistory) {
        launchCoroutine {
            model.saveSearchHistory(searchHistory)
        }
    }

    private fun saveScanHistoryOffers(searchOffers: ArrayList<Offer>) {
        launchCoroutine {
            // All entries are saved in one coroutine, each stamped with the current time when it
            // is built.
            searchOffers.forEach {
                val scanHistory = ScanHistory(it.id, System.currentTimeMillis())
                model.saveScanHistory(scanHistory)
            }
        }
    }

    private fun handleSearchContent(content: Content?) {
        // Content already flagged as redirected is ignored. For "Search" only the first matching
        // case applies: a wrong phrase replaces the query text (text is asserted non-null), else
        // the producer is added as a filter, else a positive section id is chosen. Each case asks
        // loadOffers to reload.
        if (content != null && content.redirected != 1) {
            when (content.method) {
                "Search" -> when {
                    !content.wrongPhrase.isNullOrEmpty() -> {
                        model.searchText = content.text!!
                        model.isNeedReload = true
                        view?.setSearchText(model.searchText)
                    }
                    !content.producer.isNullOrEmpty() -> {
                        model.params.addValues("producer", content.producer!!)
                        model.isNeedReload = true
                    }
                    content.sectionId > 0 -> {
                        model.sectionId = content.sectionId
                        model.isNeedReload = true
                    }
                }
                "Promo", "Promotion", "Offer", "OffersSections" -> {
                    // Not opened here; loadOffers opens it after the offers are shown.
                    model.contentToOpen = content
                }
                else -> return
            }
        }
    }

    private fun buildItems() {
        // Items go in this order: a group of chosen filter values, the section headers when no
        // section is chosen, each valid filter, and the chosen subsection's title last.
        val items = arrayListOf<ListItem>().apply {
            with(model.params) {
                if (isNotEmpty()) {
                    val options = arrayListOf<ListItem.FilterGroupItem.FilterOption>()
                    model.filters.forEach {
                        val key = it.getCheckedKey()
                        // A checked name missing from the filter's values is skipped. A slider
                        // value is shown through FilterFormatter instead.
                        if (it.isCheck()) getValues(key)?.forEach { name ->
                            val value = it.values?.find { it.name == name }
                            value?.let {
                                options += ListItem.FilterGroupItem.FilterOption(it.name, it.title)
                            }
                        }
                        else if (it.isSlider()) {
                            getValue(key)?.let { value ->
                                val title = FilterFormatter.format(it, value)
                                options += ListItem.FilterGroupItem.FilterOption(it.name, title, true)
                            }
                        }
                    }
                    // Item ids come from the list size at the moment of insertion.
                    add(ListItem.FilterGroupItem(this@apply.size, options))
                    add(ListItem.DividerItem(this@apply.size))
                }
            }
            // Sections are listed only when no section is chosen; an expanded one shows its
            // subsections followed by a divider.
            if (model.sectionId == -1) model.sections.forEach {
                val isExpanded = model.expandedFilters[it.sectionId] == true
                add(ListItem.FilterHeaderItem(it.sectionId, it.title, isExpanded).apply { icon = getSectionIcon(it.type) })
                if (isExpanded) {
                    it.subsections?.forEach {
                        add(ListItem.ChildSectionItem(it))
                    }
                    add(ListItem.DividerItem(size))
                }
            }
            model.filters.forEach {
                if (it.isValid()) {
                    val isExpanded = model.expandedFilters[it.name] == true
                    // 6 is the view type of a divider item
                    if (isExpanded && isNotEmpty() && last().viewType != 6) add(ListItem.DividerItem(size))
                    if (model.sectionId == -1)
                        add(ListItem.FilterHeaderItem(it.name, it.title, isExpanded).apply { icon = getSectionIcon(it.type) })
                    else
                        add(ListItem.FilterHeaderItem(it.name, it.title, isExpanded))
                    if (isExpanded) {
                        val key = it.getCheckedKey()
                        when {
                            it.isCheck() -> {
                                // isAllHidden is null when values are null. When every value is
                                // hidden, all are shown and no "more" item is added. Example: 10
                                // values with 4 hidden and not expanded give 6 options plus a
                                // HiddenValuesItem with count 4.
                                val isAllHidden = it.values?.all { it.hidden }
                                var hiddenCount = 0
                                it.values?.forEach { value ->
                                    if (!value.hidden || model.expandedMore.contains(it.name) || isAllHidden == true) {
                                        val isChecked = model.params.containsValue(key, value.name)
                                        add(ListItem.CheckableOption(it.name, value, isChecked))
                                    }
                                    if (value.hidden) hiddenCount++
                                }
                                if (isAllHidden == false && (hiddenCount > 0 || model.expandedMore.contains(it.name)))
                                    add(ListItem.HiddenValuesItem(it.name, model.expandedMore.contains(it.name), hiddenCount))
                                add(ListItem.DividerItem(size))
                            }
                            it.isSlider() -> it.sliderData?.let { sliderData ->
                                val currentRange = model.params.getValue(key)?.split("-")
                                val min = sliderData.min.toDouble()
                                val max = sliderData.max.toDouble()
                                val currentMin = currentRange?.get(0)?.toDoubleOrNull() ?: min
                                val currentMax = currentRange?.get(1)?.toDoubleOrNull() ?: max
                                add(ListItem.SliderItem(it.name, currentMin, currentMax, sliderData))
                                add(ListItem.DividerItem(size))
                            }
                            else -> model.reportError(Exception("Unsupported filter type ${it.type}"))
                        }
                    }
                }
            }
            if (model.sectionId != -1) {
                // Every parent's subsections are searched for the chosen id, compared as a string.
                model.sections.forEach { parentSection ->
                    parentSection.subsections?.find { it.sectionId == model.sectionId.toString() }?.let { subsection ->
                        subsection.title?.let { title ->
                            if (isNotEmpty() && last().viewType != 6) add(ListItem.DividerItem(size))
                            add(ListItem.SubsectionTitleItem(title))
                        }
                    }
                }
            }
        }
        // The second flag tells whether a section is chosen; the third whether any filter or
        // section narrows the results.
        view?.setSearchClearVisible(model.href.isNullOrEmpty().not())
        view?.setProgressVisible(false)
        view?.showFilterItems(
            items,
            model.sectionId != -1,
            model.params.isNotEmpty() || model.sectionId != -1
        )
    }

    private fun showOfferItems(offers: List<Offer>) {
        val items = offers.mapTo(ArrayList(offers.size)) { AdapterItems.OfferItem(it) }
        view?.setOffersCount(model.total, model.params.isNotEmpty() || model.sectionId != -1)
        // A total of 0 shows the empty state instead of the offers.
        if (model.total == 0) view?.showEmptyOffers() else view?.showOffers(items)
    }

    private fun buildSearchParams(): TreeMap<String, String> {
        // TreeMap keeps the keys sorted. Entries from getParams2 are added last and overwrite
        // query or section_id if they use the same keys.
        val hashMap = TreeMap<String, String>()
        hashMap["query"] = model.searchText
        // Only a positive section id is sent; -1 means all sections.
        if (model.sectionId > 0) hashMap["section_id"] = model.sectionId.toString()
        hashMap.putAll(model.params.getParams2())
        return hashMap
    }

    private fun showSelectedSortTitle() {
        val sort = model.sorts.find { it.isDefault }
        sort?.title?.let { view?.setSortTitle(it) }
    }

    fun onCartClick(position: Int, offer: Offer) {
        launchCoroutine {
            // The cart progress is only hidden here; after a successful add the view is given the
            // updated item instead.
            if (model.isInCart(offer.id)) {
                view?.showAlreadyInCart()
                view?.hideCartProgress()
            } else {
                model.addToCart(offer)
                view?.updateCartItem(position, offer)
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    fun toggleViewType() {
        // Cycles the display type: 0 -> 2 -> 1 -> 0
        model.offersDisplayType = when (model.offersDisplayType) {
            0 -> 2
            1 -> 0
            2 -> 1
            else -> 0
        }
        // The new type is tracked, then every held offer is shown again.
        model.trackSearchResultsContent(model.offersDisplayType.toString())
        view?.setOffersDisplayType(model.offersDisplayType)
        showOfferItems(model.offers)
    }

    fun selectFilterValue(name: String, value: String) {
        // An unknown filter name does nothing. addValues reports a result that chooses which
        // tracking call runs.
        model.filters.find { it.name == name }?.run {
            val key = getCheckedKey()
            if (isCheck()) {
                if (model.params.addValues(key, value)) {
                    model.trackPageEvent("SearchResults", name, value)
                } else {
                    model.trackPageParameter("SearchResults", name, value)
                }
            } else if (isSlider()) {
                model.params.addValue(key, value.normalize())
            }
            // Paging is reset and filters and offers are reloaded; the chosen sort is kept.
            model.total = -1
            model.offers.clear()
            loadFilters()
            view?.resetList()
            loadOffers()
        }
    }

    fun removeFilterValue(name: String) {
        // The filter is removed by the name given. Sorts stay cached, so onRestoreState only
        // refetches filters and offers.
        model.params.remove(name)
        model.total = -1
        model.offers.clear()
        model.sections.clear()
        model.filters.clear()
        view?.resetList()
        onRestoreState()
    }

    fun reloadFilters() {
        loadFilters()
    }

    fun selectSubsection(subsectionId: String) {
        // subsectionId must be an integer string, since toInt throws otherwise. Filters and
        // expanded state are dropped along with the old section.
        model.sectionId = subsectionId.toInt()
        model.total = -1
        model.offers.clear()
        model.sections.clear()
        model.filters.clear()
        model.params.clear()
        model.expandedFilters.clear()
        view?.resetList()
        onRestoreState()
    }

    fun toggleSectionExpanded(name: String) {
        // Only names seeded by loadFilters can be toggled; others just rebuild the list.
        if (model.expandedFilters[name] != null) {
            model.expandedFilters[name] = !(model.expandedFilters[name] == true)
        }
        buildItems()
    }

    fun loadMoreOffers() {
        // With 36 held of 100, a page is fetched; once the held count reaches total, nothing is
        // fetched.
        if (model.offers.size < model.total) loadOffers()
    }

    fun toggleFilterExpanded(name: String) {
        // expandedMore records filters whose hidden values are shown.
        if (model.expandedMore.contains(name)) model.expandedMore.remove(name)
        else model.expandedMore.add(name)
        buildItems()
    }

    fun clearAllFilters() {
        // Everything except the sorts and the search text is reset before reloading.
        model.sectionId = -1
        model.total = -1
        model.offers.clear()
        model.sections.clear()
        model.filters.clear()
        model.params.clear()
        model.expandedFilters.clear()
        view?.resetList()
        onRestoreState()
    }

    fun onSearchTextSubmitted() {
        // The server's href becomes the new search text; null or empty does nothing.
        val text = model.href
        if (!text.isNullOrEmpty()) onSearchTextChanged(text)
    }

    /** Searches for the text anew: the section, filters and pages of the last search are dropped. */
    fun onSearchTextChanged(text: String) {
        model.searchText = text
        clearAllFilters()
    }

    fun refreshItems() {
        // Rebuilds from cached state without any request.
        buildItems()
    }

    fun showSortList() {
        view?.showSortList(model.sorts)
    }

    fun selectSort(name: String) {
        // Marks the chosen sort as the only default. defaultSortName is left as it is, so while it
        // reads "relevance" this flag decides the sort that is sent.
        model.sorts.forEach { sort ->
            sort.isDefault = sort.name == name
        }
        model.total = -1
        model.sections.clear()
        model.filters.clear()
        model.offers.clear()
        view?.resetList()
        onRestoreState()
        // Needed here because loadFilters only shows the title when sorts are empty, and they are
        // not.
        showSelectedSortTitle()
    }

    fun showSelectedSection() {
        view?.setSelectedSection(model.sectionId)
    }

    fun onWishClick(offer: Offer, wishListId: Int, position: Int) {
        launchCoroutine {
            // A wishListId of -1 stores the offer and opens the picker; onWishButtonClick later
            // resumes with the chosen id.
            if (wishListId == -1) {
                model.offerToAddInWishList = offer
                view?.showWishListPicker()
            } else {
                if (model.isInWishList(offer.id)) {
                    view?.setWishListId(model.getWishListId(offer.id))
                    view?.showAlreadyInWishList()
                } else {
                    model.addToWishList(offer.id, wishListId)
                    view?.updateWishItem(position, offer)
                    showMessage(R.string.added_to_wish_list)
                }
            }
        }
    }

    fun onWishButtonClick(wishListId: Int) {
        // Position -1 is passed because the item's place in the list is not known here.
        model.offerToAddInWishList?.let { onWishClick(it, wishListId, -1) }
    }
}
