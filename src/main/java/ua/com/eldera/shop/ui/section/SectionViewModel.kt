/*
 * Drives a catalog section screen by paging offers from apiRepository.catalog, building the offer
 * list and the filter panel, and turning taps into cart, wishlist, comparison, sort and filter
 * changes with the matching analytics calls. Filter choices live in params. buildRequestParams
 * turns them into each page request, and updateFiltersFromResult compares them with the selection
 * the server reports and rebuilds them when the two disagree. loadData is the one path that
 * fetches offer pages; on success it calls showItems and showFilters, which rebuild immutable
 * lists into uiStateFlow and filterStateFlow, exposed as LiveData. Filter and sort handlers call
 * resetState or resetAndReload before loadData, so paging starts again at page one.
 */
package ua.com.eldera.shop.ui.section

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.CatalogResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.client.RtbHouseClient
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.CarParams
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.ChipsItem as Chips
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.ChipsItem.Chip
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.CounterItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.FilterItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.RangeSliderItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.SearchEmptyItem as SearchEmpty
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.SearchItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.SliderItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.TitleItem as Title
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem.FlaggedOfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem.TypedOfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.home.HomeItemsAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.copyList
import ua.com.eldera.shop.util.ext.isNumericRange
import ua.com.eldera.shop.util.ext.nextListDisplayType
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.parseLowerBound
import ua.com.eldera.shop.util.ext.parseUpperBound
import ua.com.eldera.shop.util.ext.toArrayList

/**
 * Hilt supplies the dependencies; screen arguments come from savedStateHandle. ARG_SECTION_ID must
 * be present because init unwraps it with !!. ARG_TITLE, ARG_SEARCH_TERM, ARG_SOURCE_OFFER_ID,
 * ARG_USE_CAR_ID_FILTER, ARG_UTM_TAGS and ARG_REQUEST_PARAMS may be absent.
 */
