/*
 * Drives a producer's offer screen: it pages offers from the model, loads that producer's
 * sections, filters and sort options, and turns them into list items for the view. Constructor
 * params seed the model's selected filter values and sort name before the first load. onModelReady
 * is the entry point after creation and after every reset, and it decides whether to fetch offers
 * and filters or reuse what the model already holds. Any change to filters or sort clears the
 * cached offers, sets total to -1 and bumps offersVersion, so a page request still in flight is
 * re-sent with the new state. buildItems rebuilds the whole filter list from model.params,
 * model.sections and model.filters on each call.
 */
package ua.com.eldera.shop.screen.offer.producer

import java.util.TreeMap
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.base.ListItem.CheckableOption
import ua.com.eldera.shop.ui.base.ListItem.FilterGroupItem
import ua.com.eldera.shop.ui.base.ListItem.FilterGroupItem.FilterOption
import ua.com.eldera.shop.ui.base.ListItem.DividerItem
import ua.com.eldera.shop.ui.base.ListItem.HiddenValuesItem
import ua.com.eldera.shop.ui.base.ListItem.ChildSectionItem
import ua.com.eldera.shop.ui.base.ListItem.SliderItem
import ua.com.eldera.shop.ui.base.ListItem.FilterHeaderItem
import ua.com.eldera.shop.utils.FilterFormatter
import ua.com.eldera.shop.utils.exts.isSliderValue
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.utils.exts.toSliderValue

/**
 * The model defaults to one built from the producer name and title, so callers normally pass only
 * those two and an optional map of initial query values.
 */
