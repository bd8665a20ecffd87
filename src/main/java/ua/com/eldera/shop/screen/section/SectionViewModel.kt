/*
 * Drives a catalog section screen: it loads paged offers, filter definitions and marketing banners
 * from ApiRepository for the current section id and turns them into adapter items, which it
 * publishes as LiveData state. Filter and sort choices live in the shared Params object and in
 * sortList. Changing either one resets paging through resetListState and then calls loadFilters
 * and loadOffers again, so both requests read the same selection. Offer pages pile up in the
 * offers list, and showItems rebuilds the whole item list from offers, banners, sections and tires
 * params after each change. One-shot UI actions go out through SingleLiveEvent fields or the base
 * eventSource, and most user actions also send an analytics call.
 */
package ua.com.eldera.shop.screen.section

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.lifecycle.HiltViewModel
import f.a.a
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult.ApiConnectionError
import ua.com.eldera.shop.api.ApiResult.ApiError
import ua.com.eldera.shop.api.ApiResult.ApiSuccess
import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.api.response.result.CatalogFiltersResult
import ua.com.eldera.shop.api.response.result.CatalogOffersResult
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.client.RtbHouseClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.TiresParams
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.SingleLiveEvent
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.util.ext.copyList
import ua.com.eldera.shop.utils.exts.emitUnit
import ua.com.eldera.shop.utils.exts.isSingleValue
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.toArrayList

/**
 * Hilt builds this class. SavedStateHandle must hold the section id under SECTION_ID, or init
 * throws on the !!. Request params and UTM tags are optional.
 */
