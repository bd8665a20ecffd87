/*
 * Drives a screen that lists one producer's offers, with a header, paged offer items and a panel
 * of filters, sorts and sections. Producer title and name come from saved state, and the init
 * block closes the screen when either is missing. onActivated starts loadOffers and loadFilters,
 * which fetch from ApiRepository with the same request map from buildRequestParams. Their results
 * land in private fields that showItems and launchFilters turn into adapter item lists, exposed
 * through two StateFlow-backed LiveData. Any change to sort or filters resets total to -1, which
 * makes the next onActivated or loadOffers call start again from offset zero.
 */
package ua.com.eldera.shop.ui.offer.producer

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.TreeMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.FilterListItem
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.ChipsItem as Chips
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.CounterItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.FilterItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.RangeSliderItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.SectionItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.SliderItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.TitleItem as Title
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.isNumericRange
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.nextListDisplayType
import ua.com.eldera.shop.util.ext.parseLowerBound
import ua.com.eldera.shop.util.ext.parseUpperBound
import ua.com.eldera.shop.util.ext.removeWhitespace

@HiltViewModel
class ProducerOffersViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val viewItemListEventHelper: ProductListTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val facebookClient: FacebookTracker,
    private val configurationsManager: ConfigurationsManager,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
    private val producerTitle: String = savedStateHandle.get<String>("producer_title") ?: ""
    private val producerName: String = savedStateHandle.get<String>("producer_name") ?: ""
    /**
     * -1 marks that no page has been loaded for the current sort and filters. loadOffers reads it
     * as "start over", and loadMoreIfNeeded never pages while it holds, since offers.size < -1 is
     * false.
     */
    private var total = -1
    /**
     * Kept so a fresh load can cancel the request that is still running.
     */
    private var offersJob: Job? = null
    private var offers: List<Offer> = emptyList()
    private var sections: List<GetPromoFiltersResult.Section> = emptyList()
    private var sorts: List<Configurations.Sort> = emptyList()
    private var filters: List<GetPromoFiltersResult.Filter> = emptyList()
    private var sortParam: String? = null
    private var logo: String? = null
    private var href: String? = null
    private val params = Params()
    /**
     * Per-filter override of the server's collapsed flag. A missing key means the user has not
     * toggled the filter, and true means it is shown expanded.
     */
    private val collapsedFilters = mutableMapOf<String, Boolean>()
    /**
     * Names of sections and filters whose hidden or overflow entries the user has expanded.
     * toggleSectionExpand adds or removes each name.
     */
    private val openedFilters = mutableListOf<String>()
    /**
     * Read from ConfigurationsManager at construction and written back there by toggleViewMode, so
     * the layout choice outlives this screen.
     */
    var viewMode: Int = configurationsManager.goodsLayoutViewType
        private set

    data class FiltersUiState(
        val filtersCount: Int = 0,
        val filterItems: List<ListItem> = listOf(),
        val sortTitle: String = "",
        val sortItems: List<Configurations.Sort> = listOf(),
        val showSorts: Boolean = false,
        val showFilters: Boolean = false,
        val showLoading: Boolean = false,
        val showApply: Boolean = false,
    )

    data class UiState(
        val title: String = "",
        val items: List<ListItem2> = emptyList(),
        val total: Int = 0,
        val errorType: BaseViewModel.ErrorType = BaseViewModel.ErrorType.NONE,
    )

    private val itemsStateFlow: MutableStateFlow<UiState> = MutableStateFlow(UiState(title = producerTitle))
    private val itemsState = itemsStateFlow.asLiveData()
    private val filtersStateFlow: MutableStateFlow<FiltersUiState> = MutableStateFlow(FiltersUiState())
    private val filtersState = filtersStateFlow.asLiveData()

    /**
     * TreeMap keeps keys sorted. producer_name goes in first, so a key of the same name in
     * params.getParams2() replaces it.
     */
    private fun buildRequestParams() = TreeMap<String, String>().apply {
        put("producer_name", producerName)
        putAll(params.getParams2())
    }

    /**
     * Rebuilds the whole filter panel from params, filters, sections, openedFilters and
     * collapsedFilters, then publishes it with the sort list. It returns the Job so that callers
     * which must finish rendering first can join it.
     */
    private fun launchFilters() = viewModelScope.launch {
        // Built on the main thread, where params and the filter lists are changed.
        val filterItems = run {
            val result = mutableListOf<ListItem>()
            // The chip row of active selections appears only when some parameter is set. A check
            // filter adds one chip per selected value that matches one of its values, and a slider
            // adds one chip with its raw value.
            if (params.isNotEmpty()) {
                buildList {
                    for (filter in filters) {
                        val key: String = filter.checkedKey
                        if (filter.isCheck) {
                            params.getValues(key)?.forEach { value ->
                                filter.values?.run {
                                    find { it.name == value }
                                        ?.let { add(Chips.Chip(key, value, it.title)) }
                                }
                            }
                        } else if (filter.isSlider) {
                            params.getValue(key)?.let { value ->
                                add(
                                    Chips.Chip(
                                        key, value, isSlider = true, unit = filter.sliderData?.unit
                                    )
                                )
                            }
                        }
                    }
                }.run {
                    result.add(Chips(this))
                    // A CounterItem takes result.size, the index it is about to fill. After a
                    // Chips at index 0, it is CounterItem(1).
                    result.add(CounterItem(result.size))
                }
            }
            // A section with subsections shows at most ten of them until opened. With 14
            // subsections it adds indexes 0..9 as SectionItems, and index ends at 14, so
            // SliderItem gets 14 - 10 = 4 as the count left out.
            for (section in sections) if (section.subsections?.isNotEmpty() == true) {
                // A CounterItem separates each block from the one before it. The last() check
                // keeps two from sitting next to each other.
                if (result.isNotEmpty() && result.last() !is CounterItem) result.add(
                    CounterItem(result.size)
                )
                result.add(Title(section.sectionId, section.title, true).apply {
                    visible = false
                })
                var index = 0
                section.subsections?.forEach {
                    if (index <= 9 || openedFilters.contains(section.sectionId)) result.add(
                        SectionItem(it.sectionId ?: "", it.title ?: "", it.count)
                    ); ++index
                }
                if (index - 10 > 0 || openedFilters.contains(section.sectionId)) result.add(
                    SliderItem(
                        section.sectionId, openedFilters.contains(section.sectionId), index - 10
                    )
                )
                result.add(CounterItem(result.size))
            } else {
                result.add(
                    SectionItem(section.sectionId, section.title, section.count).apply {
                        count = 16
                    }
                )
            }
            // Each filter always gets a Title. Its values, its slider and the closing CounterItem
            // are added only when the filter is expanded.
            for (filter in filters) {
                val key: String = filter.checkedKey
                // Expanded when explicitly toggled open, or untouched and not collapsed by default
                val visible = collapsedFilters[filter.name] == null && !filter.collapsed ||
                    collapsedFilters[filter.name] == true
                if (visible && result.isNotEmpty() && result.last() !is CounterItem) result.add(
                    CounterItem(result.size)
                )
                if (filter.isCheck) {
                    result.add(Title(filter.name, filter.title, visible))
                    if (visible) {
                        var count = 0
                        filter.values?.forEach {
                            // Hidden values are listed only after the filter is opened, but count
                            // keeps counting them, so the SliderItem can still show how many there
                            // are.
                            if (!it.hidden || openedFilters.contains(filter.name)) {
                                val checked = params.containsValue(key, it.name)
                                result.add(FilterItem(filter.name, it, checked))
                            }
                            if (it.hidden) ++count
                        }
                        if (count > 0 || openedFilters.contains(filter.name)) result.add(
                            SliderItem(
                                filter.name, openedFilters.contains(filter.name), count
                            )
                        )
                        result.add(CounterItem(result.size))
                    }
                } else if (filter.isSlider) {
                    // A slider filter without slider data, or with min not below max, is left out
                    // entirely, Title included.
                    val sliderData = filter.sliderData ?: continue
                    var lowerBound = sliderData.min.toDouble()
                    var upperBound = sliderData.max.toDouble()
                    if (lowerBound >= upperBound) continue
                    result.add(Title(filter.name, filter.title, visible))
                    if (visible) {
                        // Bounds already chosen in params replace the server's min and max. When a
                        // bound cannot be parsed, the default for that side is kept.
                        lowerBound = params.getValue(key).parseLowerBound() ?: lowerBound
                        upperBound = params.getValue(key).parseUpperBound() ?: upperBound
                        result.add(
                            RangeSliderItem(filter.name, lowerBound, upperBound, filter.sliderData)
                        )
                        result.add(CounterItem(result.size))
                    }
                }
            }
            result
        }
        // Marks only the sort named by sortParam as the default, which sortTitle then reads. When
        // sortParam is null, the server's own default flags stay as they are.
        if (sortParam != null) {
            sorts.forEach { it.isDefault = it.name == sortParam }
        }
        filtersStateFlow.update {
            it.copy(
                filtersCount = params.getParams()?.size ?: 0,
                filterItems = filterItems,
                sortTitle = sorts.firstOrNull { sort -> sort.isDefault }?.title ?: "",
                sortItems = sorts,
                showApply = params.isNotEmpty(),
            )
        }
    }

    /**
     * Builds the item list on defaultDispatcher. It has one header with the producer title, the
     * total (0 while still unknown) and the logo, then one item per offer, and the trailing
     * LocationItem only while more offers remain on the server. For example, 36 of 100 loaded
     * gives 1 + 36 + 1 items.
     */
    private fun showItems() {
        viewModelScope.launch {
            val items = withContext(defaultDispatcher) {
                val result = mutableListOf<ListItem2>()
                result.add(
                    ProducerOffer(
                        producerTitle, if (total == -1) 0 else total, logo,
                    )
                )
                offers.forEachIndexed { position, offer ->
                    result.add(
                        OfferItem.TypedOfferItem(
                            offer, viewMode, count = position, listName = "producer_page"
                        )
                    )
                }
                if (offers.size < total) result.add(LocationItem())
                result
            }
            itemsStateFlow.value = itemsStateFlow.value.copy(items = items, total = total)
        }
    }

    init {
        when {
            // Without a title or a name no request can be built, so the screen closes. Nothing is
            // loaded or collected in that case.
            producerTitle.isEmpty() -> close()
            producerName.isEmpty() -> close()
            else -> {
                // Restores incoming request parameters. The "sort" key sets sortParam, a key whose
                // last value passes isNumericRange stores only that last value with addValue, and
                // every other key adds each of its values with addValues.
                savedStateHandle.get<Map<String, List<String>>>("request_params")
                    .let { requestParams ->
                        requestParams?.forEach { requestParam ->
                            if (requestParam.key == "sort") {
                                sortParam = requestParam.value.firstOrNull()
                            } else if (requestParam.value.last().isNumericRange()) {
                                params.addValue(requestParam.key, requestParam.value.last())
                            } else requestParam.value.forEach {
                                params.addValues(requestParam.key, it)
                            }
                        }
                    }
                viewItemListEventHelper.setScreenName("producer_page")
                // Popups are re-checked each time the user state flow emits, for as long as
                // viewModelScope lives.
                userManager.userStateFlow.launchAndCollect(viewModelScope) { checkPopup(it) }
            }
        }
    }


    /**
     * showLoading acts as a guard, so a second call while a fetch is running is ignored. It is
     * cleared on both success and failure, so a failed fetch can be retried through reloadFilters
     * or the next onActivated.
     */
    private fun loadFilters() {
        if (filtersStateFlow.value.showLoading) return
        viewModelScope.launch {
            filtersStateFlow.value = filtersStateFlow.value.copy(showLoading = true)
            apiRepository.getProducerFilters(buildRequestParams()).let {
                when (it) {
                    is ApiResult2.Success -> {
                        sections = it.data.sections
                        sorts = it.data.sort
                        filters = it.data.filters
                        logo = it.data.logo
                        href = it.data.href
                        // Redraws the header now that logo is known. The filter panel must finish
                        // building before the spinner is hidden.
                        showItems()
                        launchFilters().join()
                        filtersStateFlow.value = filtersStateFlow.value.copy(showLoading = false)
                    }
                    else -> {
                        filtersStateFlow.value = filtersStateFlow.value.copy(showLoading = false)
                    }
                }
            }
        }
    }

    /**
     * Does nothing until a filters response has supplied href.
     */
    fun shareProducerLink() {
        href?.let {
            firebaseClient.logShare(
                "producer_page",
                producerName,
                "producer_offers",
            )
            sendEvent(ShareLink(it))
        }
    }

    /**
     * Clears loaded offers and resets total so the header-only list shows right away. loadOffers
     * then cancels any running request and fetches the first page with the new sort.
     */
    fun changeSort(name: String) {
        firebaseClient.logSort("producer_page", name)
        sortParam = name
        total = -1
        offers = emptyList()
        viewItemListEventHelper.reset()
        showItems()
        loadOffers()
    }

    fun showSorts() {
        filtersStateFlow.update { it.copy(showSorts = true, showFilters = false) }
    }

    /**
     * Pages come from offset = offers.size with a limit of 36. After one full page the next
     * request asks for offset 36, and the result is appended to offers.
     */
    private fun loadOffers() {
        // Only one offer request runs at a time. A next page asked for while one is in flight is
        // dropped, not queued; a load from the start replaces the running one, so an older page
        // is never appended.
        if (total == -1) offersJob?.cancel()
        else if (loadingType != LoadingType.NONE) return
        offersJob = viewModelScope.launch {
            // The first page blocks the screen, while later pages load without blocking it.
            loadingType = if (total == -1) LoadingType.BLOCKING
            else LoadingType.NON_BLOCKING
            apiRepository.getProducerOffers(buildRequestParams().toMutableMap().apply {
                put("offset", "${offers.size}")
                put("limit", "36")
                sortParam?.let { put("sort", it) }
            }).let { result ->
                loadingType = LoadingType.NONE
                when (result) {
                    is ApiResult2.Success -> {
                        // Only the first page of a fresh load scrolls the list back to the top.
                        // Appended pages keep the current scroll position.
                        if (total == -1) sendEvent(ScrollToBegin)
                        offers = offers + result.data.records
                        items = result.data.popups
                        // Taken from each response, so it follows the server if the count changes
                        // between pages.
                        total = result.data.total
                        itemsStateFlow.value = itemsStateFlow.value.copy(errorType = ErrorType.NONE)
                        showItems()
                        checkPopup(userManager.user)
                        launchFilters().join()
                    }
                    is ApiResult2.Failure -> {
                        itemsStateFlow.value = itemsStateFlow.value.copy(errorType = ErrorType.BAD_REQUEST)
                    }
                    is ApiResult2.ConnectionError -> {
                        itemsStateFlow.value = itemsStateFlow.value.copy(errorType = ErrorType.BAD_CONNECTION)
                    }
                }
            }
        }
    }


    private fun onPopupAction(id: Int, popup: Popup?, age: Boolean) {
        firebaseClient.logAgeConfirm(
            "producer_page", age
        )
        // Depending on hideContent, the screen either hides its content or stays as it is. The
        // popup with this id is then dropped from items so it is not offered again.
        errorType = if (popup?.hideContent == true) ErrorType.HIDE_CONTENT else ErrorType.NONE
        items = items.filterNot { (it as? Popup)?.id == id }
        popup?.let { sendEvent(ShowConfirmDialog(it)) }
    }

    private fun onContentAction(content: Content, age: Boolean) {
        firebaseClient.logAgeConfirm(
            "producer_page", age
        )
        sendEvent(OpenContent(content, closeCurrent = false))
    }

    private fun onDismiss(age: Boolean) {
        firebaseClient.logAgeConfirm(
            "producer_page", age
        )
        close()
    }

    /**
     * Matches the id against each section's own content first, then against its subsections'
     * content. The loop keeps going after a match, so every section that matches sends its own
     * event.
     */
    fun onSubsectionClick(subsectionId: String) {
        for (section in sections) {
            if (section.content?.id.toString() == subsectionId) {
                section.content?.let {
                    sendEvent(
                        ShowSectionFragment(
                            section.sectionId.toInt(), section.title, it.requestParams
                        )
                    )
                }
            } else {
                val subsection =
                    section.subsections?.firstOrNull { it.content?.id.toString() == subsectionId }
                        ?: continue
                // A subsection lacking an id, title or content is found but opens nothing.
                if (subsection.sectionId != null && subsection.title != null && subsection.content != null) {
                    sendEvent(
                        ShowSectionFragment(
                            subsection.sectionId.toInt(),
                            subsection.title,
                            subsection.content.requestParams
                        )
                    )
                }
            }
        }
    }

    /**
     * An offer already in some wishlist opens that wishlist instead of being added again. A
     * wishlistId of -11 sends CreateWishlistNew, and any other id adds the offer when it is among
     * the loaded offers.
     */
    fun onWishClick(wishlistId: Int, offerId: Int) {
        if (wishlistsRepository.isOfferInWishlists(offerId)) {
            sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
        } else {
            if (wishlistId == -11) {
                sendEvent(CreateWishlistNew(offerId))
            } else viewModelScope.launch {
                val offer = offers.firstOrNull { it.id == offerId } ?: return@launch
                val position = offers.indexOfFirst { it.id == offerId }
                firebaseClient.logAddToWishlistOffer(
                    offer,
                    position,
                    "producer_page",
                    "producer_page",
                    offerId
                )
                appsFlyerClient.logAddToWishlist(offer)
                wishlistsRepository.addOffer(wishlistId, offer.id)
                wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token)
                showMessageRes(R.string.message_wishlist_offer_added)
            }
        }
    }

    /**
     * A second add of an offer already in the cart opens the cart instead of logging and adding
     * again.
     */
    fun addToCart(offer: Offer) {
        if (!cartRepository.containsOffer(offer.id)) {
            val position = offers.indexOfFirst { it.id == offer.id }
            facebookClient.logAddToCart(offer)
            firebaseClient.logAddOffersToCart(
                listOf(offer),
                position,
                "producer_page"
            )
            appsFlyerClient.logAddToCart(listOf(offer))
            cartRepository.add(offer.id)
            cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
        } else showCart()
    }

    /**
     * Adds when the repository allows it and opens the comparison when the offer can be removed.
     * Otherwise the message depends on the section's list: under 2 offers gives the add-cancel
     * message, and 2 or more gives the maximum message.
     */
    fun addToComparison(offer: Offer) {
        if (comparisonsRepository.canAdd(offer.sectionId, offer.id)) {
            firebaseClient.logAddToCompare(
                offer, "producer_page"
            )
            comparisonsRepository.add(offer.sectionId, offer.id)
        } else if (comparisonsRepository.canDelete(offer.sectionId, offer.id)) {
            sendEvent(ShowComparison(offer.sectionId))
        } else if ((comparisonsRepository.getSection(offer.sectionId)?.offerIds?.size
                ?: 0) < 2
        ) showMessageRes(R.string.message_comparison_offers_add_cancel)
        else showMessageRes(R.string.message_comparison_offers_maximum)
    }

    /**
     * Only offer list events are recorded, as impressions for ProductListTracker. Other adapter
     * events are ignored here.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OfferItemsListAdapter.OfferListEvent -> viewItemListEventHelper.addItem(
                action.offer.id, action.offer.status, action.position, action.listName
            )
        }
    }

    fun onConfirmPopupResult(popupId: Int, buttonText: String?) {
        // Hands the current Popup items to UserManager along with three callbacks, so UserManager
        // decides whether the result is a popup action, content to open or a dismissal.
        userManager.onConfirmPopupResult(popupId, buttonText, items.filterIsInstance<Popup>(), { popup, age ->
            onPopupAction(popupId, popup, age)
        }, { content, age ->
            onContentAction(content, age)
        }, { dismiss ->
            onDismiss(dismiss)
        })
    }

    /**
     * Flushes the impressions gathered while the screen was active.
     */
    override fun onDeactivated() {
        viewItemListEventHelper.flush()
    }

    /**
     * With no page loaded, offers are fetched. Otherwise only popups are re-checked. Filters are
     * fetched again when any of the three lists is empty, and that is what removeFilterValue and
     * resetFilters cause by clearing them.
     */
    override fun onActivated() {
        if (total == -1) loadOffers()
        else checkPopup(userManager.user)
        if (filters.isEmpty() || sorts.isEmpty() || sections.isEmpty()) {
            loadFilters()
        }
    }

    fun toggleViewMode() {
        viewMode = nextListDisplayType(viewMode)
        configurationsManager.goodsLayoutViewType = viewMode
        sendEvent(ChangeListDisplayType(viewMode))
        showItems()
    }

    /**
     * A name that matches no filter changes nothing. A match resets paging, and onActivated
     * reloads offers, but the filter lists are kept, so filters are not fetched again here.
     */
    fun onFilterChanged(name: String, value: String) {
        filters.find { it.name == name }?.let {
            val key = it.checkedKey
            if (it.isCheck) {
                val added = params.addValues(key, value)
                firebaseClient.logFilterChange(
                    added,
                    "producer_page",
                    "$name=$value"
                )
            } else if (it.isSlider) {
                firebaseClient.logFilterChange(
                    true,
                    "producer_page",
                    "$name=$value"
                )
                // Slider values are stored as one value with whitespace removed, replacing the
                // earlier range, while check values are added one by one.
                params.addValue(key, value.removeWhitespace())
            }
            offers = emptyList()
            total = -1
            viewItemListEventHelper.reset()
            onActivated()
        }
    }

    fun toggleSectionExpand(name: String) {
        if (openedFilters.contains(name)) {
            openedFilters.remove(name)
        } else {
            openedFilters.add(name)
        }
        launchFilters()
    }

    /**
     * Unlike onFilterChanged, this also clears filters, sorts and sections, so onActivated fetches
     * both offers and filters again.
     */
    fun removeFilterValue(name: String, value: String) {
        firebaseClient.logFilterChange(
            false,
            "producer_page",
            "$name=$value"
        )
        params.remove(name, value)
        offers = emptyList()
        total = -1
        filters = emptyList()
        sorts = emptyList()
        sections = emptyList()
        viewItemListEventHelper.reset()
        onActivated()
    }

    /**
     * The log message is built before params.clear(), so it still lists every removed parameter
     * joined with ";".
     */
    fun resetFilters() {
        viewItemListEventHelper.reset()
        offers = emptyList()
        total = -1
        filters = emptyList()
        sorts = emptyList()
        sections = emptyList()
        firebaseClient.logFilterChange(
            false,
            "producer_page",
            params.getParams2().map { "${it.key}=${it.value}" }.joinToString(";")
        )
        params.clear()
        // Resetting also forgets every collapse and expand choice, so filters return to the
        // server's defaults.
        collapsedFilters.clear()
        openedFilters.clear()
        onActivated()
    }

    fun reloadFilters() {
        loadFilters()
    }

    /**
     * The first toggle stores the server's collapsed flag, which flips visibility. A filter with
     * collapsed = false stores false and hides, while one with collapsed = true stores true and
     * expands. Later toggles invert the stored value.
     */
    fun toggleFilterCollapse(name: String) {
        if (collapsedFilters[name] == null) {
            filters.firstOrNull { it.name == name }?.let { collapsedFilters[name] = it.collapsed }
        } else collapsedFilters[name] = collapsedFilters[name] != true
        launchFilters()
    }

    fun showFilters() {
        filtersStateFlow.update { it.copy(showSorts = false, showFilters = true) }
    }

    /**
     * Asks for the next page only while fewer offers are loaded than total. loadOffers itself
     * drops the call when a request is already running.
     */
    fun loadMoreIfNeeded() {
        if (offers.size < total) loadOffers()
    }

    fun onOfferClick(offer: Offer, samePrice: Int) {
        // A position of -1 is logged when the offer is not among the loaded offers.
        val index = offers.indexOfFirst { it.id == offer.id }
        firebaseClient.logSelectItem(
            offer, index, "producer_page"
        )
        sendEvent(ShowOffer(offer))
    }

    val filtersLiveData: LiveData<FiltersUiState>
        get() = filtersState

    val itemsLiveData: LiveData<UiState>
        get() = itemsState
}
