/*
 * Backs a producer's offer list screen: it reads the producer title, name and any starting request
 * parameters from SavedStateHandle, then loads paged offers and the filter, sort and section data
 * from ApiRepository. Results go out as two LiveData streams. uiState carries the header, the
 * offer rows and the loading and error state, and filtersState carries the filter panel rows and
 * the sort choices. User actions change the shared fields (params, sort, total, offers, the cached
 * filter lists) and then call reset(), which reloads the offers when total is -1 and reloads the
 * filters when any cached list is empty. After each load or toggle, showFilters rebuilds the whole
 * panel from those fields.
 */
package ua.com.eldera.shop.screen.offer.producer

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.AdapterItem2
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.ui.base.FilterItem.Divider
import ua.com.eldera.shop.ui.base.FilterItem.FilterGroup
import ua.com.eldera.shop.ui.base.FilterItem.FilterValueItem
import ua.com.eldera.shop.ui.base.FilterItem.SectionHeader
import ua.com.eldera.shop.ui.base.FilterItem.ShowMoreItem
import ua.com.eldera.shop.ui.base.FilterItem.SliderItem
import ua.com.eldera.shop.ui.base.FilterItem.SubsectionItem
import ua.com.eldera.shop.utils.exts.isSingleValue
import ua.com.eldera.shop.utils.exts.toSliderMax
import ua.com.eldera.shop.utils.exts.toSliderMin
import ua.com.eldera.shop.utils.exts.toSliderValue
import java.util.TreeMap

/**
 * configurationsManager and savedStateHandle are only read while the object is built, for the
 * starting layout, the producer fields and the init block.
 */
