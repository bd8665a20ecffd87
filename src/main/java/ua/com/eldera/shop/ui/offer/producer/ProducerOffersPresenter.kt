/*
 * Runs a producer's offer screen: it turns the starting query params into filter params in the
 * model, loads filter data and pages of offers through the model's callback API, and pushes the
 * filter list and offer grid to the view. All state lives in the model. A total of -1 means the
 * offers must be loaded from scratch, and empty sorts or filters mean the filter data must be
 * fetched again. Filter and sort changes reset that state, clear the grid and rerun onStart, which
 * starts the loads. A request counter makes sure only the newest offers response is applied.
 */
package ua.com.eldera.shop.ui.offer.producer

import java.util.ArrayList
import java.util.TreeMap
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetProducerFiltersResponse
import ua.com.eldera.shop.api.response.result.GetProducerOffersResponse
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.utils.AppPreferences
import ua.com.eldera.shop.utils.CollectionUtils
import ua.com.eldera.shop.utils.helpers.TextFormatter

class ProducerOffersPresenter : BasePresenter<ProducerOffersModel, ProducerOffersView> {
  /**
   * A "sort" entry only sets the starting sort name. A range value keeps just its first element as
   * a single value. Any other key adds each of its values, so for that key only the first element
   * of the list counts for sort or range.
   */
  constructor(
    producerName: String,
    producerTitle: String,
    params: HashMap<String, ArrayList<String>>? = null,
    model: ProducerOffersModel = ProducerOffersModel(producerName, producerTitle)
  ) : super(model) {
    params?.let {
      params.forEach { param ->
        if (param.key == "sort") {
          model.defaultSortName = param.value.first()
        } else if (TextFormatter.isRangeValue(param.value.first())) {
          model.params.addValue(param.key, param.value.first())
        } else {
          param.value.forEach { value ->
            model.params.addValues(param.key, value)
          }
        }
      }
    }
  }

  override fun onStart() {
    view?.setDisplayType(model.offersDisplayType)
    view?.setProducerHeaderItem(ProducerHeaderItem(
      model.producerTitle, model.total, model.logo
    ))
    // The -1 marker is set by the reset paths below, so a reset always leads to a fresh first
    // page. Otherwise the cached offers are shown again.
    if (model.total == -1) {
      loadOffers()
    } else {
      showOffers()
    }

    // Sorts are never cleared by the resets, so in practice clearing the filters is what triggers
    // a new filter request here.
    if (model.sorts.isNotEmpty() && model.filters.isNotEmpty()) {
      showSortTitle()
      rebuildItems()
      view?.setOfferCartBtnVisible(model.href.isNullOrEmpty().not())
    } else {
      loadFilters()
    }
  }


  private fun buildRequestParams(): TreeMap<String, String> {
    val params = TreeMap<String, String>()
    params["producer_name"] = model.producerName
    // This is added after producer_name, so a params2 entry with the same key replaces it. The
    // TreeMap keeps the keys sorted.
    params.putAll(model.params.params2)

    return params
  }

  //region Loaders

  private fun loadFilters() {
    view?.showFiltersLoading(true)
    model.loadProducerFilters(buildRequestParams(), object : ApiCallback<GetProducerFiltersResponse> {
      override fun onSuccess(res: GetProducerFiltersResponse) {
        view?.showFiltersLoading(false)
        if (res.isSuccessResult) {
          val sectionsList = CollectionUtils.toArrayList(res.result.sections)
          model.sections = sectionsList
          model.filters = CollectionUtils.toArrayList(res.result.filters)
          model.href = res.result.href
          model.logo = res.result.logo
          // Sorts are filled only once. The sort name from the constructor marks a sort as default
          // only if the server offers that name. The name is then reset to rank, so later offer
          // requests follow the isDefault flags. For example, a starting sort "price" goes out as
          // sort=price until the filters arrive; after that, price is marked default and the name
          // becomes rank.
          if (model.sorts.isEmpty()) {
            model.sorts.addAll(res.result.sort)
            if (model.sorts.any { it.name == model.defaultSortName }) {
              model.sorts.forEach { it.isDefault = it.name == model.defaultSortName }
            }
            model.defaultSortName = RANK_SORT_NAME
            showSortTitle()
          }
          rebuildItems()
          view?.setProducerHeaderItem(ProducerHeaderItem(
            model.producerTitle, model.total, model.logo
          ))
          view?.setOfferCartBtnVisible(model.href.isNullOrEmpty().not())
        } else if (res.hasErrorMessage()) {
          view?.showMessage(res.errorMessage)
        } else {
          view?.showMessage(R.string.request_failure)
        }
      }

      // On failure the lists are still rebuilt from whatever sections and filters are already
      // cached.
      override fun onFailure() {
        view?.showFiltersLoading(false)
        rebuildItems()
      }

      override fun handleNetworkError() {
        view?.showFiltersLoading(false)
        rebuildItems()
      }
    })
  }

