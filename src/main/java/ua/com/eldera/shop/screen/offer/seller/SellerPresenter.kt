/*
 * Drives the seller screen by loading the seller card, review count, filter and sort data, and
 * paged offers through SellerModel, then pushing the results to the view when one is attached. All
 * state lives in the model, so a refresh can redraw from cached data instead of fetching again. A
 * total or totalReviews of -1 means that part has not been loaded yet, and a sectionId of -1 means
 * no section is chosen. Actions that change the query clear the affected model lists, set total
 * back to -1, and then call refresh or the loaders. rebuildFilterItems flattens sections, filters,
 * checked values and expansion state into a single item list for the filter panel.
 */
package ua.com.eldera.shop.screen.offer.seller

import java.util.TreeMap
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.utils.FilterFormatter
import ua.com.eldera.shop.utils.exts.normalizePhone
import ua.com.eldera.shop.util.ext.toArrayList

class SellerPresenter(
    sellerName: String,
    seller: Seller? = null,
    filters: HashMap<String, ArrayList<String>>? = null,
    override val model: SellerModel = SellerModel(sellerName, seller)
) : BasePresenter<SellerModel, SellerView>(model) {

    /**
     * Seeds the model from incoming filters: the "sort" entry sets model.sort from its first
     * value, and every other key is copied into checkedFilters with its value list kept as is.
     */
    init {
        filters?.forEach { (filterName, filterValues) ->
            if (filterName != "sort") model.checkedFilters[filterName] = filterValues
            else model.sort = filterValues.first()
        }
    }

    /**
     * Each block either fetches or redraws from the model, so calling this again after clearing
     * model fields reloads only what was cleared.
     */
    override fun refresh() {
        view?.setOffersDisplayType(model.offersDisplayType)
        if (model.total == -1) loadOffers() else showOffers(model.offers)
        if (model.seller == null) loadSellerInfo() else showSellerCard()
        // Filter metadata is fetched when either the sort list or the filter list is empty;
        // otherwise the cached sort title, filter panel and link visibility are shown again.
        if (model.sorts.isEmpty() || model.filters.isEmpty()) loadFilters() else {
            showSelectedSort()
            rebuildFilterItems()
            view?.setSellerHrefVisible(model.seller?.href?.isNotEmpty() == true)
        }
        // When the count is already known, the header is redrawn so its reviews flag matches that
        // count.
        if (model.totalReviews == -1) loadTotalReviews() else showSellerCard()
    }

    /**
     * A TreeMap keeps the query keys in sorted order, and put replaces any earlier value for the
     * same key; each checked filter becomes one comma-joined value, for example ["a","b"] becomes
     * "a,b".
     */
    private fun buildQueryParams() = TreeMap<String, String>().apply {
        put("seller_name", model.sellerName)
        // A section is added only for positive ids, so the -1 "no section" marker is never sent.
        if (model.sectionId > 0) put("section_id", model.sectionId.toString())
        model.checkedFilters.forEach { put(it.key, it.value.joinToString(",")) }
    }

    /**
     * Filter metadata is requested with the same base query as offers, so the counts it returns
     * match the current selection; every outcome, failure included, ends by rebuilding the filter
     * panel.
     */
    private fun loadFilters() {
        launch {
            view?.setLoading(true)
            val result = model.loadSellerFilters(buildQueryParams())
            view?.setLoading(false)
            when (result) {
                is ApiResult.Success -> {
                    model.sections = result.data.sections?.toArrayList() ?: arrayListOf()
                    model.filters = result.data.filters.toArrayList()
                    // Sorts are filled only once, so a sort the user already picked survives later
                    // filter reloads.
                    if (model.sorts.isEmpty()) {
                        model.sorts.addAll(result.data.sort)
                        // Defaults are reassigned only when a sort named defaultSortName is
                        // present; otherwise the isDefault flags from the response are kept.
                        if (model.sorts.any { it.name == model.defaultSortName }) model.sorts.forEach { sort ->
                            sort.isDefault = sort.name == model.defaultSortName
                        }
                        model.sort = "rank"
                        showSelectedSort()
                    }
                    // Expansion state is seeded from each item's collapsed flag only for keys not
                    // yet present, so the user's own toggles outlive reloads.
                    model.sections.forEach { section ->
                        if (model.expandedFilters[section.sectionId] == null)
                            model.expandedFilters[section.sectionId] = !section.collapsed
                    }
                    model.filters.forEach { filter ->
                        if (model.expandedFilters[filter.name] == null)
                            model.expandedFilters[filter.name] = !filter.collapsed
                    }
                    rebuildFilterItems()
                }
                is ApiResult.NetworkError -> rebuildFilterItems()
                is ApiResult.Failure -> rebuildFilterItems()
            }
        }
    }

    /**
     * Loads one page of offers and appends it; the isLoading guard stops a second request while
     * one is already running, for example when scrolling fires twice.
     */
    private fun loadOffers() {
        launch {
            if (isLoading()) return@launch
            showLoading()
            val query = buildQueryParams().apply {
                // With defaultSortName equal to "rank", the sort parameter is the first default
                // sort not named "rank", and it is left out when there is none; any other
                // defaultSortName is sent as it is.
                if (model.defaultSortName == "rank") {
                    val defaultSortName = model.sorts.firstOrNull { it.isDefault && it.name != "rank" }?.name
                    if (defaultSortName != null) put("sort", defaultSortName)
                } else put("sort", model.defaultSortName)
                // The offset is the number of offers already held, so with a page size of 36 the
                // third page asks for offset 72.
                put("offset", "${model.offers.size}")
                put("limit", "36")
            }
            when (val result = model.loadSellerOffers(query)) {
                is ApiResult.Success -> {
                    hideLoading()
                    // An empty page pins total to the count already held, which makes
                    // loadMoreOffers stop asking for more.
                    if (result.data.records.isEmpty()) {
                        model.total = model.offers.size
                    } else {
                        model.total = result.data.total
                        val offerIndex = model.offers.size
                        model.offers.addAll(result.data.records)
                        // offerIndex is the list size before appending, so tracking gets each new
                        // record's absolute position.
                        model.trackOffers(offerIndex, result.data.records, model.offersDisplayType)
                    }
                    // Only the new page is passed in; showOffers still checks the full model list
                    // to decide on the empty state.
                    showOffers(result.data.records)
                }
                is ApiResult.NetworkError -> {
                    hideLoading()
                    showNetworkError()
                }
                is ApiResult.Failure -> {
                    hideLoading()
                    showError()
                }
            }
        }
    }

    /**
     * Fetches the seller by name; on failure a non-empty server message is shown before the
     * generic error view.
     */
    private fun loadSellerInfo() {
        launch {
            when (val result = model.loadSeller(model.sellerName)) {
                is ApiResult.Success -> {
                    model.seller = result.data
                    showSellerCard()
                    view?.setSellerHrefVisible(result.data.href.isNotEmpty())
                }
                is ApiResult.Failure -> {
                    if (result.message.isNotEmpty()) view?.showErrorMessage(result.message)
                    view?.showErrorView()
                }
                is ApiResult.NetworkError -> view?.setNetworkErrorView()
            }
        }
    }

    /**
     * Only offset 0 is requested, because only the total is used; the header is redrawn only when
     * there are reviews, since a zero count leaves it unchanged.
     */
    private fun loadTotalReviews() {
        launch {
            val result = model.loadSellerReviews(model.sellerName, 0)
            if (result is ApiResult.Success) {
                model.totalReviews = result.data.total
                if (model.totalReviews > 0) showSellerCard()
            }
        }
    }

    private fun showSellerCard() {
        // The header item carries whether reviews exist; nothing is drawn until the seller is
        // loaded.
        model.seller?.let { view?.setSellerHeader(SellerHeaderItem(it, model.totalReviews > 0)) }
    }

    private fun showOffers(offers: List<Offer>) {
        val offerItems = offers.map { AdapterItems.OfferItem(it) }
        // The list counts as filtered when any value is checked or a section is chosen, and this
        // changes both the count text and the empty state.
        val hasFilteredValues = model.checkedFilters.isNotEmpty() || model.sectionId != -1
        view?.setOffersCount(model.total, hasFilteredValues)
        if (model.offers.isEmpty()) view?.showEmptyState(hasFilteredValues) else view?.setItems(offerItems)
    }

    private fun showSelectedSort() = model.sorts.firstOrNull { it.isDefault }?.title?.let { view?.setSortTitle(it) }

    fun showFeedback() {
        // The null check inside the condition guarantees the seller is non-null when it is
        // force-unwrapped here.
        if (model.seller?.isShowFeedback == true) view?.showFeedback(model.seller!!)
    }

    /**
     * An offer already in the cart only shows a notice and hides the progress; otherwise progress
     * is shown at that position before the add.
     */
    fun onCartClick(position: Int, offer: Offer) {
        launch {
            if (model.isInCart(offer.id)) {
                view?.showOfferInCart()
                view?.hideCartProgress()
            } else {
                view?.showCartProgress(position, offer)
                model.addToCart(offer)
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    fun toggleViewMode() {
        // cycles the display type 0 -> 2 -> 1 -> 0
        model.offersDisplayType = when (model.offersDisplayType) {
            0 -> 2
            2 -> 1
            else -> 0
        }
        // The chosen mode is saved as text, so it can be restored when the model is built again.
        model.saveOffersDisplayType(model.offersDisplayType.toString())
        view?.setDisplayType(model.offersDisplayType)
        showOffers(model.offers)
    }

    /**
     * Checkbox filters toggle one value under the filter's checkedKey and drop the key once its
     * list is empty, while slider filters replace the value outright; either change resets the
     * offers and reloads filters and the first page.
     */
    fun onFilterValueClick(name: String, value: String) {
        model.filters.firstOrNull { it.name == name }?.let { filter ->
            val checkedKey = filter.checkedKey
            if (filter.isCheck) {
                if (model.checkedFilters[checkedKey]?.contains(value) == true) {
                    model.checkedFilters[checkedKey]?.remove(value)
                    if (model.checkedFilters[checkedKey]?.isEmpty() == true) model.checkedFilters.remove(checkedKey)
                } else {
                    if (model.checkedFilters[checkedKey] == null) model.checkedFilters[checkedKey] = arrayListOf()
                    model.checkedFilters[checkedKey]?.add(value)
                }
            } else if (filter.isSlider) {
                model.checkedFilters[checkedKey] = arrayListOf(value)
            }
            model.total = -1
            model.offers.clear()
            loadFilters()
            view?.refreshOffers()
            loadOffers()
        }
    }

    fun toggleSectionExpanded(name: String) {
        // expandedMore holds the names whose hidden values, or subsections beyond the first ten,
        // are currently shown.
        if (model.expandedMore.contains(name)) model.expandedMore.remove(name) else model.expandedMore.add(name)
        rebuildFilterItems()
    }

    /**
     * Removes a filter chip by name, both as a checked key and as the slider key
     * "opt_sliders[name]", and as a value inside every list, then drops emptied lists; for example
     * {"color":["red"]} with "red" becomes {}.
     */
    fun onFilterRemoveClick(name: String) {
        model.checkedFilters.remove(name)
        model.checkedFilters.remove(String.format("opt_sliders[%s]", name))
        model.checkedFilters.values.forEach { it.remove(name) }
        model.checkedFilters.values.removeAll { it.isEmpty() }
        model.total = -1
        model.offers.clear()
        // Sections and filters are emptied so that refresh refetches them for the new selection.
        model.sections.clear()
        model.filters.clear()
        view?.refreshOffers()
        refresh()
    }

    fun resetFilters() {
        model.sectionId = -1
        model.total = -1
        model.offers.clear()
        model.sections.clear()
        model.filters.clear()
        model.checkedFilters.clear()
        view?.refreshOffers()
        refresh()
    }

    fun reloadFilters() {
        loadFilters()
    }

    fun onSubsectionClick(subsectionId: String) {
        // toInt throws on an id that is not numeric; choosing a subsection clears every checked
        // filter and expansion state, because the new section has its own filters.
        model.sectionId = subsectionId.toInt()
        model.total = -1
        model.offers.clear()
        model.sections.clear()
        model.filters.clear()
        model.checkedFilters.clear()
        model.expandedFilters.clear()
        view?.refreshOffers()
        refresh()
    }

    fun toggleFilterExpanded(name: String) {
        // Only keys that loadFilters already seeded can be toggled; an unknown name just rebuilds
        // the panel.
        if (model.expandedFilters[name] != null) model.expandedFilters[name] = !model.expandedFilters[name]!!
        rebuildFilterItems()
    }

    fun onDescriptionClick() {
        model.seller?.description?.let { view?.showDescription(it) }
    }

    fun loadMoreOffers() {
        // While total is -1 this does nothing, because the size (at least 0) is never below -1;
        // only a finished load sets a usable total.
        if (model.offers.size < model.total) loadOffers()
    }

    fun onSellerHrefClick() {
        model.seller?.href?.let { trackContent(it) }
    }

    fun refreshFilterItems() {
        rebuildFilterItems()
    }

    fun onReviewsClick() {
        if (model.totalReviews > 0) model.seller?.let { view?.showReviews(it) }
    }

    fun showSortOptions() {
        view?.setSortOptions(model.sorts)
    }

    fun onSortSelected(name: String) {
        // Exactly the sort with the chosen name becomes the default, and loadOffers then restarts
        // from offset 0.
        model.sorts.forEach { it.isDefault = it.name == name }
        model.total = -1
        model.offers.clear()
        view?.refreshOffers()
        showSelectedSort()
        loadOffers()
    }

    fun showSectionFilter() {
        view?.setSectionSelected(model.sectionId)
    }

    /**
     * A wishListId of -1 stores the offer and shows the list chooser instead of adding;
     * onWishListButtonClick later calls this again with the chosen list id and position -1.
     */
    fun onWishClick(position: Int, offer: Offer, wishListId: Int) {
        launch {
            if (wishListId == -1) {
                model.offerToAddInWishList = offer
                view?.showWishListRemoved()
                return@launch
            }
            if (model.isInWishList(offer.id)) {
                view?.showWishListAlreadyAdded(model.wishListIdFor(offer.id))
                view?.hideWishProgress()
            } else {
                model.addToWishList(offer.id, wishListId)
                view?.showWishAdded(position, offer)
                showMessage(R.string.added_to_wish_list)
            }
        }
    }

    fun onWishListButtonClick(wishListId: Int) {
        model.offerToAddInWishList?.let { onWishClick(-1, it, wishListId) }
    }

    /**
     * Builds the panel in order: a summary of the chosen values, then the sections (only when none
     * is chosen), then every valid filter, and finally the chosen subsection's title.
     */
    fun rebuildFilterItems() {
        val filterAdapterItems = arrayListOf<ListItem>()
        // True when no filter is checked, so the summary group and its divider are skipped.
        val hasFilters = model.checkedFilters.isEmpty()
        if (!hasFilters) {
            val chosenFilterNames = arrayListOf<ListItem.FilterGroupItem.FilterOption>()
            model.filters.forEach { filter ->
                if (filter.isCheck) {
                    val checkedKey = filter.checkedKey
                    // Only checked values that still exist in the filter's value list appear in
                    // the summary, shown with their titles.
                    model.checkedFilters[checkedKey]?.forEach {
                        filter.values?.firstOrNull { filterValue -> filterValue.name == it }
                            ?.let { filterValue -> chosenFilterNames.add(ListItem.FilterGroupItem.FilterOption(filterValue.name, filterValue.title)) }
                    }
                } else if (filter.isSlider) {
                    val checkedKey = filter.checkedKey
                    val checkedSliderValues = model.checkedFilters[checkedKey]
                    if (checkedSliderValues != null) chosenFilterNames.add(
                        ListItem.FilterGroupItem.FilterOption(filter.name, FilterFormatter.format(filter, checkedSliderValues.first()), true)
                    )
                }
            }
            filterAdapterItems.add(ListItem.FilterGroupItem(filterAdapterItems.size, chosenFilterNames))
            filterAdapterItems.add(ListItem.DividerItem(filterAdapterItems.size))
        }
        if (model.sectionId == -1) model.sections.forEach { section ->
            val sectionExpanded = model.expandedFilters[section.sectionId] == true
            filterAdapterItems.add(ListItem.FilterHeaderItem(section.sectionId, section.title, sectionExpanded))
            if (sectionExpanded) {
                var offset = 0
                section.subsections?.forEach {
                    // Only the first ten subsections are shown unless the section is in
                    // expandedMore.
                    if (offset < 10 || model.expandedMore.contains(section.sectionId)) {
                        filterAdapterItems.add(ListItem.ChildSectionItem(it))
                    }
                    offset++
                }
                // For 14 subsections this gives 4 hidden ones; for 8 it is negative, and the
                // toggle row then appears only if the section is already expanded.
                val hiddenValuesCount = offset - 10
                if (hiddenValuesCount > 0 || model.expandedMore.contains(section.sectionId))
                    filterAdapterItems.add(
                        ListItem.HiddenValuesItem(section.sectionId, model.expandedMore.contains(section.sectionId), hiddenValuesCount)
                    )
                filterAdapterItems.add(ListItem.DividerItem(filterAdapterItems.size))
            }
        }
        model.filters.forEach { filter ->
            if (filter.isValid) {
                val filterExpanded = model.expandedFilters[filter.name] == true
                // A divider is placed before an expanded filter only when the list is not empty
                // and its last item's type is not 6.
                if (filterExpanded && filterAdapterItems.isNotEmpty() && filterAdapterItems.last().type != 6)
                    filterAdapterItems.add(ListItem.DividerItem(filterAdapterItems.size))
                filterAdapterItems.add(ListItem.FilterHeaderItem(filter.name, filter.title, filterExpanded))
                if (filterExpanded) {
                    when {
                        filter.isCheck -> {
                            var hiddenValuesCount = 0
                            filter.values?.forEach { filterValue ->
                                if (!filterValue.hidden || model.expandedMore.contains(filter.name))
                                    filterAdapterItems.add(
                                        ListItem.CheckableOption(filter.name, filterValue, model.checkedFilters.values.any { it.contains(filterValue.name) })
                                    )
                                if (filterValue.hidden) hiddenValuesCount++
                            }
                            if (hiddenValuesCount > 0 || model.expandedMore.contains(filter.name))
                                filterAdapterItems.add(
                                    ListItem.HiddenValuesItem(filter.name, model.expandedMore.contains(filter.name), hiddenValuesCount)
                                )
                            filterAdapterItems.add(ListItem.DividerItem(filterAdapterItems.size))
                        }
                        filter.isSlider -> filter.sliderData?.let { sliderData ->
                            val checkedKey = filter.checkedKey
                            // A stored value such as "100-500" splits into a start of 100 and an
                            // end of 500; a part that does not parse keeps the slider's min or
                            // max.
                            val checkedSliderValues = model.checkedFilters[checkedKey]?.firstOrNull()?.split("-")
                            var startValue = sliderData.min.toDouble()
                            var endValue = sliderData.max.toDouble()
                            checkedSliderValues?.let { filterValues ->
                                filterValues[0].toDoubleOrNull()?.let { startValue = it }
                                filterValues[1].toDoubleOrNull()?.let { endValue = it }
                            }
                            filterAdapterItems.add(ListItem.SliderItem(filter.name, startValue, endValue, filter.sliderData))
                            filterAdapterItems.add(ListItem.DividerItem(filterAdapterItems.size))
                        }
                        else -> model.postError(Exception("Unsupported filter type"))
                    }
                }
            }
        }
        // For the chosen section id, any section's subsection with a matching id contributes its
        // title as the final item.
        if (model.sectionId != -1) model.sections.forEach { section ->
            section.subsections?.firstOrNull { it.sectionId == model.sectionId.toString() }?.title?.let { title ->
                if (filterAdapterItems.isNotEmpty() && filterAdapterItems.last().type != 6)
                    filterAdapterItems.add(ListItem.DividerItem(filterAdapterItems.size))
                filterAdapterItems.add(ListItem.SubsectionTitleItem(title))
            }
        }
        view?.setLoading(false)
        // The last flag is true when any filter is checked or a section is chosen.
        view?.showFilters(filterAdapterItems, model.sectionId != -1, !(hasFilters && model.sectionId == -1))
    }
}
