/*
 * Drives a seller screen with three tabs (seller info, reviews and offers) and a filter drawer for
 * the offers. Arguments from SavedStateHandle seed the seller, name, subdomain and the starting
 * filters. onActivated then starts whichever of the seller, reviews and offers requests has not
 * yet run. Each request writes plain mutable fields such as offers, offersTotal and requestParams,
 * then publishes an immutable copy through a private MutableStateFlow that the screen reads as
 * LiveData. A total of -1 marks a list that is not loaded yet, which makes the next load blocking
 * and restart from the first page. Filter and sort actions reset the paging fields, republish the
 * emptied list through updateOffersItems and then call loadOffers. Each offers response replaces
 * requestParams and sectionId, and showFilters rebuilds the drawer from those fields together with
 * expandedSections and openedFilters.
 */
package ua.com.eldera.shop.ui.offer.seller

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.ui.util.SingleLiveEvent
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.api.response.result.SearchOffersResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.SellerReview
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.FilterListItem
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.offer.seller.offers.SellerListItem
import ua.com.eldera.shop.ui.search.SearchViewModel
import ua.com.eldera.shop.ui.searchresults.SearchResultsViewModel
import ua.com.eldera.shop.ui.section.SectionViewModel
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.utils.exts.isSliderValue
import ua.com.eldera.shop.utils.exts.toSliderValue
import ua.com.eldera.shop.util.ext.nextListDisplayType
import ua.com.eldera.shop.util.ext.parseUpperBound

/**
 * The coroutines are launched in viewModelScope, so they run on the main dispatcher and the
 * mutable fields below are only touched from the main thread.
 */
