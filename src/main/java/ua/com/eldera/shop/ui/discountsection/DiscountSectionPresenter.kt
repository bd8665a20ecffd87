/*
 * Runs a promo section screen: it loads promo info, pages of offers, filters and top sections
 * through the model, and turns the filter data into list items for the view. Filter state lives in
 * the model: checked values, expanded headers, "show more" names and search queries. User actions
 * change that state and then either rebuild the filter list locally or clear the offers and reload
 * them. buildRequestParams feeds both the filter and offer requests, so both see the same section,
 * subsection and checked filters.
 */
package ua.com.eldera.shop.ui.discountsection

import java.util.TreeMap
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.v2.model.MainOffers
import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.base.ListItem.CheckableOption
import ua.com.eldera.shop.ui.base.ListItem.ChildSectionItem
import ua.com.eldera.shop.ui.base.ListItem.ClearAction
import ua.com.eldera.shop.ui.base.ListItem.DividerItem
import ua.com.eldera.shop.ui.base.ListItem.FilterHeaderItem
import ua.com.eldera.shop.ui.base.ListItem.HiddenValuesItem
import ua.com.eldera.shop.ui.base.ListItem.ProducerSearchItem
import ua.com.eldera.shop.ui.base.ListItem.SliderItem
import ua.com.eldera.shop.ui.discount.DiscountListItem
import ua.com.eldera.shop.utils.exts.normalizeValue
import ua.com.eldera.shop.utils.exts.needsPaging
import ua.com.eldera.shop.util.ext.toArrayList

/**
 * A passed model replaces the default built from promoName, sectionId, info and list. The optional
 * map is applied in init to whichever model is used.
 */
