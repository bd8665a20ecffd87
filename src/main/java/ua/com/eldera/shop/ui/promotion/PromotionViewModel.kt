/*
 * Drives a store promotion screen: it loads the promotion's info, pages of its offers, the filter
 * panel and, for promotions that need registration, the user's own promotions. Navigation
 * arguments from SavedStateHandle seed the id, name, title, banner, filters, section and sort.
 * onActivated is the entry point: while no promotion is known it calls loadPromotion, which calls
 * onActivated again once the promotion is stored, so offers load next. Each loader writes private
 * fields and then calls showItems or showFilters, which rebuild UiState and FilterUiState from
 * those fields and publish them as LiveData. Filter, section and sort changes call resetListState
 * and then reload from page one, and loadingType keeps two loads from running at once.
 */
package ua.com.eldera.shop.ui.promotion

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.CatalogResult
import ua.com.eldera.shop.api.response.result.PromotionOffersResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.section.SectionViewModel
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.isNumericRange
import ua.com.eldera.shop.util.ext.nextListDisplayType
import ua.com.eldera.shop.util.ext.removeWhitespace
import ua.com.eldera.shop.util.ext.toPlainText

/**
 * Hilt injects every dependency; defaultDispatcher is used to build list items off the main thread
 * in showItems and showFilters.
 */