  private var offersRequestId = 0

  private fun loadOffers() {
    // Stops a second page request while one is in flight, which would otherwise fetch the same
    // offset twice. A first-page request for new filters or a new sort (total -1) always goes out,
    // and only the newest request's result is applied.
    if (!isLoading() || model.total == -1) {
      showLoading()
      // The id is captured per request. Each callback below returns early if a newer request has
      // been started since.
      val requestId = ++offersRequestId
      val params = buildRequestParams()
      // A non-rank starting name wins. Otherwise the first default sort that is not rank is sent,
      // and rank itself never goes out as a parameter.
      if (model.defaultSortName != RANK_SORT_NAME) {
        params["sort"] = model.defaultSortName
      } else {
        model.sorts.firstOrNull { it.isDefault && it.name != RANK_SORT_NAME }?.name?.let {
          params["sort"] = it
        }
      }
      // The current offer count is the offset, so each response is added after the pages already
      // loaded.
      model.loadProducerOffers(params, model.offers.size, object : ApiCallback<GetProducerOffersResponse> {
        override fun onSuccess(res: GetProducerOffersResponse) {
          if (requestId != offersRequestId) return
          hideLoading()
          if (res.isSuccessResult) {
            val offersList = res.result.records
            model.offers.addAll(offersList)
            model.total = res.result.total
            // The producer title is filled from the first record only when it is still empty.
            if (offersList.firstOrNull()?.producerTitle.isNullOrEmpty().not() && model.producerTitle.isEmpty()) {
              model.producerTitle = offersList.firstOrNull()?.producerTitle ?: ""
            }
            view?.setProducerHeaderItem(ProducerHeaderItem(
              model.producerTitle, model.total, model.logo
            ))
            // Only the new page is passed here, not the whole accumulated list.
            showOffers(offersList)
          } else if (res.hasErrorMessage()) {
            view?.showMessage(res.errorMessage)
          } else {
            view?.showMessage(R.string.request_failure)
          }
        }

        override fun onFailure() {
          if (requestId != offersRequestId) return
          hideLoading()
          view?.showMessage(R.string.request_failure)
        }

        override fun handleNetworkError() {
          if (requestId != offersRequestId) return
          hideLoading()
          view?.showNetworkError()
        }
      })
    }
  }

//endregion

  //region rendering

  private fun showOffers(offers: List<Offer> = model.offers) {
    val items = ArrayList<AdapterItems>()
    items.addAll(offers.map {
      AdapterItems.OfferItem(it)
    })
    view?.showTotalPageTitle(model.total, model.params.isNotEmpty)
    // This checks every loaded offer, not the new page, so an empty later page does not show the
    // empty state.
    if (model.offers.isEmpty()) {
      view?.showEmptyPage(model.params.isNotEmpty)
    } else view?.renderOfferItems(items)
  }

  private fun showSortTitle() {
    model.sorts.firstOrNull { it.isDefault }?.title?.let {
      view?.showSortTitle(it)
    }
  }

  /**
   * Check filters turn each stored value name into its title and skip names that are not in the
   * filter's values. A slider adds one entry holding its formatted range.
   */
  private fun buildSelectedFiltersItems(position: Int): FilterItem {
    val selectedFilters = ArrayList<FilterItem.SelectedFilters.SelectedFilter>()
    model.filters.forEach { filter ->
      if (filter.isCheck) {
        model.params.getValues(filter.checkedKey)?.forEach { valueName ->
          filter.values?.firstOrNull { it.name == valueName }?.let { value ->
            selectedFilters.add(FilterItem.SelectedFilters.SelectedFilter(value.name, value.title))
          }
        }
      } else if (filter.isSlider) {
        model.params.getValue(filter.checkedKey)?.let {
          val value = AppPreferences.formatSliderValue(filter, it)
          selectedFilters.add(FilterItem.SelectedFilters.SelectedFilter(filter.name, value, true))
        }
      }
    }
    return FilterItem.SelectedFilters(position, selectedFilters)
  }

//endregion

  //region Filters

