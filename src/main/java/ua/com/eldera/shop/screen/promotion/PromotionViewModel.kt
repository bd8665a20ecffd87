/*
 * Drives a promotion screen: it loads the promotion, its paged offers and kits, the filter
 * sections and filters, and the user's registered promotions, and publishes two StateFlows as
 * LiveData. Navigation arguments are read once. init turns the request params into the selected
 * section and filter params. Each filter or section action empties the cached lists, sets their
 * totals back to -1 and calls reset(). reset() then decides which loaders to start, based on which
 * totals are still -1 and whether the promotion is known. buildItems() assembles the screen list,
 * and showFilters() computes the filter list on the default dispatcher.
 */
package ua.com.eldera.shop.screen.promotion

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.CriteoClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.PromotionSection
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ListItems.OfferItem
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.utils.exts.isRange
import ua.com.eldera.shop.utils.exts.stripHtml
import ua.com.eldera.shop.utils.exts.toFilters

/**
 * Screen state lives in plain var fields; a total of -1 means "not loaded yet", and reset() checks
 * exactly that to decide which requests to send again.
 */
class PromotionViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val configurationsManager: ConfigurationsManager,
    private val userManager: UserManager,
    private val criteoClient: CriteoClient,
    private val preferencesManager: PreferencesManager,
    private val analyticsManager: AnalyticsManager,
    private val firebaseManager: FirebaseManager,
    private val apiRepository: ApiRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    // data args
    private var promotionId = savedStateHandle.get<Int>("promotion_id") ?: -1
    /**
     * promotionId and promotionName are vars because loadPromotion overwrites them with the
     * server's values; when both are missing (-1 and empty) reset() only emits a reload.
     */
    private var promotionName = savedStateHandle.get<String>("promotion_name").orEmpty()
    private val promotionTitle = savedStateHandle.get<String>("promotion_title").orEmpty()
    /**
     * Known before any request, so init shows it right away as a placeholder promotion item.
     */
    private val promotionImage = savedStateHandle.get<String?>("promotion_image")
    /**
     * Parsed once in init into sectionId and params; only the first value of each key is used for
     * sections and ranges.
     */
    private val requestParams = savedStateHandle.get<Map<String, List<String>>>("request_params").orEmpty()
    private val utmTags = savedStateHandle.get<UtmTags?>("utmTags")

    /**
     * Stays null until loadPromotion succeeds; reset() uses null to mean the promotion must be
     * fetched first.
     */
    private var promotion: Promotion? = null
    /**
     * Set only when a page response carries an age gate that has not yet been confirmed; while set
     * and unconfirmed, buildItems leaves offers out.
     */
    private var confirmAge: ConfirmAge? = null

    // data state
    private var offers = listOf<Offer>()
    private var kits = listOf<KitGroup>()
    /**
     * Server-reported item total; -1 also marks the first page, which gets blocking loading and a
     * Close event.
     */
    private var offersTotal = -1
    private var userPromotions = listOf<Promotion>()
    /**
     * Loaded only for promotions with registration, so for other promotions it stays -1 without
     * causing requests.
     */
    private var userPromotionsTotal = -1

    // filter state
    private val params = Params()
    /**
     * 0 means loaded but empty, which differs from -1 (not loaded); showFilters treats only 0 as
     * having nothing to show.
     */
    private var filtersTotal = -1
    private var filters = listOf<Filter>()
    private var sectionsTotal = -1
    private var sections = listOf<PromotionSection>()
    /**
     * Keyed by section id or filter name, true meaning expanded; missing keys get their default in
     * loadFilters.
     */
    private val sectionExpandedStates = mutableMapOf<String, Boolean>()
    /**
     * Changed only by toggleSection and cleared only by clearFilters; onSectionSelected keeps it.
     */
    private val selectedSectionIds = mutableListOf<String>()
    /**
     * Only an actual change of the query rebuilds the filter list.
     */
    private var searchQuery: String = ""

    // ui state
    private val _uiState = MutableStateFlow(
        PromotionUiState(
            title = promotionTitle
        )
    )
    /**
     * asLiveData collects the flow while the LiveData has active observers.
     */
    val uiState = _uiState.asLiveData()

    private val _filterState = MutableStateFlow(FilterUiState())
    val filterState = _filterState.asLiveData()

    // selected state
    private var sectionId: String? = null
    private var selectedOffer: Offer? = null

    /**
     * Read from configuration on each access and also sent to analytics as the grid size.
     */
    val pageSize: Int get() = configurationsManager.goodsLayoutViewType

    /**
     * Used as the offset of the next page request, e.g. 20 offers plus 4 kits request from offset
     * 24; onLoadMore compares it with offersTotal.
     */
    private val totalItemCount get() = offers.size + kits.size

    /**
     * Records the confirmation and rebuilds the list so that offers appear.
     */
    fun onAgeConfirmed() {
        analyticsManager.logAction(
            eventName = "PromotionPage",
            action = "confirmAge",
            value = sectionId.toString(),
            actionType = "popup18plus"
        )
        // The key includes the gate message, so each distinct message needs its own confirmation;
        // a null confirmAge yields a key ending in "null".
        preferencesManager.setBoolean("is_age_confirmed${confirmAge?.message}", true)
        buildItems()
    }

    /**
     * An offer already in the cart is not added again; only the already-in-cart event is logged
     * before requestFinish.
     */
    fun onAddToCartClick(position: Int, offer: Offer) {
        viewModelScope.launch {
            if (dataManager.isOfferInCart(offer.id)) {
                analyticsManager.logAlreadyInCart("PromotionPage")
                requestFinish()
            } else {
                //add offer to cart
                analyticsManager.logAddToCart(offer = offer, position = position, screen = "PromotionPage")
                dataManager.addOfferToCart(offer.id)
                setCounter(R.string.add_offer_to_cart)
            }
        }
    }

    /**
     * Does nothing when there is no age gate or it has no content.
     */
    fun showAgeContent() {
        confirmAge?.content?.let {
            eventSource.value = OpenContent(it, local = true)
        }
    }

    /**
     * Runs the shared kit purchase in viewModelScope so the click handler can stay non-suspending.
     */
    fun onBuyKitClick(kitPosition: Int, kitId: Int, units: Map<Int, Offer>) {
        viewModelScope.launch {
            buyKitClick(kitPosition = kitPosition, kitId = kitId, offers = units)
        }
    }

    /**
     * Names that match no loaded filter are ignored entirely; a matched filter that is neither
     * check nor slider changes no params but still clears data and reloads.
     */
    fun onFilterChanged(name: String, value: String) {
        filters.firstOrNull { it.name == name }?.let { filter ->
            val key = filter.checkedKey
            if (filter.isCheck) {
                params.addValues(key, value)
            } else if (filter.isSlider) {
                params.addValue(key, value)
            }
            // Totals go back to -1 and lists are emptied before reset(), so reset() reloads items
            // from offset 0 and reloads filters with the new params.
            offersTotal = -1
            offers = listOf()
            kits = listOf()
            filtersTotal = -1
            filters = listOf()
            sectionsTotal = -1
            sections = listOf()
            reset()
        }
    }

    /**
     * Only logs analytics; opening the filter view is left to the caller.
     */
    fun openFilters() {
        analyticsManager.logAction(
            eventName = "PromotionPage",
            action = "toggleFilter",
            label = "open"
        )
        analyticsManager.logClickEvent(
            screen = "PromotionPage",
            name = "click_filter",
            target = "PromotionPage",
            actionType = "open"
        )
    }

    /**
     * The name may be a section id, in which case the selected section is cleared as well as any
     * param of that name.
     */
    fun removeFilter(name: String) {
        if (sectionId == name) {
            sectionId = null
        }
        params.remove(name)
        offersTotal = -1
        offers = listOf()
        kits = listOf()
        filtersTotal = -1
        filters = listOf()
        sectionsTotal = -1
        sections = listOf()
        reset()
    }

    /**
     * Repeating the same query does no work.
     */
    fun onSearchQueryChanged(query: String) {
        if (this.searchQuery != query) {
            this.searchQuery = query
            showFilters()
        }
    }

    /**
     * A name seen for the first time is stored as collapsed, while other names flip their state. A
     * section without children is a leaf and selecting it reloads items; anything else only
     * redraws the filters.
     */
    fun onSectionClick(name: String) {
        if (sectionExpandedStates[name] == null) {
            sectionExpandedStates[name] = false
        } else {
            sectionExpandedStates[name] = !(sectionExpandedStates[name] ?: false)
        }
        val section = this.sections.firstOrNull { it.id ==  name}
        if (section == null) {
            showFilters()
        } else {
            if (section.children == null) {
                onSectionSelected(name)
            } else {
                showFilters()
            }
        }
    }

    /**
     * Drops every filter choice, including expanded and selected section states, then reloads
     * everything through reset().
     */
    fun clearFilters() {
        sectionId = null
        offersTotal = -1
        offers = listOf()
        kits = listOf()
        filtersTotal = -1
        filters = listOf()
        sectionsTotal = -1
        sections = listOf()
        params.clear()
        sectionExpandedStates.clear()
        selectedSectionIds.clear()
        reset()
    }

    /**
     * Stops paging once the loaded count reaches the server total, e.g. 50 of 50; while
     * offersTotal is -1 nothing is loaded here.
     */
    fun onLoadMore() {
        if (totalItemCount < offersTotal) {
            loadPromotionItems()
        }
    }

    /**
     * Adds the name if absent and removes it if present, then redraws.
     */
    fun toggleSection(name: String) {
        if (selectedSectionIds.contains(name))
            selectedSectionIds.remove(name)
        else
            selectedSectionIds.add(name)
        showFilters()
    }

    fun onOfferClick(position: Int, offer: Offer) {
        // Analytics receives the adapter position minus one.
        analyticsManager.logOfferClick(offer = offer, position = position - 1, screen = "PromotionPage")
        openOfferSource.value = OpenOffer(offer)
    }

    fun retryUserPromotions() {
        loadUserPromotions()
    }

    fun onRegistrationClick(position: Int, info: Promotion.RegistrationInfo) {
        analyticsManager.logRegistration()
        eventSource.value = RegistrationEvent(position, info)
    }

    /**
     * Like clearFilters, but it keeps the chosen section ids and sets the new section before
     * reloading.
     */
    fun onSectionSelected(sectionId: String) {
        this.sectionId = sectionId
        offersTotal = -1
        offers = listOf()
        kits = listOf()
        filtersTotal = -1
        filters = listOf()
        sectionsTotal = -1
        sections = listOf()
        params.clear()
        sectionExpandedStates.clear()
        reset()
    }

    /**
     * The share event is logged even when the promotion has no link.
     */
    fun onPromotionLinkClick() {
        firebaseManager.logShare(screen = "PromotionPage", id = promotionId.toString(), type = "promotion")
        // ".html" is replaced with "/" before opening, e.g. "promo.html" becomes "promo/".
        promotion?.href?.let { link ->
            openLink(userId = userManager.getUser().id, url = link.replace(".html", "/"))
        }
    }

    fun onWishClick(position: Int, offer: Offer, wishListId: Int) {
        viewModelScope.launch {
            wishClick(groupId = wishListId, offer = offer, position = position)
        }
    }

    /**
     * Does nothing when no offer is selected; an offer already in a wishlist shows that wishlist's
     * id instead of being added again.
     */
    fun onWishListChosen(wishListId: Int) {
        viewModelScope.launch {
            selectedOffer?.let { offer ->
                if (dataManager.isInWishlists(offer.id)) {
                    // already in wishlist
                    eventSource.value = ShowCode(dataManager.findWishlistIdByOffer(offer.id))
                } else {
                    buildItems()
                    dataManager.addOfferToWishlist(wishListComId = wishListId, offerId = offer.id)
                    setCounter(R.string.added_to_wish_list)
                }
            }
        }
    }

    /**
     * Works in three stages. Without an id or name it can only emit a reload. Without a promotion
     * it fetches one, and loadPromotion calls reset() again on success. Otherwise it loads only
     * the parts still at -1.
     */
    override fun reset() {
        super.reset()
        if (promotionId == -1 && promotionName.isEmpty()) {
            emitReload()
        } else if (promotion == null) {
            loadPromotion()
        } else {
            if (offersTotal == -1) loadPromotionItems()
            if (filtersTotal == -1 || sectionsTotal == -1) loadFilters()
            // User promotions are fetched only for registration promotions and only until their
            // total is known.
            if (promotion?.withRegistration == true && userPromotionsTotal == -1) loadUserPromotions()
        }
    }

    /**
     * firebaseManager records the id and name here, before any load has replaced them.
     */
    init {
        firebaseManager.appendAction("$promotionId $promotionName")
        // we know promotion image before getting promotion items, show it in items list
        promotionImage?.let {
            val promotion = Promotion(image = it)
            _uiState.value = _uiState.value.copy(items = listOf(PromotionItem(promotion, false)))
        }
        requestParams.forEach { (key, value) ->
            if (key == "section_id" || key == "section") {
                // A section value of "0" means no section and clears the selection; a non-numeric
                // value such as "abc" gives null here, not 0, so it is kept as is.
                val sectionId = value.first().toIntOrNull()
                this.sectionId = if (sectionId == 0) null else value.first()
            } else {
                // A range value is stored once from the first entry; other keys add every listed
                // value.
                if (value.first().isRange()) {
                    params.addValue(key, value.first())
                } else {
                    value.forEach { params.addValues(key, it) }
                }
            }
        }
    }

    /**
     * The isLoading flag keeps a second call from starting parallel requests while one is running.
     */
    private fun loadFilters() {
        viewModelScope.launch {
            if (_filterState.value.isLoading)
                return@launch
            _filterState.value = _filterState.value.copy(
                isLoading = true
            )
            // Both requests run at the same time; both must succeed, or nothing is stored.
            val filtersSectionsDeferred = async { apiRepository.getFilterSections() }
            val promotionFiltersDeferred = async { apiRepository.getPromotionFilters(promotionId) }
            val filterSectionsResult = filtersSectionsDeferred.await()
            val filterParamsResult = promotionFiltersDeferred.await()
            // On failure the totals stay -1, so the next reset() tries again.
            if (filterSectionsResult !is ApiResult.Success || filterParamsResult !is ApiResult.Success) {
                Timber.e("Promotion load filter sections result: $filterSectionsResult and promotion filters result: $filterParamsResult")
                _filterState.value = _filterState.value.copy(
                    isLoading = false
                )
                return@launch
            }
            // Sections and filters are replaced together so that the counts match the lists.
            sections = filterSectionsResult.result.records
            sectionsTotal = filterSectionsResult.result.records.size
            filters = filterParamsResult.result.records.toFilters()
            filtersTotal = filterParamsResult.result.records.size
            // sections are expanded by default
            sections.forEach { section ->
                if (sectionExpandedStates[section.id] == null) {
                    // Defaults are set only for unseen keys, so states the user has already
                    // toggled survive a reload.
                    sectionExpandedStates[section.id] = true
                }
            }
            // filters are expanded unless marked as collapsed
            filters.forEach { filter ->
                if (sectionExpandedStates[filter.name] == null) {
                    sectionExpandedStates[filter.name] = !filter.collapsed
                }
            }
            // The join keeps isLoading true until the new filter items have been published.
            showFilters().join()
            _filterState.value = _filterState.value.copy(
                isLoading = false
            )
        }
    }

    /**
     * The shared loading value blocks this call while any other load is running.
     */
    private fun loadPromotion() {
        viewModelScope.launch {
            if (loading.value != LoadingType.NONE) return@launch
            loading.value = LoadingType.BLOCKING
            // A name takes priority over an id, e.g. name "summer" sends id null, while an empty
            // name with id 12 sends 12.
            val id = if (promotionName.isEmpty()) promotionId else null
            when (val promotionsResult = apiRepository.getPromotions(name = promotionName, id = id)) {
                is ApiResult.Success -> {
                    val promotion = promotionsResult.result.records.firstOrNull()
                    if (promotion != null) {
                        promotionId = promotion.id
                        promotionName = promotion.name
                        this@PromotionViewModel.promotion = promotion
                        analyticsManager.logPromotion(promotion, utmTags)
                        // loading must return to NONE before reset(); otherwise loadPromotionItems
                        // would return at once.
                        loading.value = LoadingType.NONE
                        reset()
                    } else { // empty response
                        loading.value = LoadingType.NONE
                        // An empty record list is treated like a request error.
                        _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_REQUEST)
                    }
                }
                is ApiResult.Error -> {
                    loading.value = LoadingType.NONE
                    _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_REQUEST)
                }
                is ApiResult.ConnectionError -> {
                    loading.value = LoadingType.NONE
                    _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_CONNECTION)
                }
            }
        }
    }

    private fun loadPromotionItems() {
        viewModelScope.launch {
            // Shares the loading guard with loadPromotion, so only one of them runs at a time.
            if (loading.value != LoadingType.NONE) return@launch
            val firstLoading = offersTotal == -1
            loading.value = if (firstLoading) LoadingType.BLOCKING else LoadingType.LIST
            // sectionId and params give the current filter; the offset is the number of items
            // already loaded.
            when (val promotionItemsResult = apiRepository.getPromotionItems(promotionId = promotionId, sectionId = sectionId, offset = totalItemCount, params = params)) {
                is ApiResult.Success -> {
                    with(promotionItemsResult.result) {
                        // Inside with, confirmAge refers to the response's value; it is copied to
                        // the view model only when present and not yet confirmed, and MessageEvent
                        // then asks the user.
                        val promotionAge = preferencesManager.getBoolean("is_age_confirmed${confirmAge?.message}")
                        if (confirmAge != null && !promotionAge) {
                            this@PromotionViewModel.confirmAge = confirmAge
                            analyticsManager.logPopupEvent(
                                    screen = "PromotionPage",
                                    name = "popup18plus",
                                    label = "$sectionId"
                            )
                            eventSource.value = MessageEvent(confirmAge!!.message)
                        }
                        // Sent only for the first page, which is checked before offersTotal is
                        // overwritten.
                        if (offersTotal == -1) eventSource.value = Close()
                        offersTotal = total
                        // Pages are appended, so a reset must empty the lists first or items would
                        // be duplicated.
                        this@PromotionViewModel.offers = this@PromotionViewModel.offers.plus(this.offers)
                        this@PromotionViewModel.kits = this@PromotionViewModel.kits.plus(this.kits)
                        analyticsManager.logViewItems(screen = "PromotionPage", totalItems = this@PromotionViewModel.offers.size, newItems = this.offers, gridSize = pageSize)
                        criteoClient.trackOffers(this.offers)
                        // buildItems also clears the loading state, so success needs no explicit
                        // NONE here.
                        buildItems()
                        showFilters()
                    }
                }
                is ApiResult.ConnectionError -> {
                    loading.value = LoadingType.NONE
                    _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_CONNECTION)
                }
                is ApiResult.Error -> {
                    loading.value = LoadingType.NONE
                    _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_REQUEST)
                }
            }
        }
    }

    /**
     * Requires a registration promotion and a session token; only the first page (offset 0) is
     * requested.
     */
    private fun loadUserPromotions() {
        viewModelScope.launch {
            if (promotion?.withRegistration != true || !userManager.hasSessionToken()) return@launch
            val userPromotionsResult = apiRepository.getUserPromotions(0)
            // Failures are ignored and leave the total at -1, so retryUserPromotions or the next
            // reset() can try again.
            if (userPromotionsResult is ApiResult.Success) {
                userPromotionsTotal = userPromotionsResult.result.total
                userPromotions = userPromotionsResult.result.records
                buildItems()
            }
        }
    }

    /**
     * Returns the Job so that loadFilters can wait for the published items.
     */
    private fun showFilters(): Job {
        return viewModelScope.launch {
            val items = withContext(defaultDispatcher) {
                items()
            }
            _filterState.value = _filterState.value.copy(
                showFilter = filtersTotal != 0 || sectionsTotal != 0 || params.isNotEmpty(),
                total =  offersTotal,
                showFiltered = params.isNotEmpty() || sectionId != null,
                items = items,
                showApply = params.isNotEmpty() || sectionId != null
            )
        }
    }

    /**
     * Rebuilds the whole list each time in this order: promotion header, offers, then kits.
     */
    private fun buildItems() {
        val items = mutableListOf<AdapterItem>()
        // promotion data
        promotion?.let { p ->
            items += PromotionItem(item = p, isWithRegistration = p.withRegistration && userPromotions.any { it.id == p.id })
        }
        // offers are shown only when no age confirmation is needed or it was given
        if (confirmAge == null || preferencesManager.getBoolean("is_age_confirmed${confirmAge?.message}")) {
            items += offers.map { OfferItem(offer = it) }
        }
        kits.forEach {
            // Kits with a unit count other than 1, 2 or 3 are not shown.
            when (it.units.size) {
                1 -> items += SingleKitItem(kit = it)
                2 -> items += DoubleKitItem(kit = it)
                3 -> items += TripleKitItem(kit = it)
            }
        }
        // Clears loading from either loader, since both end here.
        loading.value = LoadingType.NONE
        // show promotion actual name
        _uiState.value = _uiState.value.copy(
            title = promotion?.title?.stripHtml().orEmpty(),
            items = items,
            errorType = if (items.isEmpty()) ErrorType.EMPTY else ErrorType.NONE
        )
    }

    companion object

    /**
     * Screen content and error state; each update copies it with only the changed fields.
     */
    data class PromotionUiState(
        val title: String = "",
        val items: List<AdapterItem> = emptyList(),
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * Filter panel state; isLoading is also the guard used by loadFilters.
     */
    data class FilterUiState(
        val showFilter: Boolean = true,
        val total: Int = 0,
        val showFiltered: Boolean = false,
        val items: List<FilterItem> = emptyList(),
        val showApply: Boolean = false,
        val isLoading: Boolean = false,
    )

    /**
     * Carries the clicked item's position and registration data to the view.
     */
    class RegistrationEvent(val position: Int, val info: Promotion.RegistrationInfo) : Event

    /**
     * Carries the age-gate message that asks for confirmation.
     */
    class MessageEvent(val message: String) : Event
}