@HiltViewModel
class SectionViewModel @Inject constructor(
    internal val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val dorsalinClient: DorsalinTracker,
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val configurationsManager: ConfigurationsManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val viewItemListEventHelper: ProductListTracker,
    private val facebookClient: FacebookTracker,
    private val rtbHouseClient: RtbHouseClient,
    private val savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {

    /**
     * Active filter selection. Every filter handler edits it, buildRequestParams and loadFilters
     * read it through getParams2, and showItems counts its getParams entries as filtersCount.
     */
    private val params: Params = Params()
    /**
     * Sort options built from configurationsManager.catalogSort through copyList. onSortSelected
     * and applyRequestParams flip isDefault on these entries, and the entry marked default is the
     * sort that gets sent.
     */
    private val sorts: ArrayList<Configurations.Sort> =
        configurationsManager.catalogSort.copyList().toArrayList()
    /**
     * Set to true the first time a catalog response carries content. Nothing resets it, so the
     * content redirect in loadData happens at most once per ViewModel.
     */
    private var contentMode = false
    /**
     * Starts at -1 and is replaced in init from ARG_SECTION_ID. A content redirect in loadData can
     * later switch it to content.id.
     */
    private var sectionId = -1
    private var total = 0
    /**
     * Seeded from the stored layout type. toggleViewMode writes its new value back to
     * configurationsManager, while setViewMode only changes it here.
     */
    private var viewMode = configurationsManager.goodsLayoutViewType
    /**
     * Replaced by categoryInfo.view after each successful load. The value "fashion" sends
     * onCartClick through the size-variant flow and makes showItems build FlaggedOfferItem instead
     * of TypedOfferItem.
     */
    private var sortType = "default"
    private var title: String = savedStateHandle.get<String>("ARG_TITLE").orEmpty()
    private var searchTerm: String? = savedStateHandle["ARG_SEARCH_TERM"]
    /**
     * Category link taken from categoryInfo. onShareClick does nothing while this is empty.
     */
    private var href: String = ""
    /**
     * Stays null until the first response with categoryInfo. That response logs the first screen
     * view, and onActivated logs further views only once it is set, so the first activation does
     * not log twice.
     */
    private var mpath: String? = null
    /**
     * Next page to request. It is 1 after any reset and is incremented after each successful page.
     */
    private var pageNumber: Int = 1
    /**
     * -1 means no page has loaded since the last resetState, which makes loadData block and
     * onActivated load. After a load it holds the server's page count, so 0 marks an empty result.
     */
    private var totalPages = -1
    /**
     * Per-filter overrides of the server's collapsed flag, where true means expanded. A missing
     * key falls back to !filter.collapsed in showFilters.
     */
    private val collapsedFilters: HashMap<String, Boolean> = hashMapOf()
    internal var advertisedInfo: AdvertisedInfo? = null
    /**
     * Advertised tokens already reported. Nothing clears the list, so each token is reported at
     * most once for the life of this ViewModel.
     */
    private val shownAdvertisedTokens: ArrayList<String> = arrayListOf()
    /**
     * null means banners are not loaded yet, so onActivated retries. After a successful load it
     * holds a list, possibly empty, and no further request is made.
     */
    private var banners: List<MarketingBanner>? = null
    /**
     * Offer whose size dialog is open. onCartClick sets it, and onVariantSelected and
     * clearSelectedOffer consume it.
     */
    private var selectedOffer: Offer? = null
    /**
     * All offers loaded so far, in page order. Each page is appended, and resets empty the list.
     */
    private var offers: List<Offer> = emptyList()
    /**
     * Subsections shown above the offers. It is taken only from a first page that has offers and
     * categoryInfo.
     */
    private var sections: List<CatalogResult.Section>? = emptyList()
    private var filters: List<Filter> = emptyList()
    private var selectedFilters: List<CatalogResult.SelectedFilter> = emptyList()
    private var carParams: CarParams? = null
    /**
     * When true, buildRequestParams sends the chosen car's id and year. init, setCarParams and
     * onClearFilters change it.
     */
    private var useCarIdFilter = false
    /**
     * Producer search text. While non-empty, loadFilters waits before requesting and showFilters
     * narrows the producer list by title.
     */
    private var producerSearch = ""
    /**
     * Names of filters whose hidden values the user has revealed. toggleExpandedFilter adds or
     * removes a name on each call.
     */
    private val expandedFilters = arrayListOf<String>()
    private var analytics: Map<String, String>? = null
    /**
     * The pending filter-only request. Starting a new one cancels the old one, and page-one loads
     * cancel it too. showFilters reads its state to decide on local producer matching and the
     * empty-search row.
     */
    private var loadFiltersJob: Job? = null
    private var utmTags: UtmTags? = null

    /**
     * Starts with the ARG_TITLE title. showItems replaces title, items and counters,
     * onSortSelected sets sortTitle, and resetState clears the items.
     */
    private val uiStateFlow = MutableStateFlow(UiState(title = title))
    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    private val filterStateFlow = MutableStateFlow(FilterUiState())
    val filterState: LiveData<FilterUiState> = filterStateFlow.asLiveData()

    init {
        // get<Number> accepts an Int or a Long argument. The !! throws when the argument is
        // missing.
        sectionId = savedStateHandle.get<Number>("ARG_SECTION_ID")!!.toInt()
        with(viewItemListEventHelper) {
            setScreenName("catalog")
            putString("search_term", searchTerm.orEmpty())
            putString("category_id", sectionId.toString())
            putInt("product_id", savedStateHandle.get<Int>("ARG_SOURCE_OFFER_ID"))
        }
        firebaseClient.recordScreenHistory("section: $sectionId")
        dorsalinClient.trackPageVisit("catalog")
        rtbHouseClient.trackCategoryView(sectionId)
        // carParams exists only for sections configured for filters or car id. Elsewhere it stays
        // null, so showItems adds no car title row and onClearFilters skips the car reset.
        if (configurationsManager.isWithFilters(sectionId)
            || configurationsManager.isWithCarId(sectionId)
        ) {
            carParams = CarParams(sectionId)
            useCarIdFilter = savedStateHandle.get<Boolean>("ARG_USE_CAR_ID_FILTER") == true
            // The user's car is applied only when the caller asked for the car filter and the
            // section supports car id. Filter-only sections still get an empty CarParams.
            if (useCarIdFilter && configurationsManager.isWithCarId(sectionId))
                userManager.user.car?.let { carParams?.setCar(it) }
        }
        // A safe cast, so an argument of any other type becomes null rather than throwing. The
        // same applies to the request-parameter map below.
        utmTags = savedStateHandle.get<Any>("ARG_UTM_TAGS") as? UtmTags
        @Suppress("UNCHECKED_CAST")
        val requestParams =
            savedStateHandle.get<Any>("ARG_REQUEST_PARAMS") as? Map<String, List<String>>
        // Seeds params and the default sort from the caller's arguments before any request, so the
        // first loadData already uses them.
        applyInitialArguments(sectionId, requestParams, utmTags)
    }

    /**
     * Fetches the marketing banners for the section. Only banners inside their date window and not
     * marked as test are kept.
     */
    private fun loadBanners() {
        viewModelScope.launch {
            val result = apiRepository.categoryBanners(sectionId)
            if (result is ApiResult2.Success) {
                val currentDate = Date()
                val regular = result.data.records
                    .asSequence()
                    .filter { currentDate.after(it.dateStart) && currentDate.before(it.dateEnd) }
                    .partition { it.isTest() }
                    .second
                banners = regular
                // Until offers arrive, the banners are only stored. The first showItems after
                // loadData interleaves them.
                if (offers.isNotEmpty()) {
                    showItems()
                }
            }
        }
    }

    /**
     * Loads the page pageNumber with the current filters and sort. On success it may restart
     * itself, after a filter mismatch or a content redirect. Otherwise it appends offers, updates
     * paging, title and analytics, and rebuilds both lists.
     */
    private fun loadData() {
        // Only one page load runs at a time. Calls made while loadingType is not NONE are dropped,
        // and onLoadMore relies on this to avoid requesting the same page twice.
        if (this.loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            // The first load after a reset (totalPages == -1) is BLOCKING. Later pages are
            // NON_BLOCKING.
            this@SectionViewModel.loadingType = if (this@SectionViewModel.totalPages == -1) {
                LoadingType.BLOCKING
            } else {
                LoadingType.NON_BLOCKING
            }

            // A page-one load replaces the filter panel, so it shows the filter spinner and
            // cancels any filter-only request still pending.
            if (this@SectionViewModel.pageNumber == 1) {
                filterStateFlow.update { it.copy(showLoading = true) }
                loadFiltersJob?.cancel()
            }

            val catalogResult =
                apiRepository.catalog(sectionId, buildRequestParams(), pageNumber)
            filterStateFlow.update { it.copy(showLoading = false) }
            // loadingType must be back to NONE before the branches below. resetAndReload calls
            // loadData again, which would otherwise return at the guard.
            this@SectionViewModel.loadingType = LoadingType.NONE
            when (catalogResult)  {
                is ApiResult2.Success -> {
                    val data = catalogResult.data
                    // Only page one is checked. If the server applied a different filter set,
                    // params have already been rebuilt and the page is fetched again instead of
                    // being shown.
                    if (this@SectionViewModel.pageNumber == 1 && updateFiltersFromResult(data)) {
                        resetAndReload()
                        return@launch
                    }
                    // A response with content switches this screen to content.id with the
                    // content's own request params and reloads. Once contentMode is true, later
                    // content is ignored.
                    data.content?.takeIf { !this@SectionViewModel.contentMode }
                        ?.let { content ->
                            this@SectionViewModel.contentMode = true
                            this@SectionViewModel.sectionId = content.id
                            this@SectionViewModel.params.clear()
                            applyRequestParams(content.requestParams)
                            resetAndReload()
                            return@launch
                        }
                    val newOffers = data.records
                    // Title, share link and sortType follow every response that has categoryInfo.
                    // mpath and the screen-view log are taken only once.
                    data.categoryInfo?.let {
                        this@SectionViewModel.title = it.title
                        this@SectionViewModel.href = it.href
                        this@SectionViewModel.sortType = it.view
                        if (this@SectionViewModel.mpath == null) {
                            this@SectionViewModel.mpath = it.mpath
                            firebaseClient.logScreenView(
                                "catalog",
                                utmTags,
                                this@SectionViewModel.mpath,
                                sectionId = sectionId
                            )
                        }
                    }
                    // Incremented only on success, so a failed page is requested again by the next
                    // onLoadMore.
                    this@SectionViewModel.pageNumber++
                    this@SectionViewModel.total = data.total
                    this@SectionViewModel.advertisedInfo = data.advertisedInfo
                    // Page count, category visit tracking and subsections are captured only on the
                    // first page after a reset. Tracking and sections also require that page to
                    // have offers.
                    if (this@SectionViewModel.totalPages == -1) {
                        this@SectionViewModel.totalPages = data.totalPages
                        if (newOffers.isNotEmpty()) {
                            val categoryInfo = data.categoryInfo
                            if (categoryInfo != null) {
                                dorsalinClient.trackCategoryVisit(
                                    id = sectionId,
                                    title = categoryInfo.title,
                                    category = categoryInfo.mpath,
                                    url = categoryInfo.href,
                                    utmTags = this@SectionViewModel.utmTags
                                )
                                this@SectionViewModel.sections = categoryInfo.sections
                            }
                        }
                    }
                    // Appends rather than replaces. resetState and resetAndReload empty the list
                    // before page one.
                    this@SectionViewModel.offers = this@SectionViewModel.offers + newOffers
                    // The response's popups become the BaseViewModel items. onConfirmPopupResult
                    // later reads them back as List<Popup>.
                    items = data.popups
                    this@SectionViewModel.analytics = data.analytics
                    // Each analytics entry from the response is copied into the list tracker as a
                    // string parameter.
                    this@SectionViewModel.analytics?.forEach { entry ->
                        viewItemListEventHelper.putString(entry.key, entry.value)
                    }
                    checkPopup(userManager.user)
                    showItems()
                    showFilters()
                }

                is ApiResult2.Failure -> {
                    // Error code 1080 gets a dialog with the server's message. Any other failure
                    // sets BAD_REQUEST, and a connection error sets BAD_CONNECTION.
                    if (catalogResult.code == 1080) {
                        sendEvent(ShowForbiddenContentDialog(catalogResult.errorMessage))
                    } else {
                        errorType = ErrorType.BAD_REQUEST
                    }
                }

                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    /**
     * Refreshes only the filter panel by requesting page one with the bare filter params, without
     * sort or car id. Offers, paging and the return value of updateFiltersFromResult are left
     * untouched.
     */
    private fun loadFilters(showLoading: Boolean) {
        // Cancelling the previous job restarts the wait below. Typing quickly therefore sends one
        // request about 350 ms after the last keystroke.
        loadFiltersJob?.cancel()
        loadFiltersJob = viewModelScope.launch {
            // Redraws at once while the job is active, so showFilters can narrow the producer list
            // locally before the server answers.
            showFilters()
            if (producerSearch.isNotEmpty()) {
                delay(350)
            }

            filterStateFlow.update { it.copy(showLoading = showLoading) }
            val catalogResult = apiRepository.catalog(sectionId, params.getParams2(), 1)
            if (catalogResult is ApiResult2.Success) {
                updateFiltersFromResult(catalogResult.data)
            }
            showFilters()
        }
    }

    private fun showAdvertisedInfo() {
        advertisedInfo?.let { info -> sendEvent(ShowAdvertisedInfoDialog(info)) }
    }

    /**
     * Reports an advertised token once, along with the source from advertisedInfo (empty when that
     * is null). Repeated views of the same token send nothing.
     */
    private fun trackAdvertisedOfferShow(token: String) {
        if (this.shownAdvertisedTokens.notContains(token)) {
            this.shownAdvertisedTokens.add(token)
            viewModelScope.launch {
                apiRepository.advertisedOfferViewed(
                    listOf(token),
                    this@SectionViewModel.advertisedInfo?.source.orEmpty()
                )
            }
        }
    }

    /**
     * Opens the banner's target as content.
     */
    private fun showBanner(banner: MarketingBanner) =
        sendEvent(OpenContent(Content(banner)))

    /**
     * Applies a new car selection. Equal params do nothing. Filter sections get their params
     * replaced by the car's filters, and car-id sections switch the car-id filter on or off. No
     * request is made here; because resetState sets totalPages to -1, the next onActivated call
     * runs loadData.
     */
    fun setCarParams(newCarParams: CarParams) {
        if (this.carParams == newCarParams) return
        this.params.clear()
        if (configurationsManager.isWithFilters(sectionId)) {
            newCarParams.filters.forEach { filter ->
                filter.values.forEach { value -> this.params.addValues(filter.name, value) }
            }
        } else if (configurationsManager.isWithCarId(sectionId)) {
            this.useCarIdFilter = newCarParams.car != null
        }
        // A filter-change event with location "auto_widget" is logged only when the car params
        // carry content.
        newCarParams.content?.let {
            firebaseClient.logFilterChange(
                enabled = true,
                "catalog",
                content = it,
                sectionId = this.sectionId,
                term = searchTerm,
                location = "auto_widget",
            )
        }
        this.carParams = newCarParams
        // Clears paging and offers, and clearing filters empties the panel. showItems then shows
        // the empty list along with the car title row.
        resetState()
        filters = emptyList()
        showItems()
    }

    /**
     * Handles the cart button. In fashion sections the offer or any of its first group's variants
     * being in the cart opens the cart. A single variant or none adds the offer directly, and
     * several variants open the size dialog. Elsewhere the offer is added if absent, otherwise the
     * cart opens.
     */
    fun onCartClick(offer: Offer) {
        viewModelScope.launch {
            val isOfferInCart = cartRepository.containsOffer(offer.id)
            if (sortType == "fashion") {
                val groupVariant = offer.groupVariants?.firstOrNull()
                val variants = groupVariant?.variants
                val isVariantInCart =
                    variants?.any { cartRepository.containsOffer(it.offerId) } == true
                if (isOfferInCart || isVariantInCart) showCart()
                else {
                    if (variants.isNullOrEmpty() || variants.size <= 1) {
                        // The position in the loaded list is sent with the event, and is -1 if the
                        // offer is not there. A missing or empty token is reported as "catalog",
                        // anything else as "sponsor".
                        val offerIndex = offers.indexOfFirst { it.id == offer.id }
                        facebookClient.logAddToCart(offer)
                        firebaseClient.logAddOffersToCart(
                            listOf(offer),
                            offerIndex,
                            "catalog",
                            if (offer.token.isNullOrEmpty()) "catalog" else "sponsor",
                            this@SectionViewModel.sectionId,
                            this@SectionViewModel.analytics
                        )
                        appsFlyerClient.logAddToCart(listOf(offer))
                        cartRepository.add(offer.id)
                        cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
                        // Rebuilds the list so the fashion item's isSelected flag reflects the new
                        // cart entry.
                        showItems()
                    } else {
                        // The offer is remembered so onVariantSelected can log and add the chosen
                        // size. groupVariant is non-null here because variants has more than one
                        // entry.
                        this@SectionViewModel.selectedOffer = offer
                        sendEvent(ShowChooseSizeDialog(groupVariant!!))
                    }
                }
            } else if (!isOfferInCart) {
                val offerIndex = offers.indexOfFirst { it.id == offer.id }
                facebookClient.logAddToCart(offer)
                firebaseClient.logAddOffersToCart(
                    listOf(offer),
                    offerIndex,
                    "catalog",
                    if (offer.token.isNullOrEmpty()) "catalog" else "sponsor",
                    this@SectionViewModel.sectionId,
                    this@SectionViewModel.analytics
                )
                appsFlyerClient.logAddToCart(listOf(offer))
                cartRepository.add(offer.id)
                cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
            } else {
                showCart()
            }
        }
    }

    /**
     * The checks run in order. An offer that can be added is logged and added. One already
     * compared opens the comparison. Otherwise a message says whether the section has fewer than
     * two offers or has reached its limit.
     */
    fun onCompareClick(offer: Offer) {
        when {
            comparisonsRepository.canAdd(offer.sectionId, offer.id) -> {
                firebaseClient.logAddToCompare(offer, "catalog", this@SectionViewModel.sectionId)
                comparisonsRepository.add(offer.sectionId, offer.id)
            }

            comparisonsRepository.canDelete(offer.sectionId, offer.id) -> {
                sendEvent(ShowComparison(offer.sectionId))
            }

            else -> {
                val selectedSection = comparisonsRepository.getSection(offer.sectionId)
                if ((selectedSection?.offerIds?.size ?: 0) < 2) {
                    showMessageRes(R.string.comparison_min_count_first)
                } else {
                    showMessageRes(R.string.comparison_max_count)
                }
            }
        }
    }

    /**
     * Passes the popup answer to userManager with three callbacks. Each one logs the age
     * confirmation. The first updates the error state, drops the answered popup from items and may
     * show the next dialog; the second opens content; the third closes the screen.
     */
    fun onConfirmPopupResult(popupId: Int, buttonText: String) {
        userManager.onConfirmPopupResult(
            popupId,
            buttonText,
            this@SectionViewModel.items as List<Popup>,
            { item, isConfirmed ->
                firebaseClient.logAgeConfirm(
                    "catalog",
                    isConfirmed,
                    this@SectionViewModel.sectionId
                )
                // A follow-up popup with hideContent keeps the content hidden. Otherwise the error
                // state clears.
                errorType =
                    if (item?.hideContent == true) ErrorType.HIDE_CONTENT else ErrorType.NONE
                @Suppress("UNCHECKED_CAST") val popups =
                    this@SectionViewModel.items as List<Popup>
                items = popups.filter { it.id != popupId }
                item?.let { sendEvent(ShowConfirmDialog(it)) }
            },
            { content, isConfirmed ->
                firebaseClient.logAgeConfirm(
                    "catalog",
                    isConfirmed,
                    this@SectionViewModel.sectionId
                )
                sendEvent(OpenContent(content, true))
            }
        ) { isConfirmed ->
            firebaseClient.logAgeConfirm(
                "catalog",
                isConfirmed,
                this@SectionViewModel.sectionId
            )
            close()
        }
    }

    /**
     * Moves to the next layout type, stores it as the default, tells the view, and rebuilds the
     * items with it.
     */
    fun toggleViewMode() {
        viewMode = nextListDisplayType(viewMode)
        configurationsManager.goodsLayoutViewType = viewMode
        sendEvent(ChangeListDisplayType(viewMode))
        showItems()
    }

    /**
     * Toggles one filter value, then restarts paging with loadData. Check filters branch into the
     * seller hierarchy, other nested values, or flat values. Slider filters store the range
     * string. Unknown filter names do nothing.
     */
    fun onFilterChange(name: String, value: String) {
        viewModelScope.launch {
            filters.find { it.name == name }?.let { filter ->
                val newValue = value
                val filterName = name
                val filterCheckedKey = filter.checkedKey
                val isFilter = filter.isCheck()
                val isSlider = filter.isSlider()
                if (isFilter) {
                    // True when the tapped value is a parent with children, or is the child of
                    // some parent.
                    val hasNestedValue =
                        filter.values?.find { it.value == newValue }?.children != null || filter.values?.any {
                            it.children?.find { child ->
                                child.value == newValue
                            } != null
                        } == true
                    // Seller values form a two-level tree, and a fully selected parent is stored
                    // as the parent value instead of its children.
                    if (filter.name == "seller") {
                        filter.values?.find { it.value == newValue }?.let {
                            // A seller without children toggles through addValues, whose result is
                            // logged as the enabled flag. Tapping a parent with children logs a
                            // removal and removes the parent and every child.
                            if (it.children == null) {
                                firebaseClient.logFilterChange(
                                    params.addValues("seller", newValue),
                                    "catalog",
                                    "$filterName=$newValue",
                                    sectionId,
                                    searchTerm,
                                )
                            } else {
                                firebaseClient.logFilterChange(
                                    false,
                                    "catalog",
                                    "$filterName=$newValue",
                                    sectionId,
                                    searchTerm
                                )
                                params.remove("seller", newValue)
                                it.children?.forEach { child ->
                                    params.remove("seller", child.value)
                                }
                            }
                        }
                        // The tapped value is a seller child. If its parent is selected, the
                        // parent is replaced by all its children before the tapped child is passed
                        // to addValues. Otherwise the child is passed to addValues, and when all
                        // children are then present they collapse back into the parent.
                        filter.values?.find {
                            it.children?.firstOrNull { child ->
                                child.value == newValue
                            } != null
                        }?.let {
                            if (params.containsValue("seller", it.value)) {
                                params.remove("seller", it.value)
                                it.children?.forEach { child ->
                                    params.addValues("seller", child.value)
                                }
                                firebaseClient.logFilterChange(
                                    params.addValues("seller", newValue),
                                    "catalog",
                                    "$filterName=$newValue",
                                    sectionId,
                                    searchTerm
                                )
                            } else {
                                firebaseClient.logFilterChange(
                                    params.addValues("seller", newValue),
                                    "catalog",
                                    "$filterName=$newValue",
                                    sectionId,
                                    searchTerm
                                )
                                if (it.children?.all { child ->
                                        params.containsValue(
                                            "seller",
                                            child.value
                                        )
                                    }
                                    == true) {
                                    params.addValues("seller", it.value)
                                    it.children?.forEach { child ->
                                        params.remove("seller", child.value)
                                    }

                                }
                            }
                        }
                    } else if (hasNestedValue) {
                        // Same tree rules for other filters, without logging. Example: parent P
                        // with children a, b, c. Tapping P adds P, or removes P and its children
                        // if any child is selected. Tapping a while P is selected leaves b and c.
                        filter.values?.find { it.value == newValue || it.children?.any { child -> child.value == newValue } == true }
                            ?.let { parentFilter ->
                                val childItems = parentFilter.children?.map { it.value }.orEmpty()
                                // The parent was tapped. Any selected child means the whole group
                                // is cleared; otherwise the parent is added.
                                if (parentFilter.value == newValue) {
                                    if (childItems.any {
                                            params.containsValue(
                                                filter.name,
                                                it
                                            )
                                        }) {
                                        params.remove(filter.name, newValue)
                                        childItems.forEach { params.remove(filter.name, it) }
                                    } else {
                                        params.addValues(filter.name, newValue)
                                    }
                                } else {
                                    // A child was tapped. The selected parent is expanded into the
                                    // siblings of the tapped child, so the tapped child ends up
                                    // deselected.
                                    if (params.containsValue(
                                            filter.name,
                                            parentFilter.value
                                        )
                                    ) {
                                        params.remove(filter.name, parentFilter.value)
                                        childItems.filter { it != newValue }.forEach {
                                            params.addValues(filter.name, it)
                                        }
                                    } else if (params.containsValue(filter.name, newValue)) {
                                        // The tapped child was already selected, so it is removed,
                                        // along with the parent.
                                        params.remove(filter.name, parentFilter.value)
                                        params.remove(filter.name, newValue)
                                    } else {
                                        // The tapped child is added. Example: with b and c
                                        // selected, tapping a completes the group, so a, b and c
                                        // are replaced by P. With c missing, P is only removed.
                                        params.addValues(filter.name, newValue)
                                        if (childItems.any {
                                                !params.containsValue(
                                                    filter.name,
                                                    it
                                                )
                                            }) {
                                            params.remove(filter.name, parentFilter.value)
                                        } else {
                                            childItems.forEach { params.remove(filter.name, it) }
                                            params.addValues(filter.name, parentFilter.value)
                                        }
                                    }
                                }
                            }
                    } else {
                        // Flat check filters toggle under the filter's checkedKey, and the result
                        // of addValues is logged as the enabled flag.
                        firebaseClient.logFilterChange(
                            params.addValues(filterCheckedKey, newValue),
                            "catalog",
                            "$filterName=$newValue",
                            sectionId,
                            searchTerm
                        )
                    }
                } else if (isSlider) {
                    // Sliders always log as enabled and store the whole range string as a single
                    // value.
                    firebaseClient.logFilterChange(
                        true,
                        "catalog",
                        "$filterName=$newValue",
                        sectionId,
                        searchTerm
                    )
                    params.addValue(filterCheckedKey, newValue)
                }
                // Offers restart from page one. The filter list is kept, so the panel stays
                // visible until the response rebuilds it.
                resetState()
                loadData()
            }
        }
    }

    /**
     * Redraws the panel from the current state without a request.
     */
    fun onFiltersApply() = showFilters()

    /**
     * Flips whether the hidden values of a filter are shown, then redraws.
     */
    fun toggleExpandedFilter(name: String) {
        if (expandedFilters.contains(name)) {
            expandedFilters.remove(name)
        } else {
            expandedFilters.add(name)
        }
        showFilters()
    }

    /**
     * Logs the removal, removes that one value and reloads from page one with an emptied panel.
     */
    fun onFilterRemove(name: String, value: String) {
        firebaseClient.logFilterChange(false, "catalog", "$name=$value", sectionId, searchTerm)
        params.remove(name, value)
        resetState()
        filters = emptyList()
        loadData()
    }

    fun onClearFilters() {
        resetState()
        filters = emptyList()
        // Logs every current param joined as key=value pairs separated by ";". This must run
        // before params.clear, or the log would be empty.
        firebaseClient.logFilterChange(
            false,
            "catalog",
            params.getParams2().map { "${it.key}=${it.value}" }.joinToString(";"),
            sectionId,
            searchTerm
        )
        params.clear()
        useCarIdFilter = false
        // Only when car params exist: a car filter with content is logged as removed, and the car
        // selection is replaced by a blank one for the section.
        carParams?.let {
            it.content?.let { content ->
                firebaseClient.logFilterChange(
                    false,
                    "catalog",
                    content,
                    sectionId,
                    searchTerm,
                    "auto_widget",
                )
            }
            carParams = CarParams(sectionId)
        }
        loadData()
    }

    /**
     * Stores an empty producer search in params and reloads the filters with the spinner shown.
     */
    fun onSearchCleared() {
        this.producerSearch = ""
        params.addValue("search_producer", "")
        loadFilters(true)
    }

    /**
     * Stores the query in params and reloads filters without the spinner. loadFilters delays
     * non-empty queries so keystrokes are debounced.
     */
    fun onProducerSearch(query: String) {
        this.producerSearch = query
        params.addValue("search_producer", query)
        loadFilters(false)
    }

    /**
     * The first toggle stores the server's collapsed flag as the override. Because showFilters
     * reads a true override as expanded, this flips the default state. Example: collapsed=true
     * starts closed, and the first toggle stores true, which opens it. Later toggles invert the
     * stored value.
     */
    fun onFilterCollapseToggle(name: String) {
        if (collapsedFilters[name] == null) {
            filters.find { it.name == name }?.let { collapsedFilters[name] = it.collapsed }
        } else {
            collapsedFilters[name] = collapsedFilters[name] != true
        }
        showFilters()
    }

    /**
     * With totalPages 3, page one leaves pageNumber at 2, so pages 2 and 3 load and pageNumber 4
     * stops further calls. Before the first load, totalPages is -1 and nothing loads here.
     */
    fun onLoadMore() {
        if (pageNumber <= totalPages) loadData()
    }

    /**
     * Logs the selection with the offer's list index, reports a non-empty advertised token once,
     * and opens the offer with the image position, sortType and search term.
     */
    fun onOfferClick(offer: Offer, imagePosition: Int) {
        viewModelScope.launch {
            val offerIndex = offers.indexOfFirst { it.id == offer.id }
            firebaseClient.logSelectItem(
                offer,
                offerIndex,
                "catalog",
                if (offer.token.isNullOrEmpty()) "catalog" else "sponsor",
                searchTerm,
                sectionId = sectionId,
                extra = analytics
            )
            offer.token?.takeIf { it.isNotEmpty() }?.let { token ->
                launch { trackAdvertisedOfferShow(token) }
            }
            sendEvent(ShowOffer(offer, sortType, imagePosition, searchTerm))
        }
    }

    /**
     * Adds the shown offer to the list tracker, which resetState clears and onDeactivated flushes.
     * An advertised token is also reported once.
     */
    private fun trackOfferAction(offer: Offer, position: Int, listName: String) {
        val token = offer.token.orEmpty()
        viewItemListEventHelper.addItem(offer.id, offer.status, position, listName)
        if (token.isNotEmpty()) trackAdvertisedOfferShow(token)
    }

    /**
     * Routes adapter events: offer impressions to tracking, a title tap to the advertised-info
     * dialog, and subsection, banner and car-param taps to their handlers. Other events are
     * ignored.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OfferItemsListAdapter.OfferListEvent -> trackOfferAction(
                action.offer,
                action.position,
                action.listName
            )

            is HomeItemsAdapter.TitleClickAction -> showAdvertisedInfo()
            is SectionItemsAdapter.OnTopSectionClick -> onSectionClick(action.id)
            is SectionItemsAdapter.OnBannerClick -> showBanner(action.banner)
            is SectionItemsAdapter.OnCarParamsClick -> sendEvent(ShowCarParamsFragment(sectionId))
            else -> {}
        }
    }

    /**
     * The parameter shadows the sectionId field. Only ids found in the loaded subsections open a
     * screen.
     */
    fun onSectionClick(sectionId: Int) {
        sections?.find { it.id == sectionId }?.let { section ->
            val requestParams = params.toRequestParams().apply {
                remove("categories")
                sorts.find { it.isDefault }?.let { sort -> put("sort", arrayListOf(sort.name)) }
            }
            sendEvent(ShowSectionFragment(section.id, section.title, requestParams))
        }
    }

    /**
     * Sends the impressions collected by trackOfferAction when the screen goes inactive.
     */
    override fun onDeactivated() {
        viewItemListEventHelper.flush()
    }

    /**
     * Share is offered only after a response has supplied the category link.
     */
    fun onShareClick() {
        if (this@SectionViewModel.href.isNotEmpty()) {
            firebaseClient.logShare(
                "catalog",
                "${this@SectionViewModel.sectionId}",
                "category"
            )
            sendEvent(ShareLink(this@SectionViewModel.href))
        }
    }

    fun onSortsClick() = sendEvent(ShowSorts(sorts))

    fun clearSelectedOffer() {
        this.selectedOffer = null
    }

    /**
     * Retries banners until they load once. It loads page one after a reset, or otherwise
     * re-checks popups for the current user. Once mpath is known, each activation logs a screen
     * view.
     */
    override fun onActivated() {
        if (this@SectionViewModel.banners == null) loadBanners()
        if (this@SectionViewModel.totalPages == -1) {
            loadData()
        } else {
            checkPopup(userManager.user)
        }
        this@SectionViewModel.mpath?.let {
            firebaseClient.logScreenView(
                "catalog",
                utmTags,
                it,
                sectionId = sectionId
            )
        }
    }

    /**
     * Adds the chosen size to the cart. When an offer is waiting, the events are logged first: if
     * the variant is another offer, a minimal Offer carrying the variant id and the section fields
     * is logged in its place. The variant id is added to the cart even when no offer was selected.
     */
    fun onVariantSelected(variant: Offer.GroupVariant.Variant) {
        selectedOffer?.let { offer ->
            val offerIndex = offers.indexOfFirst { it.id == offer.id }
            val selectedOffer =
                (offer.takeIf { it.id == variant.offerId } ?: Offer().apply {
                    id = variant.offerId
                    sectionId = offer.sectionId
                    sectionTitle = offer.sectionTitle
                })
            facebookClient.logAddToCart(offer)
            firebaseClient.logAddOffersToCart(
                listOf(selectedOffer),
                offerIndex,
                "catalog",
                if (offer.token.isNullOrEmpty()) "catalog" else "sponsor",
                this@SectionViewModel.sectionId,
                this@SectionViewModel.analytics
            )
            appsFlyerClient.logAddToCart(listOf(offer))
            cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
        }
        cartRepository.add(variant.offerId)
        showItems()
    }

    /**
     * Marks the sort whose name matches as the only default, stores it, and shows its title. If no
     * name matches, nothing stays default and buildRequestParams sends no sort. Paging then
     * restarts with an emptied panel.
     */
    fun onSortSelected(name: String) {
        firebaseClient.logSort("catalog", name, this@SectionViewModel.sectionId, searchTerm)
        sorts.forEach { sort ->
            sort.isDefault = sort.name == name
            if (sort.isDefault) {
                configurationsManager.setDefaultSort(name)
                uiStateFlow.update { it.copy(sortTitle = sort.title.orEmpty()) }
            }
        }
        resetState()
        filters = emptyList()
        loadData()
    }

    /**
     * An offer already in a wishlist opens that wishlist. The id -11 asks for a new wishlist. Any
     * other id adds the offer, but only if it is in the loaded offers.
     */
    fun onWishlistChosen(wishlistId: Int, offerId: Int) {
        if (this@SectionViewModel.wishlistsRepository.isOfferInWishlists(offerId)) {
            sendEvent(ShowWishlist(this@SectionViewModel.wishlistsRepository.findWishlistIdByOffer(offerId)))
        } else if (wishlistId == -11) {
            sendEvent(CreateWishlistNew(offerId))
        } else {
            viewModelScope.launch {
                offers.find { it.id == offerId }?.let { offer ->
                    val offerIndex = offers.indexOfFirst { it.id == offerId }
                    firebaseClient.logAddToWishlistOffer(
                        offer,
                        offerIndex,
                        "catalog",
                        if (offer.token.isNullOrEmpty()) "catalog" else "sponsor",
                        sectionId = this@SectionViewModel.sectionId
                    )
                    appsFlyerClient.logAddToWishlist(offer)
                    wishlistsRepository.addOffer(wishlistId, offer.id)
                    wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token)
                    showMessageRes(R.string.message_wishlist_saved)
                }
            }
        }
    }

    /**
     * Applies a layout from outside without storing it in configurationsManager. An unchanged mode
     * skips the rebuild.
     */
    fun setViewMode(mode: Int) {
        if (this.viewMode == mode) return
        this.viewMode = mode
        showItems()
    }

    private fun removeFromCart(id: Int) {
        cartRepository.delete(id)
    }

    /**
     * Full reset used before a new query. It restarts paging with totalPages -1, drops offers, the
     * total, the producer search and the tracked impressions, and empties the visible items at
     * once.
     */
    private fun resetState() {
        viewItemListEventHelper.reset()
        this@SectionViewModel.pageNumber = 1
        this@SectionViewModel.totalPages = -1
        this@SectionViewModel.offers = emptyList()
        this@SectionViewModel.total = 0
        this@SectionViewModel.producerSearch = ""
        uiStateFlow.update { it.copy(items = emptyList()) }
    }

    // Starts loading again from the first page without resetting the known page count
    private fun resetAndReload() {
        this@SectionViewModel.pageNumber = 1
        this@SectionViewModel.offers = emptyList()
        this@SectionViewModel.filters = emptyList()
        this@SectionViewModel.producerSearch = ""
        loadData()
    }

    /**
     * Builds the page request from the filter params plus the sort and the car.
     */
    private fun buildRequestParams(): Map<String, String> {
        val requestParams = params.getParams2()
        // Only a default sort is sent, and not when its name is "rank".
        val sort = sorts.firstOrNull { it.isDefault && it.name != "rank" }?.name
        return buildMap {
            putAll(requestParams)
            sort?.let { put("sort", it) }
            // Car id and year are sent only with the car-id filter on and a car chosen.
            if (useCarIdFilter) {
                carParams?.car?.let { car ->
                    put("car_id", car.id.toString())
                    put("year", car.year.toString())
                }
            }
        }
    }

    /**
     * Seeds section, UTM tags, params and the sort title from the screen arguments.
     */
    private fun applyInitialArguments(
        sectionId: Int,
        requestParams: Map<String, List<String>>?,
        utmTags: UtmTags?
    ) {
        this.sectionId = sectionId
        this.utmTags = utmTags
        applyRequestParams(requestParams)
        // Sets sortTitle directly on the current state object instead of through update. This runs
        // in init, before anything has observed the flow.
        uiStateFlow.value.sortTitle = sorts.find { it.isDefault }?.title.orEmpty()
    }

    /**
     * Loads a map of argument lists into params. Empty lists are skipped, a known "sort" name
     * becomes the only default, and unknown sort names are ignored.
     */
    private fun applyRequestParams(requestParams: Map<String, List<String>>?) {
        requestParams?.filterValues { it.isNotEmpty() }?.forEach { (key, value) ->
            when {
                key == "sort" -> {
                    val name = value[0]
                    if (sorts.any { it.name == name }) {
                        sorts.forEach { it.isDefault = it.name == name }
                    }
                }

                // When the first value passes isNumericRange, only value[0] is stored, through
                // addValue. Every other key adds each of its values through addValues.
                value.first().isNumericRange() -> {
                    params.addValue(key, value[0])
                }

                else ->
                    value.forEach { params.addValues(key, it) }
            }
        }
    }

    // Returns true when the requested filters differ from the ones the server applied; params are then rebuilt
    private fun updateFiltersFromResult(result: CatalogResult): Boolean {
        filters = result.filters
        selectedFilters = result.selectedFilters

        // A mismatch means a param key the server did not report as selected, or a seller value
        // missing from its selection. Example: params {color, size} with the server selecting only
        // color makes size extra, so params are rebuilt from the server.
        val selectedNames = selectedFilters.map { it.name }
        val paramNames = params.getParams2().keys
        // A selected seller with children contributes its children's values, and one without
        // children contributes its own value. This matches how onFilterChange stores seller trees.
        val selectedSellerValues = selectedFilters
            .filter { it.name == "seller" }
            .flatMap {
                it.children?.takeIf { children -> children.isNotEmpty() }
                    ?.map { child -> child.value }
                    ?: listOf(it.value)
            }
        val currentSellerValues = params.getValues("seller").orEmpty()

        val mismatch =
            paramNames.any { selectedNames.notContains(it) } ||
                currentSellerValues.any { selectedSellerValues.notContains(it) }

        // Selected filters whose name is not in the returned filters are skipped. Seller trees go
        // back in as their children or their own value, check filters through addValues, and
        // sliders through addValue.
        return if (mismatch) {
            params.clear()
            selectedFilters.forEach { selectedFilter ->
                val filter = filters.find { it.name == selectedFilter.name } ?: return@forEach
                if (selectedFilter.name == "seller") {
                    val sellers = selectedFilter.children?.takeIf { it.isNotEmpty() }
                        ?.map { it.value }
                        ?: listOf(selectedFilter.value)
                    sellers.forEach { params.addValues(selectedFilter.name, it) }
                } else if (filter.isCheck()) {
                    params.addValues(selectedFilter.name, selectedFilter.value)
                } else if (filter.isSlider()) {
                    params.addValue(selectedFilter.name, selectedFilter.value)
                }
            }
            true
        } else {
            false
        }
    }

    /**
     * Builds the filter panel. It starts with chips for the selected filters, then for each valid
     * filter a title and, when expanded, its values or range slider, with CounterItem entries
     * holding the running item count. It finally publishes the panel and clears the spinner.
     */
    private fun showFilters() {
        viewModelScope.launch {
            val items = mutableListOf<ListItem2>()

            // A selection whose filter is missing still gets a chip. A seller with children gets
            // one chip per child, sliders get a slider chip with the unit, and other kinds are
            // dropped.
            val selectedItems = selectedFilters.mapNotNull { selectedFilter ->
                val filter = filters.find { it.name == selectedFilter.name }
                when {
                    filter == null -> listOf(
                        Chip(
                            selectedFilter.name,
                            selectedFilter.value,
                            selectedFilter.title,
                        )
                    )

                    filter.isCheck() -> {
                        if (selectedFilter.name == "seller" && !selectedFilter.children.isNullOrEmpty()) {
                            selectedFilter.children?.map { child ->
                                Chip(
                                    child.name,
                                    child.value,
                                    child.title,
                                )
                            }
                        } else {
                            listOf(
                                Chip(
                                    selectedFilter.name,
                                    selectedFilter.value,
                                    selectedFilter.title,
                                )
                            )
                        }
                    }

                    filter.isSlider() -> listOf(
                        Chip(
                            selectedFilter.name,
                            selectedFilter.value,
                            isSlider = true,
                            unit = filter.unit,
                        )
                    )

                    else -> null
                }
            }.flatten()
            // Example: three chips produce a Chips row followed by CounterItem(1).
            if (selectedItems.isNotEmpty()) {
                items.add(Chips(selectedItems))
                items.add(CounterItem(items.size))
            }

            filters.forEach { filter ->
                if (filter.isValid()) {
                    // An override wins when present. Example: no override and collapsed=false
                    // gives expanded. An override of false keeps the filter closed whatever the
                    // server flag says.
                    val expanded = collapsedFilters[filter.name].run {
                        (this == null && !filter.collapsed) || this == true
                    }

                    when {
                        filter.isCheck() -> {
                            items.add(Title(filter.name, filter.title, expanded))

                            if (expanded) {
                                if (filter.name == "producer") {
                                    items.add(SearchItem(filter.name, producerSearch))
                                }

                                // Without a producer search, a value counts as checked only under
                                // this filter's name. During a search, any param value equal to it
                                // counts.
                                val hasChecked = filter.values?.any { value ->
                                    val filterChecked = if (this@SectionViewModel.producerSearch.isEmpty()) {
                                        this@SectionViewModel.params.containsValue(
                                            filter.name,
                                            value.value,
                                        )
                                    } else {
                                        this@SectionViewModel.params.getAllValues().contains(value.value)
                                    }
                                    // Equivalent to filterChecked || children != null, so any
                                    // value with children also makes hasChecked true.
                                    !(!filterChecked && value.children == null)
                                } == true

                                var hiddenFiltersSize = 0
                                filter.values?.forEach { filterValue ->
                                    val countLabel = when {
                                        // Seller parents with children show no count. Once
                                        // something in the filter is checked, counts get a "+"
                                        // prefix, for example "+12".
                                        filter.name == "seller" && filterValue.children != null -> null
                                        hasChecked && filterValue.offersCount > 0 ->
                                            "+${filterValue.offersCount}"

                                        else -> "${filterValue.offersCount}"
                                    }
                                    // While a producer search is loading, only matching producers are shown
                                    if (filter.name == "producer"
                                        && this@SectionViewModel.producerSearch.isNotEmpty()
                                        && this@SectionViewModel.loadFiltersJob?.isActive == true
                                    ) {
                                        if (filterValue.title.contains(
                                                this@SectionViewModel.producerSearch,
                                                true
                                            )
                                        ) {
                                            items.add(
                                                FilterItem(
                                                    filter.name,
                                                    filterValue.value,
                                                    filterValue.title,
                                                    countLabel,
                                                    this@SectionViewModel.params.getAllValues().contains(
                                                        filterValue.value
                                                    )
                                                )
                                            )
                                        }
                                    } else {
                                        // Hidden values appear only after the filter was expanded
                                        // with toggleExpandedFilter. Hidden values are still
                                        // counted below either way.
                                        if (!filterValue.hidden || this@SectionViewModel.expandedFilters.contains(
                                                filter.name
                                            )
                                        ) {
                                            items.add(
                                                FilterItem(
                                                    filter.name,
                                                    filterValue.value,
                                                    filterValue.title,
                                                    countLabel,
                                                    filterValue.isChosen
                                                )
                                            )
                                        }
                                        // Seller children get a "+" only when one of their
                                        // siblings is checked. Other nested children get "+"
                                        // whenever their count is above zero. All children are
                                        // indented with level 48.
                                        if (filter.name == "seller") {
                                            filterValue.children?.let { children ->
                                                val hasCheckedChild = children.any {
                                                    this@SectionViewModel.params.containsValue(
                                                        filter.name,
                                                        it.value
                                                    )
                                                }
                                                children.forEach { child ->
                                                    val childCountLabel = when {
                                                        hasCheckedChild && child.offersCount > 0 ->
                                                            "+${child.offersCount}"

                                                        else -> "${child.offersCount}"
                                                    }
                                                    items.add(
                                                        FilterItem(
                                                            filter.name,
                                                            child.value,
                                                            child.title,
                                                            childCountLabel,
                                                            child.isChosen
                                                        ).apply { level = 48 }
                                                    )
                                                }
                                            }
                                        } else {
                                            filterValue.children?.forEach { child ->
                                                val childCountLabel = when {
                                                    child.offersCount > 0 ->
                                                        "+${child.offersCount}"

                                                    else -> "${child.offersCount}"
                                                }
                                                items.add(
                                                    FilterItem(
                                                        filter.name,
                                                        child.value,
                                                        child.title,
                                                        childCountLabel,
                                                        child.isChosen
                                                    ).apply { level = 48 }
                                                )
                                            }
                                        }
                                        if (filterValue.hidden) {
                                            hiddenFiltersSize++
                                        }
                                    }
                                }
                                // Adds the show-more row when values are hidden, or when a
                                // non-producer filter is already expanded so it can be collapsed
                                // again.
                                if (hiddenFiltersSize > 0
                                    ||
                                    (filter.name != "producer"
                                            && this@SectionViewModel.expandedFilters.contains(filter.name))
                                ) {
                                    items.add(
                                        SliderItem(
                                            filter.name,
                                            this@SectionViewModel.expandedFilters.contains(filter.name),
                                            hiddenFiltersSize
                                        )
                                    )
                                }
                                // A search row with nothing added after it means no producer
                                // matched. The empty row is shown only when no filter load is
                                // running.
                                if (items.lastOrNull() is SearchItem
                                    && (this@SectionViewModel.loadFiltersJob == null
                                            || this@SectionViewModel.loadFiltersJob?.isCompleted == true)
                                ) {
                                    items.add(SearchEmpty(filter.name))
                                }
                                items.add(CounterItem(items.size))
                            }
                        }

                        filter.isSlider() -> {
                            items.add(Title(filter.name, filter.title, expanded))
                            if (expanded) {
                                // Bounds parsed from the stored range string win. Missing or
                                // unparseable bounds fall back to the filter's min and max.
                                val valueFrom =
                                    this@SectionViewModel.params.getValue(filter.name).parseLowerBound()
                                        ?: filter.min
                                val valueTo =
                                    this@SectionViewModel.params.getValue(filter.name).parseUpperBound()
                                        ?: filter.max
                                // Type "Decimal" gets two fraction digits; every other type gets
                                // none.
                                val decimals = when (filter.type) {
                                    "Decimal" -> 2
                                    else -> 0
                                }
                                items.add(
                                    RangeSliderItem(
                                        filter.name,
                                        valueFrom,
                                        valueTo,
                                        filter.min,
                                        filter.max,
                                        filter.unit,
                                        decimals
                                    )
                                )
                                items.add(CounterItem(items.size))
                            }
                        }
                    }
                }
            }

            val updatedItems = items.toList()
            // Apply is offered only while some filter param is set.
            val hasFilters = params.isNotEmpty()
            filterStateFlow.update {
                it.copy(
                    items = updatedItems,
                    showApply = hasFilters,
                    showLoading = false
                )
            }
        }
    }

    /**
     * Rebuilds the offer list on defaultDispatcher. The list holds a car title row, non-empty
     * subsections, banners between offers, one item per offer, and a trailing LocationItem while
     * pages remain. A result with no pages replaces all of this with the empty state.
     */
    private fun showItems() {
        // Read on the calling thread before the launch, so the count matches the params at the
        // moment of the call.
        val filtersCount = params.getParams()?.size ?: 0
        viewModelScope.launch(defaultDispatcher) {
            var offset = 0
            val isFiltered = filtersCount > 0
            // Empty only after a load reports zero offers and zero pages. Before the first load
            // totalPages is -1, so the empty state is not shown.
            val showEmpty = total == 0 && totalPages == 0
            val items = mutableListOf<ListItem>()
            if (!showEmpty) {
                // The car title row does not count toward offset. Offset counts only the
                // subsections row and banners.
                this@SectionViewModel.carParams?.run {
                    items.add(SectionItem.TitleItem(title, description, null))
                }
                val nonEmptySections = this@SectionViewModel.sections?.filter { it.offersCount > 0 }
                if (!nonEmptySections.isNullOrEmpty()) {
                    offset++
                    // Images are shown only when every section has one
                    val withImages = nonEmptySections.all { !it.image.isNullOrEmpty() }
                    items.add(
                        SectionItem.Sections(
                            sections = nonEmptySections.map { section ->
                                SectionItem.Sections.Section(
                                    section.id,
                                    section.title,
                                    if (withImages) section.image else null
                                )
                            }
                        )
                    )
                }
                // Keeps each existing offer item's position, keyed by offer id, so a rebuild
                // carries it over. New offers start at 0.
                val currentItemsPositions = hashMapOf<Int, Int>()
                uiStateFlow.value.items.forEach { item ->
                    if (item is OfferItem) {
                        currentItemsPositions[item.offer.id] = item.position
                    } else {
                        currentItemsPositions[0] = 0
                    }
                }
                var offerIndex = 0
                this@SectionViewModel.offers.forEach { offer ->
                    val offerPosition = offerIndex
                    // Only the first banner is used. Example: frequency 4 places it before offers
                    // 0, 4 and 8, and frequency 0 only before offer 0. With subsections and ten
                    // offers, offset ends at 4.
                    banners?.firstOrNull()?.let { banner ->
                        val displayFrequency = banner.displayFrequency.toInt()
                        val ambiguous = displayFrequency > 0 && offerPosition % displayFrequency == 0
                        val dynamic = displayFrequency == 0 && offerPosition == 0
                        if (ambiguous || dynamic) {
                            offset++
                            items.add(
                                SectionItem.BannerItem(
                                    banner,
                                )
                            )
                        }
                    }

                    // Fashion items carry isSelected when the offer or any variant of its first
                    // group is in the cart. Both kinds get the layout, advertisedInfo, the index
                    // in the list and a "catalog" or "sponsor" list name.
                    val nonTestOffer: OfferItem =
                        if (this@SectionViewModel.sortType == "fashion") {
                            val isOfferInCart = cartRepository.containsOffer(offer.id)
                            val isVariantInCart =
                                offer.groupVariants?.firstOrNull()?.variants?.any {
                                    cartRepository.containsOffer(
                                        it.offerId
                                    )
                                } == true
                            FlaggedOfferItem(
                                offer = offer,
                                sort = this@SectionViewModel.viewMode,
                                isSelected = isOfferInCart || isVariantInCart,
                                advertisedInfo = advertisedInfo,
                                count = offerPosition,
                                listName = if (offer.token.isNullOrEmpty()) "catalog" else "sponsor",
                            )
                        } else {
                            TypedOfferItem(
                                offer = offer,
                                sort = this@SectionViewModel.viewMode,
                                advertisedInfo = advertisedInfo,
                                count = offerPosition,
                                listName = if (offer.token.isNullOrEmpty()) "catalog" else "sponsor",
                            )
                        }
                    nonTestOffer.position = currentItemsPositions[offer.id] ?: 0
                    offerIndex++
                    items.add(nonTestOffer)
                }
                // Same condition as onLoadMore, so the trailing item appears only while another
                // page can be requested.
                if (this@SectionViewModel.pageNumber <= this@SectionViewModel.totalPages) {
                    items.add(LocationItem())
                }
            }
            val updatedItems = items.toList()
            val titleValue = this@SectionViewModel.title
            val totalValue = this@SectionViewModel.total
            uiStateFlow.update {
                it.copy(
                    title = titleValue,
                    items = updatedItems,
                    showEmpty = showEmpty,
                    total = totalValue,
                    offset = offset,
                    filtersCount = filtersCount,
                    isFiltered = isFiltered
                )
            }
        }
    }

    /**
     * Offer screen state. total starts at -1 until showItems publishes the loaded total, offset
     * counts the inserted subsection and banner rows, and sortTitle is a var so init can set it in
     * place.
     */
    data class UiState(
        val title: String = "",
        var sortTitle: String = "",
        val items: List<ListItem> = emptyList(),
        val showEmpty: Boolean = false,
        val total: Int = -1,
        val offset: Int = 0,
        val filtersCount: Int = 0,
        val isFiltered: Boolean = false,
    )

    /**
     * Filter panel state. showApply follows whether any param is set, and showLoading drives the
     * panel spinner.
     */
    data class FilterUiState(
        val items: List<ListItem2> = emptyList(),
        val showApply: Boolean = false,
        val showLoading: Boolean = false,
    )

    /**
     * Opens car parameter selection for the section; its result comes back through setCarParams.
     */
    data class ShowCarParamsFragment(val sectionId: Int) : BaseViewModel.Event
    /**
     * Asks the view to choose a size from the group. The choice returns through onVariantSelected.
     */
    data class ShowChooseSizeDialog(val groupVariant: Offer.GroupVariant) : BaseViewModel.Event
    /**
     * Passes the live sort list, including the current isDefault flags, to the sort picker.
     */
    data class ShowSorts(val sorts: List<Configurations.Sort>) : BaseViewModel.Event
}
