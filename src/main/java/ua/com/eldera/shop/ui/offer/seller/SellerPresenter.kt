/*
 * Runs a seller's storefront screen: it loads the seller card, review count, filter and sort
 * metadata and paged offers through the model's callbacks, and pushes the results to the view. All
 * screen state lives in SellerModel: total == -1 marks offers that must be reloaded for the
 * current criteria, checkedFilters maps request keys to the selected values, and expandedFilters
 * and expandedMore hold which panel parts are open. Actions that change criteria clear offers, set
 * total to -1 and then either rerun onFirstViewAttach or call loadOffers. updateItems rebuilds the
 * whole filter panel from model state, and buildRequestParams turns the same state into request
 * parameters for both filter and offer requests.
 */
package ua.com.eldera.shop.ui.offer.seller

import java.util.TreeMap
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.services.responses.GetSellerInfoResponse
import ua.com.eldera.shop.api.response.result.GetSellerFiltersResponse
import ua.com.eldera.shop.api.response.result.GetSellerOffersResponse
import ua.com.eldera.shop.api.response.result.GetSellerReviewsResponse
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.utils.FilterValueFormatter
import ua.com.eldera.shop.utils.CollectionUtils
import ua.com.eldera.shop.utils.ext.TextFormatter

/**
 * @param sellerName название продавца который передается в запросах.
 * @param seller прдавец
 * @param queryParams параметры запроса
 * @param model данные
 */