  private fun rebuildItems() {
    // Each Delimiter is built with items.size, its position in the list being built.
    val items = ArrayList<FilterItem>()

    // Selected filters
    if (model.params.isNotEmpty) {
      items.add(buildSelectedFiltersItems(items.size))
      items.add(FilterItem.Delimiter(items.size))
    }

    // Sections
    model.sections.forEach { section ->
      if (section.subsections?.isNotEmpty() == true) {
        // 6 is the delimiter item type
        if (items.isNotEmpty() && items[items.lastIndex].type != 6) {
          items.add(FilterItem.Delimiter(items.size))
        }
        items.add(FilterItem.Header(section.sectionId, section.title, true).apply { setCollapsible(false) })
        var hiddenFiltersCount = 0
        // The counter counts every subsection, then subtracts the visible limit. For example, 14
        // subsections give 4 hidden, and only 10 rows are shown until the section is expanded.
        section.subsections?.forEachIndexed { index, data ->
          if (index < FILTER_MORE_COUNT || model.expandedMore.contains(section.sectionId)) {
            items.add(FilterItem.SectionItem(data.content!!.id.toString(), data.title!!, data.count))
          }
          hiddenFiltersCount++
        }
        hiddenFiltersCount -= FILTER_MORE_COUNT

        if (hiddenFiltersCount > 0 || model.expandedMore.contains(section.sectionId)) {
          items.add(FilterItem.ShowMore(section.sectionId, model.expandedMore.contains(section.sectionId), hiddenFiltersCount))
        }

        items.add(FilterItem.Delimiter(items.size))
      } else {
        items.add(FilterItem.SectionItem(section.sectionId, section.title, section.count).apply { setPaddingStart(16) })
      }
    }

    // Filters
    model.filters.forEach { filter ->
      val isExpanded = if (model.expandedFilters[filter.name] == null) {
        !filter.collapsed
      } else {
        model.expandedFilters[filter.name] == true
      }
      // Only expanded filters get a delimiter before them, so collapsed headers stay grouped
      // together.
      if (isExpanded && items.isNotEmpty() && items[items.lastIndex].type != 6) {
        items.add(FilterItem.Delimiter(items.size))
      }
      if (filter.isCheck) {
        items.add(FilterItem.Header(filter.name, filter.title, isExpanded))
        if (isExpanded) {
          val checkedKey = filter.checkedKey
          var hiddenFiltersCount = 0
          filter.values?.forEach { value ->
            if (value.hidden.not() || model.expandedMore.contains(filter.name)) {
              items.add(
                FilterItem.CheckValue(
                  filter.name, value, model.params.containsValue(checkedKey, value.name)
                )
              )
            }
            if (value.hidden) hiddenFiltersCount++
          }
          if (hiddenFiltersCount > 0 || model.expandedMore.contains(filter.name)) {
            items.add(
              FilterItem.ShowMore(filter.name, model.expandedMore.contains(filter.name), hiddenFiltersCount)
            )
          }
          items.add(FilterItem.Delimiter(items.size))
        }
      } else if (filter.isSlider) {
        filter.sliderData?.let {
          var min = it.min.toDouble()
          var max = it.max.toDouble()
          // A slider is shown only when its range is not empty. A stored "a-b" value replaces the
          // bounds, and any part that does not parse keeps the server bound.
          if (min < max) {
            model.params.getValue(filter.checkedKey)?.split("-")?.let { params ->
              params[0].toDoubleOrNull()?.let { min = it }
              params[1].toDoubleOrNull()?.let { max = it }
            }
            items.add(FilterItem.Header(filter.name, filter.title, isExpanded))
            if (isExpanded) {
              items.add(FilterItem.Slider(filter.name, min, max, filter.sliderData))
              items.add(FilterItem.Delimiter(items.size))
            }
          }
        }
      } else {
        model.logException(Exception("Unsupported filter type"))
      }
    }

    view?.showFiltersLoading(false)
    view?.renderFilterItems(items, model.params.isNotEmpty)
  }


  /**
   * An unknown filter name does nothing. Otherwise both the filters and the first page are loaded
   * again with the new value.
   */
  fun applyPromoFilter(filterName: String, filterValue: String) {
    model.filters.firstOrNull { it.name == filterName }?.let { filter ->
      val checkedKey = filter.checkedKey
      when {
        filter.isCheck -> model.params.addValues(checkedKey, filterValue)
        filter.isSlider -> model.params.addValue(
          checkedKey,
          TextFormatter.formatRangeValue(
            filterValue
          )
        )
      }
      model.total = -1
      model.offers.clear()
      loadFilters()
      view?.clearOffersGrid()
      loadOffers()
    }
  }

  /**
   * @param newSection section id or filter name to be expanded/collapsed
   */
  fun toggleSectionExpanded(newSection: String) {
    if (model.expandedMore.contains(newSection)) {
      model.expandedMore.remove(newSection)
    } else {
      model.expandedMore.add(newSection)
    }
    rebuildItems()
  }


  /**
   * Sorts are kept, so onStart finds the filters empty and reloads both the filters and the
   * offers.
   */
  fun removeFilterValue(value: String) {
    model.params.remove(value)
    model.total = -1
    model.offers.clear()
    model.sections.clear()
    model.filters.clear()
    view?.clearOffersGrid()
    onStart()
  }

