/*
 * Drives a catalog section screen: it loads offers page by page, the filter panel, sub-sections
 * and banners through the model, and turns the results into list items for the view. Shared state
 * lives in the model: params holds the active filter values, offers holds every loaded page, and
 * total is -1 until a load reports a count. Every filter, sort or reset action clears the loaded
 * state, calls loadFilters and then loadOffers, and restoreState decides on each return whether to
 * reuse cached data or load again. Offer loads are numbered so that only the latest response is
 * applied.
 */
package ua.com.eldera.shop.ui.section

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.GetCatalogFilterResult
import ua.com.eldera.shop.api.v2.model.results.GetOffersByParamsResult
import ua.com.eldera.shop.api.v2.request.GetOffersByParamsRequest
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems.OfferItem
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.ListItem.DividerItem
import ua.com.eldera.shop.ui.base.ListItem.CheckableOption as FilterCheckItem
import ua.com.eldera.shop.ui.base.ListItem.ClearAction as FilterFooterItem
import ua.com.eldera.shop.ui.base.ListItem.FilterGroupItem
import ua.com.eldera.shop.ui.base.ListItem.FilterGroupItem.FilterOption as FilterValueItem
import ua.com.eldera.shop.ui.base.ListItem.FilterHeaderItem
import ua.com.eldera.shop.ui.base.ListItem.ProducerSearchItem as SearchItem
import ua.com.eldera.shop.ui.base.ListItem.HiddenValuesItem as ShowMoreItem
import ua.com.eldera.shop.ui.base.ListItem.SliderItem
import ua.com.eldera.shop.ui.section.SectionItem.BannerItem
import ua.com.eldera.shop.utils.FilterFormatter.DisplayTypes as DisplaySettings
import ua.com.eldera.shop.utils.exts.isSingleValue

/**
 * Adapter rows come from unrelated types with no shared supertype, so lists are built as Any and
 * the view sorts out each row.
 */
private typealias AdapterItem = Any

