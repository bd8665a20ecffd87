/*
 * Pages a promotion section's offers from apiRepository.promoCategory and publishes them, together
 * with the filter, sort and section panel, through two StateFlows exposed as LiveData. The user's
 * choices live in params, sort, sectionId and subsectionId. Changing a sort, section or
 * subsection, applying or resetting the filters, or retrying goes through reload, which cancels
 * the running request, drops the loaded pages and asks again from offset 0. loadMore appends the
 * next page. Each successful response replaces the promo, sections, filters and sorts it carries,
 * appends its offers, redraws both states and checks for popups. Ticking values in the panel only
 * redraws the panel until applyFilters.
 */
package ua.com.eldera.shop.ui.discount_section

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.api.response.result.PromoMainResult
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
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.FilterListItem
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.discount.DiscountHeaderItem
import ua.com.eldera.shop.ui.discount.DiscountItemsAdapter
import ua.com.eldera.shop.ui.notifications.NotificationCenterViewModel
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.parseLowerBound
import ua.com.eldera.shop.util.ext.parseUpperBound

/**
 * The goods of one section of a promotion, a page at a time, with the promotion's filters, sorts
 * and sections in the side panel. Everything comes from the promotion's category request.
 */
@HiltViewModel
class DiscountSectionViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val dataRepository: DataRepository,
    private val cartRepository: CartRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val viewItemListEventHelper: ProductListTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Offer list state: items is the optional header row followed by the offers, offset is the
     * number of header rows (0 or 1) before the first offer, showEmpty is set when a load reported
     * zero offers, and showBar is set once any offer is loaded.
     */
    data class UiState(
        val title: String = "",
        val items: List<ListItem2> = emptyList(),
        val offset: Int = 0,
        val total: Int = 0,
        val showEmpty: Boolean = false,
        val showBar: Boolean = true
    )

    /**
     * Side panel state. filtersCount is the number of entries in params.getParams2(); showBack is
     * set while one filter's values are open, and showApply while params holds anything. showPanel
     * sets the three panel flags together, and each of its callers turns one of them on.
     */
    data class FiltersUiState(
        val filtersCount: Int = 0,
        val filterItems: List<ListItem> = emptyList(),
        val sortItems: List<Configurations.Sort> = emptyList(),
        val sectionItems: List<GetPromoFiltersResult.Section> = emptyList(),
        val showFilters: Boolean = false,
        val showSorts: Boolean = false,
        val showSections: Boolean = false,
        val showLoading: Boolean = false,
        val showBack: Boolean = false,
        val showApply: Boolean = false
    )

    /** The promotion is over or closed to this user (server code 180). */
    class BlockedEvent : Event

    /**
     * An empty promo name or section id makes init close the screen before anything loads.
     */
    private val promoName = savedStateHandle.get<String>("promo_name").orEmpty()
    private val promoImage = savedStateHandle.get<String>("promo_image")
    /**
     * This is a var because onSectionClick switches the screen to another section in place.
     */
    private var sectionId = savedStateHandle.get<String>("section_id").orEmpty()
    private val sectionTitle = savedStateHandle.get<String>("section_title").orEmpty()

    /**
     * The layout type handed to every offer row that showItems builds.
     */
    val viewType: Int = configurationsManager.goodsLayoutViewType

    private var promo: PromoMainResult.Promo? = null
    /** -1 until the first page arrives. */
    private var total = -1
    /**
     * All pages loaded so far, in order; its size is the offset sent for the next page.
     */
    private var offers = listOf<Offer>()
    private var sorts = listOf<Configurations.Sort>()
    private var sections = listOf<GetPromoFiltersResult.Section>()
    private var filters = listOf<GetPromoFiltersResult.Filter>()
    /**
     * Chosen filter values by key; the sort is kept in its own field rather than in here.
     */
    private val params = Params()
    private var sort: String? = null
    /**
     * When set, non-empty and numeric, this id is requested instead of sectionId; choosing a
     * section clears it.
     */
    private var subsectionId: String? = null
    /** The filter whose values the panel shows; null lists the filters themselves. */
    private var openedFilter: String? = null
    /**
     * Case-insensitive text that narrows the values of the opened filter; it is cleared whenever a
     * filter is opened or left.
     */
    private var filterQuery = ""
    /**
     * Kept so that reload can cancel a request still in flight.
     */
    private var loadJob: Job? = null

    /**
     * The title starts as the section title passed in, until a response names the section.
     */
    private val promoState = MutableStateFlow(UiState(title = sectionTitle))
    val promoLiveData: LiveData<UiState> = promoState.asLiveData()

    private val filtersState = MutableStateFlow(FiltersUiState())
    val filtersLiveData: LiveData<FiltersUiState> = filtersState.asLiveData()

    init {
        if (promoName.isEmpty() || sectionId.isEmpty()) {
            close()
        } else {
            // "sort" is kept apart from the filter values.
            val initParams: Map<String, List<String>> = savedStateHandle["request_params"] ?: emptyMap()
            // For example, {"sort": ["price_asc"], "brand": ["a", "b"]} gives sort = "price_asc"
            // and params brand = a, b. Only the first sort value is kept.
            for ((key, values) in initParams) {
                if (key == "sort") sort = values.firstOrNull()
                else values.forEach { params.addValues(key, it) }
            }
        }
    }

    private fun load() {
        // Only one request runs at a time; a second call while loadingType is set does nothing.
        if (loadingType != LoadingType.NONE) return
        // A non-empty numeric subsection wins over the section.
        val id = subsectionId?.takeIf(String::isNotEmpty)?.toIntOrNull() ?: sectionId.toIntOrNull() ?: return
        loadJob = viewModelScope.launch {
            // The first page (total still -1) blocks the screen; later pages load without blocking
            // it.
            loadingType = if (total == -1) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            filtersState.update { it.copy(showLoading = true) }
            val requestParams = params.getParams2().toMutableMap()
            // After two pages of 36 offers, this asks for offset 72.
            requestParams["offset"] = offers.size.toString()
            requestParams["limit"] = "36"
            // The sort is put last, so it overrides any "sort" key that came from params.
            sort?.let { requestParams["sort"] = it }
            val result = apiRepository.promoCategory(promoName, id, requestParams)
            // If reload cancelled this job during the request, the job stops here. That way a
            // stale page neither resets loadingType for the new job nor mixes its offers into the
            // fresh list.
            ensureActive()
            loadingType = LoadingType.NONE
            filtersState.update { it.copy(showLoading = false) }
            when (result) {
                is ApiResult2.Success -> {
                    val data = result.data
                    // A redirect opens its content and closes this screen; nothing else in that
                    // response is applied.
                    data.redirect?.let {
                        sendEvent(OpenContent(it, closeCurrent = true))
                        return@launch
                    }
                    // Each of these is replaced only when the response carries it, so later pages
                    // keep the first page's promo, sections, filters and sorts.
                    data.promo?.let { promo = it }
                    data.sections?.let { sections = it }
                    data.filters?.let { filters = it }
                    data.sort?.let { sorts = it }
                    // The response's popups become the base's items; onConfirmPopupResult later
                    // takes the Popup entries from there.
                    items = data.popups
                    // A missing total counts as 0, which shows the empty state and keeps loadMore
                    // from requesting more.
                    total = data.total ?: 0
                    offers = offers + data.offers.orEmpty()
                    errorType = ErrorType.NONE
                    showItems()
                    showFilters()
                    checkPopup(userManager.user)
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> if (result.code == 180) sendEvent(BlockedEvent()) else errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    /** Drops the loaded pages and asks for the first page again with the current choices. */
    private fun reload() {
        // The job is cancelled and loadingType cleared before load runs. Without that, load's
        // guard would see the old request still marked as running and return without loading.
        loadJob?.cancel()
        loadingType = LoadingType.NONE
        // With total back at -1, the new first page blocks the screen, and loadMore stays idle
        // until that page arrives.
        total = -1
        offers = emptyList()
        load()
    }

    private fun showItems() {
        // The response's image wins over the one passed in. The header row appears only when an
        // image or a video exists.
        val image = promo?.image ?: promoImage
        val video = promo?.video
        val header = if (image != null || video != null) listOf(DiscountHeaderItem(image, video)) else emptyList()
        // The index is the offer's position among the offers, not among the rows; the header's
        // share is carried separately as offset.
        val offerItems = offers.mapIndexed { index, offer -> OfferItem.CountOfferItem(offer, viewType, index, "promo_page") }
        // The title comes from the section matching subsectionId, or sectionId when subsectionId
        // is null, and falls back to the title passed in.
        val title = sections.find { it.sectionId == (subsectionId ?: sectionId) }?.title ?: sectionTitle
        promoState.update {
            it.copy(
                title = title,
                items = header + offerItems,
                offset = header.size,
                total = total.coerceAtLeast(0),
                showEmpty = total == 0,
                showBar = offers.isNotEmpty()
            )
        }
    }

    private fun showFilters() {
        // If openedFilter names no current filter, the panel shows the list of filters.
        val opened = filters.find { it.name == openedFilter }
        val filterItems: List<ListItem> = if (opened == null) {
            filters.map { filter ->
                FilterListItem.SectionItem(filter.name, filter.title, selectedTitles(filter).joinToString().takeIf(String::isNotEmpty))
            }
        } else {
            buildList {
                add(FilterListItem.TextItem(opened.title))
                // A slider (the price) opens to its range, the one chosen or else the whole.
                opened.sliderData?.takeIf { opened.isSlider && opened.isValid() }?.let { sliderData ->
                    val range = params.getValue(opened.checkedKey)
                    add(FilterListItem.RangeSliderItem(opened.checkedKey, range.parseLowerBound() ?: sliderData.min.toDouble(),
                        range.parseUpperBound() ?: sliderData.max.toDouble(), sliderData))
                }
                // Values are narrowed by filterQuery, and each value's tick comes from whether
                // params holds it under the filter's checkedKey.
                opened.values.orEmpty()
                    .filter { filterQuery.isEmpty() || it.title.contains(filterQuery, ignoreCase = true) }
                    .forEach { value ->
                        add(FilterListItem.FilterItem(opened.checkedKey, value.name, value.title, value.count, params.containsValue(opened.checkedKey, value.name)))
                    }
            }
        }
        // With a sort chosen, isDefault is rewritten on the sort objects themselves so that only
        // the chosen one is marked. With none chosen, the flags stay as the server sent them.
        sort?.let { name -> sorts.forEach { it.isDefault = it.name == name } }
        filtersState.update {
            it.copy(
                filtersCount = params.getParams2().size,
                filterItems = filterItems,
                sortItems = sorts,
                sectionItems = sections,
                showBack = opened != null,
                showApply = params.isNotEmpty()
            )
        }
    }

    /**
     * The titles of this filter's values that params holds under its checkedKey, in the filter's
     * own order.
     */
    private fun selectedTitles(filter: GetPromoFiltersResult.Filter): List<String> =
        filter.values.orEmpty().filter { params.containsValue(filter.checkedKey, it.name) }.map { it.title }

    /**
     * Turning one panel on turns the other two off, since all three flags are written at once.
     */
    private fun showPanel(filters: Boolean = false, sorts: Boolean = false, sections: Boolean = false) =
        filtersState.update { it.copy(showFilters = filters, showSorts = sorts, showSections = sections) }

    fun showFilterPanel() {
        // The panel always opens on the list of filters, never inside one.
        openedFilter = null
        showFilters()
        showPanel(filters = true)
    }

    fun showSorts() = showPanel(sorts = true)

    fun showSections() = showPanel(sections = true)

    fun onFilterClick(name: String) {
        // The panel switches to this filter's values, with the search text cleared.
        openedFilter = name
        filterQuery = ""
        showFilters()
    }

    fun onFiltersBack() {
        openedFilter = null
        filterQuery = ""
        showFilters()
    }

    fun onFilterQueryChanged(query: String) {
        // Only the panel redraws; the offers are not requested again.
        filterQuery = query
        showFilters()
    }

    fun onValueChecked(name: String, value: String) {
        // A slider's range replaces the one chosen before; a value is ticked or cleared.
        if (filters.any { it.isSlider && it.checkedKey == name }) params.addValue(name, value) else params.addValues(name, value)
        // Nothing reloads here; the new choice reaches the offers only through applyFilters.
        showFilters()
    }

    fun onValueUnchecked(name: String, value: String) {
        params.remove(name, value)
        showFilters()
    }

    fun onResetFilter(name: String) {
        // The values are copied with toList before removing, so each remove does not change the
        // collection being walked.
        params.getValues(name)?.toList()?.forEach { params.remove(name, it) }
        showFilters()
    }

    fun resetFilters() {
        // Unlike single value edits, a reset clears the open filter too and reloads the offers at
        // once.
        params.clear()
        openedFilter = null
        showFilters()
        reload()
    }

    fun applyFilters() {
        // Logs the current choices as key=value pairs joined by ";", then asks again from the
        // first page.
        firebaseClient.logFilterChange(true, "promo_page", params.getParams2().map { "${it.key}=${it.value}" }.joinToString(";"))
        reload()
    }

    fun onSortChosen(name: String) {
        sort = name
        reload()
    }

    fun onSectionClick(sectionId: String) {
        this.sectionId = sectionId
        // The subsection is cleared, so the new section's own id is requested and names the title.
        subsectionId = null
        reload()
    }

    fun onSubsectionClick(subsectionId: String) {
        this.subsectionId = subsectionId
        reload()
    }

    fun loadMore() {
        // For example, with total 80, a call after 72 offers loads more, while a call after 80
        // does nothing. A call before the first page arrives is ignored too.
        if (total != -1 && offers.size < total) load()
    }

    fun retryLoad() = reload()

    fun onOfferClick(offer: Offer) {
        // The reported position is the offer's index among the loaded offers, or -1 when its id is
        // not among them.
        firebaseClient.logSelectItem(offer, offers.indexOfFirst { it.id == offer.id }, "promo_page")
        sendEvent(ShowOffer(offer))
    }

    fun onBuyClick(offer: Offer) {
        viewModelScope.launch {
            // An offer not yet in the cart is logged and added, then reported as an advertised
            // offer with its token. An offer already in the cart shows the cart instead.
            if (!cartRepository.containsOffer(offer.id)) {
                firebaseClient.logAddOffersToCart(listOf(offer), offers.indexOfFirst { it.id == offer.id }, "promo_page")
                cartRepository.add(offer.id)
                cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
            } else showCart()
        }
    }

    /** The offer card's compare button, as on the promotion's main screen. */
    fun onCompareClick(offer: Offer) {
        // If the offer can be added, it is added. If it can be deleted, the comparison opens.
        // Otherwise a message explains why: one when the section holds fewer than 2 compared
        // offers, and one about the limit otherwise.
        if (comparisonsRepository.canAdd(offer.sectionId, offer.id)) {
            firebaseClient.logAddToCompare(offer, "promo_page")
            comparisonsRepository.add(offer.sectionId, offer.id)
        } else if (comparisonsRepository.canDelete(offer.sectionId, offer.id)) {
            sendEvent(ShowComparison(offer.sectionId))
        } else if ((comparisonsRepository.getSection(offer.sectionId)?.offerIds?.size ?: 0) < 2) {
            showMessageRes(R.string.category_comparisons_less_than_2_error)
        } else showMessageRes(R.string.comparison_limit_error)
    }

    fun onOfferSelected(offer: Offer, position: Int) {
        // Recorded in the list-view tracker, which onDeactivated flushes.
        viewItemListEventHelper.addItem(offer.id, offer.status, position, "promo_page")
    }

    fun onWishlistChosen(wishlistId: Int, offerId: Int) {
        // An offer already in a wishlist opens that wishlist instead of being added again.
        if (wishlistsRepository.isOfferInWishlists(offerId)) sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
        else if (wishlistId == -11) sendEvent(CreateWishlistNew(offerId))
        else viewModelScope.launch {
            wishlistsRepository.addOffer(wishlistId, offerId)
            showMessageRes(R.string.wishlists_offer_added_to)
        }
    }

    fun onConfirmPopupResult(popupId: Int, buttonText: String?) {
        // The answered popup is removed from items. A next popup is shown, and content is hidden
        // when that popup asks for it. A content answer opens it in place of this screen, and the
        // last callback closes the screen.
        userManager.onConfirmPopupResult(popupId,
            buttonText,
            items.filterIsInstance<Popup>(),
            { nextPopup: Popup?, _: Boolean ->
                errorType = if (nextPopup != null && nextPopup.hideContent) ErrorType.HIDE_CONTENT else ErrorType.NONE
                items = items.filterIsInstance<Popup>().filter { it.id != popupId }
                nextPopup?.let { sendEvent(ShowConfirmDialog(it)) }
            },
            { content: Content, _: Boolean -> sendEvent(OpenContent(content, closeCurrent = true)) },
            { _: Boolean -> close() })
    }

    fun applyPromoCode(promoCode: String) {
        // Only stored in dataRepository.pendingMessage; nothing is sent from here.
        dataRepository.pendingMessage = promoCode
    }

    fun onAction(action: ItemsListAdapter.ListEvent) = onAdapterAction(action)

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        // A promo code tap sends ShowCodeCopied, and an offer list event records the offer as
        // seen. Other actions are ignored.
        when (action) {
            is DiscountItemsAdapter.OnPromoCodeClick -> sendEvent(NotificationCenterViewModel.ShowCodeCopied(action.promoCode))
            is OfferItemsListAdapter.OfferListEvent -> onOfferSelected(action.offer, action.position)
        }
    }

    override fun onDeactivated() {
        // The offers seen are sent when the screen goes inactive.
        viewItemListEventHelper.flush()
    }

    override fun onActivated() {
        // The first activation starts loading; later ones only check for popups, keeping the
        // loaded pages.
        if (total == -1) load() else checkPopup(userManager.user)
    }
}