@HiltViewModel
class PromotionViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val configurationsManager: ConfigurationsManager,
    private val userManager: UserManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val viewItemListEventHelper: ProductListTracker,
    private val facebookClient: FacebookTracker,
    private val dorsalinClient: DorsalinTracker,
    private val apiRepository: ApiRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * sortTitle is a var so init can set it directly on the initial value; selectSort changes it
     * later through copy.
     */
    data class UiState(
        val title: String = "",
        var sortTitle: String = "",
        val items: List<ListItem> = emptyList(),
        val showEmpty: Boolean = false
    )

    /**
     * total mirrors totalOffers, so it is -1 until the first offers response arrives; showLoading
     * is on only while page one of offers is loading.
     */
    data class FilterUiState(
        val showFilter: Boolean = true,
        val total: Int = 0,
        val showFiltered: Boolean = false,
        val filtersCount: Int = 0,
        val items: List<ListItem> = emptyList(),
        val showApply: Boolean = false,
        val showLoading: Boolean = false
    )

    /**
     * Parsed once in init into sectionId, filterParams and the default sort.
     */
    private val requestParams: Map<String, List<String>>
    /**
     * Number of the last page loaded, where 0 means none; requests always ask for currentPage + 1.
     */
    private var currentPage = 0
    /**
     * -1 with an empty promotionName means the screen has no promotion to show; loadPromotion
     * replaces both with the server's values.
     */
    private var promotionId: Int
    private var promotionName: String
    /**
     * Passed to the page-visit tracker once the promotion is loaded.
     */
    private val utmTags: UtmTags?
    private var promotion: Promotion? = null
    /**
     * Grows by one page of records per successful response; resetListState empties it.
     */
    private var offers: List<Offer> = emptyList()
    /**
     * -1 means no offers response has arrived yet; showItems needs a real total before it shows
     * the empty state.
     */
    private var totalOffers = -1
    /**
     * -1 means no page has loaded; onActivated then loads offers, and the first success sends
     * ScrollToBegin.
     */
    private var totalPages = -1
    /**
     * Checked against the promotion id to mark the promotion card as registered.
     */
    private var userPromotions: List<Promotion> = emptyList()
    /**
     * Replaced with the popups of each offers response; onConfirmPopupResult removes the popups
     * that have been answered.
     */
    private var popups: List<Popup> = emptyList()
    /**
     * -1 means the user's promotions are not loaded yet, so onActivated fetches them;
     * showRegistration sets it back to -1 to force a refetch.
     */
    private var userPromotionsTotal = -1
    /**
     * The filter selection sent with every offers request; page one of each response rebuilds it
     * from the server's selected filters.
     */
    internal val filterParams = Params()
    /**
     * -1 means no section is chosen, and no section_id is sent.
     */
    internal var sectionId = -1
    internal var filters: List<Filter> = emptyList()
    internal var selectedFilters: List<CatalogResult.SelectedFilter> = emptyList()
    internal var sections: List<PromotionOffersResult.Sections.PromotionSection> = emptyList()
    /**
     * Keyed by filter name or by section id as text. Defaults are written only for missing keys,
     * so the user's toggles survive reloads until applyFilters or selectSection clears the map.
     */
    internal val expandedSections = mutableMapOf<String, Boolean>()
    /**
     * Filter names whose value lists the user has expanded; toggleFilterExpanded adds and removes
     * them.
     */
    internal val expandedFilterNames = ArrayList<String>()
    /**
     * The sort whose isDefault is true is the one selected; init and selectSort keep at most one
     * marked.
     */
    private val sorts = configurationsManager.promotionsSort.map { it.copy() }
    /**
     * Starts from the saved layout; toggleViewMode saves every change back to
     * configurationsManager.
     */
    var viewMode = configurationsManager.goodsLayoutViewType
        private set
    /**
     * Cancelled by a new producer search and when page one of offers starts loading, so an older
     * producer response cannot overwrite newer filters.
     */
    internal var producerFiltersJob: Job? = null
    /**
     * When non-empty, loadProducerFilters waits SEARCH_DELAY before it sends the request.
     */
    internal var searchQuery = ""

    private val uiStateFlow: MutableStateFlow<UiState> = MutableStateFlow(UiState())

    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    private val filterStateFlow: MutableStateFlow<FilterUiState> = MutableStateFlow(FilterUiState())

    val filterState: LiveData<FilterUiState> = filterStateFlow.asLiveData()

    init {
        // A missing argument becomes -1; together with an empty name this makes init close the
        // screen.
        promotionId = savedStateHandle[ARG_PROMOTION_ID] ?: -1
        promotionName = savedStateHandle[ARG_PROMOTION_NAME] ?: ""
        requestParams = savedStateHandle[ARG_REQUEST_PARAMS] ?: emptyMap()
        utmTags = savedStateHandle[ARG_UTM_TAGS]

        firebaseClient.recordScreenHistory("promotion: $promotionId $promotionName")
        viewItemListEventHelper.setScreenName(SCREEN_NAME)

        // Shows the title passed in before the promotion info loads; showItems later replaces it
        // with the server title.
        savedStateHandle.get<String>(ARG_PROMOTION_TITLE)?.let { promotionTitle ->
            uiStateFlow.update { it.copy(title = promotionTitle) }
        }

        savedStateHandle.get<String>(ARG_PROMOTION_IMAGE)?.let { promotionImage ->
            uiStateFlow.update {
                // Shows the passed image as a placeholder banner. The second argument is the slot
                // that showItems fills from withPhotoContest.
                it.copy(items = listOf(PromotionItem.BannerItem(promotionImage, false)))
            }
        }

        // Closes the screen when neither an id nor a name was given; the rest of init still runs.
        if (promotionId == -1 && promotionName.isEmpty()) close()

        //parse filter params
        requestParams.forEach { (key, value) ->
            when {
                // Both section keys use only their first value, which must be a positive integer:
                // "12" becomes 12, while "0" or "abc" becomes -1.
                key == FILTER_SECTION_ID || key == FILTER_SECTION -> {
                    sectionId = value.first().toIntOrNull()?.takeIf { it > 0 } ?: -1
                }

                // Checked before the sort key. A value that isNumericRange accepts is stored as
                // one slider value with addValue, not added to a list.
                isNumericRange(value.first()) -> filterParams.addValue(key, value.first())
                // Only a name that matches a known sort becomes the default; an unknown name
                // leaves the configured default in place.
                key == FILTER_SORT -> if (sorts.isNotEmpty()) sorts.firstOrNull { it.name == value.first() }?.let {
                    sorts.forEach { sort -> sort.isDefault = sort.name == value.first() }
                }
                else -> value.forEach { filterParams.addValues(key, it) }
            }
        }

        // Uses the title of the sort marked default, or an empty title when none is marked.
        uiStateFlow.value.sortTitle = sorts.firstOrNull { it.isDefault }?.title ?: ""
    }

    /**
     * Does nothing unless the loaded promotion has registration info. Resetting the total makes
     * the next onActivated reload the user's promotions, so the card shows the new registration.
     */
    private fun showRegistration() {
        promotion?.registrationInfo?.let { info ->
            userPromotionsTotal = -1
            sendEvent(RegistrationEvent(promotionId, info))
        }
    }

    /**
     * Makes the next loadPromotionOffers request page one and rebuild filters and sections. Filter
     * values in filterParams stay, except the producer search.
     */
    private fun resetListState() {
        viewItemListEventHelper.reset()
        offers = emptyList()
        totalOffers = -1
        currentPage = 0
        totalPages = -1
        filters = emptyList()
        sections = emptyList()
        searchQuery = ""
        filterParams.remove(FILTER_SEARCH_PRODUCER, "")
    }

    /**
     * filterItems builds the panel from this view model's fields on defaultDispatcher. The filter
     * button is shown only when offers exist and there are filters, sections or applied values.
     * showFiltered and showApply also turn on when only a section is chosen.
     */
    fun showFilters() {
        viewModelScope.launch {
            val filterItems = withContext(defaultDispatcher) { filterItems() }

            val hasAppliedFilters = filterParams.isNotEmpty()
            val isSectionChanged = sectionId != -1

            filterStateFlow.update {
                it.copy(
                    showFilter = (filters.isNotEmpty() || sections.isNotEmpty() || hasAppliedFilters) && offers.isNotEmpty(),
                    total = totalOffers,
                    showFiltered = hasAppliedFilters || isSectionChanged,
                    filtersCount = filterParams.getParams()?.size ?: 0,
                    items = filterItems,
                    showApply = hasAppliedFilters || isSectionChanged
                )
            }
        }
    }

    /**
     * Rebuilds the whole list each time: banner and card when the promotion is known, one typed
     * item per loaded offer with its index, and a LocationItem footer while pages remain, for
     * example on page 2 of 5.
     */
    private fun showItems() {
        viewModelScope.launch(defaultDispatcher) {
            val promotionItems = mutableListOf<ListItem>()

            promotion?.apply {
                // The card counts as registered only for promotions with registration whose id
                // appears in the user's promotions.
                val isRegistered = withRegistration && userPromotions.any { it.id == id }

                // Uses the big image, then the normal image, then an empty path.
                promotionItems.add(PromotionItem.BannerItem(bigImage ?: image ?: "", withPhotoContest))
                promotionItems.add(PromotionItem.PromotionCard(this, isRegistered))
            }

            offers.forEachIndexed { i, element ->
                promotionItems.add(OfferItem.TypedOfferItem(element, viewMode, count = i, listName = SCREEN_NAME))
            }

            if (currentPage < totalPages) promotionItems.add(LocationItem())

            val isTotalOffersPresent = totalOffers != -1
            // The empty state needs a response, zero offers and at least one filter value; a
            // promotion with no offers and no filters shows no empty state.
            val isEmpty = isTotalOffersPresent && offers.isEmpty() && filterParams.isNotEmpty()

            uiStateFlow.update {
                it.copy(
                    title = promotion?.title?.toPlainText() ?: "",
                    items = promotionItems.toList(),
                    showEmpty = isEmpty
                )
            }
        }
    }

    /**
     * Cancels the previous job first, so while the user types only the last query outlives the
     * delay and reaches the server. Only the filters are replaced; offers and paging stay as they
     * are.
     */
    private fun loadProducerFilters() {
        producerFiltersJob?.cancel()

        producerFiltersJob = viewModelScope.launch {
            showFilters()
            if (searchQuery.isNotEmpty()) delay(SEARCH_DELAY)
            // Sends page one with the current params, including the producer search value set by
            // searchProducers.
            apiRepository.promotionOffers(promotionId, buildRequestParams(1)).let { result ->
                if (result is ApiResult.Success) {
                    filters = result.data.filters ?: emptyList()
                    filters.forEach {
                        // A new filter starts expanded unless the server marks it collapsed.
                        if (expandedSections[it.name] == null) expandedSections[it.name] = !it.collapsed
                    }
                }
            }
            showFilters()
        }
    }

    /**
     * Returns at once while any load runs. The promotion is looked up by name, and by id only when
     * the name is empty.
     */
    private fun loadPromotion() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            apiRepository.getPromotionInfo(promotionName, if (promotionName.isEmpty()) promotionId else null).let { result ->
                loadingType = LoadingType.NONE

                when (result) {
                    is ApiResult.Success -> {
                        val promotion = result.data.records.firstOrNull()
                        when (promotion) {
                            // A successful response without records is shown as a bad request.
                            null -> errorType = ErrorType.BAD_REQUEST
                            else -> {
                                promotionId = promotion.id
                                promotionName = promotion.name
                                this@PromotionViewModel.promotion = promotion
                                dorsalinClient.trackPageVisit("promotions", promotion.id, promotion.href, utmTags)
                                showItems()
                                // The promotion is now set, so this call loads the first offers
                                // page and, if needed, the user's promotions.
                                onActivated()
                            }
                        }
                    }
                    is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
                    is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    /**
     * Pages append to offers. Page one also rebuilds filters, filterParams, selectedFilters and
     * sections from the response.
     */
    private fun loadPromotionOffers() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            if (currentPage == 0) {
                // Stops a pending producer search, whose older filters could otherwise overwrite
                // page one's filters.
                producerFiltersJob?.cancel()
                filterStateFlow.update { it.copy(showLoading = true) }
            }
            apiRepository.promotionOffers(promotionId, buildRequestParams(currentPage + 1)).let { result ->
                loadingType = LoadingType.NONE
                filterStateFlow.update { it.copy(showLoading = false) }

                when (result) {
                    is ApiResult.Success -> {
                        // totalPages is still -1 only on the first success after a reset, so the
                        // list scrolls to the top once per reload.
                        if (totalPages == -1) sendEvent(ScrollToBegin)

                        val data = result.data
                        totalPages = data.totalPages
                        offers = offers + data.records
                        totalOffers = data.total
                        // The server's page number replaces the counter, so the next request asks
                        // for the page after it.
                        currentPage = data.currentPage
                        popups = data.popups

                        if (currentPage == 1) {
                            filters = data.filters ?: emptyList()
                            // Cleared and refilled from the server's selected filters, so the
                            // request params are replaced by what the server reports as applied.
                            filterParams.clear()
                            selectedFilters = data.selectedFilters

                            selectedFilters.forEach { selectedFilter ->
                                when {
                                    // Slider values are stored as one value with whitespace
                                    // removed.
                                    selectedFilter.isSlider -> filterParams.addValue(selectedFilter.name, removeWhitespace(selectedFilter.value))
                                    // A plain filter other than seller adds its single value.
                                    selectedFilter.name != FILTER_SELLER && selectedFilter.children == null -> filterParams.addValues(
                                        selectedFilter.name,
                                        selectedFilter.value
                                    )
                                    else -> {
                                        // Seller filters and grouped filters add their children's
                                        // values; for example, a group with children A and B adds
                                        // A and B but not the group's own value.
                                        val selectedValues = if (selectedFilter.children.isNullOrEmpty()) {
                                            listOf(selectedFilter.value)
                                        } else selectedFilter.children!!.map { it.value }

                                        selectedValues.forEach {
                                            filterParams.addValues(
                                                selectedFilter.name,
                                                it
                                            )
                                        }
                                    }
                                }
                            }

                            // New sections start expanded.
                            sections = data.sections?.children ?: emptyList()
                            sections.forEach { sectionsItem ->
                                if (expandedSections[sectionsItem.id.toString()] == null) expandedSections[sectionsItem.id.toString()] = true
                            }

                            filters.forEach {
                                if (expandedSections[it.name] == null) expandedSections[it.name] = !it.collapsed
                            }

                            showFilters()
                        }

                        showItems()
                        // Runs after every successful page, using the popups just stored.
                        checkPopup(this@PromotionViewModel.userManager.user)
                    }
                    is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                    is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    /**
     * Runs only for a promotion that needs registration and a logged-in user. A failed request
     * leaves userPromotionsTotal at -1, so the next onActivated tries again.
     */
    private fun loadUserPromotions() {
        viewModelScope.launch {
            promotion?.let { promotion ->
                if (!promotion.withRegistration || !this@PromotionViewModel.userManager.isLogged()) return@launch

                apiRepository.getUserPromotions(0).let { result ->
                    if (result is ApiResult.Success) {
                        userPromotionsTotal = result.data.total
                        userPromotions = result.data.records
                        showItems()
                    }
                }
            }
        }
    }

    // region [Request Params]

    private fun buildRequestParams(page: Int): HashMap<String, String> {
        // filterParams.getParams2() is added last, so its keys override any same keys set above.
        return hashMapOf<String, String>().apply {
            // The rank sort adds no sort parameter. Example: section 12, sort price and page 2
            // give section_id=12, sort=price, page=2, plus the filter values.
            val currentSort = sorts.firstOrNull { it.isDefault && it.name != SORT_RANK }?.name
            val singleGoods = promotion?.singleGoods ?: false

            if (sectionId != -1) put(FILTER_SECTION_ID, sectionId.toString())
            currentSort?.let { put(FILTER_SORT, it) }
            put(FILTER_PAGE, page.toString())
            if (singleGoods) put(FILTER_SINGLE_GOODS, "true")
            // Lists the promotion's hidden filters as one comma-separated value.
            promotion?.hideFilters?.let { put("hide_filters", it.joinToString(",")) }
            putAll(filterParams.getParams2())
        }
    }

    // endregion [Request Params]

    // region [Public API]

    fun toggleViewMode() {
        // Saves the new mode, tells the view and rebuilds the items in the new layout.
        viewMode = nextListDisplayType(viewMode)
        configurationsManager.goodsLayoutViewType = viewMode
        sendEvent(ChangeListDisplayType(viewMode))
        showItems()
    }

    /**
     * Does nothing for an unknown filter name. Checkbox filters change values under checkedKey,
     * seller filters use group logic, sliders replace their value, and any other type only
     * reloads. Every known filter reloads from page one.
     */
    fun selectFilterValue(filterName: String, filterValue: String) {
        filters.firstOrNull { it.name == filterName }?.apply {
            val key = checkedKey
            when {
                isCheck() -> when (name) {
                    FILTER_SELLER -> {
                        // A top-level seller value without children is added through addValues. A
                        // value that has children removes the group and all its children.
                        values?.firstOrNull { it.value == filterValue }?.let {
                            if (it.children == null) {
                                val isActive = filterParams.addValues(FILTER_SELLER, filterValue)
                                firebaseClient.logFilterChange(isActive, SCREEN_NAME, "$filterName=$filterValue", sectionId)
                            } else {
                                firebaseClient.logFilterChange(false, SCREEN_NAME, "$filterName=$filterValue", sectionId)
                                filterParams.remove(FILTER_SELLER, filterValue)
                                it.children?.forEach { child ->
                                    filterParams.remove(FILTER_SELLER, child.value)
                                }
                            }
                        }
                        // Finds the seller group that contains the tapped value as a child.
                        val group =
                            values?.firstOrNull { values -> values.children?.any { children -> children.value == filterValue } == true }

                        group?.let {
                            // When the whole group was selected, the group value is replaced by
                            // all of its children before the tapped child is passed to addValues.
                            if (filterParams.containsValue(FILTER_SELLER, group.value)) {
                                filterParams.remove(FILTER_SELLER, group.value)
                                group.children?.forEach { item -> filterParams.addValues(FILTER_SELLER, item.value) }

                                val isActive = filterParams.addValues(FILTER_SELLER, filterValue)
                                firebaseClient.logFilterChange(isActive, SCREEN_NAME, "$filterName=$filterValue", sectionId)
                            } else {
                                val isActive = filterParams.addValues(FILTER_SELLER, filterValue)
                                firebaseClient.logFilterChange(isActive, SCREEN_NAME, "$filterName=$filterValue", sectionId)

                                group.children?.let { children ->
                                    val nextActiveFilter = children.firstOrNull { item ->
                                        !filterParams.containsValue(FILTER_SELLER, item.value)
                                    }

                                    // When every child of the group is now selected, they collapse
                                    // into the group value. Example: group G has a and b, a is
                                    // selected, and tapping b leaves only G.
                                    if (nextActiveFilter == null) {
                                        filterParams.addValues(FILTER_SELLER, group.value)
                                        children.forEach { filterParams.remove(FILTER_SELLER, it.value) }
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        val isActive = filterParams.addValues(key, filterValue)
                        firebaseClient.logFilterChange(isActive, SCREEN_NAME, "$filterName=$filterValue", sectionId)
                    }
                }
                isSlider() -> {
                    firebaseClient.logFilterChange(true, SCREEN_NAME, "$filterName=$filterValue", sectionId)
                    filterParams.addValue(key, filterValue)
                }
                else -> Unit
            }

            // The reload asks for page one, whose response then rebuilds filterParams from the
            // server.
            resetListState()
            loadPromotionOffers()
        }
    }

    /**
     * Skipped during a load, because page one of a load redraws the filters itself.
     */
    fun reloadFilters() {
        if (loadingType != LoadingType.NONE) return
        showFilters()
    }

    fun removeFilterValue(filterName: String, filterValue: String) {
        // Cleared before logging, so the log entry for a removed section carries sectionId -1.
        if (filterName == FILTER_SECTION_ID) sectionId = -1
        firebaseClient.logFilterChange(false, SCREEN_NAME, "$filterName=$filterValue", sectionId)
        filterParams.remove(filterName, filterValue)
        sections = emptyList()
        resetListState()
        loadPromotionOffers()
    }

    /**
     * Stores the query as a filter param and reloads only the filters, after a delay.
     */
    fun searchProducers(query: String) {
        searchQuery = query
        filterParams.addValue(FILTER_SEARCH_PRODUCER, query)
        loadProducerFilters()
    }

    /**
     * A missing key starts at false, because sections and filters default to expanded. Otherwise
     * the flag flips. A section without children is selected instead of being redrawn.
     */
    fun toggleSection(name: String) {
        if (expandedSections[name] == null) expandedSections[name] = false
        else expandedSections[name] = expandedSections[name] != true

        sections.firstOrNull { it.id.toString() == name }?.let {
            if (it.children.isEmpty()) selectSection(name) else showFilters()
        } ?: showFilters()
    }

    fun applyFilters() {
        val params = filterParams.getParams2().map { "${it.key}=${it.value}" }.joinToString(";")
        // The log string joins section and params. For example, section 5 with a=1 gives
        // "section_id=5;a=1", and section 5 with no params gives "section_id=5".
        val filtersLog = if (sectionId != -1) "$FILTER_SECTION_ID=$sectionId${if (params.isEmpty()) "" else ";"}$params" else params

        firebaseClient.logFilterChange(false, SCREEN_NAME, filtersLog, sectionId)

        // Clears the section, all filter values and all expansion state before the reload from
        // page one.
        sectionId = -1
        filterParams.clear()
        expandedSections.clear()
        expandedFilterNames.clear()

        resetListState()
        loadPromotionOffers()
    }

    fun loadNextPage() {
        // Also returns before the first load, when 0 >= -1, and after the last page.
        if (currentPage >= totalPages) return
        // Drops the producer search so the next page is not narrowed by it.
        searchQuery = ""
        this.filterParams.remove(FILTER_SEARCH_PRODUCER, "")
        loadPromotionOffers()
    }

    fun toggleFilterExpanded(name: String) {
        if (expandedFilterNames.contains(name)) expandedFilterNames.remove(name) else expandedFilterNames.add(name)
        showFilters()
    }

    fun onOfferClicked(offer: Offer) {
        // The index is -1 when the offer is not in the loaded list.
        val index = offers.indexOfFirst { it.id == offer.id }
        firebaseClient.logSelectItem(offer, index, SCREEN_NAME)
        sendEvent(ShowOffer(offer))
    }

    fun refresh() {
        resetListState()
        loadPromotionOffers()
    }

    /**
     * The id must be numeric, because toInt throws on other text. Choosing a section clears filter
     * values and expansion state, then loads page one.
     */
    fun selectSection(sectionId: String) {
        firebaseClient.logFilterChange(true, SCREEN_NAME, "$FILTER_SECTION_ID=$sectionId")
        this.sectionId = sectionId.toInt()
        filterParams.clear()
        expandedSections.clear()
        resetListState()
        loadPromotionOffers()
    }

    fun sharePromotionLink() {
        firebaseClient.logSelectPromotion(SCREEN_NAME, promotionId.toString(), creativeName = "promotion")
        promotion?.href?.let {
            // The shared link replaces ".html" in the promotion's href with "/".
            sendEvent(ShareLink(it.replace(".html", "/")))
        }
    }

    /**
     * Sends this screen's sort list with the default flag set on the current choice.
     */
    fun showSorts() {
        sendEvent(SectionViewModel.ShowSorts(sorts))
    }

    /**
     * A name that matches no sort leaves none marked default, so no sort param is sent and the
     * title stays as it was.
     */
    fun selectSort(sortName: String) {
        firebaseClient.logSort(SCREEN_NAME, sortName, sectionId)
        sorts.forEach { sort ->
            sort.isDefault = sort.name == sortName
            if (sort.isDefault) uiStateFlow.update { it.copy(sortTitle = sort.title ?: "") }
        }
        resetListState()
        loadPromotionOffers()
    }

    fun onWishlistChosen(wishlistId: Int, offerId: Int) {
        when {
            wishlistsRepository.isOfferInWishlists(offerId) ->
                sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
            // -11 asks to create a new wishlist for the offer. An offer already in a wishlist
            // opens that wishlist instead.
            wishlistId == -11 -> sendEvent(CreateWishlistNew(offerId))
            else -> viewModelScope.launch {
                // Only offers already loaded on this screen can be added; other ids are ignored.
                offers.find { it.id == offerId }?.let {
                    firebaseClient.logAddToWishlistOffer(it, offers.indexOfFirst { elem -> elem.id == offerId }, SCREEN_NAME)
                    appsFlyerClient.logAddToWishlist(it)
                    wishlistsRepository.addOffer(wishlistId, it.id)
                    wishlistsRepository.advertisedOfferAddToWishlist(it.id, it.token)
                    showMessageRes(R.string.wishlists_add_success)
                }
            }
        }
    }

    // endregion

    // region [BaseViewModel API]

    override fun onActivated() {
        // The first activation loads the promotion. Later activations load a page while none is
        // loaded or pages remain, fetch user promotions if missing, and check popups.
        if (promotion == null) loadPromotion()
        else {
            if (totalPages == -1 || currentPage < totalPages) loadPromotionOffers()

            promotion?.let { currentPromotion ->
                if (currentPromotion.withRegistration && userPromotionsTotal == -1) loadUserPromotions()
            }

            checkPopup(userManager.user)
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is PromotionItemsAdapter.OpenPromotionAction -> promotion?.href?.let { sendEvent(OpenPromotionEvent(it)) }
            is PromotionItemsAdapter.DocumentAction -> when {
                // Any URL containing ".pdf" opens in the browser with the PDF MIME type; other
                // URLs go to OpenLink.
                action.url.contains(".pdf") -> sendEvent(OpenUrlInBrowser(action.url, "application/pdf"))
                else -> sendEvent(OpenLink(action.url))
            }
            is PromotionItemsAdapter.RegistrationAction -> showRegistration()
            is OfferItemsListAdapter.OfferListEvent -> viewItemListEventHelper.addItem(
                action.offer.id,
                action.offer.status,
                action.position,
                action.listName
            )
        }
    }

    override fun onDeactivated() {
        viewItemListEventHelper.flush()
    }

    // endregion

    fun toggleComparison(offer: Offer) {
        // Adds the offer when comparisonsRepository allows it. When it can be deleted instead, the
        // comparison opens. Otherwise the message depends on the section's count: 0 or 1 offers
        // gives the replacing message, and more gives the maximum message.
        if (comparisonsRepository.canAdd(offer.sectionId, offer.id)) {
            firebaseClient.logAddToCompare(offer, SCREEN_NAME)
            comparisonsRepository.add(offer.sectionId, offer.id)
        } else if (comparisonsRepository.canDelete(offer.sectionId, offer.id)) {
            sendEvent(ShowComparison(offer.sectionId))
        } else {
            when (comparisonsRepository.getSection(offer.sectionId)?.offerIds?.size ?: 0) {
                in 0..1 -> showMessageRes(R.string.replacing_item_is_not_option)
                else -> showMessageRes(R.string.maximum_number_of_comparisons)
            }
        }
    }

    // region [Auth Dialog]

    fun onConfirmPopupResult(popupId: Int, buttonText: String) {
        // The three callbacks handle a confirmed popup, content to open and closing the screen.
        userManager.onConfirmPopupResult(
            popupId,
            buttonText,
            popups,
            { confirmPopup, isNotificationChecked ->
                firebaseClient.logAuthResult(SCREEN_NAME, isNotificationChecked)
                errorType = when {
                    // hideContent from the confirmed popup keeps the content hidden. The popup
                    // whose id equals popupId is dropped so it is not shown again.
                    confirmPopup?.hideContent ?: false -> ErrorType.HIDE_CONTENT
                    else -> ErrorType.NONE
                }
                // Drops the answered popup from the list.
                popups = popups.filterNot { it.id == popupId }
                confirmPopup?.let {
                    sendEvent(ShowConfirmDialog(it))
                }
            },
            { content, isNotificationChecked ->
                firebaseClient.logAuthResult(SCREEN_NAME, isNotificationChecked)
                sendEvent(OpenContent(content, true))
            },
            {
                firebaseClient.logAuthResult(SCREEN_NAME, it)
                // The screen closes after the result is logged.
                close()
            })
    }

    // endregion [Auth Dialog]

    // region [Advertisement]

    fun addToCart(offer: Offer) {
        when {
            // An offer already in the cart opens the cart and is not added again.
            cartRepository.containsOffer(offer.id) -> showCart()
            else -> offers.indexOfFirst { it.id == offer.id }.let {
                facebookClient.logAddToCart(offer)
                // Logs the offer with its index in the loaded list, or -1 when it is not there.
                firebaseClient.logAddOffersToCart(listOf(offer), it, SCREEN_NAME)
                appsFlyerClient.logAddToCart(listOf(offer))
                cartRepository.add(offer.id)
                cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
            }
        }
    }

    // endregion [Advertisement]

    // region [UI Models]

    private fun filterItems(): ArrayList<ListItem> = promotionFilterItems(this)

    // endregion [UI Models]

    class OpenPromotionEvent(val url: String) : Event

    /**
     * Carries the promotion id and registration info to the view; only showRegistration sends it.
     */
    class RegistrationEvent(val promotionId: Int, val registrationInfo: Promotion.RegistrationInfo) : Event

    /**
     * FILTER_* values are request parameter keys, and SEARCH_DELAY is in milliseconds.
     */
    companion object {
        private const val SCREEN_NAME = "promotions"
        private const val SORT_RANK = "rank"

        private const val FILTER_SECTION_ID = "section_id"
        private const val FILTER_SECTION = "section"
        private const val FILTER_SORT = "sort"
        private const val FILTER_PAGE = "page"
        private const val FILTER_SINGLE_GOODS = "single_goods"
        private const val FILTER_SELLER = "seller"
        private const val FILTER_SEARCH_PRODUCER = "search_producer"
        private const val SEARCH_DELAY = 350L

        // fragment arguments
        const val ARG_PROMOTION_ID = "ARG_PROMOTION_ID"
        const val ARG_PROMOTION_NAME = "ARG_PROMOTION_NAME"
        const val ARG_PROMOTION_TITLE = "ARG_PROMOTION_TITLE"
        const val ARG_PROMOTION_IMAGE = "ARG_PROMOTION_IMAGE"
        /**
         * Must hold a Map<String, List<String>>, which init parses into filters, section and sort.
         */
        const val ARG_REQUEST_PARAMS = "request_params"
        const val ARG_UTM_TAGS = "ARG_UTM_TAGS"
    }
}