class SellerPresenter(
        sellerName: String,
        seller: Seller? = null,
        queryParams: HashMap<String, ArrayList<String>> ? = null,
        model: SellerModel = SellerModel(sellerName, seller)
) : BasePresenter<SellerModel, SellerView>(model) {

    /**
     * Each offer request takes the next number. Its callbacks compare that number with this field
     * and drop responses from any request that a newer one replaced.
     */
    private var offersRequestId = 0

    /**
     * The model is built from the constructor defaults before this runs, so parsed query params
     * land in it directly. The "sort" key becomes defaultSortName, which is null unless it holds
     * exactly one value. Every other key is stored unchanged as a checked filter.
     */
    init {
        if (queryParams != null) {
            queryParams.forEach {
                when (it.key) {
                    "sort" -> model.defaultSortName = it.value.singleOrNull()
                    else -> model.checkedFilters[it.key] = it.value
                }
            }
        }
    }

    /**
     * Draws nothing until the seller is known. The reviews flag is false while totalReviews is
     * still -1 (not loaded), which is why this is called again once reviews arrive.
     */
    private fun showSellerInfo() {
        model.seller?.let {
            viewState?.showSellerInfo(SellerInfo(it, model.totalReviews > 0))
        }
    }

    /**
     * Also re-entered after resets, subsection picks and filter removal. Each block either
     * requests data or replays what the model already holds.
     */
    override fun onFirstViewAttach() {
        viewState?.setDisplayType(model.offersDisplayType)

        if (model.total == -1)
            loadOffers() else
            showOffers()

        if (model.seller == null)
            loadSeller() else
            showSellerInfo()

        // Both lists must be present to reuse them. Resets clear filters but not sorts, so this
        // branch then goes to loadFilters, which keeps the current sort choice.
        if (model.sorts.isNotEmpty() && model.filters.isNotEmpty()) {
            updateSortTitle()
            updateItems()
            viewState?.setSellerLinkVisible(model.seller?.href?.isNotEmpty() == true)
        } else {
            loadFilters()
        }

        // -1 means no review count yet. A failed attempt leaves it at -1, so the next attach
        // retries.
        if (model.totalReviews == -1)
            loadReviews() else
            showSellerInfo()
    }

    private fun loadFilters() {
        viewState?.setLoading(true)

        model.loadSellerFilters(buildRequestParams(), object : ApiCallback<GetSellerFiltersResponse> {
            override fun onSuccess(response: GetSellerFiltersResponse) {
                viewState?.setLoading(false)

                if (response.isSuccessResult) {
                    response.result?.apply {
                        // A null sections list becomes empty, so later forEach calls and clear()
                        // work on it.
                        model.sections = sections?.let { CollectionUtils.toArrayList(it) } ?: ArrayList()
                        model.filters = CollectionUtils.toArrayList(filters)

                        // Sorts are filled only once. Later filter reloads keep whichever sort the
                        // user picked.
                        if (model.sorts.isEmpty()) {
                            model.sorts.addAll(sort)
                            // A sort named in the query params is marked default only if the
                            // server offers it; otherwise the server's own isDefault flags stand.
                            if (model.sorts.any { it.name == model.defaultSortName }) {
                                model.sorts.forEach { it.isDefault = it.name == model.defaultSortName }
                            }
                            // After this, loadOffers reads the sort from the isDefault flags.
                            // Example: query sort=price marks price as default, and later pages
                            // still send sort=price.
                            model.defaultSortName = "rank"
                            updateSortTitle()
                        }

                        // Sections (keyed by sectionId) and filters (keyed by name) share one map.
                        // Only unseen keys get the server's collapsed state, so the user's toggles
                        // survive reloads.
                        model.sections.forEach {
                            if (model.expandedFilters[it.sectionId] == null)
                                model.expandedFilters[it.sectionId] = !it.collapsed
                        }
                        model.filters.forEach {
                            if (model.expandedFilters[it.name] == null)
                                model.expandedFilters[it.name] = !it.collapsed
                        }
                    }
                }

                // Runs even when the result is not successful. onFinish and onFailure also
                // rebuild, so the panel may be redrawn more than once per request.
                updateItems()
            }

            override fun onFinish() {
                viewState?.setLoading(false)
                updateItems()
            }

            override fun onFailure() {
                viewState?.setLoading(false)
                updateItems()
            }
        })
    }

    private fun loadOffers() {
        // Prevents a second page request while one is in flight. Otherwise the same offset could
        // be fetched twice. A reload for new criteria (total -1) still goes ahead, and the
        // earlier response is then ignored.
        if (isLoading() && model.total != -1) return

        showLoading()
        // The id is bumped before it is captured, so only the latest request's callbacks pass the
        // checks below.
        val requestId = ++offersRequestId

        val params = buildRequestParams()
        // "rank" itself is never sent. Another sort is added only when one is flagged default, and
        // before filters load a query-param sort is sent as is.
        if (model.defaultSortName == "rank") {
            model.sorts.firstOrNull { it.isDefault && it.name != "rank" }?.name?.let { params["sort"] = it }
        } else {
            params["sort"] = model.defaultSortName
        }
        // The offset is the number of offers already held, so each page follows on from the last.
        model.loadSellerOffers(params, model.offers.size, object : ApiCallback<GetSellerOffersResponse> {
            override fun onSuccess(response: GetSellerOffersResponse) {
                if (requestId != offersRequestId) return
                hideLoading()

                if (response.isSuccessResult) {
                    response.result?.let {
                        model.offers.addAll(it.records)

                        // An empty page stops paging by making total equal the loaded count.
                        // Example: with 40 loaded, a server total of 45 and an empty page, total
                        // becomes 40 and onLoadMore stops.
                        model.total = if (it.records.isEmpty()) {
                            model.offers.size
                        } else {
                            it.total
                        }
                        // Only this page's records are passed on; toggleSortOrder re-sends the
                        // full list.
                        showOffers(it.records)
                    }
                } else if (response.errorMessage != null) {
                    viewState?.showError(response.errorMessage)
                } else {
                    viewState?.showErrorRes(R.string.request_failure)
                }
            }

            override fun onFinish() {
                if (requestId != offersRequestId) return
                hideLoading()
                viewState?.hideProgress()
            }

            override fun onFailure() {
                if (requestId != offersRequestId) return
                hideLoading()
                viewState?.showLoadError()
            }
        })
    }

    /**
     * With no result the screen is closed, and the server's message is shown first when there is
     * one.
     */
    private fun loadSeller() {
        model.loadSeller(model.sellerName, object : ApiCallback<GetSellerInfoResponse> {
            override fun onSuccess(response: GetSellerInfoResponse) {
                if (response.result != null) {
                    model.seller = response.result
                    showSellerInfo()
                    // The link is also set in onFirstViewAttach, but only when sorts and filters
                    // are cached, so it is set here once the seller arrives.
                    viewState?.setSellerLinkVisible(!model.seller?.href.isNullOrEmpty())
                } else if (response.hasErrorMessage()) {
                    viewState?.showError(response.errorMessage)
                    closeScreen()
                } else {
                    closeScreen()
                }
            }

            override fun onFailure() {
                viewState?.showLoadError()
            }

            override fun onFinish() {
                viewState?.hideProgress()
            }
        })
    }

    private fun loadReviews() {
        // Requests offset 0 and uses only the total, which decides whether reviews can be opened.
        model.loadSellerReviews(model.sellerName, 0, object : ApiCallback<GetSellerReviewsResponse> {
            override fun onSuccess(response: GetSellerReviewsResponse) {
                if (response.isSuccessResult) {
                    model.totalReviews = response.result?.total ?: 0
                    if (model.totalReviews > 0) showSellerInfo()
                }
            }
        })
    }

    private fun updateSortTitle() {
        // If no sort is flagged default, the current title is left unchanged.
        model.sorts.firstOrNull { it.isDefault }?.title?.let { viewState?.setSortTitle(it) }
    }

    fun toggleSortOrder() {
        // cycles the offers display type: 0 -> 2 -> 1 -> 0
        val order = when (model.offersDisplayType) {
            0 -> 2
            1 -> 0
            2 -> 1
            else -> 0
        }
        model.offersDisplayType = order
        // The new type is logged as a string, and the loaded offers are drawn again without a new
        // request.
        model.logSellerOffers(order.toString())
        viewState?.setOffersDisplayType(model.offersDisplayType)
        showOffers()
    }

    private fun showOffers(offers: List<Offer> = model.offers) {
        val items = offers.map { AdapterItems.OfferItem(it) }

        // The second argument is true when a filter or section narrows the results.
        viewState?.setTotalCount(model.total, model.checkedFilters.isNotEmpty() || model.sectionId != -1)

        // This checks the full list, not the page passed in, so an empty later page does not show
        // the empty state. The empty view is shown only when criteria are active.
        if (model.offers.isEmpty()) {
            viewState?.setEmptyVisible(model.checkedFilters.isNotEmpty() || model.sectionId != -1)
        } else {
            viewState?.setOffers(items)
        }
    }

    /**
     * Unlike onSubsectionClick, this keeps expandedFilters and sorts, so open panels and the sort
     * choice survive the reset.
     */
    fun onResetFiltersClick() {
        model.sectionId = -1
        model.total = -1
        model.offers.clear()
        model.sections.clear()
        model.filters.clear()
        model.checkedFilters.clear()
        viewState?.resetList()
        onFirstViewAttach()
    }

    fun showSortOptions() {
        viewState?.showSortDialog(model.sorts)
    }

    /**
     * Only offers are reloaded; filters and the section stay as they are.
     */
    fun onSortSelected(name: String) {
        model.sorts.forEach { it.isDefault = it.name == name }
        model.total = -1
        model.offers.clear()
        viewState?.resetList()
        updateSortTitle()
        loadOffers()
    }

    fun showSubsections() {
        viewState?.showSubsections(model.sectionId)
    }

    /**
     * Expects a numeric id, since toInt throws otherwise. Expansion state is cleared too, so the
     * new section's panels start from the server's collapsed flags.
     */
    fun onSubsectionClick(subsectionId: String) {
        model.sectionId = subsectionId.toInt()
        model.total = -1
        model.offers.clear()
        model.sections.clear()
        model.filters.clear()
        model.checkedFilters.clear()
        model.expandedFilters.clear()
        viewState?.resetList()
        onFirstViewAttach()
    }

    fun showFeedback() {
        model.seller?.let {
            if (it.isShowFeedback)
                viewState?.showFeedbackForm(it)
        }
    }

    fun onDescriptionClick() {
        model.seller?.description?.let { viewState?.showDescription(it) }
    }

    fun onCartClick(position: Int, offer: Offer) {
        // The cart lookup and add run inside launch. An offer already in the cart is reported
        // instead of being added again.
        launch {
            if (model.isInCart(offer.id)) {
                viewState?.showAlreadyInCart()
                viewState?.hideCartLoading()
            } else {
                viewState?.setCartItemLoading(position, offer)
                model.addToCart(offer)
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    fun onOfferWishClick(listId: Int) {
        // Completes a wish-list add once the user picks a list. Position -1 is passed because the
        // row position was not kept.
        model.offerToAddInWishList?.let { toggleWishList(-1, it, listId = listId) }
    }

    fun toggleWishList(position: Int, offer: Offer, listId: Int) {
        // -1 means no list has been chosen yet. The offer is remembered and the list picker is
        // opened; onOfferWishClick then comes back here with a real id.
        if (listId == -1) {
            model.offerToAddInWishList = offer
            viewState?.showWishEdit()
        } else {
            if (model.isInWishList(offer.id)) {
                viewState?.setWishItem(model.getWishListItem(offer.id))
                viewState?.hideWishLoading()
            } else {
                model.addToWishList(offer.id, listId)
                viewState?.setWishPosition(position, offer)
                showMessage(R.string.added_to_wish_list)
            }
        }
    }

    fun onSellerHrefClick() {
        model.seller?.href?.let { openUrl(it) }
    }

    fun onLoadMore() {
        // While total is -1 this is false, so scrolling cannot start a page request before a
        // reload has set the total.
        if (model.offers.size < model.total) {
            loadOffers()
        }
    }

    fun onSellerReviewsClick() {
        if (model.totalReviews > 0)
            model.seller?.let { viewState?.showReviews(it) }
    }

    /**
     * The name is removed as a key, as its "opt_sliders[...]" slider key and as a value in every
     * list. Emptied keys are then dropped. Example: brand [a, b] minus a leaves [b]; removing b as
     * well removes brand.
     */
    fun onFilterRemoveClick(name: String) {
        model.checkedFilters.remove(name)
        model.checkedFilters.remove(String.format("opt_sliders[%s]", name))
        model.checkedFilters.values.forEach { it.remove(name) }
        model.checkedFilters.values.removeAll { it.isEmpty() }
        model.total = -1
        model.offers.clear()
        model.sections.clear()
        model.filters.clear()
        viewState?.resetList()
        onFirstViewAttach()
    }

    fun refreshItems() {
        updateItems()
    }

    fun reloadFilters() {
        loadFilters()
    }

    /**
     * Check filters toggle one value under the filter's checkedKey, and drop the key once it is
     * empty. Sliders replace the key with a single formatted value.
     */
    fun onFilterValueClick(name: String, value: String) {
        model.filters.find { it.name == name }?.let {
            val key = it.checkedKey
            if (it.isCheck) {
                val checked = model.checkedFilters[key]
                if (checked != null && checked.contains(value)) {
                    checked.remove(value)
                    if (checked.isEmpty()) model.checkedFilters.remove(key)
                } else {
                    if (model.checkedFilters[key] == null)
                        model.checkedFilters[key] = ArrayList()
                    model.checkedFilters[key]?.add(value)
                }
            } else if (it.isSlider) {
                model.checkedFilters[key] = arrayListOf(TextFormatter.format(value))
            }

            // Filters and offers are both reloaded. Setting total to -1 first lets loadOffers pass
            // its in-flight check.
            model.total = -1
            model.offers.clear()
            loadFilters()
            viewState?.resetList()
            loadOffers()
        }
    }

    fun onShowMoreClick(name: String) {
        if (model.expandedMore.contains(name))
            model.expandedMore.remove(name)
        else
            model.expandedMore.add(name)

        updateItems()
    }

    fun onSectionClick(name: String) {
        // Only keys already seen from the server can be toggled; unknown names just rebuild.
        if (model.expandedFilters[name] != null) {
            model.expandedFilters[name] = model.expandedFilters[name] != true
        }
        updateItems()
    }

    fun updateItems() {
        val items = mutableListOf<FilterItem>()

        val notEmptyFilters = model.checkedFilters.isNotEmpty()
        // Active selections come first as one chip group and a divider. Checked values that match
        // no value of their filter are skipped.
        if (notEmptyFilters) {
            val checkedValues = mutableListOf<FilterItem.FilterGroup.Value>()
            model.filters.forEach {
                if (it.isCheck) {
                    model.checkedFilters[it.checkedKey]?.forEach { value ->
                        it.values
                                ?.find { filterValue -> filterValue.name == value }
                                ?.also { filterValue -> checkedValues.add(FilterItem.FilterGroup.Value(filterValue.name, filterValue.title)) }
                    }
                } else if (it.isSlider) {
                    // A slider gives one chip, formatted from its single stored value, with the
                    // third argument set to true.
                    model.checkedFilters[it.checkedKey]?.let { values ->
                        checkedValues.add(FilterItem.FilterGroup.Value(it.name, FilterValueFormatter.format(it, values.singleOrNull()), true))
                    }
                }
            }

            // Ids here are the list size at insertion, so they match the item's position.
            items.add(FilterItem.FilterGroup(items.size, checkedValues))
            items.add(FilterItem.Divider(items.size))
        }
        // Sections are listed only at top level; inside a subsection its title is added at the end
        // instead.
        if (model.sectionId == -1) {
            model.sections.forEach {
                val expanded = model.expandedFilters[it.sectionId] ?: false
                items.add(FilterItem.Section(it.sectionId, it.title, expanded))
                if (expanded) {
                    var itemsCount = 0
                    it.subsections?.forEach { subsection ->
                        if (itemsCount < 10 || model.expandedMore.contains(it.sectionId))
                            items.add(FilterItem.Subsection(subsection))
                        itemsCount += 1
                    }
                    val showMoreItemsCount = itemsCount - 10
                    if (showMoreItemsCount > 0 || model.expandedMore.contains(it.sectionId)) {
                        items.add(FilterItem.ShowMore(it.sectionId, model.expandedMore.contains(it.sectionId), showMoreItemsCount))
                    }
                    items.add(FilterItem.Divider(items.size))
                }
            }
        }

        model.filters.forEach {
            if (!it.isValid()) return@forEach

            var expanded = model.expandedFilters[it.name] ?: false
            // no extra divider when the last item's view type is 6
            if (expanded && items.isNotEmpty() && items.last().viewType() != 6)
                items.add(FilterItem.Divider(items.size))

            items.add(FilterItem.Section(it.name, it.title, expanded))
            if (expanded) {
                if (it.isCheck) {
                    var itemsCount = 0
                    it.values?.forEach { value ->
                        if (!value.hidden || model.expandedMore.contains(it.name))
                            // Whether an option is checked is tested against the values of every
                            // checked key, not only this filter's key.
                            items.add(FilterItem.Option(it.name, value, model.checkedFilters.values.any { it.contains(value.name) }))
                        if (value.hidden)
                            itemsCount += 1
                    }

                    val showMoreItemsCount = itemsCount
                    if (showMoreItemsCount > 0 || model.expandedMore.contains(it.name)) {
                        items.add(FilterItem.ShowMore(it.name, model.expandedMore.contains(it.name), showMoreItemsCount))
                    }
                    items.add(FilterItem.Divider(items.size))
                } else if (it.isSlider) {
                    it.sliderData?.let { sliderData ->
                        var min = sliderData.min.toDouble()
                        var max = sliderData.max.toDouble()
                        // A stored slider value has the form "min-max". Example: "100-500" gives
                        // 100.0 and 500.0, while "100" keeps the max from sliderData. Parts that
                        // don't parse fall back to the slider's bounds.
                        val values = model.checkedFilters[it.checkedKey]?.singleOrNull()?.split("-")
                        values?.let { data ->
                            min = data[0].toDoubleOrNull() ?: min
                            max = data.getOrNull(1)?.toDoubleOrNull() ?: max
                        }

                        items.add(FilterItem.Slider(it.name, min, max, it.sliderData))
                        items.add(FilterItem.Divider(items.size))
                    }

                } else {
                    // Filters that are neither check nor slider get only a section header and an
                    // error log.
                    model.logError(Exception("Unsupported filter type"))
                }
            }
        }

        if (model.sectionId != -1) {
            model.sections.forEach {
                it.subsections?.find { subsection -> subsection.sectionId == model.sectionId.toString() }?.apply {
                    title?.let { title ->
                        if (items.isNotEmpty() && items.last().viewType() != 6) {
                            items.add(FilterItem.Divider(items.size))
                        }

                        items.add(FilterItem.SubsectionTitle(title))
                    }
                }
            }
        }

        // Turns off the loading indicator that loadFilters turned on.
        viewState?.setLoading(false)

        viewState?.setItems(items, model.sectionId != -1, model.checkedFilters.isNotEmpty() || model.sectionId != -1)
    }

    /**
     * Keys are kept in sorted order. The section id is sent only when positive, and multiple
     * values are joined with commas, e.g. brand [a, b] becomes "a,b".
     */
    private fun buildRequestParams() = TreeMap<String, String>().apply {
        this["seller_name"] = model.sellerName
        if (model.sectionId > 0)
            this["section_id"] = model.sectionId.toString()
        model.checkedFilters.forEach { (key, values) ->
            this[key] = values.joinToString(",")
        }
    }
}