  fun clearFilters() {
    model.total = -1
    model.offers.clear()
    model.sections.clear()
    model.filters.clear()
    model.params.clear()
    view?.clearOffersGrid()
    onStart()
  }

  fun reloadFilters() {
    loadFilters()
  }

  /**
   * Ids are compared as strings, so a null content id becomes "null". A top-level section match is
   * checked before its subsections.
   */
  fun selectSubsection(sectionId: String) {
    model.sections.forEach { section ->
      if (section.content?.id.toString() == sectionId) {
        section.content?.let {
          model.onSubsectionSelected(
            section.title, it.id, section.count
          )
          view?.deprecatedSearchOffers(it)
        }
      } else if (null != section.subsections?.firstOrNull {
          it.content?.id.toString() == sectionId
        }) {
        section.subsections?.firstOrNull {
          it.content?.id.toString() == sectionId
        }?.let { subsection ->
          subsection.content?.let {
            model.onSubsectionSelected(
              subsection.title ?: "", it.id, subsection.count ?: ""
            )
            view?.deprecatedSearchOffers(it)
          }
        }
      }
    }
  }


  fun toggleFilterCollapsed(filterName: String) {
    // The first toggle stores the server's collapsed value as the expanded flag, which flips the
    // default. For example, collapsed=true is stored as true, meaning expanded. Later toggles
    // invert the stored flag.
    if (model.expandedFilters[filterName] == null) {
      model.filters.firstOrNull { it.name == filterName }?.let {
        model.expandedFilters[filterName] = it.collapsed
      }
    } else model.expandedFilters[filterName] = model.expandedFilters[filterName] != true
    rebuildItems()
  }

  //endregion


  fun loadMoreOffers() {
    // Paging guard. While total is -1 the check fails, so no page is requested before the first
    // load sets a total.
    if (model.offers.size < model.total) {
      loadOffers()
    }
  }

  fun searchOffers() {
    model.href?.let { openUrl(it) }
  }

  fun refreshItems() {
    rebuildItems()
  }

  fun showSorts() {
    view?.showSortsDialog(model.sorts)
  }

  /**
   * Marks the chosen sort as default, then resets. Because the filters are cleared, onStart
   * refetches them, but the existing sorts are not replaced.
   */
  fun setSort(sortName: String) {
    model.sorts.forEach {
      it.isDefault = it.name == sortName
    }
    model.total = -1
    model.sections.clear()
    model.filters.clear()
    model.offers.clear()
    view?.clearOffersGrid()
    onStart()
    showSortTitle()
  }

  fun toggleLayout() {
    // Cycles the display type 0 → 2 → 1 → 0. Any unknown value falls back to 0, and the new type
    // is saved as a string.
    val newDisplayType = when (model.offersDisplayType) {
      0 -> 2
      1 -> 0
      2 -> 1
      else -> 0
    }
    model.offersDisplayType = newDisplayType
    model.saveProducerOffers(newDisplayType.toString())
    view?.updateDisplayType(model.offersDisplayType)
  }


  fun onCartClick(position: Int, offer: Offer) {
    // The cart check and the add run inside launch. An offer already in the cart opens the cart
    // instead of being added again.
    launch {
      if (model.isOfferInCart(offer.id)) {
        view?.showItemAlreadyInCartMsg()
        view?.openCart()
      } else {
        view?.addToCart(position, offer)
        model.addToCart(offer)
        showToast(R.string.add_offer_to_cart)
      }
    }
  }

  fun onWishListClick(offerPosition: Int, offer: Offer, wishlistPosition: Int) {
    // A position of -1 means no wish list has been chosen yet. The offer is stored and a dialog is
    // shown, and onWishListClickAt later finishes the add with the chosen list.
    if (wishlistPosition == -1) {
      model.offerToAddInWishList = offer
      view?.showAddToWishListDialog()
    } else {
      if (model.isOfferInWishList(offer.id)) {
        view?.showItemAlreadyInWishList(model.getOfferWishListId(offer.id))
        view?.openWishList()
      } else {
        model.addToWishList(offer.id, wishlistPosition)
        view?.changeWishList(offerPosition, offer)
        showToast(R.string.added_to_wish_list)
      }
    }
  }

  /**
   * Calls back with -1 as the offer position, since the stored offer's grid position is not kept.
   */
  fun onWishListClickAt(at: Int) {
    model.offerToAddInWishList?.let { offer ->
      onWishListClick(-1, offer, at)
    }
  }

  /**
   * FILTER_MORE_COUNT is how many subsections show before "show more". RANK_SORT_NAME is the sort
   * name that is never sent.
   */
  companion object {
    const val RANK_SORT_NAME = "rank"
    const val FILTER_MORE_COUNT = 10
  }
}
