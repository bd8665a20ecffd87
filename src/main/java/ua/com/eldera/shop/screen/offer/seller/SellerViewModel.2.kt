/*
 * Backs a seller screen: it loads the seller profile, paged reviews and paged offers, plus the
 * seller's sections, filters and sort options, and publishes each as its own LiveData state. init
 * reads the navigation arguments (seller, name, tab, preset filters) and reset() starts only the
 * loads whose data is still missing. User actions change the shared filter state (params,
 * sectionId, sort flags), clear the loaded offers or reviews, re-emit the list and reload.
 * offersTotal and reviewsTotal hold -1 until a page arrives, and each loader skips a call while
 * its state is a Loading value.
 */
package ua.com.eldera.shop.screen.offer.seller

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.util.TreeMap
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.SellerReview
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.offer.seller.SellerTabsAdapter.Tab
import ua.com.eldera.shop.screen.utils.EventLiveData
import ua.com.eldera.shop.ui.adapter.AbsOfferItem
import ua.com.eldera.shop.ui.adapter.AdapterItem2
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.utils.exts.isSliderValue
import ua.com.eldera.shop.utils.exts.isUndefined
import ua.com.eldera.shop.utils.exts.orEmptyList
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.utils.exts.toSliderValue

/**
 * Every dependency is injected; savedStateHandle is read only during init, for the screen
 * arguments.
 */