class ProducerOffersViewModel @Inject constructor(
  private val dataManager: DataManager,
  private val apiRepository: ApiRepository,
  private val userManager: UserManager,
  private val analyticsManager: AnalyticsManager,
  private val firebaseManager: FirebaseManager,
  configurationsManager: ConfigurationsManager,
  savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

  companion object {
    /**
     * Page size sent as "limit". The offset is the number of offers already held, so requests ask
     * for offsets 0, 36, 72 and so on.
     */
    private const val LIMIT = 36
    /**
     * Number of subsections shown before the rest are hidden. A section with 14 subsections shows
     * 10, and its ShowMoreItem reports 4.
     */
    private const val COLLAPSE_CRITERIA = 10
  }

  /**
   * A missing value becomes an empty string, and init then finishes the screen.
   */
  private val producerTitle: String = savedStateHandle.get<String>("producer_title") ?: ""
  private val producerName: String = savedStateHandle.get<String>("producer_name") ?: ""

  var layoutType = configurationsManager.goodsLayoutViewType
    private set

  /**
   * -1 means nothing is loaded and a load from offset 0 is due. reset() and loadOffers() test for
   * it, and publishOffers() shows it as 0.
   */
  private var total = -1
  private var offers = listOf<Offer>()
  private var sections: List<GetPromoFiltersResult.Section> = emptyList()
  private var sortItems: List<Configurations.Sort> = emptyList()
  private var filters: List<GetPromoFiltersResult.Filter> = emptyList()
  private var logo: String? = null
  private var href: String? = null
  private var selectedOffer: Offer? = null
  private var offersJob: Job? = null

  private var sort: String? = null
  private val params = Params()
  /**
   * Per filter name, a user override of the panel state. showFilters reads a stored true as
   * expanded, and a missing entry falls back to the filter's own collapsed flag.
   */
  private val collapsedFilters = mutableMapOf<String, Boolean>()
  /**
   * Names of sections and check filters whose extra items are shown. Both kinds share this one
   * set, so their names share one namespace.
   */
  private val expandedSections = mutableListOf<String>()

  private val uiStateFlow = MutableStateFlow(ProducerOffersUiState(title = producerTitle))
  val uiState = uiStateFlow.asLiveData()

  private val filtersStateFlow = MutableStateFlow(FiltersUiState())
  val filtersState = filtersStateFlow.asLiveData()

  init {
    if (producerTitle.isEmpty() || producerName.isEmpty()) {
      requestFinish()
    } else {
      // The "sort" key sets sort to its first value, or null if its list is empty. Any other key
      // goes into params: a single value through addValue when isSingleValue holds for the first
      // value, otherwise each value through addValues.
      savedStateHandle.get<Map<String, List<String>>>("request_params")
        ?.forEach { (key, values) ->
          if (key == "sort") {
            sort = values.firstOrNull()
          } else if (isSingleValue(values.first())) {
            params.addValue(key, values.first())
          } else {
            values.forEach { params.addValues(key, it) }
          }
        }
    }
  }

  /**
   * The list is built on the IO dispatcher and published on the main scope. The returned Job lets
   * loaders join it before they clear their loading flags.
   */
  private fun showFilters() = viewModelScope.launch {
    val items = withContext(Dispatchers.IO) {
      val items = mutableListOf<FilterItem>()

      // A summary group of the current selections goes first, and only when some param is set. Its
      // ids and the divider's ids are the list size at the moment each is added.
      if (params.isNotEmpty()) {
        val options = mutableListOf<FilterGroup.FilterOption>()
        filters.forEach { property ->
          val name = property.checkedKey
          // For a check filter, each selected value is matched by name to get its title, and
          // selected values that are not found are skipped. A slider option carries the raw param
          // value and the unit, and the slider is skipped when it has no value.
          if (property.isCheck) {
            params.getValues(name)?.forEach { value ->
              val values = property.values ?: return@forEach
              val index = values.indexOfFirst { it.name == value }
              if (index != -1) {
                val item = values[index]
                options.add(FilterGroup.FilterOption(item.name, item.title))
              }
            }
          } else if (property.isSlider) {
            val option = FilterGroup.FilterOption(
              property.name,
              params.getValue(name) ?: return@forEach,
              true,
              property.sliderData?.unit,
            )
            options.add(option)
          }
        }
        items.add(FilterGroup(items.size, options))
        items.add(Divider(items.size))
      }

      sections.forEach { section ->
        if (section.subsections.isNullOrEmpty()) {
          items.add(SubsectionItem(section.sectionId, section.title, section.count).apply { indent = 16 })
        } else {
          // 6 is the divider item type
          if (items.isNotEmpty() && items.last().type != 6) {
            items.add(Divider(items.size))
          }
          section.apply { items.add(SectionHeader(sectionId, title, true).apply { isCollapsible = false }) }

          section.subsections!!.forEachIndexed { index, subsection ->
            if (index < COLLAPSE_CRITERIA || expandedSections.contains(section.sectionId)) {
              items.add(SubsectionItem(subsection.sectionId ?: "", subsection.title ?: "", subsection.count))
            }
          }
          // With 14 subsections this is 4, and with 8 it is -2. In the second case the
          // ShowMoreItem appears only when the section is expanded, and it is built with that
          // negative count.
          val collapsedCount = section.subsections!!.size - COLLAPSE_CRITERIA
          if (collapsedCount > 0 || expandedSections.contains(section.sectionId)) {
            items.add(ShowMoreItem(section.sectionId, expandedSections.contains(section.sectionId), collapsedCount))
          }
          items.add(Divider(items.size))
        }
      }

      filters.forEach { property ->
        val name = property.checkedKey
        // A stored override wins. Otherwise a filter starts expanded unless its collapsed flag is
        // set.
        val isExpanded = if (collapsedFilters[property.name] == null) {
          !property.collapsed
        } else {
          collapsedFilters[property.name] == true
        }

        // 6 is the divider item type
        if (isExpanded && items.isNotEmpty() && items.last().type != 6) {
          items.add(Divider(items.size))
        }

        if (property.isCheck) {
          items.add(SectionHeader(property.name, property.title, isExpanded))
          if (isExpanded) {
            // Every hidden value is counted, whether or not it is shown, so the show-more row
            // keeps the same count when it is expanded.
            var collapsedCount = 0
            property.values?.forEach { value ->
              if (!value.hidden || expandedSections.contains(property.name)) {
                FilterValueItem(property.name, value, params.containsValue(name, value.name)).also {
                  items.add(it)
                }
              }
              if (value.hidden) {
                collapsedCount++
              }
            }
            if (collapsedCount > 0 || expandedSections.contains(property.name)) {
              items.add(ShowMoreItem(property.name, expandedSections.contains(property.name), collapsedCount))
            }
            items.add(Divider(items.size))
          }
        } else if (property.isSlider) {
          // A slider with no sliderData is dropped, and so is one whose min is not below its max,
          // which leaves no header at all.
          val sliderData = property.sliderData ?: return@forEach

          var sliderMin = sliderData.min.toDouble()
          var sliderMax = sliderData.max.toDouble()
          if (sliderMin < sliderMax) {
            items.add(SectionHeader(property.name, property.title, isExpanded))
            if (isExpanded) {
              // A selected range in params narrows the bounds. When toSliderMin or toSliderMax
              // gives null, the server bound is kept.
              sliderMin = params.getValue(name).toSliderMin() ?: sliderMin
              sliderMax = params.getValue(name).toSliderMax() ?: sliderMax
              items.add(SliderItem(property.name, sliderMin, sliderMax, property.sliderData))
              items.add(Divider(items.size))
            }
          }
        }
      }

      items
    }

    // The chosen sort is marked as the default by name, so sortTitle follows it. While sort is
    // null, the server's default flags stay as they are.
    if (sort != null) {
      sortItems.forEach { it.isDefault = it.name == sort }
    }

    // copy keeps showSorts, showFilters and showLoading as they were.
    filtersStateFlow.value = filtersStateFlow.value.copy(
      showFiltered = params.isNotEmpty(),
      filterItems = items,
      sortTitle = sortItems.firstOrNull { it.isDefault }?.title ?: "",
      sortItems = sortItems,
      showApply = params.isNotEmpty(),
    )
  }

  private fun publishOffers() {
    // The header row always comes first, and a total of -1 is shown as 0.
    val header = listOf(ProducerHeaderItem(producerTitle, if (total == -1) 0 else total, logo))
    val offers = offers.map { AdapterItem.OfferItem(it) }
    uiStateFlow.value = uiStateFlow.value.copy(
      items = header + offers,
      total = total,
    )
  }

  fun openFilters() {
    analyticsManager.trackEvent("ProducerOffers", "toggleFilter", "open")
    analyticsManager.trackClickAction("ProducerOffers", "click_filter", "ProducerOffers", "open")
    filtersStateFlow.value = filtersStateFlow.value.copy(showSorts = false, showFilters = true)
  }

  fun loadMoreOffers() {
    // While total is -1 this never loads, because offers.size is at least 0. Once all the pages
    // are in, it stops.
    if (offers.size < total) {
      loadOffers()
    }
  }

  fun onOfferClick(position: Int, offer: Offer, imagePosition: Int) {
    analyticsManager.trackOfferClick(offer, position, "ProducerOffers")
    openOfferSource.value = OpenOffer(offer, imagePosition = imagePosition)
  }

  fun onSubscribeClick() {
    // Nothing happens until a filter response has supplied href.
    val link = href ?: return
    firebaseManager.logShare("ProducerOffers", producerName, "producer_offers")
    openLink(userManager.user.id, link)
  }

  fun onSortSelected(name: String) {
    analyticsManager.trackEvent("ProducerOffers", "sort", name)
    analyticsManager.trackClickAction("ProducerOffers", "click_sort", "ProducerOffers", name)

    // Changing the sort drops the loaded offers, so reset() reloads from offset 0 with the new
    // sort.
    sort = name
    total = -1
    offers = listOf()

    reset()
  }

  fun openSort() {
    analyticsManager.trackEvent("ProducerOffers", "toggleSort", "open")
    filtersStateFlow.value = filtersStateFlow.value.copy(showSorts = true, showFilters = false)
  }

  fun onWishClick(position: Int, wishListId: Int, offer: Offer) {
    viewModelScope.launch {
      // A wishListId of -1 stores the offer in selectedOffer and emits Retry. onWishListSelected
      // later finishes the action with the chosen list.
      if (wishListId == -1) {
        selectedOffer = offer
        eventSource.value = Retry()
      } else {
        // If the offer is already in any wishlist, it is not added again, and ShowCode gets the id
        // of that list.
        if (dataManager.isInWishlists(offer.id)) {
          analyticsManager.trackWishlistAlready("ProducerOffers")
          eventSource.value = ShowCode(dataManager.findWishlistIdByOffer(offer.id))
        } else {
          analyticsManager.trackAddToWishlist(offer, position, "ProducerOffers")
          dataManager.addOfferToWishlist(wishListId, offer.id)
          setCounter(R.string.added_to_wish_list)
        }
      }
    }
  }

  fun onWishListSelected(wishListId: Int) {
    val offer = selectedOffer
    // The offer is looked up in the current offers. After a reload it may be gone, and then
    // nothing happens.
    val position = offers.indexOf(offer)
    if (offer != null && position != -1) {
      // onWishClick only launches a coroutine, so publishOffers runs before the wishlist write
      // completes.
      onWishClick(position, wishListId, offer)
      publishOffers()
    }
  }

  fun onCartClick(position: Int, offer: Offer) {
    viewModelScope.launch {
      if (dataManager.isOfferInCart(offer.id)) {
        analyticsManager.trackCartAction("ProducerOffers")
        openCart()
      } else {
        analyticsManager.trackAddToCart(offer, position, "ProducerOffers")
        dataManager.addOfferToCart(offer.id, 1)
        setCounter(R.string.add_offer_to_cart)
      }
    }
  }

  fun toggleLayout() {
    // Cycles 0 → 2 → 1 → 0, and any other value goes back to 0.
    layoutType = when (layoutType) {
      0 -> 2
      1 -> 0
      2 -> 1
      else -> 0
    }

    analyticsManager.trackParam("ProducerOffers", "producerOffers", layoutType.toString())
    eventSource.value = ProducerLayoutEvent(layoutType)
  }

  fun onFilterValueChanged(name: String, value: String) {
    val filter = filters.find { it.name == name }
    if (filter != null) {
      val key = filter.checkedKey
      // Check filters add through addValues and sliders through addValue after toSliderValue. A
      // name that matches no filter changes nothing and triggers no reload.
      if (filter.isCheck) {
        params.addValues(key, value)
      } else if (filter.isSlider) {
        params.addValue(key, value.toSliderValue())
      }

      total = -1
      offers = listOf()

      reset()
    }
  }

  /**
   * Only the panel is rebuilt here, and no request is made.
   */
  fun toggleExpandedSection(name: String) {
    if (expandedSections.contains(name)) {
      expandedSections.remove(name)
    } else {
      expandedSections.add(name)
    }
    showFilters()
  }

  fun removeFilter(name: String) {
    // The cached filter data is cleared as well, so reset() refetches the filter counts for the
    // new params along with the offers.
    params.remove(name)
    total = -1
    offers = listOf()
    sortItems = listOf()
    filters = listOf()
    sections = listOf()
    reset()
  }

  /**
   * Each reload is conditional. Offers reload only while total is -1, and filters reload while any
   * of the three cached lists is empty.
   */
  override fun reset() {
    super.reset()
    if (total == -1) {
      loadOffers()
    }
    if (filters.isEmpty() || sortItems.isEmpty() || sections.isEmpty()) {
      loadFilters()
    }
  }

  /**
   * Unlike removeFilter, this also forgets the user's expand and collapse choices.
   */
  fun clearFilters() {
    total = -1
    offers = listOf()
    sortItems = listOf()
    filters = listOf()
    sections = listOf()
    params.clear()
    collapsedFilters.clear()
    expandedSections.clear()

    reset()
  }

  fun reloadFilters() {
    loadFilters()
  }

  fun onSubsectionSelected(subsectionId: String) {
    // The id is compared with each content id as a string. A section's own content is checked
    // first, and otherwise its subsections are. One event is emitted for each matching section.
    sections.forEach { section ->
      if (section.content?.id.toString() == subsectionId) {
        val content = section.content ?: return@forEach
        ProducerSectionEvent(section.sectionId, section.title, content.requestParams).also {
          eventSource.value = it
        }
      } else {
        val subsections = section.subsections ?: return@forEach
        val subsection = subsections.firstOrNull { it.content?.id.toString() == subsectionId }
        // Subsections that lack an id, a title or content are ignored.
        if (subsection != null && subsection.sectionId != null && subsection.title != null && subsection.content != null) {
          ProducerSectionEvent(subsection.sectionId, subsection.title, subsection.content.requestParams).also {
            eventSource.value = it
          }
        }
      }
    }
  }

  fun onFilterCollapseToggled(name: String) {
    // The first toggle stores the filter's collapsed flag, which showFilters reads as expanded, so
    // the state flips: collapsed=false starts expanded, and after the toggle it reads false, which
    // is collapsed. Later toggles invert the stored value. For an unknown name the panel is only
    // rebuilt.
    if (collapsedFilters[name] == null) {
      val filter = filters.find { it.name == name }
      if (filter != null) {
        collapsedFilters[name] = filter.collapsed
      }
    } else {
      collapsedFilters[name] = collapsedFilters[name]?.not() ?: true
    }
    showFilters()
  }

  private fun buildRequestParams(): TreeMap<String, String> {
    // TreeMap keeps the keys sorted. params2 is added afterwards, so a "producer_name" key there
    // replaces the producer's name.
    return TreeMap<String, String>().apply {
      this["producer_name"] = producerName
      putAll(params.params2)
    }
  }

  private fun loadFilters() {
    viewModelScope.launch {
      // Overlapping filter loads are dropped. On failure only the flag is cleared, so empty lists
      // stay empty and the next reset() retries.
      if (filtersStateFlow.value.showLoading) return@launch
      filtersStateFlow.value = filtersStateFlow.value.copy(showLoading = true)

      val params = buildRequestParams()
      when (val result = apiRepository.fetchProducerFilters(params)) {
        is ApiResult.Error,
        is ApiResult.ConnectionError,
        -> {
          filtersStateFlow.value = filtersStateFlow.value.copy(showLoading = false)
        }
        is ApiResult.Success -> {
          sections = result.data.sections
          sortItems = result.data.sort
          filters = result.data.filters
          logo = result.data.logo
          href = result.data.href

          // The header is republished to show the new logo. Joining showFilters clears showLoading
          // only once the panel is rebuilt.
          publishOffers()
          showFilters().join()
          filtersStateFlow.value = filtersStateFlow.value.copy(showLoading = false)
        }
      }
    }
  }

  private fun loadOffers() {
    // A load from the start replaces one still running, so an older page is never appended.
    if (total == -1) offersJob?.cancel()
    viewModelScope.launch {
      // A call made while any load is running is dropped unless it loads from the start. This stops
      // loadMoreOffers() from asking for the same offset twice.
      if (uiStateFlow.value.loadingType != LoadingType.NONE && total != -1) return@launch
      // The running coroutine is recorded so that a later load from the start can cancel it.
      offersJob = coroutineContext[Job]
      uiStateFlow.value = uiStateFlow.value.copy(
        loadingType = if (total == -1) LoadingType.BLOCKING else LoadingType.LIST,
        errorType = ErrorType.NONE,
      )

      val params = buildRequestParams().toMutableMap()
      // After 72 offers are loaded, the next request asks for offset 72 with limit 36.
      params["offset"] = offers.size.toString()
      params["limit"] = LIMIT.toString()
      if (sort != null) {
        params["sort"] = sort!!
      }

      when (val result = apiRepository.fetchProducerOffers(params)) {
        is ApiResult.Error -> {
          uiStateFlow.value = uiStateFlow.value.copy(
            loadingType = LoadingType.NONE,
            errorType = ErrorType.BAD_REQUEST,
          )
        }
        is ApiResult.ConnectionError -> {
          uiStateFlow.value = uiStateFlow.value.copy(
            loadingType = LoadingType.NONE,
            errorType = ErrorType.BAD_CONNECTION,
          )
        }
        is ApiResult.Success -> {
          if (result.data.records.isNotEmpty()) {
            analyticsManager.trackOfferList("ProducerOffers", offers.size, result.data.records, layoutType)
          }
          // The page is appended, and total is replaced by the server's count, which then stops
          // loadMoreOffers once it is reached.
          offers = offers + result.data.records
          total = result.data.total

          uiStateFlow.value = uiStateFlow.value.copy(
            loadingType = LoadingType.NONE,
            errorType = ErrorType.NONE,
          )
          publishOffers()
          // The panel is rebuilt after each page, and the join keeps this coroutine alive until
          // that is done.
          showFilters().join()
        }
      }
    }
  }

  /**
   * total holds the raw field, including -1 before the first page arrives.
   */
  data class ProducerOffersUiState(
    val title: String = "",
    val items: List<AdapterItem2> = emptyList(),
    val total: Int = 0,
    val loadingType: LoadingType = LoadingType.NONE,
    val errorType: ErrorType = ErrorType.NONE,
  )

  /**
   * showSorts and showFilters pick which panel is open, and openSort and openFilters set exactly
   * one of them.
   */
  data class FiltersUiState(
    val showFiltered: Boolean = false,
    val filterItems: List<FilterItem> = emptyList(),
    val sortTitle: String = "",
    val sortItems: List<Configurations.Sort> = emptyList(),
    val showSorts: Boolean = false,
    val showFilters: Boolean = false,
    val showLoading: Boolean = false,
    val showApply: Boolean = false,
  )
}