@HiltViewModel
class SellerViewModel @Inject constructor(
    private val configurationsManager: ConfigurationsManager,
    private val viewItemListEventHelper: ProductListTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val facebookClient: FacebookTracker,
    private val apiRepository: ApiRepository,
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val userManager: UserManager,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * Read once at construction; toggleViewType writes the new value back to
     * configurationsManager, so the layout choice outlives this screen.
     */
    private var viewType = configurationsManager.goodsLayoutViewType

    /**
     * Each flow is updated only with copy(), so fields that one method does not touch keep the
     * values another method set.
     */
    private val sellerStateFlow = MutableStateFlow(SellerUiState())
    /**
     * asLiveData collects the flow only while the LiveData has active observers, and a new
     * observer gets the latest state.
     */
    val sellerState = sellerStateFlow.asLiveData()

    /**
     * Holds the reviews tab state, built by updateReviewsItems and by the loading and error
     * branches of loadReviews.
     */
    private val reviewsStateFlow = MutableStateFlow(ReviewsUiState())
    val reviewsState = reviewsStateFlow.asLiveData()

    /**
     * Holds the offers tab state. loadOffers also reads its loadingType as the guard against a
     * second page request running at the same time.
     */
    private val offersStateFlow = MutableStateFlow(OffersUiState())
    val offersState = offersStateFlow.asLiveData()

    /**
     * Holds the filter drawer state, written by showFilters and by applyOffersSort.
     */
    private val filtersStateFlow = MutableStateFlow(FiltersUiState())
    val filtersState = filtersStateFlow.asLiveData()

    /**
     * Carries the list display change that toggleViewType posts; the other screen events go
     * through sendEvent.
     */
    private val actionEvents = SingleLiveEvent<Event>()
    val actions: LiveData<Event> = actionEvents

    private var sellerName = ""
    private var subdomain = ""
    /**
     * Starts at the 180-day period; loadSeller may switch it once to SORT_ALL, and
     * onRatingSortChanged sets it from the user's choice.
     */
    private var ratingSort = SORT_180_DAYS
    /**
     * Allows the automatic fallback to the all-time rating only for the first seller response.
     */
    private var defaultPeriod = true
    private var reviewSorts: List<Configurations.Sort> = emptyList()
    private var reviews: List<SellerReview> = emptyList()
    /**
     * -1 means no reviews page has arrived yet; loadReviews then cancels any running request and
     * shows a blocking load.
     */
    private var reviewsTotal: Int = -1
    private var offers: List<Offer> = emptyList()
    /**
     * -1 means the offers list must be loaded from the first page, as set by resetOffers,
     * applyOffersSort and selectPromoFilter.
     */
    private var offersTotal: Int = -1
    private var offersJob: Job? = null
    private var reviewsJob: Job? = null
    /**
     * The next page to request, taken from the server as its page plus one after each response.
     */
    private var offersPage: Int = 1
    private var offersTotalPages: Int = -1
    /**
     * Stays "rank" after the first response; the chosen sort is carried instead by the isDefault
     * flag in offerSorts.
     */
    private var sortName = "rank"
    /**
     * Filled once from the first offers response. The isDefault flags are changed in place when a
     * sort is applied.
     */
    private val offerSorts = arrayListOf<Configurations.Sort>()

    private var topSections: List<SearchOffersResult.Sections.Section> = emptyList()
    private var mainSections: List<SearchOffersResult.Sections.Section> = emptyList()
    private var promoFilters: List<GetPromoFiltersResult.Filter> = emptyList()

    /**
     * -1 means no section is chosen, and only values above zero are sent as section_id.
     */
    private var sectionId = -1
    /**
     * The applied filter values. The server's selected list replaces them after every offers
     * response.
     */
    private val requestParams = Params()
    /**
     * Keyed by section or filter name. A missing key means the header cannot collapse, false means
     * collapsed and true means expanded.
     */
    private val expandedSections = hashMapOf<String, Boolean>()

    /**
     * Names of filters whose hidden values are shown, plus "all_categories" for the hidden
     * sections.
     */
    private val openedFilters = arrayListOf<String>()

    /**
     * Narrows the producer values in the drawer; resetOffers clears it.
     */
    private var producerQuery = ""

    private var _selectedTab: SellerTabsAdapter.Tab = SellerTabsAdapter.Tab.INFO
    private var seller: Seller? = null
    private var utmTags: UtmTags? = null

    init {
        // The as? cast leaves the seller null when the argument is missing or of another type.
        seller = savedStateHandle.get<Any>("seller") as? Seller
        val sellerNameArg = savedStateHandle.get<String>("seller_name")
        (savedStateHandle.get<Any>("request_params") as? HashMap<*, *>)?.let { requestParamsMap ->
            @Suppress("UNCHECKED_CAST")
            (requestParamsMap as HashMap<String, ArrayList<String>>).forEach { (key, values) ->
                when (key) {
                    "section_id" -> {
                        // Only the first value is used, and a value that does not parse leaves
                        // sectionId at -1.
                        values.first().toIntOrNull()?.let { sectionId = it }
                    }

                    "sort" -> {}

                    else -> {
                        // A slider key keeps one value through addValue; any other key has each of
                        // its values added through addValues.
                        if (values.first().isSliderValue()) {
                            requestParams.addValue(key, values[0])
                        } else {
                            values.forEach { value -> requestParams.addValues(key, value) }
                        }
                    }
                }
            }
        }
        // The seller object's name wins, then the seller_name argument; with neither, the name is
        // empty.
        sellerName = seller?.name ?: sellerNameArg ?: ""
        firebaseClient.recordCrashlyticsLog("seller: $sellerName")
        subdomain = savedStateHandle.get<String>("subdomain") ?: ""

        // With no name there is nothing to request, so the screen is closed, although the rest of
        // init still runs.
        if (sellerName.isEmpty()) {
            close()
        }

        viewItemListEventHelper.setScreenName("seller_page")

        (savedStateHandle.get<Any>("tab") as? SellerTabsAdapter.Tab)?.let { tab ->
            _selectedTab = tab
            // A tab passed as an argument is announced so the screen can switch to it on open.
            sendEvent(ShowTab(tab))
        }

        utmTags = savedStateHandle.get<UtmTags>("ARG_UTM_TAGS")
    }

    override fun onActivated() {
        // Coming back to the screen runs this again, but the sentinel checks in loadInitialData
        // keep finished lists from reloading.
        loadInitialData()
    }

    override fun onDeactivated() {
        viewItemListEventHelper.flush()
    }

    fun getViewType() = viewType

    /**
     * Each part loads only if it is missing. A seller without marksCount is fetched again, for
     * example one passed as an argument or cleared by onRatingSortChanged. When offers are already
     * loaded, only the popup check runs again.
     */
    private fun loadInitialData() {
        if (seller?.marksCount == null) loadSeller()
        if (reviewsTotal == -1) loadReviews()
        if (offersTotal == -1) loadOffers() else checkPopup(userManager.user)
    }

    private fun loadOffers() {
        // Only one offers request runs at a time. loadingType returns to NONE in updateOffersItems
        // or in the error branches, which re-enables loading. A load from the first page replaces
        // the running one, so an older page is never appended.
        if (offersTotal == -1) offersJob?.cancel()
        else if (offersStateFlow.value.loadingType != LoadingType.NONE) return
        // The job is kept so that a later first-page load can cancel it.
        offersJob = viewModelScope.launch {
            // The first page blocks the screen; later pages load in the background under the list.
            val type = if (offersTotal == -1) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            offersStateFlow.update { it.copy(errorType = ErrorType.NONE, loadingType = type) }
            // putAll runs after name and section_id, so a key of the same name from requestParams
            // replaces them; subdomain, sort and page are put last and win over requestParams.
            val sellerParams = buildMap {
                put("name", sellerName)
                if (sectionId > 0) put("section_id", sectionId.toString())
                putAll(requestParams.getParams2())
                if (subdomain.isNotEmpty()) put("subdomain", subdomain)
                // "rank" is sent as the server's own default sort, if it has one other than "rank"
                val defaultSort = if (sortName == "rank") {
                    offerSorts.find { it.isDefault && it.name != "rank" }?.name
                } else {
                    sortName
                }
                // When no sort qualifies, the key is left out and the server applies its own
                // order. For example, with sortName "rank" and only "rank" flagged as default, no
                // sort is sent.
                defaultSort?.let { put("sort", it) }
                put("page", offersPage.toString())
            }
            when (val result = apiRepository.sellerOffers(sellerParams)) {
                is ApiResult.Success -> {
                    val r = result.data
                    // Pages are appended, so the list grows with each call to loadMoreOffers until
                    // resetOffers empties it.
                    offers = offers + r.goods
                    // Popups already shown are kept and the response's popups are added after
                    // them.
                    items = items.filterIsInstance<Popup>() + r.popups
                    // Empty sections mean this is the first page after a reset, so the drawer must
                    // be rebuilt.
                    var newFilters = topSections.isEmpty() || mainSections.isEmpty()

                    topSections = r.sections.top
                    mainSections = r.sections.main
                    mainSections.forEach { section ->
                        when {
                            // A section whose full children differ from its short list becomes
                            // collapsible and starts collapsed. A value the user already set is
                            // kept.
                            expandedSections[section.name] == null && !section.children.isNullOrEmpty() && section.children != section.shortChildren -> {
                                expandedSections[section.name] = false
                            }

                            // A section that no longer has children loses its collapse state, so
                            // its header stops being collapsible.
                            expandedSections[section.name] != null && section.children.isNullOrEmpty() -> {
                                expandedSections.remove(section.name)
                            }

                            else -> {}
                        }
                    }

                    // Data-class equality on the filter lists decides whether the drawer needs
                    // rebuilding after a later page.
                    if (promoFilters != r.filters) {
                        promoFilters = r.filters
                        newFilters = true
                    }

                    // A filter seen for the first time starts expanded unless the server marks it
                    // collapsed; later pages keep the user's choice.
                    promoFilters.forEach { filter ->
                        if (expandedSections[filter.name] == null) {
                            expandedSections[filter.name] = !filter.collapsed
                        }
                    }

                    // The first response supplies the sorts. If sortName names one of them, that
                    // sort alone is flagged default. For example, with sortName "rank" and sorts
                    // rank and price, rank becomes default and price does not. sortName then
                    // returns to "rank", so the flags decide what is sent from then on.
                    if (offerSorts.isEmpty()) {
                        offerSorts.addAll(r.sort)
                        if (offerSorts.any { it.name == sortName }) {
                            offerSorts.onEach { sort -> sort.isDefault = sort.name == sortName }
                        }
                        sortName = "rank"
                    }

                    // The applied filters and section are rebuilt from the server's "selected"
                    // list, so they always match what the server actually applied. A section id
                    // that does not parse falls back to -1. Slider values lose their whitespace
                    // before they are stored.
                    requestParams.clear()
                    sectionId = -1
                    r.selected.forEach {
                        when (it.name) {
                            "section_id" -> sectionId = it.value.toIntOrNull() ?: -1
                            else -> when {
                                it.isSlider -> requestParams.addValue(
                                    it.name,
                                    it.value.toSliderValue()
                                )

                                else -> requestParams.addValues(it.name, it.value)
                            }
                        }
                    }
                    // For example, page 1 of 3 sets offersPage to 2, and loadMoreOffers keeps
                    // loading while offersTotalPages (3) is at least offersPage.
                    offersTotal = r.total
                    offersPage = r.page + 1
                    offersTotalPages = r.totalPages
                    updateOffersItems()
                    // The drawer is rebuilt only when sections or filters changed, so loading a
                    // later page does not reset it needlessly.
                    if (newFilters) showFilters()
                    checkPopup(userManager.user)
                }

                is ApiResult.Failure -> {
                    // loadingType returns to NONE so refreshOffers can retry. Offers already
                    // loaded stay in place.
                    offersStateFlow.update {
                        it.copy(
                            errorType = ErrorType.BAD_REQUEST,
                            loadingType = LoadingType.NONE
                        )
                    }
                }

                is ApiResult.ConnectionError -> {
                    offersStateFlow.update {
                        it.copy(
                            errorType = ErrorType.BAD_CONNECTION,
                            loadingType = LoadingType.NONE
                        )
                    }
                }
            }
        }
    }

    /**
     * Follows the same rule as loadOffers: a first load cancels the running request, and a later
     * page waits until the current one is done.
     */
    private fun loadReviews() {
        if (reviewsTotal == -1) reviewsJob?.cancel()
        else if (reviewsStateFlow.value.loadingType != LoadingType.NONE) return
        reviewsJob = viewModelScope.launch {
            val type = if (reviewsTotal == -1) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            reviewsStateFlow.update { it.copy(loadingType = type, errorType = ErrorType.NONE) }
            // The offset is the count already loaded. For example, after one page of 36 the next
            // request asks for offset 36 with limit 36.
            val r = apiRepository.getSellerReviews(
                mutableMapOf(
                    "seller_name" to sellerName,
                    "offset" to reviews.size.toString(),
                    "limit" to LIMIT.toString()
                ).apply {
                    // Before the first response reviewSorts is empty, so no sort is sent and the
                    // server's own default applies.
                    val defaultSort = reviewSorts.find { it.isDefault }?.name
                    defaultSort?.let { put("sort", it) }
                }
            )
            when (r) {
                is ApiResult.Success -> {
                    reviewsTotal = r.data.total
                    reviews = reviews + r.data.records
                    // Sorts are taken only once, so the isDefault flags set by applyReviewsSort
                    // survive later pages.
                    if (reviewSorts.isEmpty()) reviewSorts = r.data.sort
                    updateReviewsItems()
                }

                is ApiResult.Failure -> {
                    reviewsStateFlow.update {
                        it.copy(
                            loadingType = LoadingType.NONE,
                            errorType = ErrorType.BAD_REQUEST
                        )
                    }
                }

                is ApiResult.ConnectionError -> {
                    reviewsStateFlow.update {
                        it.copy(
                            loadingType = LoadingType.NONE,
                            errorType = ErrorType.BAD_CONNECTION
                        )
                    }
                }
            }
        }
    }

    /**
     * No job is kept here, so a second call does not cancel the first one and the later response
     * to arrive wins.
     */
    private fun loadSeller() {
        viewModelScope.launch {
            // The seller passed in is shown at once as a blocking placeholder while its full data
            // loads.
            sellerStateFlow.update {
                it.copy(
                    seller = seller,
                    sellerTitle = seller?.title.orEmpty(),
                    errorType = ErrorType.NONE,
                    loadingType = LoadingType.BLOCKING
                )
            }

            // The seller id and the name are both passed, and an empty name goes as null.
            when (val r =
                apiRepository.sellerInfo(seller?.id, sellerName.ifEmpty { null }, ratingSort)) {
                is ApiResult.Success -> {
                    // without a rating for the last 180 days, fall back once to the rating for all time
                    if (defaultPeriod && ratingSort == SORT_180_DAYS && r.data.stars == 0.0) {
                        // The state shows the new period before the repeated request returns.
                        ratingSort = SORT_ALL
                        sellerStateFlow.update {
                            it.copy(ratingSort = ratingSort)
                        }

                        // The repeated request reads defaultPeriod only after its response
                        // arrives, by which time it was set to false below, so the fallback
                        // happens at most once.
                        loadSeller()
                    } else {
                        seller = r.data
                        sellerStateFlow.update {
                            it.copy(
                                seller = seller,
                                sellerTitle = seller?.title.orEmpty(),
                                ratingSort = ratingSort,
                                loadingType = LoadingType.NONE
                            )
                        }
                    }
                    // Also cleared after a non-zero rating, so a later 180-day choice made through
                    // onRatingSortChanged is never overridden.
                    defaultPeriod = false
                }

                is ApiResult.Failure -> {
                    sellerStateFlow.update {
                        it.copy(
                            errorType = ErrorType.BAD_REQUEST,
                            loadingType = LoadingType.NONE
                        )
                    }
                }

                is ApiResult.ConnectionError -> {
                    sellerStateFlow.update {
                        it.copy(
                            errorType = ErrorType.BAD_CONNECTION,
                            loadingType = LoadingType.NONE
                        )
                    }
                }
            }
        }
    }

    /**
     * Requests and filter state are left alone here; callers clear requestParams or sectionId
     * themselves when they need to. Emptying the sections makes the next response rebuild the
     * drawer, and items loses its popups as well.
     */
    private fun resetOffers() {
        viewItemListEventHelper.reset()

        offers = emptyList()
        offersTotal = -1
        offersPage = 1
        offersTotalPages = -1

        items = emptyList()

        topSections = emptyList()
        mainSections = emptyList()
        promoFilters = emptyList()

        producerQuery = ""
    }

    private fun updateOffersItems() {
        // Items are built on the main thread, and the finished list is published through the
        // state flow.
        viewModelScope.launch {
            val newItems = buildList<ListItem2> {
                // The question card for the seller always comes first when a seller is known.
                seller?.let { add(SellerListItem.Ask(it)) }

                // The index is passed as count, so it starts at zero and follows the order of the
                // loaded offers.
                offers.forEachIndexed { index, offer ->
                    add(
                        OfferItem.TypedOfferItem(
                            offer,
                            getViewType(),
                            count = index,
                            listName = "seller_offers"
                        )
                    )
                }

                // A trailing LocationItem appears while pages remain. For example, after page 2 of
                // 3, offersPage is 3 and 3 >= 3 adds it; after page 3, offersPage 4 leaves it out.
                if (offersTotalPages >= offersPage) add(LocationItem())
            }

            val showShare = seller?.link?.isNotEmpty() == true
            // Any applied filter or chosen section counts as filtered, but filtersCount counts
            // only the entries in requestParams.
            val isFiltered = requestParams.isNotEmpty() || sectionId != -1

            offersStateFlow.update {
                it.copy(
                    items = newItems,
                    totalOffers = offersTotal,
                    showShare = showShare,
                    isFiltered = isFiltered,
                    filtersCount = requestParams.getParams()?.size ?: 0,
                    errorType = ErrorType.NONE,
                    loadingType = LoadingType.NONE,
                    showEmpty = offersTotal != -1 && offers.isEmpty()
                )
            }
        }
    }

    /**
     * Builds the reviews list from the loaded reviews, or the empty state when the server reports
     * none.
     */
    private fun updateReviewsItems() {
        viewModelScope.launch {
            when (reviewsTotal) {
                // Only a real zero count shows the empty state. The other fields keep their
                // previous values.
                0 -> {
                    reviewsStateFlow.update {
                        it.copy(
                            totalReviews = 0,
                            loadingType = LoadingType.NONE,
                            showEmpty = true
                        )
                    }
                }

                else -> {
                    val newItems = buildList<ListItem2> {
                        seller?.let { add(SellerListItem.Ask(it)) }
                        addAll(reviews.map { SellerListItem.Review(it) })
                        // For example, with total 80 and 72 loaded, a LocationItem is added. With
                        // total -1 after a sort change, only the question card remains.
                        if (reviewsTotal > reviews.size) add(LocationItem())
                    }
                    val sortTitle = reviewSorts.find { it.isDefault }?.title.orEmpty()
                    reviewsStateFlow.update {
                        it.copy(
                            items = newItems,
                            totalReviews = reviewsTotal,
                            sortTitle = sortTitle,
                            loadingType = LoadingType.NONE
                        )
                    }
                }
            }
        }
    }

    /**
     * sortName stays "rank", so loadOffers sends this choice through the isDefault flag. For
     * example, choosing price sends sort=price, while choosing rank sends no sort at all. Filters
     * and sections are kept, unlike with resetOffers.
     */
    private fun applyOffersSort(name: String) {
        offerSorts.onEach { sort: Configurations.Sort -> sort.isDefault = sort.name == name }
        offers = emptyList()
        offersTotal = -1
        offersPage = 1
        offersTotalPages = -1

        val sortTitle = offerSorts.find { it.isDefault }?.title.orEmpty()
        filtersStateFlow.update { it.copy(sortTitle = sortTitle) }
        // The emptied list is published before loadOffers starts, so the old offers vanish at
        // once.
        updateOffersItems()
        viewItemListEventHelper.reset()
        loadOffers()
    }

    /**
     * Clearing reviewsTotal to -1 makes loadReviews cancel any running page request and start
     * again from offset 0 with the new sort.
     */
    private fun applyReviewsSort(name: String) {
        reviewSorts.onEach { sort: Configurations.Sort -> sort.isDefault = sort.name == name }
        reviewsTotal = -1
        reviews = emptyList()
        updateReviewsItems()
        loadReviews()
    }

    /**
     * Builds the drawer as one flat list. It holds the selected chips, then the top sections, the
     * main sections, the promo filters and a trailing header for the selected section. A
     * CounterItem holding the list size at that point is added after each group.
     */
    fun showFilters() {
        viewModelScope.launch {
            val newItems = arrayListOf<FilterListItem>()
            var selectedSection: SearchOffersResult.Sections.Section? = null

            // The chips block appears only when a filter or section is applied.
            if (requestParams.isNotEmpty() || sectionId > 0) {
                val selectedFilters = arrayListOf<FilterListItem.ChipsItem.Chip>()
                // The section is looked up among the main sections first, then among the children
                // and short children of the first main section only.
                selectedSection = mainSections.firstOrNull { it.name == sectionId.toString() }
                    ?: mainSections.firstOrNull()?.children?.firstOrNull { it.name == sectionId.toString() }
                    ?: mainSections.firstOrNull()?.shortChildren?.firstOrNull { it.name == sectionId.toString() }

                selectedSection?.let {
                    selectedFilters.add(FilterListItem.ChipsItem.Chip("section_id", it.name, it.title))
                }

                // Only keys that match a promo filter by name make chips; the values are then read
                // under that filter's checkedKey.
                requestParams.getParams2().forEach { (key, _) ->
                    promoFilters.firstOrNull { it.name == key }?.let { filter ->
                        val checkedKey = filter.checkedKey
                        // Each selected check value gets a chip with its title; a value the filter
                        // no longer lists gets no chip.
                        if (filter.isCheck) {
                            requestParams.getValues(checkedKey)?.forEach { selected ->
                                filter.values?.firstOrNull { it.name == selected }?.let { filterValue ->
                                    selectedFilters.add(
                                        FilterListItem.ChipsItem.Chip(checkedKey, selected, filterValue.title)
                                    )
                                }
                            }
                        } else if (filter.isSlider) {
                            requestParams.getValue(checkedKey)?.let { selected ->
                                selectedFilters.add(
                                    FilterListItem.ChipsItem.Chip(
                                        checkedKey,
                                        selected,
                                        isSlider = true,
                                        unit = filter.sliderData?.unit
                                    )
                                )
                            }
                        }
                    }
                }
                newItems.add(FilterListItem.ChipsItem(selectedFilters))
                newItems.add(FilterListItem.CounterItem(newItems.size))
            }

            // Top sections are plain headers that never collapse and never show as selected.
            topSections.forEach { section ->
                val header = FilterListItem.TitleItem(section.name, section.title, false)
                header.isTopSection = true
                header.collapsible = false
                header.isSelected = false
                newItems.add(header)
            }

            val allCategoriesOpened = openedFilters.contains("all_categories")
            mainSections.forEach { section ->
                if (section.hidden && !allCategoriesOpened) return@forEach
                val expanded = expandedSections[section.name] == true
                val header = FilterListItem.TitleItem(section.name, section.title, expanded)
                // Only sections with an entry in expandedSections can collapse, as set up in
                // loadOffers.
                header.collapsible = expandedSections[section.name] != null
                header.isSelected = false
                newItems.add(header)
                // A collapsed section shows its short children and an expanded one shows all of
                // them.
                val children = if (expanded) section.children else section.shortChildren
                children?.forEach { child ->
                    val item = FilterListItem.SectionItem(child.name, child.title, null)
                    item.isSelected = child.name.toInt() == sectionId
                    newItems.add(item)
                }
            }
            // The toggle appears only when there is something hidden to reveal.
            if (mainSections.any { it.hidden }) {
                newItems.add(FilterListItem.ToggleItem("all_categories", allCategoriesOpened))
            }
            newItems.add(FilterListItem.CounterItem(newItems.size))

            promoFilters.forEach { filter ->
                if (!filter.isValid()) return@forEach
                val expanded = expandedSections[filter.name] == true
                // An expanded filter starts a new group unless the list already ends with a
                // CounterItem.
                if (expanded && newItems.isNotEmpty() && newItems.last() !is FilterListItem.CounterItem) {
                    newItems.add(FilterListItem.CounterItem(newItems.size))
                }
                newItems.add(FilterListItem.TitleItem(filter.name, filter.title, expanded))
                // A collapsed filter shows just its title.
                if (!expanded) return@forEach

                val checkedKey = filter.checkedKey
                when {
                    filter.isCheck -> {
                        // long producer lists get a search field
                        if (filter.name == "producer" && (filter.values?.size ?: 0) > 10) {
                            // The field is built with producerQuery, so the typed text survives a
                            // rebuild.
                            newItems.add(FilterListItem.SearchItem(filter.name, producerQuery))
                        }
                        var hiddenCount = 0
                        filter.values?.forEach { value ->
                            if (filter.name == "producer" && (filter.values?.size ?: 0) > 10 && producerQuery.isNotEmpty()) {
                                if (value.title.contains(producerQuery, ignoreCase = true)) {
                                    newItems.add(
                                        FilterListItem.FilterItem(
                                            filter.name,
                                            value.name,
                                            value.title,
                                            value.count,
                                            requestParams.containsValue(checkedKey, value.name)
                                        )
                                    )
                                }
                                return@forEach
                            }
                            // Outside search, hidden values show only after this filter has been
                            // opened, but each one is counted either way.
                            if (!value.hidden || openedFilters.contains(filter.name)) {
                                newItems.add(
                                    FilterListItem.FilterItem(
                                        filter.name,
                                        value.name,
                                        value.title,
                                        value.count,
                                        requestParams.containsValue(checkedKey, value.name)
                                    )
                                )
                            }
                            if (value.hidden) {
                                hiddenCount++
                            }
                        }
                        val lastItem = newItems.lastOrNull()
                        // If the search field is still the last item, no value matched and the
                        // empty result row is shown. For example, a query that matches no producer
                        // title leaves only the field.
                        if (lastItem is FilterListItem.SearchItem && lastItem.search.isNotEmpty()) {
                            newItems.add(FilterListItem.SearchEmptyItem(filter.name))
                        }
                        val lastItemAfterSearch = newItems.lastOrNull()
                        // The show-more row carries the hidden count and appears when values are
                        // hidden or the filter is opened, except after an empty search.
                        if ((hiddenCount > 0 || openedFilters.contains(filter.name)) &&
                            lastItemAfterSearch !is FilterListItem.SearchEmptyItem
                        ) {
                            newItems.add(
                                FilterListItem.SliderItem(filter.name, openedFilters.contains(filter.name), hiddenCount)
                            )
                        }
                        newItems.add(FilterListItem.CounterItem(newItems.size))
                    }

                    filter.isSlider -> {
                        filter.sliderData?.let { sliderData ->
                            val range = requestParams.getValue(checkedKey)?.split("-")
                            var min = sliderData.min.toDouble()
                            var max = sliderData.max.toDouble()
                            if (range != null) {
                                range[0].toDoubleOrNull()?.let { min = it }
                                range[1].toDoubleOrNull()?.let { max = it }
                            }
                            newItems.add(FilterListItem.RangeSliderItem(filter.name, min, max, sliderData))
                            newItems.add(FilterListItem.CounterItem(newItems.size))
                        }
                    }

                    else -> firebaseClient.logException(Exception("Unsupported filter type"))
                }
            }

            selectedSection?.let { newItems.add(FilterListItem.HeaderItem(it.title)) }

            // The back button shows for any chosen section, including one restored from the
            // server.
            val showBack = sectionId != -1
            val showApply = requestParams.isNotEmpty() || sectionId != -1
            val sortTitle = offerSorts.firstOrNull { it.isDefault }?.title.orEmpty()

            filtersStateFlow.update {
                it.copy(
                    filters = newItems,
                    showBack = showBack,
                    showApply = showApply,
                    sortTitle = sortTitle,
                    loading = false
                )
            }
        }
    }

    /**
     * The new type is saved, posted to the screen and used at once to rebuild the offer items.
     */
    fun toggleViewType() {
        viewType = nextListDisplayType(viewType)
        configurationsManager.goodsLayoutViewType = viewType
        actionEvents.value = ChangeListDisplayType(viewType)
        updateOffersItems()
    }

    /**
     * Names that match no promo filter are ignored, and no reload happens for them.
     */
    fun selectPromoFilter(name: String, value: String) {
        promoFilters.firstOrNull { it.name == name }?.let { filter ->
            val checkedKey = filter.checkedKey
            when {
                filter.isCheck -> {
                    // The result of addValues is logged as the checked flag; a slider always logs
                    // as checked.
                    val checked = requestParams.addValues(checkedKey, value)
                    firebaseClient.logFilterChange(checked, "seller_page", "$name=$value", sectionId)
                }

                filter.isSlider -> {
                    requestParams.addValue(checkedKey, value.toSliderValue())
                    firebaseClient.logFilterChange(true, "seller_page", "$name=$value", sectionId)
                }
            }

            // Sections and filters are not cleared here, so the drawer is rebuilt only if the
            // response changes them.
            offers = emptyList()
            offersTotal = -1
            offersPage = 1
            offersTotalPages = -1
            viewItemListEventHelper.reset()
            updateOffersItems()
            loadOffers()
        }
    }

    /**
     * Opening and closing share one list of names; only opening "all_categories" is logged.
     */
    fun toggleCategory(name: String) {
        if (openedFilters.contains(name)) {
            openedFilters.remove(name)
        } else {
            if (name == "all_categories") {
                val event = FirebaseEvent("click_all_categories", "seller_page")
                firebaseClient.logFirebaseEvent(event)
            }
            openedFilters.add(name)
        }
        showFilters()
    }

    /**
     * The change is logged first, with the section id still set.
     */
    fun removePromoFilter(name: String, value: String) {
        firebaseClient.logFilterChange(false, "seller_page", "$name=$value", sectionId)
        requestParams.remove(name, value)
        // A removed section chip clears the section, since the section is kept outside
        // requestParams.
        if (name == "section_id") sectionId = -1
        resetOffers()
        updateOffersItems()
        loadOffers()
    }

    fun clearFilters() {
        // Builds the analytics string. For example, section 12 and one param a=b give
        // "section_id=12;a=b", and no section gives "a=b".
        val filtersNames = (requestParams.getParams2().map {
            "${it.key}=${it.value}"
        }).joinToString(";")
        val filterNames = if (sectionId > 0) {
            "section_id=$sectionId" +
                    if (filtersNames.isEmpty()) "" else ";$filtersNames"
        } else {
            filtersNames
        }

        firebaseClient.logFilterChange(false, "seller_page", filterNames, sectionId)
        sectionId = -1
        requestParams.clear()
        resetOffers()
        updateOffersItems()
        loadOffers()
    }

    fun refreshOffers() = loadOffers()

    /**
     * The drawer is rebuilt only when the text really changes.
     */
    fun setProducerQuery(query: String) {
        if (producerQuery != query) {
            producerQuery = query
            showFilters()
        }
    }

    fun selectSection(subsectionId: String) {
        // Choosing the current section just closes the drawer.
        if (sectionId == subsectionId.toInt()) {
            sendEvent(SearchResultsViewModel.CloseFilters)
        } else {
            // A new section clears the other filters and all collapse state before reloading.
            sectionId = subsectionId.toInt()
            firebaseClient.logFilterChange(true, "seller_page", "section_id=$subsectionId")
            resetOffers()
            requestParams.clear()
            expandedSections.clear()
            updateOffersItems()
            loadOffers()
        }
    }

    fun selectSectionByName(name: String) {
        // Names that match no top or main section are ignored.
        if ((topSections + mainSections).any { it.name == name }) {
            selectSection(name)
        }
    }

    fun toggleSectionExpanded(name: String) {
        // Only sections and filters that can collapse flip their state; for others the drawer is
        // just rebuilt.
        if (expandedSections[name] != null) {
            expandedSections[name] = expandedSections[name] != true
        }

        // Only expanding a main section is logged.
        if (mainSections.any { it.name == name } && expandedSections[name] == true) {
            val event = FirebaseEvent("click_more_categories", "seller_page")
            firebaseClient.logFirebaseEvent(event)
        }
        showFilters()
    }

    fun loadMoreOffers() {
        // Does nothing once every page is loaded, as loadOffers would otherwise request a page
        // past the end.
        if (offersTotalPages >= offersPage) loadOffers()
    }

    fun loadMoreReviews() {
        // Does nothing once the loaded count reaches the server's total.
        if (reviewsTotal > reviews.size) loadReviews()
    }

    fun askQuestion() {
        seller?.let { sendEvent(ShowQuestion(it)) }
    }

    fun openOffer(offer: Offer, tab: Int) {
        // The position is -1 when the offer is not among the loaded offers.
        val position = offers.indexOfFirst { it.id == offer.id }
        firebaseClient.logSelectItem(offer, position, "seller_page")
        sendEvent(ShowOffer(offer = offer))
    }

    fun toggleCart(offer: Offer) {
        // An offer already in the cart opens the cart. Otherwise analytics run before the cart is
        // updated.
        if (cartRepository.containsOffer(offer.id)) {
            showCart()
        } else {
            // The position is found in the loaded offers for the analytics calls below.
            val position = offers.indexOfFirst { it.id == offer.id }
            facebookClient.logAddToCart(offer)
            firebaseClient.logAddOffersToCart(listOf(offer), position, "seller_page")
            appsFlyerClient.logAddToCart(listOf(offer))

            cartRepository.add(offer.id)
            cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
        }
    }

    fun toggleComparison(offer: Offer) {
        // An offer already compared is removed. A full section opens the comparison screen.
        // Otherwise the message depends on whether the section holds fewer than two offers.
        when {
            comparisonsRepository.containsOffer(offer.sectionId, offer.id) -> {
                firebaseClient.removeFromComparison(offer, "seller_page")
                comparisonsRepository.removeOffer(offer.sectionId, offer.id)
            }

            comparisonsRepository.isSectionFull(offer.sectionId, offer.id) -> {
                sendEvent(ShowComparison(offer.sectionId))
            }

            (comparisonsRepository.getSection(offer.sectionId)?.offerIds?.size ?: 0) < 2 -> {
                showMessageRes(R.string.add_to_comparison_error)
            }

            else -> {
                showMessageRes(R.string.comparison_went_to_list)
            }
        }
    }

    /**
     * The three lambdas cover the popup outcomes: updating the popups, opening content, and
     * closing the screen.
     */
    fun onConfirmPopupResult(popupId: Int, buttonText: String?) {
        userManager.onConfirmPopupResult(
            popupId,
            buttonText,
            items.filterIsInstance<Popup>(),
            { popup, isPositive ->
                firebaseClient.logPopupClose("seller_page", isPositive)
                // The popup's callbacks log the click, then update the error state and
                // popups, open content, or close the screen.
                errorType = if (popup?.hideContent == true) ErrorType.HIDE_CONTENT else ErrorType.NONE
                // The answered popup is dropped from items so it is not shown again.
                items = items.filterNot { (it as? Popup)?.id == popupId }
                if (popup != null) {
                    sendEvent(ShowConfirmDialog(popup))
                }
            },
            { content, isPositive ->
                firebaseClient.logPopupClose("seller_page", isPositive)
                sendEvent(OpenContent(content, true))
            },
            { isPositive ->
                firebaseClient.logPopupClose("seller_page", isPositive)
                close()
            }
        )
    }

    fun onWishlistChosen(wishlistId: Int, offerId: Int) {
        // An offer already in a wishlist opens that wishlist instead of adding it again, and -11
        // as wishlistId asks to create a new wishlist.
        if (wishlistsRepository.isOfferInWishlists(offerId)) {
            sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
        } else if (wishlistId == -11) {
            sendEvent(CreateWishlistNew(offerId))
        } else {
            viewModelScope.launch {
                // The offer must be among the loaded offers; if it is not, nothing is added and no
                // message is shown.
                val offer = offers.find { it.id == offerId }
                val position = offers.indexOfFirst { it.id == offerId }
                if (offer != null) {
                    firebaseClient.logAddToWishlistOffer(offer, position, "seller_page")
                    appsFlyerClient.logAddToWishlist(offer)

                    wishlistsRepository.addOffer(wishlistId, offer.id)
                    wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token)
                    showMessageRes(R.string.message_added_to_wishlist)
                }
            }
        }
    }

    fun openFilters() {
        // The drawer list is rebuilt before it opens, so it shows the current filters.
        showFilters()
        sendEvent(OpenFiltersDrawer)
    }

    fun openOfferSorts() {
        sendEvent(SectionViewModel.ShowSorts(offerSorts))
        sendEvent(OpenFiltersDrawer)
    }

    /**
     * Maps the pager position to the screen name for analytics; any position other than info or
     * reviews counts as offers.
     */
    fun onTabSelected(position: Int) {
        val pageName = when (position) {
            SellerTabsAdapter.Tab.INFO.position -> "seller_page"
            SellerTabsAdapter.Tab.REVIEWS.position -> "seller_reviews"
            else -> "seller_offers"
        }

        Logger.log("onPageSelected $position pageName: $pageName")
        firebaseClient.logScreenView(pageName, utmTags)
    }

    fun onRatingSortChanged(sort: String) {
        // Clearing the seller makes loadInitialData fetch it again with the new period. Reviews
        // and offers are reloaded only if they were never loaded.
        seller = null
        ratingSort = sort
        onActivated()
    }

    /**
     * Each offer the adapter reports is passed to the list tracker, which onDeactivated flushes.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OfferItemsListAdapter.OfferListEvent -> {
                viewItemListEventHelper.addItem(
                    action.offer.id,
                    action.offer.status,
                    action.position,
                    action.listName
                )
            }
        }
    }

    fun openReviewSorts() {
        sendEvent(SectionViewModel.ShowSorts(reviewSorts))
        sendEvent(OpenFiltersDrawer)
    }

    fun shareSellerLink(tabType: Int) {
        // Without a non-empty link there is nothing to share.
        val link = seller?.link.orEmpty().ifEmpty { null } ?: return
        firebaseClient.logShare("seller_page", sellerName, "seller")

        val sellerLink = if (subdomain.isNotEmpty()) {
            link.replace("https://", "https://$subdomain.")
        } else {
            link
        }

        // The reviews and offers tabs add their path to the seller link, and an unknown tab shares
        // nothing.
        when (tabType) {
            SellerTabsAdapter.Tab.INFO.position -> sendEvent(ShareLink(sellerLink))
            SellerTabsAdapter.Tab.REVIEWS.position -> sendEvent(
                ShareLink(
                    "${sellerLink}reviews/"
                )
            )

            SellerTabsAdapter.Tab.OFFERS.position -> sendEvent(
                ShareLink(
                    "${sellerLink}goods/"
                )
            )
        }
    }

    /**
     * The sort is logged for every tab, but only the reviews and offers tabs apply it.
     */
    fun applySort(tab: Int, name: String) {
        firebaseClient.logSort("seller_page", name, sectionId)

        when (tab) {
            SellerTabsAdapter.Tab.REVIEWS.position -> applyReviewsSort(name)
            SellerTabsAdapter.Tab.OFFERS.position -> applyOffersSort(name)
        }
    }

    fun openSearch() = sendEvent(SearchViewModel.ShowPortalFragment(sectionId))

    companion object {
        // The page size for reviews, also used as the next offset step.
        private const val LIMIT = 36
        const val SORT_180_DAYS = "180_days"
        const val SORT_ALL = "all"
    }

    /**
     * A totalReviews of -1 means no reviews page has arrived yet.
     */
    data class ReviewsUiState(
        val items: List<ListItem2> = emptyList(),
        val totalReviews: Int = -1,
        val sortTitle: String = "",
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
        val showEmpty: Boolean = false,
    )

    /**
     * A totalOffers of -1 means the first offers page has not arrived yet.
     */
    data class OffersUiState(
        val items: List<ListItem2> = emptyList(),
        val totalOffers: Int = -1,
        val showShare: Boolean = false,
        val isFiltered: Boolean = false,
        val filtersCount: Int = 0,
        val errorType: ErrorType = ErrorType.NONE,
        val loadingType: LoadingType = LoadingType.NONE,
        val showEmpty: Boolean = false,
    )

    /**
     * The drawer state built by showFilters and updated by applyOffersSort.
     */
    data class FiltersUiState(
        val filters: List<FilterListItem> = emptyList(),
        val showBack: Boolean = false,
        val showApply: Boolean = false,
        val sortTitle: String = "",
        val loading: Boolean = false,
    )

    /**
     * Also carries the rating period, so the screen shows which period the stars belong to.
     */
    data class SellerUiState(
        val seller: Seller? = null,
        val sellerTitle: String = "",
        val ratingSort: String = SORT_180_DAYS,
        val errorType: ErrorType = ErrorType.NONE,
        val loadingType: LoadingType = LoadingType.NONE
    )

    class ShowQuestion(val seller: Seller) : Event
    object OpenFiltersDrawer : Event
    /**
     * Sent from init when the screen is opened with a tab argument.
     */
    data class ShowTab(val tab: SellerTabsAdapter.Tab) : Event
}