@HiltViewModel
class SectionViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val dorsalinClient: DorsalinClient,
    private val preferencesManager: PreferencesManager,
    private val analyticsManager: AnalyticsManager,
    private val dataManager: DataManager,
    private val configurationsManager: ConfigurationsManager,
    private val firebaseManager: FirebaseManager,
    private val rtbHouseClient: RtbHouseClient,
    private val savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * The offer whose size dialog is open. onCartClick sets it, onSizeChosen reads it and
     * onOfferDismissed clears it.
     */
    private var selectedOffer: Offer? = null
    /**
     * Age-confirmation data from the latest offers response whose message hash was not yet stored.
     * onConfirmAge stores that hash.
     */
    private var confirmAge: ConfirmAge? = null
    /**
     * Non-null only for sections in the tire widget categories. When set, buildOfferItems puts a
     * TiresParamsItem first.
     */
    private var tiresParams: TiresParams? = null
    /**
     * Null until loadBanners succeeds, and reset() uses null to decide whether to request banners.
     * After success it holds only actual, non-test banners, which may be an empty list.
     */
    private var banners: List<MarketingBanner>? = null
    /**
     * The last offer passed to toggleWishlistOffer, kept so retryWishlist can repeat the same
     * call.
     */
    private var pendingWishlistOffer: Offer? = null

    /**
     * Set from saved state in init. loadOffers may replace it with a content redirect's id.
     */
    private var sectionId: Int = -1
    private var photoSize = CatalogOffersResult.PhotoSize.DEFAULT
    /**
     * All offer pages loaded so far, in load order. resetListState and clearAndReload empty it.
     */
    private val offers: ArrayList<Offer> = ArrayList()
    /**
     * The next page to request. It starts at 1 and goes up after each successful page.
     */
    private var page = 1
    /**
     * -1 means the first page of the current list has not loaded yet. loadOffers uses this to pick
     * blocking loading and to record first-page data once.
     */
    private var totalPages = -1
    private var total = 0
    /**
     * Share link from the latest successful response. sendCategoryEvent does nothing while it is
     * empty.
     */
    private var href = ""
    private var sections = emptyList<CatalogOffersResult.Section>()
    private var filters = emptyList<Filter>()
    private var selectedFilters = emptyList<CatalogFiltersResult.SelectedFilter>()
    /**
     * The current filter selection, read by the filter request, the offer request and section
     * navigation alike.
     */
    private val params = Params()
    /**
     * Typed filter search text. loadFilters sends it as null while it is empty.
     */
    private var searchQuery = ""
    /**
     * Collapse overrides keyed by filter name. A missing entry falls back to the filter's own
     * collapsed flag.
     */
    private val collapsedFilters = HashMap<String, Boolean>()
    /**
     * Filter names toggled by toggleSelectedFilter. A name in this list makes that filter header's
     * clear button visible.
     */
    private val selectedNames = ArrayList<String>()
    private var sortNames: List<String> = ArrayList()

    /**
     * The entry flagged isDefault acts as the current sort for buildRequestParams, onSectionClick
     * and defaultSortTitle.
     */
    private val sortList: ArrayList<Configurations.Sort> = copyList(configurationsManager.catalogSorts).toArrayList()

    /**
     * Read from preferences under goods_layout_view_type, with 2 as the default. toggleLayoutType
     * cycles it and saveLayoutType writes it back.
     */
    private var layoutValue = preferencesManager.getInt("goods_layout_view_type", 2)

    private var advertisedInfo: AdvertisedInfo? = null
    private var contentShown = false

    /**
     * onFilterSearch emits here. The 700 ms debounce set up in init turns a burst of typing into
     * one filter request.
     */
    private val loadFiltersFlow = MutableSharedFlow<Unit>()

    /**
     * Built with copy, so fields that an update does not set keep their old values.
     */
    private val offersStateMutable = MutableLiveData<UiState>(UiState())
    val offersState: LiveData<UiState> = offersStateMutable

    private val filterStateMutable = MutableLiveData<FilterUiState>(FilterUiState())
    val filterState: LiveData<FilterUiState> = filterStateMutable

    /**
     * True while getFilters is in flight. loadFilters drops overlapping calls on it, and only
     * showFilters sets it back to false.
     */
    private val filtersLoadingMutable = MutableLiveData<Boolean>()
    val filtersLoading: LiveData<Boolean> = filtersLoadingMutable

    private val layoutTypeMutable = MutableLiveData<Int>(layoutValue)
    val layoutType: LiveData<Int> = layoutTypeMutable

    /**
     * The starting value reads sortList through the defaultSortTitle getter, so sortList must be
     * initialised above this line.
     */
    private val sortTitleMutable = MutableLiveData<String?>(defaultSortTitle)
    val sortTitle: LiveData<String?> = sortTitleMutable

    private val titleMutable = MutableLiveData<String?>()
    val title: LiveData<String?> = titleMutable

    /**
     * Fires once for each first page that loads.
     */
    private val navigateEvent = SingleLiveEvent<Unit>()
    val navigate: LiveData<Unit> = navigateEvent

    private val layoutEvent = SingleLiveEvent<Int>()
    val layoutTypeEvent: LiveData<Int> = layoutEvent

    private val photoSizeEvent = SingleLiveEvent<Int>()
    val photoSizeFail: LiveData<Int> = photoSizeEvent

    private val sortsEvent = SingleLiveEvent<List<Configurations.Sort>>()
    val sortsEventSource: LiveData<List<Configurations.Sort>> = sortsEvent

    private val confirmAgeTextEvent = SingleLiveEvent<String?>()
    val confirmAgeText: LiveData<String?> = confirmAgeTextEvent

    /**
     * Null when the key is missing or holds something other than UtmTags.
     */
    private var utmTags = savedStateHandle.get<Any>(KEY_UTM_TAGS) as? UtmTags

    /**
     * Copies request params from navigation or content into params and sortList. The "sort" key
     * picks the sort by name: if a matching entry exists, it becomes the only default one and
     * sortTitle is refreshed, while an unknown name leaves sortList as it was. For other keys,
     * only the first value is stored through addValue when it isSingleValue; otherwise each value
     * goes through addValues. A null map changes nothing.
     */
    private fun applyParams(map: HashMap<String, ArrayList<String>>?) {
        map?.forEach { param ->
            if (param.value.isEmpty()) {
                // The empty list is logged and skipped, because the value[0] reads below would
                // throw on it.
                firebaseManager.logException(Exception("empty values"))
                return@forEach
            }

            if (param.key == "sort") {
                val name = param.value[0]

                val sort = sortList.find { sort -> sort.name == name }
                if (sort != null) {
                    sortList.forEach { item ->
                        item.isDefault = item.name == name
                        sortTitleMutable.value = defaultSortTitle
                    }
                }
            } else {
                // Lists that reach this line are non-empty, so firstOrNull always returns the
                // first value here.
                if (param.value.firstOrNull().isSingleValue()) {
                    params.addValue(param.key, param.value[0])
                } else {
                    param.value.forEach { value ->
                        params.addValues(param.key, value)
                    }
                }
            }
        }
    }

    /**
     * The debounced collector starts here, in viewModelScope, so it is running before any
     * onFilterSearch emission and stops when the view model is cleared.
     */
    init {
        loadFiltersFlow.debounce(700).launchAndCollect(viewModelScope) {
            loadFilters()
        }

        // Throws if navigation did not supply the section id.
        sectionId = savedStateHandle.get<Int>(SECTION_ID)!!

        // as? yields null for a missing or non-map value, but the key and value types go
        // unchecked.
        @Suppress("UNCHECKED_CAST")
        initialize(
            id = sectionId,
            map = savedStateHandle.get<Any>(KEY_REQUEST_PARAMS) as? HashMap<String, ArrayList<String>>,
            tags = utmTags,
        )
    }

    /**
     * Records the section and tags, tracks the screen and category, applies the incoming params
     * and gives tire sections an empty TiresParams. It starts no request; loading begins in
     * reset().
     */
    private fun initialize(id: Int, map: HashMap<String, ArrayList<String>>?, tags: UtmTags?) {
        sectionId = id
        utmTags = tags
        firebaseManager.appendActionId(id)
        dorsalinClient.trackScreen("Catalog")
        rtbHouseClient.trackCategory(id)
        applyParams(map)
        if (configurationsManager.getTireWidgetCategories().contains(id)) {
            tiresParams = TiresParams()
        }
    }

    /**
     * Title of the first sort flagged isDefault, or null when none is flagged.
     */
    private val defaultSortTitle: String?
        get() {
            val item = sortList.find { sort -> sort.isDefault }
            return item?.title
        }

    /**
     * Copies params2 and then adds the current sort, so in this insertion-ordered map "sort" comes
     * last. When the default sort is named "rank", or no sort is flagged, no sort key is sent at
     * all.
     */
    private fun buildRequestParams() = LinkedHashMap<String, String>().apply {
        putAll(params.params2)

        val item = sortList.find { sort -> sort.isDefault && sort.name != "rank" }
        if (item != null) {
            put("sort", item.name)
        }
    }

    /**
     * Only one filter request runs at a time. On success it stores the filter definitions and the
     * server's selected values, and it re-publishes the offer items if offers are loaded.
     * showFilters runs on failure too, so the loading flag always clears and the last stored
     * filters are shown.
     */
    private fun loadFilters() = viewModelScope.launch {
        if (filtersLoadingMutable.value == true) return@launch

        filtersLoadingMutable.value = true

        val result = apiRepository.getFilters(sectionId, searchQuery.ifEmpty { null }, params.params2)
        if (result is ApiSuccess) {
            filters = result.data.filters
            selectedFilters = result.data.selected

            if (offers.isNotEmpty()) {
                showItems()
            }
        }
        showFilters()
    }

    /**
     * Builds the filter items on defaultDispatcher, then publishes them on the main thread.
     * showApply is true whenever any param is set.
     */
    private fun showFilters() = viewModelScope.launch {
        val items = withContext(defaultDispatcher) { buildFilterItems() }
        filtersLoadingMutable.value = false
        filterStateMutable.value = filterStateMutable.value?.copy(
            items = items,
            showApply = params.isNotEmpty()
        )
    }

    /**
     * Keeps only records that are actual at the current time and splits them on isTest; the
     * non-test half is kept. On failure banners stays null, so the next reset() asks again.
     */
    private fun loadBanners() = viewModelScope.launch {
        val result = apiRepository.getMarketingBanners(sectionId)
        if (result is ApiSuccess) {
            val now = Date()
            val (test, banners) = result.data.records.asSequence()
                .filter { it.isActual(now) }
                .partition { it.isTest }
            this@SectionViewModel.banners = banners
            if (offers.isNotEmpty()) {
                showItems()
            }
        }
    }

    /**
     * Only one page request runs at a time, gated by the base loading state: BLOCKING for the
     * first page and LIST for later ones. The three result types lead to a content redirect or
     * appended offers, an error message or state, and a connection error state.
     */
    private fun loadOffers() = viewModelScope.launch {
        if (loading.value != LoadingType.NONE) return@launch

        loading.value = if (totalPages == -1) {
            LoadingType.BLOCKING
        } else {
            LoadingType.LIST
        }

        val result = apiRepository.getCatalogOffers(sectionId, buildRequestParams(), page)
        loading.value = LoadingType.NONE

        when (result) {
            is ApiSuccess -> {
                val data = result.data
                val content = data.content
                // When a response carries content and none has been applied yet, the screen
                // switches to content.id, replaces params with the content's request params and
                // reloads. contentShown limits this redirect to once, so a later content response
                // is shown as offers.
                if (content != null && !contentShown) {
                    contentShown = true
                    sectionId = content.id
                    params.clear()
                    applyParams(content.requestParams)
                    // loading was set back to NONE above, so the loadOffers inside clearAndReload
                    // is not dropped. totalPages is still -1, so the reload is treated as a first
                    // page.
                    clearAndReload()
                } else {
                    val catalogTitle = data.title
                    val records = data.records
                    titleMutable.value = catalogTitle
                    href = data.href

                    if (data.confirmAge != null) {
                        // Confirmation is stored per message hash, so a changed message asks
                        // again. For example, hash 12345 gives the key "is_age_confirmed12345".
                        val confirmAgeMessageHash = data.confirmAge.message.hashCode()
                        val isAgeConfirmed = preferencesManager
                            .getBoolean("is_age_confirmed" + confirmAgeMessageHash)
                        if (!isAgeConfirmed) {
                            analyticsManager.logPopup("Catalog", "popup18plus", sectionId = sectionId.toString())
                            confirmAge = data.confirmAge
                            confirmAgeTextEvent.value = data.confirmAge.message
                        }
                    }

                    photoSize = data.photoSize

                    // page only goes up on success, so a failed page is requested again by the
                    // next loadNextPage.
                    page++
                    total = data.total
                    advertisedInfo = data.advertisedInfo

                    // First page only: store the page count, log the catalog analytics, keep the
                    // subsection chips and fire the navigate event.
                    if (totalPages == -1) {
                        totalPages = data.totalPages
                        if (records.isNotEmpty()) analyticsManager.logCatalogOffers(
                            catalogOffers = data,
                            sectionId = sectionId,
                            layoutValue = layoutValue,
                            utmTags = utmTags,
                        )

                        sections = data.sections

                        navigateEvent.call()
                    }

                    offers.addAll(records)
                    showItems()
                }
            }
            is ApiError -> {
                loading.value = LoadingType.NONE
                // Code 1080 shows the server message as an event. Any other code switches the list
                // to BAD_REQUEST. Items already loaded stay in place.
                if (result.code == 1080) {
                    eventSource.value = Message(result.message)
                } else {
                    offersStateMutable.value = offersStateMutable.value?.copy(
                        errorType = ErrorType.BAD_REQUEST
                    )
                }
            }
            is ApiConnectionError -> {
                loading.value = LoadingType.NONE
                offersStateMutable.value = offersStateMutable.value?.copy(
                    errorType = ErrorType.BAD_CONNECTION
                )
            }
        }
    }

    /**
     * Maps each filter, in order, to one FilterItem. A stored collapse override wins. Otherwise
     * the first filter is expanded and that choice is recorded, and the others use their own
     * collapsed flag. A collapsed filter yields only its header.
     */
    private fun buildFilterItems(): List<FilterItem> = filters.mapIndexed { index, it ->
        val isCollapsed = collapsedFilters[it.name] ?: let {
            if (index == 0) {
                collapsedFilters[it.name] = false
                false
            } else {
                it.collapsed
            }
        }

        val isSelectable = it.isCheck || it.isSize || it.isColor
        // Filters that are not check, size or color filters get their selected value ids from the
        // server's selected list, matched on checkedKey. Check, size and color filters get an
        // empty list here.
        val filterIds = if (isSelectable) emptyList() else {
            selectedFilters.firstOrNull { filter -> filter.name == it.checkedKey }?.values?.map { value ->
                value.id.toString()
            } ?: emptyList()
        }

        val headerItem = AdapterItem.SectionHeader(
            title = it.title,
            helpText = it.helpText,
            filterName = it.name,
            isCollapsed = isCollapsed,
            isClearVisible = params.isFilterContains(it.checkedKey) ||
                selectedNames.contains(it.name),
            isCheckEnable = isSelectable
        )
        if (isCollapsed) {
            FilterItem(headerItem)
        } else {
            if (!isSelectable) {
                FilterItem(headerItem, filterIds, elements = it.items)
            } else {
                when {
                    it.isCheck -> {
                        // index == 0 tells prepareFilterItems whether this is the first filter.
                        val items = prepareFilterItems(it, index == 0, isFiltered = true)
                        FilterItem(headerItem, items = items)
                    }
                    it.isSlider -> FilterItem(headerItem, elements = arrayListOf(it))
                    it.isSize -> {
                        // The size marked isCurrent is preselected; the value is null when no size
                        // is marked.
                        val size = it.sizes?.firstOrNull { size -> size.isCurrent }
                        val properties = arrayListOf(
                            AdapterItem.SizeProperty(
                                checkedKey = it.checkedKey,
                                source = it.name,
                                measurement = it.measurement,
                                size = size
                            )
                        )
                        FilterItem(headerItem, elements = properties)
                    }
                    it.isColor -> {
                        // The selected color is matched by title against selectedColor and is null
                        // when no title matches.
                        val item = it.colors?.find { item -> item.title == it.selectedColor }

                        FilterItem(
                            header = headerItem,
                            elements = arrayListOf(
                                AdapterItem.ColorFilterItem(
                                    checkedKey = it.checkedKey,
                                    selectedColor = item,
                                    colors = it.colors ?: emptyList()
                                )
                            )
                        )
                    }
                    else -> throw IllegalStateException("filter ${it.name} is not possible")
                }
            }
        }
    }

    // Fills the list and returns the position of the first offer item
    private fun buildOfferItems(items: ArrayList<AdapterItem>): Int {
        // Fixed order: the tires widget, the subsection chips, the banners, then the offers.
        tiresParams?.let { items.add(AdapterItem.TiresParamsItem(it)) }
        if (sections.isNotEmpty()) {
            items.add(AdapterItem.SectionsItem(sections))
        }
        banners?.forEach { items.add(AdapterItem.BannerItem(it)) }
        // Counts the header items. For example, a tires widget, the chips and 2 banners give 4, so
        // the first offer sits at index 4.
        val offset = items.size
        offers.forEach { items.add(AdapterItem.OfferItem(it, layoutValue, photoSize)) }
        return offset
    }

    /**
     * With no offers it publishes an empty list with EMPTY, even when banners exist. isFiltered
     * follows whether any param is set.
     */
    private fun showItems() = viewModelScope.launch {
        val items = arrayListOf<AdapterItem>()
        if (offers.isEmpty()) {
            offersStateMutable.value = offersStateMutable.value?.copy(
                items = emptyList(),
                errorType = ErrorType.EMPTY
            )
        } else {
            // buildOfferItems fills items on the main thread, where the offers list is changed;
            // the finished list is published afterwards.
            val offset = buildOfferItems(items)
            offersStateMutable.value = offersStateMutable.value?.copy(
                items = items,
                errorType = ErrorType.NONE,
                total = total,
                offset = offset,
                isFiltered = params.isNotEmpty()
            )
        }
    }

    /**
     * Clears offers and filters but leaves page and totalPages as they are, then requests both
     * again.
     */
    private fun clearAndReload() {
        offers.clear()
        filters = emptyList()
        loadOffers()
        loadFilters()
    }

    /**
     * Changes only the clear-button state in the filter headers; it sends no request.
     */
    fun toggleSelectedFilter(name: String) {
        if (selectedNames.contains(name)) {
            selectedNames.remove(name)
        } else {
            selectedNames.add(name)
        }

        showFilters()
    }

    /**
     * Drops one filter key, starts the list over from page 1 and reloads filters and offers with
     * the reduced params.
     */
    fun onFilterRemoveClick(name: String) = viewModelScope.launch {
        params.remove(name)
        resetListState()
        filters = emptyList()

        loadFilters()
        loadOffers()
    }

    /**
     * Clears every filter and gives tire sections a fresh empty TiresParams, so the widget no
     * longer shows its earlier choice.
     */
    fun onFilterReset() = viewModelScope.launch {
        analyticsManager.logAction("Catalog", "filter", value = "clear")

        resetListState()
        filters = emptyList()
        params.clear()

        if (sectionId in configurationsManager.getTireWidgetCategories()) {
            tiresParams = TiresParams()
        }

        loadFilters()
        loadOffers()
    }

    fun onFilterRetryClick() = viewModelScope.launch {
        loadFilters()
    }

    /**
     * Emits only when the query really changed. The debounced collector then calls loadFilters 700
     * ms after the last change.
     */
    fun onFilterSearch(name: String, query: String) = viewModelScope.launch {
        if (searchQuery != query) {
            searchQuery = query
            loadFiltersFlow.emitUnit()
        }
    }

    /**
     * The first toggle of a filter with no override inverts its server flag. The first filter
     * already has a false override from buildFilterItems, so toggling it collapses it. An unknown
     * name stores nothing, but the filter list is still redrawn.
     */
    fun toggleFilterCollapsed(name: String) {
        val isCollapsed = collapsedFilters[name]
        if (isCollapsed == null) {
            val filter = filters.find { it.name == name }
            if (filter != null) {
                collapsedFilters[name] = !filter.collapsed
            }
        } else {
            collapsedFilters[name] = !isCollapsed
        }
        showFilters()
    }

    /**
     * Stops once every page is loaded: with totalPages 3, page becomes 4 after the third success.
     * Before the first page loads, totalPages is -1, so this does nothing.
     */
    fun loadNextPage() {
        if (page <= totalPages) {
            loadOffers()
        }
    }

    /**
     * An offer with a non-empty token counts as a sponsor click. The sponsor request runs in a
     * child coroutine, so opening the offer does not wait for it. indexOf gives -1 when the offer
     * is not in the list.
     */
    fun onOfferClick(offer: Offer, imagePosition: Int) {
        viewModelScope.launch {
            val index = offers.indexOf(offer)

            val source = if (offer.token.isNullOrEmpty()) "Catalog" else "sponsor"

            analyticsManager.logOfferClick(offer, index, "Catalog", source)

            offer.token?.takeIf { it.isNotEmpty() }?.let {
                launch { apiRepository.sendSponsorClick(it) }
            }
            openOfferSource.value = OpenOffer(
                offer = offer,
                photoSize = photoSize,
                position = imagePosition
            )
        }
    }

    fun onOfferShowed(position: Int, offer: Offer) {
        viewModelScope.launch {
            analyticsManager.logOfferShowed(offer, position, "Catalog")
        }
    }

    /**
     * Carries the current filters, minus "categories", and the current sort into the chosen
     * subsection.
     */
    fun onSectionClick(section: CatalogOffersResult.Section) {
        analyticsManager.logSection(section.id, section.title.orEmpty())

        val currentParams = params.toRequestParams().also {
            it.remove("categories")
        }
        sortList.find { sort -> sort.isDefault }?.let { sort ->
            currentParams["sort"] = arrayListOf(sort.name)
        }

        openSectionSource.value = ShowFilters(
            id = section.id,
            title = section.title,
            requestParams = currentParams
        )
    }

    /**
     * Does nothing until a response has supplied href.
     */
    fun sendCategoryEvent() {
        if (href.isNotEmpty()) {
            firebaseManager.logShare("Catalog", sectionId.toString(), "category")
            openLink(userManager.user.id, href)
        }
    }

    fun onSortOpen() {
        analyticsManager.logAction("Catalog", "toggleSort", "open")
        sortsEvent.value = sortList
    }

    /**
     * Logs only when a size dialog was open, then forgets that offer.
     */
    fun onOfferDismissed() {
        selectedOffer?.let {
            analyticsManager.logOfferDismissed(it.id, it.title, it.sectionId)
        }
        selectedOffer = null
    }

    /**
     * The analytics event uses the selected offer when its id matches the variant; otherwise it
     * uses a minimal Offer with the variant id and the parent's section. The variant goes to the
     * cart either way, and the list is redrawn.
     */
    fun onSizeChosen(variant: Offer.GroupVariant.Variant) = viewModelScope.launch {
        selectedOffer?.let {
            val index = offers.indexOf(it)
            val offer = it.takeIf {
                it.id == variant.offerId
            } ?: Offer(
                id = variant.offerId,
                sectionId = it.sectionId,
                sectionTitle = it.sectionTitle
            )
            analyticsManager.logSizeChosen(offer, index, "Catalog", "popupSize", variant.value)
        }

        addOfferToCart(variant.offerId)
        showItems()
    }

    /**
     * Flags the chosen sort as default, saves it through setDefaultSort and updates the title. A
     * name that matches no entry clears every flag, so no sort is sent. The list then restarts
     * from page 1 and both requests run again.
     */
    fun onSortClick(name: String) = viewModelScope.launch {
        analyticsManager.logAction("Catalog", "sort", name)
        analyticsManager.logClick(
            position = "Catalog",
            eventLabel = "click_sort",
            screen = "Catalog",
            parameter = name,
            value = sectionId.toDouble()
        )

        sortList.forEach { item ->
            item.isDefault = item.name == name

            if (item.isDefault) {
                configurationsManager.setDefaultSort(name)
                sortTitleMutable.value = item.title
            }
        }

        resetListState()
        filters = emptyList()

        loadFilters()
        loadOffers()
    }

    /**
     * Brings back first-page mode (page 1, totalPages -1), empties offers and emits
     * ResetOffersEvent so the UI can clear its list. Params and filters stay untouched.
     */
    private fun resetListState() {
        page = 1
        totalPages = -1
        offers.clear()
        total = 0
        eventSource.value = ResetOffersEvent()
    }

    private fun saveLayoutType(type: Int) {
        layoutValue = type
        preferencesManager.putInt("goods_layout_view_type", type)
    }

    /**
     * Only for tire sections. It reads saved JSON under "tires_params_<id>", falls back to an
     * empty TiresParams when the JSON is missing or cannot be parsed, and adds each saved size
     * value to params unless params already holds it.
     */
    private fun restoreTiresParams() {
        if (configurationsManager.getTireWidgetCategories().contains(sectionId)) {
            val json = preferencesManager.getString("tires_params_$sectionId")
            val saved: TiresParams? = json?.let {
                try {
                    GsonProvider.gson.fromJson<TiresParams>(it, object : TypeToken<TiresParams>() {}.type)
                } catch (e: JsonParseException) {
                    a.c(e)
                    null
                }
            }
            tiresParams = saved ?: TiresParams()

            tiresParams?.sizeFilters?.forEach { (key, values) ->
                values.forEach { value ->
                    if (!params.containsValue(key, value)) {
                        params.addValues(key, value)
                    }
                }
            }
        }
    }

    /**
     * Clears the list, filters and params, then restores the saved tire choice. It starts no
     * request; the next reset() loads both, since filters is empty and totalPages is -1.
     */
    fun clearAndReloadAll() {
        resetListState()
        filters = emptyList()
        params.clear()

        restoreTiresParams()
    }

    fun onTiresParamsClick() {
        // Logged as "set" when tiresParams is null or prints as empty, otherwise as "edit".
        val source = if (tiresParams?.toString().isNullOrEmpty()) "set" else "edit"
        analyticsManager.logAction("Catalog", "widgetAuto", source)

        eventSource.value = ShowTiresParamsFragment(sectionId)
    }

    /**
     * Shows the loading message, then adds the offer through DataManager.
     */
    private suspend fun addOfferToCart(offerId: Int) {
        showLoading(R.string.add_offer_to_cart)
        dataManager.addOfferToCartDefault(offerId)
    }

    /**
     * Remembers the offer for retryWishlist, toggles it through DataManager and redraws the items.
     */
    private fun addOfferToWishlist(offer: Offer, position: Int) = viewModelScope.launch {
        pendingWishlistOffer = offer
        dataManager.toggleWishlistOffer(offer.id, position)
        showItems()
    }

    /**
     * Analytics depends on the current wishlist state: a remove event if the offer is already
     * listed, an add event with its list index if not.
     */
    fun onOfferWishlistClick(offer: Offer, position: Int) {
        if (dataManager.isInWishlists(offer.id)) {
            analyticsManager.logWishlistRemove("Catalog")
        } else {
            val index = offers.indexOf(offer)
            analyticsManager.logWishlistOffer(offer, index, "Catalog")
        }
        addOfferToWishlist(offer, position)
    }

    fun retryWishlist(position: Int) {
        pendingWishlistOffer?.let { addOfferToWishlist(it, position) }
    }

    fun onAdvertisedInfoClick() {
        advertisedInfo?.let { eventSource.value = ShowAdvertisedInfoDialog(it) }
    }

    /**
     * Stores the same hash key that loadOffers checks, so this message is not asked again.
     */
    fun onConfirmAge() {
        analyticsManager.logAction("Catalog", "confirmAge", value = sectionId.toString(), source = "popup18plus")
        val hash = confirmAge?.message.hashCode()
        preferencesManager.putBoolean("is_age_confirmed" + hash, true)
        showItems()
    }

    fun onConfirmAgeContentClick() {
        confirmAge?.content?.let {
            eventSource.value = OpenContent(it, isBackEnabled = true)
        }
    }

    /**
     * Requests only what is missing. Once the first page has loaded, it just redraws the offers it
     * already holds.
     */
    override fun reset() {
        if (filters.isEmpty()) {
            loadFilters()
        }
        if (banners == null) {
            loadBanners()
        }
        if (totalPages == -1) {
            loadOffers()
        } else {
            showItems()
        }
    }

    fun onBannerClick(banner: MarketingBanner) {
        // The last loaded offer's path goes into the banner analytics, or null when no offers are
        // loaded.
        val lastOfferPath = offers.lastOrNull()?.mpath
        analyticsManager.logBannerClick("Catalog", banner.type, banner.entity, sectionId, lastOfferPath)
        eventSource.value = OpenContent(Content(banner))
    }

    /**
     * Without EXTENDED photos, an offer already in the cart opens the cart and any other offer is
     * added. With EXTENDED photos, the variants of the offer's last group count too. If the offer
     * or one of those variants is in the cart, the cart opens; if there are two or more variants,
     * the size dialog opens; otherwise the offer is added and the items redrawn.
     */
    fun onCartClick(offer: Offer) = viewModelScope.launch {
        val isOfferInCart = dataManager.isOfferInCart(offer.id)

        if (photoSize != CatalogOffersResult.PhotoSize.EXTENDED) {
            if (isOfferInCart) {
                analyticsManager.logRemoveFromCart("Catalog")
                openCart()
            } else {
                val index = offers.indexOf(offer)
                analyticsManager.logCartOffer(offer, index, "Catalog")
                addOfferToCart(offer.id)
            }
        } else {
            val groupVariant = offer.groupVariants?.lastOrNull()
            val variants = groupVariant?.variants

            // For example, an offer that is not in the cart counts as in the cart when one of its
            // variants is.
            val isInCart = isOfferInCart || (variants?.any {
                dataManager.isOfferInCart(it.offerId)
            } ?: false)

            if (isInCart) {
                analyticsManager.logRemoveFromCart("Catalog")
                openCart()
            } else {
                if (!variants.isNullOrEmpty() && variants.size > 1) {
                    analyticsManager.logGroupVariants(offer.id, offer.title, offer.sectionId)
                    selectedOffer = offer
                    eventSource.value = ShowChooseSizeDialog(groupVariant!!)
                } else {
                    val index = offers.indexOf(offer)
                    analyticsManager.logCartOffer(offer, index, "Catalog")
                    addOfferToCart(offer.id)
                    showItems()
                }
            }
        }
    }

    fun updateLayoutType() {
        layoutTypeMutable.value = layoutValue
    }

    /**
     * Cycles 2 → 1 → 0 → 2 and maps unknown values to 0. The new value is saved, logged and sent
     * once through layoutEvent. layoutType itself changes only through updateLayoutType.
     */
    fun toggleLayoutType() {
        var value = when (layoutValue) {
            0 -> 2
            1 -> 0
            2 -> 1
            else -> 0
        }

        saveLayoutType(value)
        analyticsManager.logLayoutType(value, screenId = sectionId)
        layoutEvent.value = value
    }

    /**
     * Finds the filter by name; an unknown name does nothing. For check filters, addValues toggles
     * the value, and its Boolean result picks the selected or deselected event. Slider filters set
     * a single value. The list then restarts and both requests run.
     */
    fun onFilterChange(name: String, value: String) = viewModelScope.launch {
        filters.find { it.name == name }?.let { filter ->
            val key = filter.checkedKey
            when {
                filter.isCheck -> {
                    if (filter.name == "producer") {
                        filter.values?.find { it.value == value }
                    }

                    if (params.addValues(key, value)) {
                        analyticsManager.logFilterSelected("Catalog", name, value)
                    } else {
                        analyticsManager.logFilterDeselected("Catalog", name, value)
                    }
                }
                filter.isSlider -> {
                    params.addValue(key, value)
                }
            }
            resetListState()
            loadFilters()
            loadOffers()
        }
    }

    /**
     * Logs the open and redraws the filters from the data already held, without a request.
     */
    fun onFilterOpen() {
        analyticsManager.logAction("Catalog", "toggleFilter", "open")
        analyticsManager.logClick("Catalog", "click_filter", "Catalog", "open", sectionId.toDouble())
        showFilters()
    }

    /**
     * Keys for values that navigation puts into SavedStateHandle.
     */
    companion object {
        private const val KEY_UTM_TAGS = "utmTags"
        private const val KEY_REQUEST_PARAMS = "requestParams"
        private const val SECTION_ID = "section_id"
    }

    /**
     * Sent by resetListState so the screen can drop its current list.
     */
    class ResetOffersEvent : BaseViewModel.Event

    data class ShowTiresParamsFragment(val sectionId: Int) : BaseViewModel.Event

    data class ShowChooseSizeDialog(val groupVariant: Offer.GroupVariant) : BaseViewModel.Event

    /**
     * total is -1 until a loaded page is published, and offset is the index of the first offer
     * item.
     */
    data class UiState(
        val items: List<AdapterItem> = emptyList(),
        val errorType: BaseViewModel.ErrorType = BaseViewModel.ErrorType.NONE,
        val total: Int = -1,
        val offset: Int = 0,
        val isFiltered: Boolean = false
    )

    /**
     * showApply is true whenever any param is set.
     */
    data class FilterUiState(
        val items: List<FilterItem> = emptyList(),
        val showApply: Boolean = false,
    )
}