class ProducerOffersPresenter(
    producerName: String, producerTitle: String,
    params: HashMap<String, ArrayList<String>>? = null,
    model: ProducerOffersModel = ProducerOffersModel(producerName, producerTitle)
) : BasePresenter<ProducerOffersModel, ProducerOffersView>(model) {

    init {
        // Each list in params must hold at least one element, because first() is called on it for
        // both the sort key and the slider check.
        if (params != null) {
            for ((key, value) in params) {
                when (key) {
                    "sort" -> {
                        this.model.sortName = value.first()
                    }
                    else -> {
                        // A slider value is stored once with addValue from the first element, and
                        // any further elements are dropped; other keys add every element through
                        // addValues.
                        if (value.first().isSliderValue()) {
                            this.model.params.addValue(key, value.first())
                        } else value.forEach {
                            this.model.params.addValues(key, it)
                        }
                    }
                }
            }
        }
    }

    private fun buildRequestParams(): TreeMap<String, String> {
        // TreeMap keeps the keys sorted. producer_name is written before params2 is copied in, so
        // a params2 entry with that same key replaces it.
        val result = TreeMap<String, String>()
        result["producer_name"] = model.producerName
        result.putAll(model.params.params2)
        return result
    }

    /**
     * The default argument re-sends every cached offer, as when the screen is restored. loadOffers
     * passes only the newly received page so that page is appended. The empty state is decided by
     * all cached offers, not by the argument.
     */
    private fun addOffersToView(offers: List<Offer> = model.offers) {
        val items = ArrayList<AdapterItems.OfferItem>()
        items.addAll(offers.map { AdapterItems.OfferItem(it) })
        view?.setOffersCount(model.total, model.params.isNotEmpty())
        if (model.offers.isEmpty()) {
            view?.showEmpty(model.params.isNotEmpty())
        } else {
            view?.addItems(items)
        }
    }

    /**
     * Incremented by every reset; loadOffers reads it before the request and compares it
     * afterwards to spot a reset that happened during the request.
     */
    private var offersVersion = 0

    private fun loadOffers() = launch {
        // Only one page request runs at a time; a call made while isLoading() reports true does
        // nothing.
        if (isLoading()) return@launch
        val version = offersVersion
        showLoadingProgress()
        // The offset is the number of offers already cached, so with 72 offers loaded the next
        // request asks for offers 72 to 107 with a limit of 36.
        val requestParams = buildRequestParams().apply {
            // with "rank" the sort chosen as default is sent instead
            if (model.sortName == "rank") {
                // If no sort other than "rank" is marked default, no sort key is sent at all.
                model.sorts.firstOrNull { it.isDefault && it.name != "rank" }?.name?.let { sort ->
                    set("sort", sort)
                }
            } else set("sort", model.sortName)

            set("offset", model.offers.size.toString())
            set("limit", 36.toString())
        }
        val result = model.loadProducerOffers(requestParams)
        hideLoadingProgress()
        // Offers were reset while this page was loading, so the page is requested again with the
        // current state.
        if (version != offersVersion) {
            loadOffers()
            return@launch
        }
        when (result) {
            is ApiResult.Success -> {
                val offers = result.value.records
                if (offers.isNotEmpty()) {
                    // The index where the new page starts is passed to tracking, e.g. 36 for the
                    // second page.
                    val offerPosition = model.offers.size
                    model.offers.addAll(offers)
                    model.trackOffers(offerPosition, offers, model.offersDisplayType)
                }
                model.total = result.value.total

                // The title is taken from the first received offer only when the model has none
                // yet, so a known title is never overwritten.
                var producerTitle = offers.firstOrNull()?.producerTitle ?: ""
                if (producerTitle.isNotEmpty() && model.producerTitle.isEmpty()) model.producerTitle = producerTitle
                view?.showList(ProducerInfo(model.producerTitle, model.total, model.logo))
                addOffersToView(offers)
            }
            is ApiResult.NetworkError -> showNetworkError()
            is ApiResult.Failure -> showFailure()
        }
    }

    private fun loadFilters() = launch {
        view?.setLoading(true)
        val requestParams = buildRequestParams()
        val result = model.loadProducerFilters(requestParams)
        view?.setLoading(false)
        when (result) {
            is ApiResult.Success -> with(result.value) {
                // Sections, filters, href and logo are replaced on every successful load, while
                // sorts are filled only once (next check), so a sort the user picked survives
                // later filter reloads.
                model.sections = sections.toArrayList()
                model.filters = filters.toArrayList()
                model.href = href
                model.logo = logo
                if (model.sorts.isEmpty()) {
                    model.sorts.addAll(sort)
                    // If the initial sort name matches one of the returned sorts it becomes the
                    // only default. sortName is then set to "rank" so loadOffers sends the default
                    // sort's name. Example: initial "price" present → price.isDefault = true and
                    // offers are requested with sort=price.
                    if (model.sorts.any { it.name == model.sortName }) model.sorts.forEach {
                        it.isDefault = it.name == model.sortName
                    }
                    model.sortName = "rank"
                    showDefaultSortTitle()
                }
                buildItems()
                view?.showList(ProducerInfo(model.producerTitle, model.total, model.logo))
                view?.setSearchEnabled(model.href?.isNotEmpty() == true)
            }
            is ApiResult.NetworkError -> buildItems()
            is ApiResult.Failure -> buildItems()
        }
    }

    private fun showDefaultSortTitle() {
        model.sorts.firstOrNull { it.isDefault }?.title?.let { view?.setSortTitle(it) }
    }

    fun onCartClick(position: Int, offer: Offer) {
        launch {
            // When addToCart returns true, only the progress is hidden and the added state shown;
            // otherwise the item shows adding progress, the offer is added and a message is shown.
            if (model.addToCart(offer.id)) {
                view?.hideCartProgress()
                view?.showCartAdded()
            } else {
                view?.showCartAdding(position, offer)
                model.addOfferToCart(offer)
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    fun toggleViewMode() {
        // Cycles 0 → 2 → 1 → 0; any other value falls back to 0.
        model.offersDisplayType = when (model.offersDisplayType) {
            0 -> 2
            1 -> 0
            2 -> 1
            else -> 0
        }
        model.trackContent(model.offersDisplayType.toString())
        view?.setViewMode(model.offersDisplayType)
    }

    fun onFilterValueChanged(name: String, value: String) {
        // An unknown filter name returns before any reset. Only check and slider filters write
        // into params; the slider value is converted with toSliderValue first.
        val filter = model.filters.firstOrNull { it.name == name } ?: return
        val key = filter.checkedKey
        if (filter.isCheck) model.params.addValues(key, value)
        else if (filter.isSlider) model.params.addValue(key, value.toSliderValue())

        // total = -1 marks offers as not loaded, which makes onModelReady fetch them and keeps
        // loadMoreOffers idle until a response arrives.
        model.total = -1
        model.offers.clear()
        // Bumping the version makes a page request already in flight reload instead of appending
        // stale results.
        offersVersion++

        loadFilters()
        view?.showFiltersChanged()
        loadOffers()
    }

    fun toggleSectionExpanded(name: String) {
        // expandedMore holds section ids and filter names alike; buildItems checks it for both, so
        // a section and a filter sharing a key expand together.
        if (model.expandedMore.contains(name)) model.expandedMore.remove(name)
        else model.expandedMore.add(name)
        buildItems()
    }

    fun removeFilterValue(name: String) {
        // The whole key is removed with all its values. Sections and filters are cleared so that
        // onModelReady fetches them again, while sorts are kept.
        model.params.remove(name)
        model.total = -1
        model.offers.clear()
        offersVersion++
        model.sections.clear()
        model.filters.clear()
        view?.showFiltersChanged()
        onModelReady()
    }

    fun clearAllFilters() {
        model.total = -1
        model.offers.clear()
        offersVersion++
        model.sections.clear()
        model.filters.clear()
        model.params.clear()
        view?.showFiltersChanged()
        onModelReady()
    }

    fun reloadFilters() {
        loadFilters()
    }

    fun onSubsectionClick(subsectionId: String) {
        for (section in model.sections) {
            // Ids are compared as strings. After a top-level match the loop moves on to the next
            // section and does not stop, so a later subsection with the same id is also shown.
            if (section.content?.id.toString() == subsectionId) {
                section.content?.let { content ->
                    model.trackSectionClick(section.title, content.id, section.count)
                    view?.showSection(section.title, content)
                }
                continue
            }
            section.subsections?.firstOrNull { it.content?.id.toString() == subsectionId }?.let { subsection ->
                subsection.content?.let { content ->
                    model.trackSectionClick(subsection.title ?: "", content.id, subsection.count ?: "")
                    view?.showSection(subsection.title, content)
                }
            }
        }
    }

    fun onFilterHeaderClick(name: String) {
        // without a stored state the server's collapsed flag is taken first
        if (model.filterCollapsed[name] == null) {
            model.filters.firstOrNull { it.name == name }?.let { filter ->
                model.filterCollapsed[name] = filter.collapsed
            }
        } else {
            model.filterCollapsed[name] = model.filterCollapsed[name] != true
        }
        buildItems()
    }

    fun loadMoreOffers() {
        // While total is -1 the size check fails, so paging starts only after the first response
        // has set total.
        if (model.offers.size < model.total) loadOffers()
    }

    override fun onModelReady() {
        // Cached offers are re-added only when total is known; both sorts and filters must be
        // present to skip the filter request.
        view?.setDisplayType(model.offersDisplayType)
        view?.showList(ProducerInfo(model.producerTitle, model.total, model.logo))
        if (model.total == -1) loadOffers()
        else addOffersToView()
        if (!model.sorts.isEmpty() && !model.filters.isEmpty()) {
            showDefaultSortTitle()
            buildItems()
            view?.setSearchEnabled(model.href?.isNotEmpty() == true)
        } else loadFilters()
    }

    fun applySearchQuery() {
        model.href?.let { openLink(it) }
    }

    fun refreshItems() {
        buildItems()
    }

    fun showSortOptions() {
        view?.showSortOptions(model.sorts)
    }

    fun onSortChanged(name: String) {
        // Exactly one sort with this name becomes default. sortName is left as "rank", so the next
        // request sends this sort through the default lookup in loadOffers.
        model.sorts.forEach { it.isDefault = it.name == name }

        // clear all previous data
        model.total = -1
        model.sections.clear()
        model.filters.clear()
        model.offers.clear()
        offersVersion++
        view?.showFiltersChanged()

        onModelReady()
        showDefaultSortTitle()
    }

    fun onWishClick(position: Int, offer: Offer, wishListId: Int) {
        launch {
            // -1 means no wish list was chosen: the offer is kept in the model and the chooser is
            // shown, and onWishClickSelected later replays this call with position -1.
            if (wishListId == -1) {
                model.offerToAddInWishList = offer
                view?.showWishListChooser()
            } else {
                if (model.isInWishList(offer.id)) {
                    view?.showInWishList(model.wishListIdOf(offer.id))
                    view?.showWishAdded()
                } else {
                    model.addToWishList(offer.id, wishListId)
                    view?.updateWish(position, offer)
                    showMessage(R.string.added_to_wish_list)
                }
            }
        }
    }

    fun onWishClickSelected(wishListId: Int) {
        // Does nothing if no offer was stored by an earlier click with wishListId -1.
        model.offerToAddInWishList?.let {
            onWishClick(-1, it, wishListId)
        }
    }

    fun buildItems() {
        val items = ArrayList<ListItem>()

        // 1. selected filters
        if (model.params.isNotEmpty()) {
            val selectedOptions = ArrayList<FilterOption>()
            for (it in model.filters) {
                if (it.isCheck) {
                    val key = it.checkedKey
                    model.params.getValues(key)?.forEach { selected ->
                        it.values?.firstOrNull { value -> value.name == selected }
                            ?.let { value -> selectedOptions.add(FilterOption(value.name, value.title)) }
                    }
                }
                else if (it.isSlider) {
                    // value is a slide string
                    val key = it.checkedKey
                    model.params.getValue(key)?.let { value ->
                        val title = FilterFormatter.formatValue(it, value)
                        selectedOptions.add(FilterOption(it.name, title, true))
                    }
                }
            }
            // Selected options come first at index 0, followed by a divider, and only when some
            // parameter is set.
            items.add(FilterGroupItem(items.size, selectedOptions))
            items.add(DividerItem(items.size))
        }

        // 2. sections
        model.sections.forEach { section ->
            val hasSubSections = section.subsections?.isNotEmpty() == true
            if (hasSubSections) {
                // A divider is added only when the list is not empty and the last item's viewType
                // is not 6, which prevents consecutive dividers.
                if (items.isNotEmpty() && items.last().viewType != 6)
                    items.add(DividerItem(items.size))
                val parent = FilterHeaderItem(section.sectionId, section.title, true)
                parent.collapsible = false
                items.add(parent)
                // only the first 10 subsections are shown unless the section is expanded
                var hidden = 0
                // hidden ends up as the total subsection count, and 10 is subtracted after the
                // loop. Example: 14 subsections → 4 hidden; 7 → -3, so no "more" item unless the
                // section is already expanded.
                for ((index, subsection) in section.subsections!!.withIndex()) {
                    val visible = index < 10 || model.expandedMore.contains(section.sectionId)
                    if (visible) items.add(
                        ChildSectionItem(
                            subsection.sectionId ?: "",
                            subsection.title ?: "", subsection.count
                        )
                    )
                    hidden = index + 1
                }
                hidden -= 10
                if (hidden > 0 || model.expandedMore.contains(section.sectionId))
                    // hidden values item controls whether more remain hidden
                    items.add(HiddenValuesItem(section.sectionId, model.expandedMore.contains(section.sectionId), hidden))
                items.add(DividerItem(items.size))
            } else {
                val parent = ChildSectionItem(section.sectionId, section.title, section.count)
                // Sections without subsections appear as single indented rows with no header and
                // no divider.
                parent.paddingStart = 16
                items.add(parent)
            }
        }

        // 3. group filters
        for (it in model.filters) {

            // 3.1 Filter header
            // A stored state overrides the collapsed state returned from the server
            val isExpanded = (model.filterCollapsed[it.name] == null && !it.collapsed) ||
                    model.filterCollapsed[it.name] == true
            // Only expanded filters get a leading divider; collapsed headers sit directly under
            // the previous item.
            if (isExpanded && items.isNotEmpty() && items.last().viewType != 6)
                items.add(DividerItem(items.size))

            if (it.isCheck) {
                val header = FilterHeaderItem(it.name, it.title, isExpanded)
                items.add(header)
                if (isExpanded) {
                    val key = it.checkedKey
                    var hiddenValues = 0
                    // Hidden values are counted even when they are shown, so the "more" item keeps
                    // its count while the filter is expanded.
                    it.values?.forEach { value ->
                        if (!value.hidden || model.expandedMore.contains(it.name))
                            items.add(
                                CheckableOption(it.name, value, model.params.containsValue(key, value.name))
                            )
                        if (value.hidden) hiddenValues++
                    }
                    // 3.3 if there are currently hidden values we should have a 'more' item
                    if (hiddenValues > 0 || model.expandedMore.contains(it.name))
                        items.add(
                            HiddenValuesItem(it.name, model.expandedMore.contains(it.name), hiddenValues)
                        )
                    items.add(DividerItem(items.size))
                }
            } else if (it.isSlider) {
                val slider = it.sliderData
                if (slider != null) {
                    // A slider whose min is not below max is left out entirely, header included.
                    var (min, max) = slider.min.toDouble() to slider.max.toDouble()
                    if (min < max) {
                        val option = it.checkedKey
                        // The stored value has the form "min-max", and a selection must contain a
                        // hyphen for index 1. Example: range 0..1000 with "100-500" gives a slider
                        // preset to 100 and 500; an unparsable side keeps the range bound.
                        val selection = model.params.getValue(option)?.split("-")
                        if (selection != null) {
                            selection[0].toDoubleOrNull()?.let { min = it }
                            selection[1].toDoubleOrNull()?.let { max = it }
                        }
                        items.add(FilterHeaderItem(it.name, it.title, isExpanded))
                        if (isExpanded) {
                            items.add(SliderItem(it.name, min, max, it.sliderData))
                            items.add(DividerItem(items.size))
                        }
                    }
                }
            } else model.trackError(Exception("Unsupported filter type"))
        }

        // finally show list
        view?.setLoading(false)
        // The second argument tells the view whether any filter value is set.
        view?.showItems(items, model.params.isNotEmpty())
    }
}