class SectionPresenter(
        sectionId: Int,
        requestParams: HashMap<String, ArrayList<String>>?,
        content: Content?,
        campaignParams: String,
        model: SectionModel = SectionModel(sectionId, campaignParams),
        backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BasePresenter<SectionModel, SectionView>(model, backgroundDispatcher) {

    /**
     * Parameters from the opened content take precedence over the ones passed in. This runs before
     * any load, so the first request already carries them.
     */
    init {
        applyRequestParams(content?.requestParams ?: requestParams)
    }

    // Bumped on every offers load; a response from an older load is dropped.
    private var offersGeneration = 0

    /**
     * Builds the query map from the active filter params plus the default sort. A default sort
     * named "rank" is never sent.
     */
    private fun buildRequestParams(): MutableMap<String, Any> {
        val requestParams = mutableMapOf<String, Any>()
        model.params.getParams()?.let { requestParams.putAll(it) }
        val defaultSort = model.sorts.find { it.isDefault && it.name != "rank" }
        defaultSort?.let { requestParams["sort"] = it.name }
        return requestParams
    }

    /**
     * Only non-test banners are kept. If offers arrived before the banners, the loaded offers are
     * rendered again so banners can be placed among them.
     */
    private fun loadBanners() {
        launchTask {
            val result = model.getCategoryBanners(model.sectionId)
            if (result is NetworkResult.Success) {
                model.banners.addAll(result.data.records.filter { !it.isTest() })
                if (model.offers.isNotEmpty()) {
                    renderOffers(model.offers)
                }
            }
        }
    }

    /**
     * requestParams is null when no filter is set, so the server receives no parameters instead of
     * an empty map. The loading indicator is turned off before the result is checked, so it clears
     * on failure too.
     */
    private fun loadFilters() {
        launchTask {
            view?.setFiltersLoading(true)
            val requestId = model.location.street?.id
            val requestParams = model.params.takeIf { it.isNotEmpty() }?.getParams()
            val result = model.getCatalogFilter(model.sectionId, requestId, requestParams)
            view?.setFiltersLoading(false)
            if (result is NetworkResult.Success) {
                model.sections = result.data.sections
                model.filters = result.data.filters
                showSections(result.data.sections)
            }
            // Runs even when the request fails, so the panel is still rebuilt from whatever
            // filters the model already holds, possibly none.
            buildFilterItems()
        }
    }

    /**
     * The offset passed is the number of offers already loaded, so an empty list fetches the first
     * page and a full one fetches the next.
     */
    private fun loadOffers() {
        launchTask {
            // Ignores a paging call while a load is running, so repeated triggers never overlap.
            // A load from the first page always runs and supersedes the one in flight.
            if (isLoading() && model.offers.isNotEmpty()) return@launchTask
            val generation = ++offersGeneration
            showLoading()
            val result = model.getOffersByParams(
                GetOffersByParamsRequest(model.sectionId, model.location.street?.id, buildRequestParams().takeIf { it.isNotEmpty() }),
                model.offers.size
            )
            // A newer load started during this request, so this result is dropped without touching
            // the loading state or the list.
            if (generation != offersGeneration) return@launchTask
            hideLoading()
            when (result) {
                is NetworkResult.Success -> result.data.let { data ->
                    if (data.content != null && !model.isRedirected) {
                        model.isRedirected = true
                        model.sectionId = data.content!!.id
                        model.params.clear()
                        applyRequestParams(data.content!!.requestParams)
                        return@launchTask resetAndReload()
                    }
                    model.saveSection(model.sectionId, data.title, data.mpath, data.href)
                    model.sectionTitle = data.title
                    view?.setTitle(model.sectionTitle)
                    model.href = data.href
                    // The age prompt appears only when the response asks for it and the user has
                    // not confirmed yet.
                    val isAgeConfirmed = model.isAgeConfirmed
                    data.confirmAge?.let {
                        if (!isAgeConfirmed) {
                            model.confirmAge = it
                            view?.showAgeConfirm()
                        }
                    }
                    model.photoSize = data.photoSize
                    val records = data.records
                    // An empty page that needs a street means the user must pick one before offers
                    // can appear.
                    if (data.isNeedStreetId && records.isEmpty()) {
                        view?.showChooseStreet()
                    }
                    model.total = data.total
                    if (records.isNotEmpty()) {
                        // oldSize is where the new page begins, so impression positions keep
                        // counting from earlier pages.
                        val oldSize = model.offers.size
                        model.offers.addAll(records)
                        model.sendOffersImpression(oldSize, records, model.displayType, model.campaignParams)
                    }
                    showShopsOnMap()
                    // Only the new page is rendered. renderOffers uses model.offers to work out
                    // each offer's absolute position.
                    renderOffers(records)
                }
                is NetworkResult.Failure -> when (result.code) {
                    1080 -> view?.showErrorMessage(result.errorMessage)
                    1081 -> view?.showLocationRequired()
                    else -> view?.showLoadError()
                }
                is NetworkResult.ConnectionError -> showConnectionError()
            }
        }
    }

    /**
     * A "sort" key only switches the default sort, and only when the name matches a known sort.
     * Otherwise the current default stays. Every other key is written into the filter params.
     */
    private fun applyRequestParams(requestParams: Map<String, List<String>>?) {
        requestParams?.forEach { (key, values) ->
            when (key) {
                "sort" -> {
                    values[0].let { sort ->
                        if (model.sorts.any { it.name == sort }) {
                            model.sorts.forEach { it.isDefault = it.name == sort }
                        }
                    }
                }
                else -> {
                    // When the first value passes isSingleValue, only that value is stored.
                    // Otherwise each value is added in turn.
                    if (values.firstOrNull().isSingleValue()) {
                        model.params.addValue(key, values[0])
                    } else {
                        values.forEach { model.params.addValues(key, it) }
                    }
                }
            }
        }
    }

    /**
     * Clearing offers makes the next offer load start at offset 0 and stops its paging guard from
     * skipping it.
     */
    private fun resetAndReload() {
        model.offers.clear()
        model.filters.clear()
        loadOffers()
        loadFilters()
    }

    /**
     * Builds the filter panel. If any filter is active, it starts with a group of the selected
     * values. Then each valid filter gets a header and, when open, its options followed by a
     * divider.
     */
    private fun buildFilterItems() {
        val items = mutableListOf<AdapterItem>()
        if (model.params.isNotEmpty() && model.filters.isNotEmpty()) {
            val values = mutableListOf<FilterValueItem>()
            model.filters.forEach {
                val checkedKey = it.checkedKey
                when {
                    it.isCheck() -> {
                        // Only selected keys that match one of the filter's values are shown,
                        // using that value's title. Stale keys are skipped.
                        model.params.getValues(checkedKey)?.forEach { key ->
                            it.values?.find { value -> value.value == key }?.let { value ->
                                values += FilterValueItem(value.value, value.title)
                            }
                        }
                    }
                    it.isSlider() -> {
                        model.params.getValue(checkedKey)?.let { value ->
                            values += FilterValueItem(it.name, DisplaySettings.format(it, value), true)
                        }
                    }
                }
            }
            if (values.isNotEmpty()) {
                // The current list size is passed as the number, so this group gets 0 and the
                // divider after it gets 1.
                items += FilterGroupItem(items.size, values)
                items += DividerItem(items.size)
            }
        }
        model.filters.forEach {
            if (!it.isValid()) return@forEach
            // A user toggle stored in expandedFilters overrides the filter's own collapsed
            // default.
            val isOpen = model.expandedFilters[it.name].let { expanded ->
                if (expanded == null) !it.collapsed else expanded
            }
            when {
                it.isCheck() -> {
                    items += FilterHeaderItem(it.name, it.title, isOpen)
                    if (isOpen) {
                        // The producer search row appears only for producer filters with more than
                        // 10 values.
                        if (it.name == "producer" && it.values!!.size > 10) {
                            items += SearchItem(it.name, model.queryProducer)
                        }
                        val values = it.values
                        // Once any value of this filter is selected, positive counts get a "+"
                        // prefix, so 12 is shown as "+12". Zero stays "0".
                        val hasSelected = values?.any { value ->
                            model.params.containsValue(it.name, value.value)
                        } ?: false
                        var hidden = 0
                        values?.forEach { value ->
                            val offersCount = if (hasSelected && value.offersCount > 0) {
                                "+${value.offersCount}"
                            } else {
                                "${value.offersCount}"
                            }
                            when {
                                // While a producer query is active, only titles containing it
                                // (ignoring case) are listed. Hidden values are included and not
                                // counted, so no show-more row comes from this branch.
                                it.name == "producer" && values.size > 10 && model.queryProducer.isNotEmpty() -> {
                                    if (value.title.contains(model.queryProducer, ignoreCase = true)) {
                                        val checked = model.params.containsValue(it.name, value.value)
                                        items += FilterCheckItem(it.name, value.value, value.title, offersCount, checked)
                                    }
                                }
                                else -> {
                                    // Hidden values are listed only after "show more" has been
                                    // pressed, but they are always counted for the show-more row.
                                    if (!value.hidden || model.expandedMore.contains(it.name)) {
                                        val checked = model.params.containsValue(it.name, value.value)
                                        items += FilterCheckItem(it.name, value.value, value.title, offersCount, checked)
                                    }
                                    if (value.hidden) hidden++
                                }
                            }
                        }
                        // The row stays while expanded even if the count is 0, so the list can be
                        // collapsed again.
                        if (hidden > 0 || model.expandedMore.contains(it.name)) {
                            items += ShowMoreItem(it.name, model.expandedMore.contains(it.name), hidden)
                        }
                        // A search row with nothing after it means the query matched nothing, so a
                        // clear action is added.
                        if (items.lastOrNull() is SearchItem) {
                            items += FilterFooterItem(it.name)
                        }
                        items += DividerItem(items.size)
                    }
                }
                it.isSlider() -> {
                    items += FilterHeaderItem(it.name, it.title, isOpen)
                    if (isOpen) {
                        // A stored slider value has the form "min-max". For "100-500" the slider
                        // starts at 100 and 500. A part that fails to parse falls back to the
                        // filter's own bound.
                        val range = model.params.getValue(it.checkedKey)?.split("-")
                        var min: Double = it.min
                        var max: Double = it.max
                        range?.let {
                            min = it[0].toDoubleOrNull() ?: min
                            max = it[1].toDoubleOrNull() ?: max
                        }
                        // The last argument is 2 for the "Decimal" type and 0 otherwise.
                        items += SliderItem(it.name, min, max, it.min, it.max, it.unit, if (it.type == "Decimal") 2 else 0)
                        items += DividerItem(items.size)
                    }
                }
            }
        }
        view?.showFilters(items, model.params.isNotEmpty())
    }

    /**
     * Before each offer, the first banner is inserted at absolute positions that are multiples of
     * its display frequency. For example, with frequency 10 and a second page of 20 offers (40
     * loaded in total), the page starts at position 20, so a banner is added before its first
     * offer. A frequency of 0 places the banner only before position 0, and a negative frequency
     * places none.
     */
    private fun renderOffers(offers: List<Offer>) {
        when {
            // The empty state depends on the whole loaded list, not on this page, and the flag
            // shows whether filters caused it.
            model.offers.isEmpty() -> view?.showEmpty(model.params.isNotEmpty())
            else -> {
                val items = mutableListOf<AdapterItem>()
                offers.forEachIndexed { index, offer ->
                    model.banners.firstOrNull()?.apply {
                        val displayFreq = displayFrequency.toInt()
                        val current = model.offers.size - offers.size + index
                        if (displayFreq > 0 && current % displayFreq == 0 || displayFreq == 0 && current == 0) {
                            items += BannerItem(this)
                            model.trackEvent(type, entity)
                        }
                    }
                    when (model.photoSize) {
                        GetOffersByParamsResult.PhotoSize.DEFAULT -> items += OfferItem(offer)
                        GetOffersByParamsResult.PhotoSize.EXTENDED -> items += OfferExtendedItem(offer)
                    }
                }
                view?.showOffers(items)
            }
        }
        // The total is updated in both branches, including the empty one.
        view?.updateTotal(model.total, model.params.isNotEmpty())
    }

    /**
     * Sections with no offers are dropped, and the list is shown only if any remain.
     */
    private fun showSections(sections: List<GetCatalogFilterResult.Section>) {
        sections.filter { it.offersCount > 0 }.also {
            if (it.isNotEmpty()) view?.showSectionList(SectionListItem(it))
        }
    }

    /**
     * The map appears only when a loaded offer has shops. It needs both a locality and a street,
     * and otherwise the location prompt is shown.
     */
    private fun showShopsOnMap() {
        val street = model.location.street
        val localityAddress = model.location.localityAddress
        if (model.offers.any { it.hasShops }) {
            if (localityAddress != null && street != null) {
                view?.showMap(MapItem(localityAddress, street))
            } else {
                view?.showLocationRequired()
            }
        }
    }

    fun onSectionDismissed() {
        model.markAgeConfirmed()
    }

    fun onAgeConfirmShow() {
        // Does nothing unless an offers response stored an age-confirmation request.
        val confirmAge = model.confirmAge ?: return
        view?.openContent(confirmAge.content)
        view?.showLocationPrompt()
    }

    fun onBannerClick(banner: MarketingBanner) {
        model.trackBannerClick(banner.type, banner.entity)
        view?.openContent(Content(banner))
    }

    fun onCartClick(offer: Offer) {
        launchTask {
            // The cart is checked before adding, so an offer already in the cart is never added
            // again.
            if (model.isInCart(offer.id)) {
                view?.showAlreadyInCart()
            } else {
                model.addToCart(offer)
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    /**
     * Cycles 0 → 2 → 1 → 0. Any other value also resets to 0. The new mode is reported with the
     * section id before the view switches.
     */
    fun onViewModeClick() {
        var displayType = 0
        when (model.displayType) {
            0 -> displayType = 2
            2 -> displayType = 1
        }
        model.displayType = displayType
        model.reportPosition(model.displayType, model.sectionId)
        view?.setViewMode(model.displayType)
    }

    /**
     * Names with no matching filter are ignored. A check filter gets one of two tracking calls
     * depending on the Boolean returned by addValues. A slider value replaces the previous one.
     */
    fun onFilterChange(name: String, value: String) {
        launchTask {
            model.filters.find { it.name == name }?.let {
                val checkedKey = it.checkedKey
                when {
                    it.isCheck() -> {
                        if (model.params.addValues(checkedKey, value)) {
                            model.sendPageEvent("Catalog", name, value)
                        } else {
                            model.trackPageParameter("Catalog", name, value)
                        }
                    }
                    it.isSlider() -> model.params.addValue(checkedKey, value)
                }
                // total -1 marks the offers as not loaded, so onLoadMore stops and restoreState
                // reloads. Unlike the other reset paths, the filters are kept here until
                // loadFilters replaces them.
                model.total = -1
                model.offers.clear()
                view?.refreshList()
                loadFilters()
                loadOffers() // Reload the products for the new filters
            }
        }
    }

    fun onFilterStateChanged() {
        buildFilterItems()
    }

    /**
     * Toggles whether hidden values of this filter are listed. The change is purely local, so only
     * the panel is rebuilt.
     */
    fun onShowAllToggle(name: String) {
        if (model.expandedMore.contains(name)) model.expandedMore.remove(name)
        else model.expandedMore.add(name)
        buildFilterItems()
    }

    fun onFilterRemoveClick(name: String) {
        launchTask {
            // Every value stored under this filter name is dropped before the full reload.
            model.params.remove(name)
            model.total = -1
            model.offers.clear()
            model.filters.clear()
            view?.refreshList()
            loadFilters()
            loadOffers() // Reload the products for the new filters
        }
    }

    fun onFilterReset() {
        launchTask {
            model.total = -1
            model.offers.clear()
            model.filters.clear()
            model.params.clear()
            view?.refreshList()
            loadFilters()
            loadOffers() // Reload the products for the new filters
        }
    }

    fun onFilterRetryClick() {
        launchTask {
            loadFilters()
        }
    }

    /**
     * The list is rebuilt only when the query text actually changes.
     */
    fun onSearchQueryChange(name: String, query: String) {
        if (model.queryProducer != query) {
            model.queryProducer = query
            buildFilterItems()
        }
    }

    /**
     * On the first toggle the filter's collapsed flag is stored as the open state, which is the
     * opposite of its default. A filter with collapsed true starts closed and opens on first tap.
     * Later toggles just flip the stored value.
     */
    fun onFilterCollapseToggle(name: String) {
        model.expandedFilters.let {
            if (it[name] == null) {
                model.filters.find { filter -> filter.name == name }?.apply { it[name] = collapsed }
            } else {
                it[name] = !it[name]!!
            }
        }
        buildFilterItems()
    }

    /**
     * Pages load only while fewer offers are loaded than the total, for example 40 of 120. After a
     * reset the total is -1, so no page loads until a fresh load reports a count.
     */
    fun onLoadMore() {
        launchTask {
            if (model.offers.size < model.total) {
                loadOffers()
            }
        }
    }

    fun onOfferClick(offer: Offer, position: Int) {
        view?.openOffer(offer, model.photoSize, position)
    }

    /**
     * The new section opens with the current filters and the default sort, including "rank", which
     * buildRequestParams leaves out.
     */
    fun onSectionClick(section: GetCatalogFilterResult.Section) {
        val requestParams = model.params.toRequestParams()
        model.sorts.find { it.isDefault }?.also {
            requestParams["sort"] = arrayListOf(it.name)
        }
        view?.openSection(section.id, requestParams)
    }

    fun restoreSearchQuery() {
        val href = model.href
        if (href.isNotEmpty()) {
            view?.search(href)
        }
    }

    /* Sorts menu */
    fun onSortMenuClick() {
        view?.showSorts(model.sorts)
    }

    /**
     * Every sort's default flag is recomputed, so exactly one sort ends up selected when the name
     * matches and none when it doesn't. The reload happens either way.
     */
    fun onSortClick(name: String) {
        launchTask {
            model.sorts.forEach {
                it.isDefault = it.name == name
                if (it.isDefault) {
                    model.selectSort(name)
                    // A sort without a title is tracked with an empty title.
                    model.trackSectionEvent(model.sectionId, it.title ?: "", it.name)
                    view?.setSortTitle(it.title)
                }
            }
            model.total = -1
            model.offers.clear()
            model.filters.clear()
            view?.refreshList()
            loadFilters()
            loadOffers() // Reload the products for the new filters
        }
    }

    fun showLocationPrompt() {
        // The prompt shows when no street is chosen or nothing has loaded.
        if (model.location.street == null || model.offers.isEmpty()) view?.showLocationPrompt()
    }

    /**
     * This flag is read once by restoreState, which then forces a full reload.
     */
    fun onShopsOnlyEnabled() {
        model.isStreetChosen = true
    }

    fun onWishClick(offer: Offer, wishListId: Int) {
        launchTask {
            when {
                // -1 means no wish list was picked yet. The offer is kept for onWishListSelected,
                // which calls back here with the chosen id.
                wishListId == -1 -> {
                    model.offerToAddInWishList = offer
                    view?.showWishListPicker()
                }
                // An offer already in a wish list is never added again; the view is told which
                // list holds it.
                model.isInWishList(offer.id) -> view?.showInWishList(model.getWishListFor(offer.id))
                else -> {
                    model.addToWishList(offer.id, wishListId)
                    showMessage(R.string.added_to_wish_list)
                }
            }
        }
    }

    /* -------------- LC -------------- */
    fun restoreState() {
        view?.setDisplayType(model.displayType)
        model.sorts.find { it.isDefault }?.let { view?.setSortTitle(it.title) }
        when {
            // Returning after a street was chosen clears the flag first, so the reload happens
            // only once. All offers and filters are then fetched again for the new location.
            model.isStreetChosen -> {
                model.isStreetChosen = false
                view?.refreshList()
                showShopsOnMap()
                resetAndReload()
            }
            else -> {
                // Cached filters and sections are reused when present, so a screen restore makes
                // no filter request.
                if (model.filters.isEmpty()) loadFilters() else {
                    showSections(model.sections)
                    buildFilterItems()
                }
                // total -1 means offers were never loaded or were reset, so offers and banners are
                // requested. Otherwise the cached list is rendered again without a network call.
                if (model.total == -1) {
                    loadOffers()
                    loadBanners()
                } else {
                    view?.setTitle(model.sectionTitle)
                    showShopsOnMap()
                    renderOffers(model.offers)
                }
            }
        }
    }

    fun onWishListSelected(wishListId: Int) {
        // Does nothing unless a wish click without a list stored an offer first.
        val offer = model.offerToAddInWishList ?: return
        onWishClick(offer, wishListId)
    }
}