class SellerViewModel @Inject constructor(
    private val configurationsManager: ConfigurationsManager,
    private val analyticsManager: AnalyticsManager,
    private val firebaseManager: FirebaseManager,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val dataManager: DataManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Every request is keyed by this name; if it is still empty after init, the screen signals
     * close.
     */
    private var sellerName = ""
    /**
     * Sent to getSeller and echoed back in SellerState.Success; applySort replaces it and forces
     * the seller to reload.
     */
    private var ratingSort = "all"

    /**
     * Taken once from the first successful reviews response; its isDefault flags then mark the
     * user's chosen sort.
     */
    private var reviewSorts: List<Configurations.Sort> = emptyList()
    private var reviews: List<SellerReview> = emptyList()
    /**
     * -1 until the first page arrives: reset() loads reviews only while it is -1, and
     * loadMoreReviews never pages from it.
     */
    private var reviewsTotal = -1
    private var reviewsJob: Job? = null

    /**
     * Accumulates every loaded page in order; its size is the offset of the next request.
     */
    private val offers: MutableList<Offer> = mutableListOf()
    /**
     * -1 means not loaded (blocking spinner on the next load); 0 means the server reported no
     * offers, shown as EMPTY.
     */
    private var offersTotal = -1
    private var offersJob: Job? = null
    /**
     * Only ever "rank" once filters have loaded; the real offer sort is whichever entry in
     * offerSorts is flagged isDefault.
     */
    private var offersSort = "rank"
    private val offerSorts: MutableList<Configurations.Sort> = mutableListOf()
    private var selectedOffer: Offer? = null

    /**
     * Sections and filters come from getSellerFilters; sectionId -1 means no subsection is chosen.
     */
    private var sections: MutableList<GetPromoFiltersResult.Section> = mutableListOf()
    private var filters: MutableList<GetPromoFiltersResult.Filter> = mutableListOf()
    private var sectionId: Int = -1
    /**
     * Holds the user's chosen filter values and is merged into every offers and filters request.
     */
    private val params: Params = Params()
    /**
     * Keyed by sectionId for sections and by filter name plus title for filters; true means
     * expanded.
     */
    private val expandedSections = hashMapOf<String, Boolean>()
    /**
     * Section ids or filter names whose whole list is shown instead of the first part.
     */
    private val showAllNames: MutableList<String> = arrayListOf()

    private var seller: Seller? = null
    private var tab: Tab? = null

    /**
     * Each private mutable source is exposed read-only through the LiveData declared next to it.
     */
    private val sellerState = MutableLiveData<SellerState>()
    val sellerStateData: LiveData<SellerState> = sellerState
    private val reviewsState = MutableLiveData<ReviewsState>()
    val reviewsStateData: LiveData<ReviewsState> = reviewsState
    private val offersState = MutableLiveData<OffersState>()
    val offersStateData: LiveData<OffersState> = offersState
    private val filtersState = MutableLiveData<FiltersState>()
    val filtersStateData: LiveData<FiltersState> = filtersState
    /**
     * The EventLiveData fields carry one-shot events (seller, sort sheet, filter panel, scroll,
     * tab) rather than lasting state.
     */
    private val sellerEvent = EventLiveData<Seller>()
    val sellerData: LiveData<Seller> = sellerEvent
    private val sortEvent = EventLiveData<List<Configurations.Sort>>()
    val sortData: LiveData<List<Configurations.Sort>> = sortEvent
    private val sortTitle = MutableLiveData("")
    val sortTitleData: LiveData<String> = sortTitle
    /**
     * Starts from the stored layout type with animate false; switchViewMode emits later changes
     * with animation.
     */
    private val viewMode = MutableLiveData(ViewMode(configurationsManager.goodsLayoutViewType))
    val viewModeData: LiveData<ViewMode> = viewMode
    private val filterEvent = EventLiveData<Unit>()
    val filterEventData: LiveData<Unit> = filterEvent
    private val sectionScrollEvent = EventLiveData<Int>()
    val sectionScrollData: LiveData<Int> = sectionScrollEvent
    private val tabEvent = EventLiveData<Tab>()
    val tabData: LiveData<Tab> = tabEvent

    /**
     * A TreeMap keeps the keys sorted. seller_name is always present, section_id only when
     * sectionId is positive, then the filter params; e.g. sectionId 12 gives section_id=12, while
     * -1 (or 0) is left out.
     */
    private fun buildRequestParams(): TreeMap<String, String> =
        TreeMap<String, String>().apply {
            put("seller_name", sellerName)
            if (sectionId > 0) put("section_id", sectionId.toString())
            putAll(params.getParams2())
        }

    init {
        // sellerName starts empty, so this branch runs on construction.
        if (sellerName.isEmpty()) {
            seller = savedStateHandle.get<Any>("seller") as? Seller
            // The optional request_params map then seeds the filter state: section_id sets
            // sectionId from its first value, sort is ignored, a slider value goes in as one
            // value, and any other key adds each of its values.
            val sellerNameArg = savedStateHandle.get<String>("seller_name")

            (savedStateHandle.get<Any>("request_params") as? HashMap<String, ArrayList<String>>)?.forEach { (key, value) ->
                when (key) {
                    "section_id" -> sectionId = value.first().toInt()
                    "sort" -> Unit
                    else -> if (value.first().isSliderValue()) params.addValue(key, value[0]) else value.forEach { params.addValues(key, it) }
                }
            }

            // A passed Seller object's name takes priority over the plain seller_name argument.
            sellerName = seller?.name ?: sellerNameArg.orEmpty()
            firebaseManager.appendAction(sellerName)
        }
        // Fires closeSource when neither argument gave a name, since no request could be built.
        if (sellerName.isEmpty()) closeSource.call()

        // Defaults to the INFO tab when none was passed; tab was just given a non-null value, so
        // the assertion holds.
        if (tab == null) {
            tab = savedStateHandle.get<Any>("tab") as? Tab ?: Tab.INFO
            tabEvent.value = tab!!
        }
    }

    /**
     * Emits nothing until a seller is known, either from the arguments or from a successful
     * loadSeller.
     */
    fun emitSeller() {
        seller?.let { sellerEvent.value = it }
    }

    /**
     * If the offer is already in the cart it tracks a go-to-cart and calls requestFinish.
     * Otherwise it tracks the add with the offer's index among the loaded offers (-1 if absent),
     * adds it and shows a message.
     */
    fun onCartClick(offer: Offer) = viewModelScope.launch {
        if (dataManager.isInCart(offer.id)) {
            analyticsManager.trackGoToCart("Seller")
            requestFinish()
        } else {
            val index = offers.indexOfFirst { it.id == offer.id }
            analyticsManager.trackAddToCart(offer, index, "Seller")
            dataManager.addToCart(offer.id)
            showMessage(R.string.add_offer_to_cart)
        }
    }

    fun switchViewMode() {
        // Cycles the layout type: 0 -> 2 -> 1 -> 0
        val mode = configurationsManager.goodsLayoutViewType.let {
            when (it) {
                0 -> 2
                2 -> 1
                else -> 0
            }
        }
        // The new type is persisted before it is emitted, so the next ViewModel starts in the same
        // layout.
        configurationsManager.goodsLayoutViewType = mode
        analyticsManager.trackChangeViewType("Seller", "Seller", mode.toString())
        viewMode.value = ViewMode(mode, true)
        // Re-emits the offers list so the adapter can rebind items in the new layout.
        showOffersItems()
    }

    /**
     * Names that match no loaded filter are ignored. A checkbox filter adds the value to its key
     * and a slider stores the converted range as its single value. Sections and filters are kept
     * here (removeFilterParam clears them) and are refreshed by the reload.
     */
    fun selectFilter(name: String, value: String) {
        filters.find { it.name == name }?.let { filter ->
            val keys = filter.checkedKey
            if (filter.isCheck) {
                params.addValues(keys, value)
            } else if (filter.isSlider) {
                params.addValue(keys, value.toSliderValue())
            }
            // With offersTotal -1 and no offers, showOffersItems emits Success holding only the
            // header, and the reload that follows uses the blocking spinner and offset 0.
            offersTotal = -1
            offers.clear()
            showOffersItems()
            loadFilters()
            loadOffers()
        }
    }

    /**
     * Toggles membership of the name, then rebuilds the filter list so more or fewer items appear.
     */
    fun toggleShowAll(name: String) {
        when (showAllNames.contains(name)) {
            true -> showAllNames.remove(name)
            else -> showAllNames.add(name)
        }
        showFilters()
    }

    /**
     * Drops every value under that key, then clears the offers, sections and filters and reloads
     * both lists from scratch.
     */
    fun removeFilterParam(name: String) {
        params.remove(name)
        offersTotal = -1
        offers.clear()
        sections.clear()
        filters.clear()
        showOffersItems()
        loadFilters()
        loadOffers()
    }

    /**
     * Unlike removeFilterParam, this also drops the chosen subsection, so the next requests carry
     * only seller_name.
     */
    fun resetFilters() {
        sectionId = -1
        offersTotal = -1
        offers.clear()
        sections.clear()
        filters.clear()
        params.clear()

        showOffersItems()
        loadFilters()
        loadOffers()
    }

    fun reloadFilters() {
        loadFilters()
    }

    /**
     * Picking a subsection drops all filter values and expansion flags, so loadFilters seeds the
     * new sections with their default expansion. toInt throws on a non-numeric id.
     */
    fun selectSubsection(subsectionId: String) {
        sectionId = subsectionId.toInt()
        offersTotal = -1
        offers.clear()
        sections.clear()
        filters.clear()
        params.clear()
        expandedSections.clear()
        showOffersItems()
        loadFilters()
        loadOffers()
    }

    /**
     * Only flips keys that loadFilters already seeded; an unknown name leaves the map unchanged
     * and just rebuilds the list.
     */
    fun toggleSection(name: String) {
        if (expandedSections[name] != null) {
            if (expandedSections[name] == true) {
                expandedSections[name] = false
            } else {
                expandedSections[name] = true
            }
        }
        showFilters()
    }

    /**
     * Pages only while the server reported more than is loaded; e.g. total 80 with 72 loaded
     * requests offset 72, while -1 never passes.
     */
    fun loadMoreOffers() {
        if (offersTotal > offers.size) {
            loadOffers()
        }
    }

    fun loadMoreReviews() {
        if (reviewsTotal > reviews.size) {
            loadReviews()
        }
    }

    fun onOfferClick(position: Int, offer: Offer, imagePosition: Int) {
        analyticsManager.trackOfferClick(offer, position, "Seller")
        // Hands the offer and the tapped image index to BaseViewModel's openOfferSource; no list
        // is passed.
        openOfferSource.setValue(BaseViewModel.OpenOffer(offer, null, imagePosition))
    }

    fun onFilterClick() {
        // Sends the legacy action and the click event, then builds the filter items before
        // signalling the panel to open.
        analyticsManager.sendAction("Seller", "toggleFilter", "open")
        analyticsManager.sendClickEvent("Seller", "click_filter", "Seller", "open")
        showFilters()
        filterEvent.call()
    }

    fun onSortClick() {
        analyticsManager.sendAction("Seller", "toggleSort", "open")
        // The sort sheet gets the same list object the sort flags live on, and filterEvent is
        // fired for it as well.
        sortEvent.value = offerSorts
        filterEvent.call()
    }

    /**
     * Clearing seller makes reset() see a null marksCount and refetch the seller with the new
     * rating sort; reviews and offers reload only if their totals are still -1.
     */
    fun applySort(sort: String) {
        seller = null
        ratingSort = sort
        reset()
    }

    fun onReviewSortClick() {
        sortEvent.value = reviewSorts
        filterEvent.call()
    }

    /**
     * An empty seller link is logged and stops before logShare. Otherwise the link gets "reviews/"
     * or "goods/" appended to match the tab; any other position opens nothing.
     */
    fun onTabLinkClick(position: Int) {
        val link = seller?.link.orEmpty()
        if (link.isEmpty()) {
            firebaseManager.logException(Exception("empty link $sellerName"))
            return
        }
        firebaseManager.logShare("Seller", sellerName, "seller")
        when (position) {
            Tab.INFO.position -> openLink(userManager.getUser().id, link)
            Tab.REVIEWS.position -> openLink(userManager.getUser().id, link + "reviews" + '/')
            Tab.OFFERS.position -> openLink(userManager.getUser().id, link + "goods" + '/')
        }
    }

    /**
     * Routes by the tab the sort came from; the INFO position has no sort and is ignored.
     */
    fun onSortSelected(position: Int, name: String) {
        when (position) {
            Tab.REVIEWS.position -> selectReviewSort(name)
            Tab.OFFERS.position -> {
                analyticsManager.sendAction("Seller", "sort", name)
                analyticsManager.sendClickEvent("Seller", "click_sort", "Seller", name)
                selectOfferSort(name)
            }
        }
    }

    fun openPortalContent(title: String) {
        // Passes the current sectionId as the content id, which is -1 when no subsection is
        // chosen.
        eventSource.value = BaseViewModel.OpenContent(Content(sectionId, "Portal"), title)
    }

    /**
     * The analytics event is chosen from the wishlist membership before the toggle request runs.
     */
    fun onOfferWishlistClick(offer: Offer, position: Int) {
        if (!dataManager.isInWishlists(offer.id)) {
            val index = offers.indexOfFirst { it.id == offer.id }
            analyticsManager.trackAddToWishlist(offer, index, "Seller")
        } else {
            analyticsManager.trackGoToWishlist("Seller")
        }
        addOfferToWishlist(offer, position)
    }

    /**
     * Does nothing while selectedOffer is null; otherwise it sends the request and re-emits the
     * offers list.
     */
    fun onSelectedOfferWishlistClick(position: Int) {
        selectedOffer?.let {
            addOfferToWishlist(it, position)
            showOffersItems()
        }
    }

    /**
     * Runs BaseViewModel's addOfferToWishlistRequest in viewModelScope, passing this ViewModel as
     * the context.
     */
    private fun addOfferToWishlist(offer: Offer, position: Int) = viewModelScope.launch {
        addOfferToWishlistRequest(position, this@SellerViewModel, offer)
    }

    private fun loadSeller() = viewModelScope.launch {
        // Skips the call while a blocking or list load is running; Loading(NONE) does not block.
        if (sellerState.value.let { it is SellerState.Loading && it.type != LoadingType.NONE }) return@launch
        // The loading state carries the cached seller, if any, so the screen can show it during
        // the refresh.
        sellerState.value = SellerState.Loading(seller = seller)

        // Sends the seller id when known and the name only when non-empty, each as null otherwise.
        val result = apiRepository.getSeller(seller?.id, sellerName.ifEmpty { null }, ratingSort)

        // Switching to Loading(NONE) here, before the result is inspected, also releases the guard
        // above on every outcome.
        sellerState.value = SellerState.Loading(LoadingType.NONE)
        // A Success whose value is null leaves the state at Loading(NONE), with no Success
        // emitted.
        when (result) {
            is ApiResult2.Success -> {
                seller = result.value
                seller?.let {
                    sellerState.value = SellerState.Success(it, ratingSort)
                }
            }
            is ApiResult2.BadRequest -> sellerState.value = SellerState.Error(ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> sellerState.value = SellerState.Error(ErrorType.BAD_CONNECTION)
        }
    }

    /**
     * The guard also matches Loading(NONE), which stays in place until showReviewsItems' own
     * coroutine posts Success.
     */
    private fun loadReviews() = viewModelScope.launch {
        if (reviewsState.value is ReviewsState.Loading) return@launch
        // Stores this coroutine's Job so that a later call can cancel it.
        reviewsJob?.cancel()
        reviewsJob = coroutineContext[Job]
        // The first page uses the blocking spinner and later pages the list spinner.
        reviewsState.value = ReviewsState.Loading(if (reviewsTotal.isUndefined()) LoadingType.BLOCKING else LoadingType.LIST)

        // Pages of 36 starting at the number of reviews already held; e.g. after one page the
        // offset is 36. sort is sent only when a default sort is known.
        val requestParams = mutableMapOf(
            "seller_name" to sellerName,
            "offset" to reviews.size.toString(),
            "limit" to "36",
        ).apply {
            reviewSorts.firstOrNull { it.isDefault }?.name?.let { put("sort", it) }
        }

        val result = apiRepository.getSellerReviews(requestParams)

        reviewsState.value = ReviewsState.Loading(LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                with(result.value) {
                    reviewsTotal = total
                    // The read-only list is replaced by a new one holding the old and new records.
                    reviews += records
                    // Sorts are taken only from the first response, so later pages keep the user's
                    // isDefault choice.
                    if (reviewSorts.isEmpty()) reviewSorts = sort
                }
                showReviewsItems()
            }
            is ApiResult2.BadRequest -> reviewsState.value = ReviewsState.Error(ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> reviewsState.value = ReviewsState.Error(ErrorType.BAD_CONNECTION)
        }
    }

    /**
     * Uses the same guard, Job replacement and spinner choice as loadReviews, keyed on offersTotal
     * -1.
     */
    private fun loadOffers() = viewModelScope.launch {
        if (offersState.value is OffersState.Loading) return@launch
        offersJob?.cancel()
        offersJob = coroutineContext[Job]
        offersState.value = OffersState.Loading(if (offersTotal == -1) LoadingType.BLOCKING else LoadingType.LIST)

        val requestParams = buildRequestParams().apply {
            // With "rank", the sort param is the default entry other than rank, or nothing; e.g.
            // sorts [rank, price(default)] send sort=price, while rank as default sends no sort.
            when (offersSort) {
                "rank" -> offerSorts.find { it.isDefault && it.name != "rank" }?.name?.let { put("sort", it) }
                else -> put("sort", offersSort)
            }
            put("offset", offers.size.toString())
            put("limit", "36")
        }

        val result = apiRepository.getSellerOffers(requestParams)

        offersState.value = OffersState.Loading(LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                offersTotal = result.value.total
                val records = result.value.records
                // Tracked before addAll, so the current size is the list position of the first new
                // record; the mode falls back to 2.
                analyticsManager.trackOffersListView("SellerOffers", offers.size, records, viewMode.value?.mode ?: 2)
                offers.addAll(records)
                showOffersItems()
            }
            is ApiResult2.BadRequest -> offersState.value = OffersState.Error(ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> offersState.value = OffersState.Error(ErrorType.BAD_CONNECTION)
        }
    }

    /**
     * Starts each load only when its data is missing, so a repeated reset() refetches nothing
     * already loaded.
     */
    override fun reset() {
        if (seller?.marksCount == null) loadSeller()
        if (reviewsTotal == -1) loadReviews()
        if (offersTotal == -1) loadOffers()
        if (offerSorts.isEmpty() || filters.isEmpty()) loadFilters()
    }

    /**
     * No Loading(NONE) is set on completion: every branch calls showFilters, whose Success
     * releases the guard, and without it filters could never reload.
     */
    private fun loadFilters() = viewModelScope.launch {
        if (filtersState.value is FiltersState.Loading) return@launch
        filtersState.value = FiltersState.Loading()

        val result = apiRepository.getSellerFilters(buildRequestParams())

        when (result) {
            is ApiResult2.Success -> {
                sections.clear()
                sections.addAll(result.value.sections.orEmpty())
                // The filter list is replaced with a fresh copy rather than filled in place.
                filters = result.value.filters.orEmptyList().toArrayList()

                // Sorts are filled only once. If one matches offersSort, it alone is flagged
                // default; offersSort then goes back to "rank" so loadOffers reads the flags.
                if (offerSorts.isEmpty()) {
                    offerSorts += result.value.sort
                    if (offerSorts.any { it.name == offersSort }) {
                        offerSorts.forEach { it.isDefault = it.name == offersSort }
                    }
                    offersSort = "rank"
                }

                // Defaults come from each item's collapsed flag and are set only for unseen keys,
                // so the user's toggles survive a reload.
                sections.forEach {
                    if (expandedSections[it.sectionId] == null) expandedSections[it.sectionId] = !it.collapsed
                }
                filters.forEach {
                    val name = it.name + it.title
                    if (expandedSections[name] == null) expandedSections[name] = !it.collapsed
                }

                showFilters()
            }
            is ApiResult2.ConnectionError -> showFilters()
            is ApiResult2.BadRequest -> showFilters()
        }
    }

    /**
     * Only a total of 0 gives EMPTY; -1 still emits Success, holding just the header if the seller
     * is known.
     */
    private fun showOffersItems() = viewModelScope.launch {
        when (offersTotal) {
            0 -> offersState.value = OffersState.Error(ErrorType.EMPTY)
            else -> offersState.value = OffersState.Success(
                listOfNotNull<AdapterItem2>(
                    seller?.let { SellerItems.HeaderItem(it.title, it.logo) },
                ) + offers.map { AbsOfferItem.OfferItem(it) },
                offersTotal,
                showShare = seller?.link?.isNotEmpty() == true,
                isFiltered = params.isNotEmpty() || sectionId != -1
            )
        }
    }

    /**
     * Same shape as showOffersItems; the sort title is that of the review sort flagged default.
     */
    private fun showReviewsItems() = viewModelScope.launch {
        when (reviewsTotal) {
            0 -> reviewsState.value = ReviewsState.Error(ErrorType.EMPTY)
            else -> reviewsState.value = ReviewsState.Success(
                listOfNotNull<AdapterItem2>(
                    seller?.let { SellerItems.HeaderItem(it.title, it.logo) },
                ) + reviews.map { SellerItems.ReviewItem(it) },
                reviewsTotal,
                reviewSorts.find { it.isDefault }?.title.orEmpty()
            )
        }
    }

    /**
     * Flags the chosen sort as default, which loadOffers reads because offersSort stays "rank". It
     * clears the offers, updates the title and reloads from offset 0.
     */
    private fun selectOfferSort(sort: String) {
        offerSorts.forEach { it.isDefault = it.name == sort }
        offers.clear()
        offersTotal = -1
        sortTitle.value = offerSorts.find { it.isDefault }?.title.orEmpty()
        showOffersItems()
        loadOffers()
    }

    /**
     * Replaces the reviews with an empty list so the reload starts at offset 0 with the blocking
     * spinner.
     */
    private fun selectReviewSort(sort: String) {
        reviewSorts.forEach { it.isDefault = it.name == sort }
        reviews = emptyList()
        reviewsTotal = -1
        showReviewsItems()
        loadReviews()
    }

    /**
     * Builds the panel in order: a group of active values, then sections (only when no subsection
     * is chosen), then valid filters, then the chosen subsection's title. size, the count of items
     * added so far, is passed to groups and dividers.
     */
    fun showFilters() = viewModelScope.launch {
        val items = mutableListOf<FilterItem>().apply {
            if (params.isNotEmpty()) {
                add(FilterItem.FilterGroup(size, mutableListOf<FilterItem.FilterGroup.FilterOption>().apply {
                    filters.forEach {
                        val key = it.checkedKey
                        if (it.isCheck) {
                            // Each stored checkbox value is matched to the filter's values to get
                            // its title; stored values with no match are skipped.
                            params.getValues(key)?.forEach { value ->
                                it.values?.find { it.name == value }?.let {
                                    add(FilterItem.FilterGroup.FilterOption(it.name, it.title))
                                }
                            }
                        } else if (it.isSlider) {
                            // A slider chip shows the stored range string as is, flagged as a
                            // slider, with the slider's unit.
                            params.getValue(key)?.let { value ->
                                add(FilterItem.FilterGroup.FilterOption(it.name, value, true, it.sliderData?.unit))
                            }
                        }
                    }
                }))
                add(FilterItem.Divider(size))
            }

            if (sectionId == -1) {
                sections.forEach { section ->
                    val expanded = expandedSections[section.sectionId] == true
                    add(FilterItem.SectionHeader(section.sectionId, section.title, expanded))
                    if (expanded) {
                        section.subsections?.forEachIndexed { index, item ->
                            if (index < 10 || showAllNames.contains(section.sectionId)) {
                                add(FilterItem.SubsectionItem(item))
                            }
                        }
                        ((section.subsections?.size ?: 0) - 10).let {
                            if (it > 0 || showAllNames.contains(section.sectionId)) {
                                add(FilterItem.ShowMoreItem(section.sectionId, showAllNames.contains(section.sectionId), it))
                            }
                        }
                        add(FilterItem.Divider(size))
                    }
                }
            }

            filters.filter { it.isValid }.forEach { filter ->
                val expanded = expandedSections[filter.name + filter.title] == true
                if (expanded && isNotEmpty() && last().viewType != 6) add(FilterItem.Divider(size))
                add(FilterItem.SectionHeader(filter.name + filter.title, filter.title, expanded))
                if (expanded) {
                    val filterKey = filter.checkedKey
                    if (filter.isCheck) {
                        // Counts every hidden value, whether or not it is currently shown, for the
                        // show-more label.
                        var showMoreValuesCount = 0
                        filter.values?.forEach {
                            if (!it.hidden || showAllNames.contains(filter.name)) {
                                add(FilterItem.FilterValueItem(filter.name, it, params.containsValue(filterKey, it.name)))
                            }
                            if (it.hidden) showMoreValuesCount++
                        }
                        if (showMoreValuesCount > 0 || showAllNames.contains(filter.name)) {
                            add(FilterItem.ShowMoreItem(filter.name, showAllNames.contains(filter.name), showMoreValuesCount))
                        }
                        add(FilterItem.Divider(size))
                    } else if (filter.isSlider) {
                        filter.sliderData?.let { item ->
                            val filterValues = params.getValue(filterKey)?.split("-")
                            var min = item.min.toDouble()
                            var max = item.max.toDouble()
                            filterValues?.let {
                                it[0].toDoubleOrNull()?.let { value -> min = value }
                                it[1].toDoubleOrNull()?.let { value -> max = value }
                            }
                            add(FilterItem.SliderItem(filter.name, min, max, filter.sliderData))
                            add(FilterItem.Divider(size))
                        }
                    } else {
                        // Filters that are neither checkbox nor slider still get a header, but no
                        // body, and are logged.
                        firebaseManager.logException(Exception("Unsupported filter type"))
                    }
                }
            }

            if (sectionId != -1) {
                // Finds the chosen subsection's title by matching its id string across every
                // section's subsections.
                sections.mapNotNull { it.subsections }.flatten().find { it.sectionId == sectionId.toString() }?.title?.let {
                    if (isNotEmpty() && last().viewType != 6) add(FilterItem.Divider(size))
                    add(FilterItem.SubsectionTitle(it))
                }
            }
        }
        // Refreshes the sort title together with the panel, since loadFilters may have just filled
        // offerSorts.
        sortTitle.value = offerSorts.find { it.isDefault }?.title.orEmpty()
        // The back flag follows a chosen subsection; the apply flag shows whenever any value or
        // subsection narrows the list.
        filtersState.value =
            FiltersState.Success(items, sectionId != -1, params.isNotEmpty() || sectionId != -1)
    }

    /**
     * Loading carries the previously known seller so the screen can keep showing it while the
     * profile reloads.
     */
    sealed class SellerState {
        data class Loading(val type: LoadingType = LoadingType.BLOCKING, val seller: Seller? = null) : SellerState()
        data class Success(val seller: Seller, val ratingSort: String) : SellerState()
        data class Error(val type: ErrorType) : SellerState()
    }

    sealed class ReviewsState {
        data class Loading(val type: LoadingType) : ReviewsState()
        data class Success(val items: List<AdapterItem2>, val totalReviews: Int, val sortTitle: String) : ReviewsState()
        data class Error(val type: ErrorType) : ReviewsState()
    }

    /**
     * totalOffers is the server total, not the item count, which also includes the optional
     * header.
     */
    sealed class OffersState {
        data class Loading(val type: LoadingType) : OffersState()
        data class Success(val items: List<AdapterItem2>, val totalOffers: Int, val showShare: Boolean, val isFiltered: Boolean) : OffersState()
        data class Error(val type: ErrorType) : OffersState()
    }

    /**
     * FiltersState has no Error case; failed loads still emit Success built from whatever sections
     * and filters are held.
     */
    sealed class FiltersState {
        data class Loading(val type: LoadingType = LoadingType.BLOCKING) : FiltersState()
        data class Success(val filters: List<FilterItem>, val showBack: Boolean, val showApply: Boolean) : FiltersState()
    }

    /**
     * animate is true only when switchViewMode emits the mode.
     */
    class ViewMode(val mode: Int, val animate: Boolean = false)
}
