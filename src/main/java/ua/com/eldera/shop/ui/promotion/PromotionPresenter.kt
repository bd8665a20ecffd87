/*
 * Drives a promotion screen: it loads the promotion's details, then pages through its offers and
 * kits, and builds a filter panel (section tree plus filter options) from state kept in
 * PromotionModel. onStart decides what to fetch from -1 markers in total, totalSections,
 * totalFilters and totalUserPromotions. Loads run in launch blocks and write their results into
 * the model before rebuilding views. Every selection change bumps itemsGeneration, clears the
 * loaded offers and kits, and reloads filters and the first page. buildItems always rebuilds the
 * whole filter list from model state, so toggles and search only mutate the model and call it.
 */
package ua.com.eldera.shop.ui.promotion

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.utils.FilterFormatter
import ua.com.eldera.shop.util.ext.isPhone
import ua.com.eldera.shop.util.ext.toArrayList

class PromotionPresenter(
    promotionId: Int,
    promotionHref: String?,
    params: HashMap<String, ArrayList<String>>?,
    campaignParams: String,
    model: PromotionModel = PromotionModel(promotionId, promotionHref, campaignParams)
) : BasePresenter<PromotionModel, PromotionView>(model) {

    /**
     * Bumped by applyFilter, removeFilter, resetFilters and selectSection. loadPromotionItems
     * captures it before fetching and drops results whose captured value no longer matches.
     */
    private var itemsGeneration = 0

    init {
        // A "section_id" or "section" key sets model.sectionId from its first value only. For
        // other keys, when the first value satisfies isPhone only that value is stored through
        // addValue; otherwise every value goes through addValues. Each list must hold at least one
        // value, since first() is called on it.
        params?.forEach { key, value ->
            if (key == "section_id" || key == "section") {
                // a section id of "0" means no section
                model.sectionId = value.first().takeUnless { it.toIntOrNull() == 0 }
            } else {
                if (value.first().isPhone)
                    model.params.addValue(key, value.first())
                else
                    for (v in value)
                        model.params.addValues(key, v)
            }
        }
    }

    /**
     * Fetches filters for the current promotion, section and params. On failure a message is
     * shown, and filters and totalFilters stay as they were.
     */
    private fun loadFilters() {
        launch {
            view?.showFiltersLoading()
            val result = model.fetchFilters(model.promotionId, model.sectionId, model.params)
            view?.setLoading(false)
            when (result) {
                is ApiResult.Success -> {
                    model.filters = result.value.records.toArrayList()
                    model.totalFilters = result.value.records.count()
                    // Only names with no entry yet are seeded, from the inverse of collapsed, so
                    // expansion chosen by the user survives later reloads.
                    model.filters.forEach { filter ->
                        if (model.expandedFilters[filter.name] == null)
                            model.expandedFilters[filter.name] = !filter.collapsed
                    }
                    buildItems()
                }
                is ApiResult.NetworkError -> showMessage(R.string.common_no_internet)
                is ApiResult.Failure -> showMessage(R.string.request_failure)
            }
        }
    }

    /**
     * Sections are fetched once: after a success totalSections is no longer -1, and no method here
     * sets it back. A non-success result is ignored and leaves -1, so a later call retries.
     */
    private fun loadFiltersSections() {
        launch {
            if (model.totalSections != -1) return@launch
            when (val result = model.fetchSections(model.promotionId)) {
                is ApiResult.Success -> {
                    model.totalSections = result.value.records.count()
                    model.sections = result.value.records
                    buildItems()
                }
            }
        }
    }

    private fun loadPromotionInfo() {
        launch {
            // The isLoading guard also protects loadPromotionItems, so while a progress-backed
            // load runs, further calls return without queueing.
            if (isLoading()) return@launch
            showProgress()
            // An id of -1 is sent as null, so the lookup relies on promotionHref.
            val id = model.promotionId.takeIf { it != -1 }
            val result = model.fetchPromotions(id, model.promotionHref)
            hideProgress()
            when (result) {
                is ApiResult.Success -> {
                    val promotions = result.value.records
                    // An empty record list is treated the same as a failed request.
                    if (promotions.isEmpty())
                        showRequestFailure()
                    else {
                        val promotion = promotions.first()
                        model.promotionId = promotion.id
                        model.promotion = promotion
                        model.trackPromotion(promotion, model.campaignParams)
                        // Re-entering onStart now that promotion is set starts the item, filter
                        // and user-promotion loads.
                        onStart()
                    }
                }
                is ApiResult.NetworkError -> showNoInternet()
                is ApiResult.Failure -> showRequestFailure()
            }
        }
    }

    private fun loadPromotionItems() {
        launch {
            if (isLoading()) return@launch
            showProgress()
            val generation = itemsGeneration
            // The offset is the count already loaded. For example, with 20 offers and 4 kits
            // loaded, the request uses 24.
            val page = model.offers.size + model.kits.size
            val result = model.fetchPromotionItems(model.promotionId, model.sectionId, page, model.params)
            hideProgress()
            // A filter or section changed while this page loaded; that change started its own load.
            if (generation != itemsGeneration) return@launch
            when (result) {
                is ApiResult.Success -> {
                    // When the user has already confirmed age, return@let skips only the dialog;
                    // the page is still applied below.
                    val confirmedAge = model.isAgeConfirmed()
                    val data = result.value
                    data.confirmAge?.let {
                        if (confirmedAge) return@let
                        model.confirmAge = data.confirmAge!!
                        view?.showAgeConfirm()
                    }
                    // loadMore compares the loaded count against this total.
                    model.total = data.total
                    val offers = data.offers
                    val kits = data.kits
                    model.offers.addAll(offers)
                    model.kits.addAll(kits)
                    // Only this page's offers and kits reach bindItems, so the view appends them
                    // rather than receiving the full list.
                    model.addOffers(offers)
                    bindItems(offers, kits)
                }
                is ApiResult.NetworkError -> showNoInternet()
                is ApiResult.Failure -> showRequestFailure()
            }
        }
    }

    private fun loadUserPromotions() {
        launch {
            // Runs only for a promotion that needs registration and a logged-in user. Records are
            // appended, so repeated refreshes add them again to userPromotions.
            val promotion = model.promotion ?: return@launch
            if (!promotion.withRegistration) return@launch
            if (!model.isLoggedIn()) return@launch
            showProgress()
            val result = model.fetchUserPromotions()
            hideProgress()
            when (result) {
                is ApiResult.Success -> {
                    model.userPromotions.addAll(result.value.records)
                    updateRegistrationState()
                }
            }
        }
    }

    /**
     * The list has three parts: chips for active selections, the section tree when no section is
     * chosen, and a group per filter. The last argument to showFilterItems tells the view whether
     * any selection is active.
     */
    private fun buildItems() {
        val result = arrayListOf<ListItem>()

        if ((model.params.isNotEmpty() || model.sectionId != null) && model.filters.isNotEmpty()) {
            val filters = arrayListOf<ListItem.FilterGroupItem.FilterOption>()
            // The chosen section id is matched against top-level, child and grandchild ids. Each
            // match becomes a chip keyed "section_id", which removeFilter turns into a full reset.
            model.sectionId?.apply {
                model.sections.forEach { section ->
                    if (this == section.id) {
                        filters.add(ListItem.FilterGroupItem.FilterOption("section_id", section.title))
                    }
                    section.children?.forEach { c ->
                        if (this == c.id) {
                            filters.add(ListItem.FilterGroupItem.FilterOption("section_id", c.title))
                        }
                        c.children?.forEach { sc ->
                            if (this == sc.id) {
                                filters.add(ListItem.FilterGroupItem.FilterOption("section_id", sc.title))
                            }
                        }
                    }
                }
            }
            // For check filters, each stored value is mapped to its title, and stored values
            // absent from the filter's values are skipped. A slider's single stored value is
            // formatted into one chip.
            model.filters.forEach { filter ->
                val key = filter.checkedKey

                if (filter.isCheck()) {
                    model.params.getValues(key)?.forEach { value ->
                        filter.values?.firstOrNull { it.value == value }?.apply {
                            filters.add(ListItem.FilterGroupItem.FilterOption(this.value, this.title))
                        }
                    }
                } else if (filter.isSlider()) {
                    model.params.getValue(key)?.also {
                        val title = FilterFormatter.DisplayTypes.format(filter, it)
                        filters.add(ListItem.FilterGroupItem.FilterOption(filter.name, title, true))
                    }
                }
            }
            // The chip group and its divider appear only when at least one selection resolved to a
            // title.
            if (filters.isNotEmpty()) {
                result.add(ListItem.FilterGroupItem(result.size, filters))
                result.add(ListItem.DividerItem(result.size))
            }
        }

        if (model.sectionId == null) {
            model.sections.forEach { section ->
                val expanded = model.expandedFilters[section.id] == null || model.expandedFilters[section.id] == true

                if (expanded && result.isNotEmpty() && result.last().type != 6)
                    result.add(ListItem.DividerItem(result.size))
                result.add(ListItem.FilterHeaderItem(section.id, section.title, expanded))
                if (expanded) {
                    section.children?.forEach { child ->
                        if (child.children == null) {
                            result.add(ListItem.ChildSectionItem(child).apply { marginStart = 24 })
                        } else {
                            val expandedChild =
                                model.expandedFilters[child.id] == null || model.expandedFilters[child.id] == true
                            result.add(ListItem.FilterHeaderItem(child.id, child.title, expandedChild).apply {
                                marginHorizontal = 8
                            })
                            if (expandedChild) {
                                child.children!!.forEach { grandchild ->
                                    result.add(ListItem.ChildSectionItem(grandchild))
                                }
                            }
                        }
                    }
                    result.add(ListItem.DividerItem(result.size))
                }
            }
        }
        model.filters.forEach { filter ->
            val expanded = model.expandedFilters[filter.name] == true

            if (filter.isCheck()) {
                result.add(ListItem.FilterHeaderItem(filter.name, filter.title, expanded))
                if (expanded) {
                    // The producer search box appears only when the producer filter has more than
                    // 10 values, e.g. 12.
                    if (filter.name == "producer" && filter.values!!.size > 10)
                        result.add(ListItem.ProducerSearchItem(filter.name, model.queryProducer))

                    // Once any value of this filter is selected, every count gets a "+" prefix.
                    // For example, an offersCount of 15 shows as "+15".
                    val optionCounting = filter.values?.any { model.params.containsValue(filter.name, it.value) } == true
                    var hidden = 0
                    val values = filter.values
                    values?.forEach { value ->
                        val offersCount = if (optionCounting) "+" + value.offersCount else value.offersCount.toString()

                        // While a producer query is set, only titles containing it (ignoring case)
                        // are shown. The hidden flag is ignored in this branch, and the hidden
                        // count is not incremented.
                        if (filter.name == "producer" && filter.values!!.size > 10 && model.queryProducer.isNotEmpty()) {
                            if (value.title.contains(model.queryProducer, true)) {
                                val checked = model.params.containsValue(filter.name, value.value)
                                result.add(
                                    ListItem.CheckableOption(
                                        filter.name, value.value, value.title, offersCount, checked
                                    )
                                )
                            }
                        } else {
                            // Hidden values show only after the filter is added to expandedMore,
                            // but each hidden value is counted either way, so the toggle item
                            // keeps its count.
                            if (!value.hidden || model.expandedMore.contains(filter.name)) {
                                val checked = model.params.containsValue(filter.name, value.value)
                                result.add(
                                    ListItem.CheckableOption(
                                        filter.name, value.value, value.title, offersCount, checked
                                    )
                                )
                            }
                            if (value.hidden) hidden++
                        }
                    }
                    if (hidden > 0 || model.expandedMore.contains(filter.name))
                        result.add(
                            ListItem.HiddenValuesItem(
                                filter.name, model.expandedMore.contains(filter.name), hidden
                            )
                        )

                    // The last item is still the search box only when the query matched nothing
                    // and no hidden-values item followed, e.g. a query like "zzz". A clear action
                    // is offered in that case.
                    if (result.last() is ListItem.ProducerSearchItem)
                        result.add(ListItem.ClearAction(filter.name))
                    result.add(ListItem.DividerItem(result.size))
                }
            } else if (filter.isSlider()) {
                // A slider whose min is not below its max is left out entirely, header included.
                if (filter.min < filter.max) {
                    result.add(ListItem.FilterHeaderItem(filter.name, filter.title, expanded))
                    if (expanded) {
                        val key = filter.checkedKey
                        val valueRange = model.params.getValue(key)
                        val parts = valueRange?.split("-")
                        var selectedMin = filter.min
                        var selectedMax = filter.max
                        parts?.also {
                            it[0].toDoubleOrNull()?.also { min ->
                                selectedMin = min
                            }
                            it[1].toDoubleOrNull()?.also { max ->
                                selectedMax = max
                            }
                        }
                        result.add(
                            ListItem.SliderItem(
                                filter.name,
                                selectedMin,
                                selectedMax,
                                filter.min,
                                filter.max,
                                filter.unit
                            )
                        )
                        result.add(ListItem.DividerItem(result.size))
                    }
                }
            }
        }

        // The empty-filters state needs both counts to be exactly 0. While either is still -1 (not
        // loaded), it is not shown.
        if (model.totalFilters == 0 && model.totalSections == 0 && model.params.isEmpty()) {
            view?.showEmptyFilters()
        }
        view?.showFilterItems(result, model.params.isNotEmpty() || model.sectionId != null)
    }

    private fun updateRegistrationState() {
        val promotion = model.promotion ?: return
        view?.showRegistration(
            PromotionHeader(
                promotion,
                promotion.withRegistration && model.userPromotions.any { it.id == promotion.id })
        )
    }

    private fun bindItems(offers: List<Offer>, kits: List<KitGroup>) {
        val bindItems = ArrayList<Any>()

        val offerList = offers.map { offer -> AdapterItems.OfferItem(offer) }
        bindItems.addAll(offerList)

        // Kits are mapped by unit count to single, double or triple items; kits with any other
        // count are not added.
        kits.forEach { kit ->
            when (kit.units.size) {
                1 -> bindItems.add(SingleKitItem(kit))
                2 -> bindItems.add(DoubleKitItem(kit))
                3 -> bindItems.add(TripleKitItem(kit))
            }
        }
        val hasHeader = model.params.isNotEmpty() || model.sectionId != null
        view?.setItems(model.total, hasHeader)
        // The empty state is shown only when params are set; with no params, an empty page still
        // goes through showItems.
        if (model.total == 0 && model.params.isNotEmpty())
            view?.showEmpty()
        else
            view?.showItems(bindItems)
    }

    fun addToCart(offer: Offer) {
        launch {
            // A duplicate offer is not added again; the user is told it is already in the cart.
            if (model.isInCart(CartPurchase(offer.id)))
                view?.showAlreadyInCart()
            else {
                model.addToCart(CartPurchase(offer.id))
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    fun confirmAge() {
        model.confirmAge()
    }

    fun showConfirmAge() {
        // Does nothing until loadPromotionItems has stored an age confirmation.
        model.confirmAge?.also { age ->
            view?.showAgeDialog(age.content)
            view?.showAgeDialogButtons()
        }
    }

    fun buyKit(offerId: Int, kitId: Int, units: Map<Int, KitGroup.KitOffer>) {
        launch {
            // Unit offer ids and quantities are keyed by the same map keys as units. The duplicate
            // check compares the whole purchase, kit and units included.
            val purchase = CartPurchase(
                offerId,
                kitId,
                units.mapValues { it.value.id },
                units.mapValues { it.value.quantity }
            )
            if (model.isInCart(purchase)) {
                view?.showKitInCart("kit")
                view?.showAlreadyInCart()
            } else {
                model.addToCart(purchase)
                showMessage(R.string.add_all_offer_to_cart)
            }
        }
    }

    fun applyFilter(name: String, value: String) {
        // An unknown filter name is ignored. Check filters pass through addValues and sliders
        // through addValue. Unlike removeFilter, model.filters is kept, so the panel shows the old
        // filters until the reload finishes.
        model.filters.firstOrNull { it.name == name }?.also { filter ->
            val key = filter.checkedKey
            if (filter.isCheck())
                model.params.addValues(key, value)
            else if (filter.isSlider())
                model.params.addValue(key, value)
            itemsGeneration++
            model.total = -1
            model.offers.clear()
            model.kits.clear()
            view?.clearList()

            loadFilters()
            loadPromotionItems()
        }
    }

    fun removeFilter(name: String) {
        // The section chip carries the name "section_id", so removing it clears every selection.
        if (name == "section_id") {
            resetFilters()
            return
        }
        model.params.remove(name)
        itemsGeneration++
        model.total = -1
        model.offers.clear()
        model.kits.clear()
        model.filters.clear()
        view?.clearList()

        loadFilters()
        loadPromotionItems()
    }

    fun reloadFilters() {
        loadFiltersSections()
        loadFilters()
    }

    fun setSearchQuery(name: String, query: String) {
        // The panel is rebuilt only when the query actually changes.
        if (model.queryProducer == query)
            return
        model.queryProducer = query
        buildItems()
    }

    fun toggleSection(name: String) {
        // A missing entry means a section shown expanded, so the first toggle stores false. After
        // that, the value flips, e.g. false → true → false.
        if (model.expandedFilters[name] == null)
            model.expandedFilters[name] = false
        else model.expandedFilters[name] = model.expandedFilters[name] != true
        buildItems()
    }

    /**
     * Clears every selection and all expansion state but keeps sections. Setting totalFilters to
     * -1 makes onStart reload filters if it runs before the new ones arrive.
     */
    fun resetFilters() {
        model.sectionId = null
        itemsGeneration++
        model.total = -1
        model.offers.clear()
        model.kits.clear()

        model.totalFilters = -1
        model.filters.clear()

        model.params.clear()

        model.expandedFilters.clear()
        model.expandedMore.clear()

        view?.clearList()

        loadFilters()
        loadPromotionItems()
    }

    fun loadMore() {
        val page = model.offers.size + model.kits.size
        // For example, with total 50 and 48 items loaded, another page is requested. While total
        // is -1 after a reset, 0 < -1 is false, so paging waits for the first page.
        if (page < model.total)
            loadPromotionItems()
    }

    fun toggleHiddenValues(name: String) {
        // The filter must exist in model.filters; otherwise the panel is rebuilt unchanged.
        model.filters.firstOrNull { it.name == name }?.also { filter ->
            if (model.expandedMore.contains(filter.name))
                model.expandedMore.remove(filter.name)
            else model.expandedMore.add(filter.name)
        }
        buildItems()
    }

    fun refreshUserPromotions() {
        // Unlike onStart, this path ignores totalUserPromotions and fetches whenever
        // loadUserPromotions' own conditions pass.
        loadUserPromotions()
    }

    /**
     * Works like resetFilters but selects the given section, so the tree is hidden and filters are
     * fetched for that section.
     */
    fun selectSection(sectionId: String) {
        model.also {
            it.sectionId = sectionId
            itemsGeneration++
            it.total = -1
            it.offers.clear()
            it.kits.clear()

            it.totalFilters = -1
            it.filters.clear()
            it.params.clear()

            it.expandedFilters.clear()
            it.expandedMore.clear()
            view?.clearList()
        }
        loadFilters()
        loadPromotionItems()
    }

    fun openPromotionLink() {
        // Nothing happens when the promotion or its href is null.
        model.promotion?.href?.run { view?.openLink(this) }
    }

    fun addToWishList(offer: Offer, wishListId: Int) {
        launch {

            // A wish-list id of -1 means none was chosen. The offer is remembered and a picker is
            // shown; addSelectedToWishList later replays the call with the chosen id.
            if (wishListId == -1) {
                model.offerToAddInWishList = offer
                view?.showWishListDialog()
                return@launch
            }
            // An offer already in a wish list is shown rather than added again.
            if (model.isInWishList(offer.id))
                view?.showWishListItem(model.wishListItem(offer.id))
            else {
                model.addToWishList(offer.id, wishListId)
                showMessage(R.string.added_to_wish_list)
            }
        }
    }

    fun addSelectedToWishList(wishListId: Int) {
        // Does nothing unless a previous addToWishList call with -1 stored an offer.
        model.offerToAddInWishList?.also { offer -> addToWishList(offer, wishListId) }
    }

    /**
     * Also reached from loadPromotionInfo after a successful fetch. Without a promotion only the
     * info is loaded. Otherwise the header is updated; items are fetched when total is -1 or
     * rebound from cache; filters are rebuilt only when both sections and filters are loaded,
     * otherwise loaded; and user promotions are fetched for promotions needing registration while
     * totalUserPromotions is -1.
     */
    override fun onStart() {
        view?.showTitle(model.displayType)
        if (model.promotion == null)
            loadPromotionInfo()
        else {
            updateRegistrationState()
            if (model.total == -1)
                loadPromotionItems()
            else bindItems(model.offers, model.kits)

            if (model.totalSections != -1 && model.totalFilters != -1)
                buildItems()
            else {
                loadFiltersSections()
                loadFilters()
            }
            model.promotion?.apply {
                if (withRegistration) {
                    if (model.totalUserPromotions == -1)
                        loadUserPromotions()
                }
            }
        }
    }
}