class DiscountSectionPresenter(
    promoName: String,
    sectionId: String,
    info: PromoInfo? = null,
    list: ArrayList<GetPromoFiltersResult.Section>? = null,
    map: HashMap<String, ArrayList<String>>? = null,
    model: DiscountSectionModel =
        DiscountSectionModel(promoName, sectionId, info, list)
) : BasePresenter<DiscountSectionModel, DiscountSectionView>(model) {

    init {
        // The "sort" entry selects the default sort; every other entry is a checked filter
        map?.let {
            it.forEach { (key, value) ->
                if (key != "sort") {
                    model.checkedFilters[key] = value
                } else {
                    // An empty list under "sort" makes first() throw. The name set here is
                    // consumed by the first successful loadFilters.
                    model.defaultSortName = value.first()
                }
            }
        }
    }

    /**
     * The TreeMap keeps parameter keys sorted. Checked filters are written after the fixed keys,
     * each as a comma-joined string, for example producer ["a","b"] becomes "a,b".
     */
    private fun buildRequestParams(): TreeMap<String, String> {
        val requestParams = TreeMap<String, String>()
        requestParams["promo_name"] = model.promoName
        // A null or empty subsectionId falls back to sectionId, so a cleared subsection queries
        // the parent section.
        val sectionId = model.subsectionId.takeIf { it?.isNotEmpty() == true } ?: model.sectionId
        requestParams["section_id"] = sectionId

        model.sections.forEach { item ->
            if (item.subsections?.any { it.sectionId == model.subsectionId && it.otherSections } == true) {
                requestParams["other_sections"] = "1"
            }
        }
        model.checkedFilters.forEach {
            requestParams[it.key] = it.value.joinToString(",")
        }
        return requestParams
    }

    private fun loadFilters() = launch {
        // This uses its own loading key, so it runs independently of loadTopSections.
        if (!tryStartRequest("LOADING_FILTERS")) return@launch
        setLoading(isLoading = true)

        val result = model.loadPromoFilters(model.promoName, buildRequestParams())
        setLoading(isLoading = false)

        when (result) {
            is ApiResult.Success -> {
                // Sorts are filled only on the first successful load. Later reloads therefore keep
                // the user's isDefault choice, and selectSort relies on this.
                if (model.sorts.isEmpty()) {
                    model.sorts.addAll(result.data.sort)

                    // The flags are rewritten only if the requested name exists among the sorts.
                    // Otherwise the server's isDefault flags stay as they are.
                    model.sorts.takeIf { sorts -> sorts.map { it.name }.contains(model.defaultSortName) }?.forEach {
                        it.isDefault = it.name == model.defaultSortName
                    }
                    // "relevance" tells loadOffers to use whichever sort is flagged isDefault. For
                    // example, map sort ["price"] marks price as default here, and later pages
                    // send sort=price.
                    model.defaultSortName = "relevance"
                }

                model.sections = result.data.sections.toArrayList()
                model.filters = result.data.filters

                // Only sections without an entry default to expanded, so a user's collapse
                // survives reloads until resetAll clears expandedFilters.
                model.sections.forEach {
                    if (model.expandedFilters[it.sectionId] == null) {
                        model.expandedFilters[it.sectionId] = true
                    }
                }
                buildFilterItems()
            }
            is ApiResult.Failure -> showMessage(R.string.request_failure)
            is ApiResult.NetworkError -> showMessage(R.string.common_no_internet)
        }
    }

    private fun loadOffers() = launch {
        // Paging is skipped while another action is in progress, so a second call adds no
        // duplicate page.
        if (isActionInProgress()) return@launch

        showProgress()

        val requestParams = buildRequestParams()
        // The offset is the count already loaded. With limit 36, the third page asks for offset
        // 72.
        requestParams["offset"] = model.offers.size.toString()
        requestParams["limit"] = "36"

        if (model.defaultSortName == "relevance") {
            // The relevance sort itself is never sent. The request carries a sort only when
            // another sort is flagged default.
            model.sorts.firstOrNull { it.isDefault && it.name != "relevance" }?.let { sort ->
                sort.name?.let { requestParams["sort"] = it }
            }
        } else {
            requestParams["sort"] = model.defaultSortName
        }

        val offersResponse = model.loadPromoOffers(requestParams)
        hideProgress()

        when (offersResponse) {
            is ApiResult.Success -> {
                val newOffers = offersResponse.data.records
                model.offers.addAll(newOffers)

                model.total = offersResponse.data.total
                // An empty page pins total to the loaded count, which stops loadMoreOffers. For
                // example, total 80 with an empty page at 72 loaded gives total 72.
                if (newOffers.isEmpty()) model.total = model.offers.size

                // Only the new page goes to the view, which appends it to the offers already
                // shown.
                showOffers(newOffers)
            }
            is ApiResult.Failure -> {
                // Failure code 180 triggers the promo error and promo-removed views instead of the
                // generic failure message.
                if (offersResponse.code == 180) {
                    view?.showPromoError(model.promoName)
                    view?.showPromoRemoved()
                } else showMessage(R.string.request_failure)
            }
            is ApiResult.NetworkError -> {
                showNetworkError()
            }
        }
    }

    private fun loadPromoInfo() = launch {
        when (val result = model.loadPromoInfoList(model.promoName)) {
            is ApiResult.Success -> {
                // Only the first record is used. Failure and network errors produce no message
                // here.
                result.data.records.firstOrNull()?.let {
                    model.promoInfo = it
                    // The flag is true for a freshly loaded image, while loadInitialData passes
                    // false when it reuses the cached promoInfo.
                    it.image?.let { imageUrl -> view?.showPromoImage(imageUrl, true) }
                }
            }
        }
    }

    private fun loadTopSections() = launch {
        if (!tryStartRequest("LOADING_TOP_SECTIONS")) return@launch

        // The request carries only the promo name, without buildRequestParams, and only its
        // sections are kept as topSections.
        val result = model.loadPromoFilters(model.promoName)
        finishRequest("LOADING_TOP_SECTIONS")

        when (result) {
            is ApiResult.Success -> {
                model.topSections = result.data.sections

                showSectionTitle()
            }
            is ApiResult.NetworkError -> {
                showNetworkError()
            }
        }
    }

    /**
     * The whole list is rebuilt from model state on every call: section groups come first, then
     * check and slider filters.
     */
    private fun buildFilterItems() {
        val filterItems = arrayListOf<ListItem>()

        model.sections.forEach { section ->
            section.subsections ?: return@forEach
            // Sections with null or empty subsections add nothing, not even a header.
            if (section.subsections.isEmpty()) return@forEach

            // Only an explicit true expands a section. loadFilters stores true for each new
            // section.
            val expanded = model.expandedFilters[section.sectionId] == true

            filterItems.add(FilterHeaderItem(section.sectionId, section.title, expanded))

            if (expanded) {
                if (section.subsections.size > 10) {
                    filterItems.add(ProducerSearchItem(section.sectionId, model.querySection))
                }

                // The query filters values even when no search field is shown. An empty query
                // matches every non-null title.
                val values = section.subsections.filter { it.title?.contains(model.querySection, true) == true }

                var mainValuesCount = 0

                values.forEach {
                    // Without "show more", values after the tenth are skipped but the loop
                    // continues, so mainValuesCount stops at 10. With 25 matches, 10 are shown and
                    // 15 are counted as hidden.
                    if (mainValuesCount >= 10 && !model.expandedMore.contains(section.sectionId)) return@forEach
                    filterItems.add(ChildSectionItem(it))

                    mainValuesCount++
                }

                // The last item is the search item only when the search matched nothing, so
                // ClearAction appears only after an empty search.
                val isSearchItemShowed = filterItems.lastOrNull() is ProducerSearchItem

                if (isSearchItemShowed) {
                    filterItems.add(ClearAction(section.sectionId))
                }
                val hiddenValuesCount = values.size - mainValuesCount

                // The toggle also shows when nothing is hidden but the section is expanded, so it
                // can be collapsed again, unless the search came back empty.
                if (hiddenValuesCount > 0 || (model.expandedMore.contains(section.sectionId) && !isSearchItemShowed)) {
                    val isExpanded = model.expandedMore.contains(section.sectionId)
                    filterItems.add(HiddenValuesItem(section.sectionId, isExpanded, hiddenValuesCount))
                }

                filterItems.add(DividerItem(filterItems.size))
            }
        }

        var isCheckedValueAvailable = false

        model.filters.forEach { filter ->
            if (!filter.isValid()) return@forEach

            // An explicit expandedFilters entry wins. Without one, a filter is expanded unless the
            // server marks it collapsed.
            val isExpanded = when {
                model.expandedFilters[filter.name] == null && !filter.collapsed -> true
                model.expandedFilters[filter.name] == true -> true
                else -> false
            }

            if (filter.isCheck()) {
                filterItems.add(FilterHeaderItem(filter.name, filter.title, isExpanded))

                if (isExpanded) {
                    if (filter.name == "producer" && filter.values != null && filter.values.size > 10) {
                        filterItems.add(ProducerSearchItem(filter.name, model.queryProducer))
                    }

                    // hiddenValuesCount stays 0 in producer search mode, because those items
                    // return before reaching the hidden check.
                    var hiddenValuesCount = 0

                    filter.values?.forEach { item ->
                        // Producers are searched by title once the list is long and a query is entered
                        if (filter.name == "producer" && filter.values.size > 10 && model.queryProducer.isNotEmpty()) {
                            if (item.title.contains(model.queryProducer, true)) {
                                val isChecked = model.checkedFilters.values.any { it.contains(item.name) }
                                filterItems.add(CheckableOption(filter.name, item, isChecked))
                            }
                            return@forEach
                        }

                        if (!item.hidden || model.expandedMore.contains(filter.name)) {
                            // An item counts as checked if its name appears in any checked list,
                            // not only in this filter's own key.
                            val isChecked = model.checkedFilters.values.any { it.contains(item.name) }
                            filterItems.add(CheckableOption(filter.name, item, isChecked))
                        }

                        // Hidden items are counted even when "show more" reveals them, so the
                        // toggle keeps its count.
                        if (item.hidden) {
                            ++hiddenValuesCount
                        }
                    }

                    if (filterItems.lastOrNull() is ProducerSearchItem) {
                        filterItems.add(ClearAction(filter.name))
                    }

                    if (hiddenValuesCount > 0 || model.expandedMore.contains(filter.name)) {
                        val isExpandedMore = model.expandedMore.contains(filter.name)
                        filterItems.add(HiddenValuesItem(filter.name, isExpandedMore, hiddenValuesCount))
                    }
                    filterItems.add(DividerItem(filterItems.size))
                }

                // Checked values are detected even for collapsed filters, so the view can still
                // offer a reset.
                filter.values?.forEach {
                    if (model.checkedFilters.values.any { curr -> curr.contains(it.name) }) {
                        isCheckedValueAvailable = true
                    }
                }
            } else if (filter.isSlider() && filter.sliderData != null) {
                // A checked slider value is stored as "min-max"
                val checkedValues = model.checkedFilters[filter.getCheckedKey()]?.first()?.split("-")

                var sliderMin = filter.sliderData.min.toDouble()
                var sliderMax = filter.sliderData.max.toDouble()

                if (checkedValues != null) {
                    // For "100-500" the slider starts at 100 and 500. A part that does not parse
                    // falls back to the server bound.
                    sliderMin = checkedValues[0].toDoubleOrNull() ?: sliderMin
                    sliderMax = checkedValues[1].toDoubleOrNull() ?: sliderMax

                    isCheckedValueAvailable = true
                }

                filterItems.add(FilterHeaderItem(filter.name, filter.title, isExpanded))

                if (isExpanded) {
                    filterItems.add(SliderItem(filter.name, sliderMin, sliderMax, filter.sliderData))
                    filterItems.add(DividerItem(filterItems.size))
                }
            }
        }

        // Nothing is sent for an empty list. The second argument tells the view whether a
        // subsection is selected.
        if (filterItems.isNotEmpty()) {
            view?.showFilters(filterItems, model.subsectionId != null, isCheckedValueAvailable)
        }
    }

    // Named apart on the JVM from the setter of BasePresenter.isLoading.
    @JvmName("setFiltersLoading")
    private fun setLoading(isLoading: Boolean) {
        // Loading is started with addLoading rather than tryStartRequest, and finishing uses the
        // same key for both paths.
        if (isLoading) addLoading("LOADING_FILTERS") else finishRequest("LOADING_FILTERS")
        view?.showLoading(isLoading)
    }

    private fun showSectionTitle() {
        model.topSections?.forEach { topSection ->
            if (topSection.sectionId == model.sectionId) {
                view?.showSectionTitle(topSection.title)
                return@forEach
            }

            topSection.subsections?.forEach { subSection ->
                if (subSection.sectionId == model.sectionId) {
                    subSection.title?.let { view?.showSectionTitle(it) }
                }
            }
        }
    }

    /**
     * An unknown filter name is ignored. For check filters a value is toggled, and a key is
     * removed once its list is empty, so a non-empty checkedFilters always means some filter is
     * active.
     */
    fun toggleFilterValue(name: String, value: String) {
        val filter = model.filters.firstOrNull { it.name == name } ?: return

        val checkedKey = filter.getCheckedKey()

        if (filter.isCheck()) {
            val checkedValues = model.checkedFilters[checkedKey]
            if (checkedValues?.contains(value) == true) {
                checkedValues.remove(value)

                if (model.checkedFilters[checkedKey]?.isEmpty() == true) model.checkedFilters.remove(checkedKey)

                model.trackFilterRemoved("Promo", name, value)
            } else {
                if (model.checkedFilters[checkedKey] == null) {
                    model.checkedFilters[checkedKey] = ArrayList()
                }
                model.checkedFilters[checkedKey]?.add(value)

                model.trackFilterAdded("Promo", name, value)
            }
        } else if (filter.isSlider()) {
            // A slider keeps a single normalized value, replacing any earlier one.
            model.checkedFilters[checkedKey] = arrayListOf(normalizeValue(value))
        }

        // Changing a filter discards loaded offers. Filters and offers then reload in parallel,
        // since launch does not wait for loadFilters.
        model.total = -1
        model.offers.clear()

        loadFilters()

        view?.clearOffers()
        loadOffers()
    }

    fun loadMoreOffers() {
        // Paging continues only while fewer offers are loaded than total. A total of -1 never
        // passes this check.
        if (model.offers.size < model.total) loadOffers()
    }

    /**
     * The set holds both section ids and filter names, because both kinds of group use "show
     * more".
     */
    fun toggleExpandedMore(name: String) {
        if (model.expandedMore.contains(name)) {
            model.expandedMore.remove(name)
        } else {
            model.expandedMore.add(name)
        }
        buildFilterItems()
    }

    /**
     * An offer already in the cart is reported rather than added twice.
     */
    fun addOfferToCart(offer: Offer) =
        launch {
            if (model.isInCart(offer.id)) {
                view?.showAlreadyInCart()
            } else {
                model.addToCart(offer)
                showMessage(R.string.add_offer_to_cart)
            }
        }

    fun clearSubsection() {
        model.subsectionId = null
        resetAll()
    }

    /**
     * Sorts, expandedMore, queries, promoInfo and topSections survive the reset. Because filters
     * are emptied, loadInitialData fetches them again.
     */
    fun resetAll() {
        model.total = -1

        model.offers.clear()
        model.sections.clear()
        model.filters.clear()
        model.checkedFilters.clear()
        model.expandedFilters.clear()

        view?.clearOffers()

        loadInitialData()
    }

    /**
     * Only a changed query triggers a rebuild. A section query also clears every "show more"
     * entry, including those of filters.
     */
    fun searchFilterValues(name: String, query: String) {
        if (name == "producer") {
            if (model.queryProducer != query) {
                model.queryProducer = query
                buildFilterItems()
            }
        } else {
            if (model.querySection != query) {
                model.querySection = query
                model.expandedMore.clear()
                buildFilterItems()
            }
        }
    }

    fun refreshFilters() = buildFilterItems()

    fun showSort() {
        view?.showSortDialog(model.sorts)
    }

    /**
     * When loading is needed, the result ends in showSectionTitle, not in showTopSections.
     */
    fun showTopSections() {
        val topSections = model.topSections
        if (topSections == null) {
            loadTopSections()
        } else {
            view?.showTopSections(topSections)
        }
    }

    /**
     * Each part either reuses cached model data or loads it: promo image, offers, filters, then
     * top sections.
     */
    fun loadInitialData() {
        if (model.promoInfo == null) loadPromoInfo()
        else model.promoInfo?.image?.let { view?.showPromoImage(it, false) }

        if (needsPaging(model.total)) loadOffers() else showOffers()

        // Filters reload when either sorts or filters are missing, and a reload rebuilds the items
        // itself.
        if (model.sorts.isEmpty() || model.filters.isEmpty()) loadFilters()
        else buildFilterItems()

        if (model.topSections == null) loadTopSections() else showSectionTitle()
    }

    fun selectSort(name: String) {
        // Checked filters stay while the filters are cleared. Since sorts are non-empty, the
        // reload keeps this choice.
        model.sorts.forEach { it.isDefault = it.name == name }

        model.total = -1
        model.sections.clear()
        model.filters.clear()
        model.offers.clear()

        view?.showSortChanged()
        view?.clearOffers()

        loadInitialData()
    }

    fun selectSubsection(subsectionId: String) {
        model.subsectionId = subsectionId
        resetAll()
    }

    fun toggleFilterCollapsed(name: String) {
        // Without an entry, the first toggle stores the filter's collapsed flag, which inverts its
        // default display: a non-collapsed filter becomes collapsed. Names missing from filters
        // get no entry.
        if (model.expandedFilters[name] == null) {
            model.filters.firstOrNull { it.name == name }?.let {
                model.expandedFilters[name] = it.collapsed
            }
        } else {
            val isExpanded = model.expandedFilters[name] == true
            model.expandedFilters[name] = !isExpanded
        }
        buildFilterItems()
    }

    /**
     * By default every loaded offer is sent, as loadInitialData does for cached data. The empty
     * state depends on all loaded offers, not on the passed page.
     */
    private fun showOffers(offers: List<MainOffers.PromoOffer> = model.offers) {
        view?.showOffersCount(model.total, model.checkedFilters.isNotEmpty())
        if (model.offers.isEmpty()) {
            view?.showEmptyState(model.checkedFilters.isNotEmpty())
        } else {
            view?.showOfferItems(offers.map { DiscountListItem.OfferItem(it) })
        }
    }

    fun selectSection(sectionId: String) {
        model.sectionId = sectionId
        model.subsectionId = null
        resetAll()
    }

    fun addOfferToWishList(offer: Offer, wishListId: Int) =
        launch {
            when {
                // -1 means no list was chosen. The offer is kept for addCurrentOfferToWishList,
                // which repeats the call with the chosen id.
                wishListId == -1 -> {
                    model.offerToAddInWishList = offer
                    view?.showWishListChooser()
                }
                model.isInWishList(offer.id) -> {
                    view?.showInWishList(model.getWishListId(offer.id))
                }
                else -> {
                    when (model.addToWishList(offer.id, wishListId)) {
                        is ApiResult.Success -> showMessage(R.string.added_to_wish_list)
                        is ApiResult.Failure -> showMessage(R.string.request_failure)
                        is ApiResult.NetworkError -> showNetworkError()
                    }
                }
            }
        }

    fun addCurrentOfferToWishList(wishListId: Int) {
        // The pending offer is not cleared, so a later call adds the same offer again.
        model.offerToAddInWishList?.let { addOfferToWishList(it, wishListId) }
    }
}
