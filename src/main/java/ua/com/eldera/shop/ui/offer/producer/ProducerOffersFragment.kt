/*
 * Shows a producer's offers in a grid RecyclerView with a side drawer for filters and sorting,
 * driven by ProducerOffersViewModel. onViewCreated builds the list, its layout manager and its
 * listeners first, then observes two LiveData streams: item state fills the title, counter and
 * adapter, and filter state updates the filter and sort buttons and the drawer contents. Taps in
 * the list, buttons and drawer go to the view model, and display-mode changes come back as events
 * that change the grid's column count. Results from the wishlist and confirm dialogs also go to
 * the view model, and directions packs this screen's navigation arguments.
 */
package ua.com.eldera.shop.ui.offer.producer

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSectionBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.FiltersView
import ua.com.eldera.shop.util.ext.animateImageSwap
import ua.com.eldera.shop.util.ext.fadeOutInAndRun
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.getStatusIcon
import viewbinding.viewBinding
import app.ui.views.ListDividerDecoration

@AndroidEntryPoint
class ProducerOffersFragment : HiltProducerOffersFragment(R.layout.fragment_section, R.id.screen_producer_offers,
  "producer_page") {

  override val viewModel: ProducerOffersViewModel by viewModels()
  private val binding by viewBinding(FragmentSectionBinding::bind)
  /**
   * Cast again on each access, so it is only valid after setupViews has installed the adapter and
   * while the view binding is alive.
   */
  private val offersAdapter: ProducerOffersAdapter get() = binding.rvOffers.adapter as ProducerOffersAdapter
  private val layoutManager: GridLayoutManager get() = binding.rvOffers.layoutManager as GridLayoutManager
  private var hasOffers = false

  private fun applyDisplayType(viewType: Int) {
    // Read before the fade starts, so the grid can return to this item after its column count
    // changes.
    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
    binding.rvOffers.fadeOutInAndRun {
      applyGridLayout(viewType, firstVisibleItem)
    }
    binding.ivDisplayType.animateImageSwap(viewType)
  }

  private fun applyGridLayout(viewType: Int, firstVisibleItem: Int) {
    binding.fabUp.hideInvisible()
    // Changing the span count changes how many offers fit in a row, which can shift the scroll
    // offset, so the layout is redone and the saved position is scrolled back into view.
    layoutManager.spanCount = getSpanCount(getRequiredContext(), viewType)
    layoutManager.requestLayout()
    layoutManager.scrollToPosition(firstVisibleItem)
  }

  private fun observeViewModel() = with(viewModel) {
    itemsLiveData.observe(viewLifecycleOwner) { state ->
      renderState(state)
    }
    filtersLiveData.observe(viewLifecycleOwner) { state ->
      renderCounter(state)
    }
  }

  private fun renderState(state: ProducerOffersViewModel.UiState) {
    setTitle(state.title)
    binding.vCounter.setTotal(state.total)
    offersAdapter.submitList(state.items)
    showErrorState(state.errorType)
  }

  private fun renderCounter(state: ProducerOffersViewModel.FiltersUiState) {
    // With filters active, the filter button gets the count appended; for example, three filters
    // format as "<filters label> (3)". The second button switches to its clean label, and the
    // offer counter is hidden.
    if (state.filtersCount > 0) {
      binding.text2.text = "%s (%d)".format(getString(R.string.button_filters), state.filtersCount)
      binding.text1.text = getString(R.string.filter_filters_clean)
      binding.image2.setImageResource(R.drawable.ic_going_back)
      binding.vCounter.isVisible = false
    } else {
      binding.text2.setText(R.string.button_filters)
      binding.text1.setText(R.string.filter_sort_clean)
      binding.image2.setImageResource(R.drawable.ic_arrow)
      binding.vCounter.isVisible = true
    }
    binding.text3.text = state.sortTitle

    binding.filters.apply {
      setLoading(state.showLoading)
      // showFilters wins if both flags are set; if neither is set, the drawer keeps its current
      // content.
      when {
        state.showFilters -> showFilters(
          state.filterItems,
          state.filtersCount > 0,
          state.showApply
        )
        state.showSorts -> showSorts(
          sorts = state.sortItems
        )
      }
    }
  }

  private fun registerResultListeners() {
    setFragmentResultListener("new_wishlist_fragment") { key, bundle ->
      onWishlistResult(key, bundle)
    }
    setFragmentResultListener("CONFIRM_DIALOG") { key, bundle ->
      onConfirmResult(key, bundle)
    }
  }

  private fun onWishlistResult(key: String, bundle: Bundle): Unit = with(viewModel) {
    // Bundle.getInt returns 0 for a missing key, so an absent id reaches the view model as 0.
    val wishlistId = bundle.getInt("result_wishlist_id")
    val offerId = bundle.getInt("result_offer_id")
    onWishClick(wishlistId, offerId)
  }

  private fun onConfirmResult(key: String, bundle: Bundle): Unit = with(viewModel) {
    // A missing popup id arrives as -1, and a missing button text arrives as null.
    val popupId = bundle.getInt("RESULT_POPUP_ID", -1)
    val buttonText = bundle.getString("RESULT_BUTTON_TEXT")
    onConfirmPopupResult(popupId, buttonText)
  }

  private fun setupViews() {
    with(binding) {
      drawer.interceptTouchEventChildId = R.id.grid_filters
      llSort.setOnDebouncedClickListener { onSortClick(it) }
      llFilter.setOnDebouncedClickListener { onFilterClick(it) }
      ivDisplayType.setOnDebouncedClickListener { onDisplayTypeClick(it) }
      ivDisplayType.setImageResource(viewModel.viewMode.getStatusIcon())
      ivShare.setOnDebouncedClickListener { onShareClick(it) }

      // The offset passed here is the only counter setup. The counter's total and last visible
      // position are set later by renderState and the scroll listener.
      vCounter.setOffset(1)
      rvOffers.apply {
        val manager = GridLayoutManager(getRequiredContext(), getSpanCount(getRequiredContext(), viewModel.viewMode))
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
          // For example, with spanCount 2, a producer row or loading row covers both columns while
          // every other row takes one. If the adapter is null, a row gets one span.
          override fun getSpanSize(position: Int): Int {
            // These two row layouts (used as view types) take the full row width
            return when (adapter?.getItemViewType(position)) {
              R.layout.item_offer_producer,
              R.layout.item_loading -> manager.spanCount
              else -> 1
            }
          }
        }
        layoutManager = manager
        // Layout manager, decoration and adapter are set here, before observeViewModel runs,
        // because renderState reaches the adapter through a cast that needs it to exist.
        setHasFixedSize(true)
        addItemDecoration(ListDividerDecoration(context))
        // Each adapter callback only forwards its arguments to a view model method. The fragment
        // keeps no list state of its own.
        adapter = ProducerOffersAdapter(object : OfferItemsListAdapter.OfferListener {
          override fun onOfferClicked(offer: Offer) = viewModel.addToCart(offer)
          override fun onBuyClicked(offer: Offer) = viewModel.addToComparison(offer)
          override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(action)
          override fun onQuantityChanged(offer: Offer, quantity: Int) = viewModel.onOfferClick(offer, quantity)
          override fun onOfferMoved(offer: Offer, listIndex: Int) = viewModel.onWishClick(listIndex, offer.id)
        })
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
          override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Runs on every scroll, so the counter follows the last visible position as the user
            // scrolls.
            val lastItemVisible = this@ProducerOffersFragment.layoutManager.findLastVisibleItemPosition()
            binding.vCounter.setLastVisible(lastItemVisible)
          }
        })
        addOnScrollListener(object : LoadMoreScrollListener() {
          // The page and item count are ignored, and the view model decides whether another page
          // is fetched.
          override fun onLoadMore(page: Int, totalItemsCount: Int) {
            viewModel.loadMoreIfNeeded()
          }
        })
        filters.setClickListener(object : FiltersView.FiltersListener {
          override fun onSubsectionSelected(subsectionId: String) = viewModel.onSubsectionClick(subsectionId)
          override fun onFilterValueRemoved(name: String, value: String) = viewModel.removeFilterValue(name, value)
          override fun onFilterValueSelected(name: String, value: String) = viewModel.onFilterChanged(name, value)
          // Choosing a sort closes the drawer at once. Filter value changes are sent one by one
          // and leave the drawer open until onApply.
          override fun onSortSelected(name: String) {
            viewModel.changeSort(name)
            drawer.closeDrawer(GravityCompat.END)
          }
          override fun onFilterGroupCleared(name: String) = viewModel.toggleFilterCollapse(name)
          override fun onFilterRemoved(name: String) = viewModel.toggleSectionExpand(name)
          override fun onApply() = drawer.closeDrawer(GravityCompat.END)
          override fun onReset() = viewModel.resetFilters()
          override fun onRetry() = viewModel.reloadFilters()
        })
      }
      fabUp.setOnDebouncedClickListener { onFabUpClick(it) }
    }
  }

  private fun onSortClick(view: View) {
    viewModel.showSorts()
    binding.drawer.openDrawer(GravityCompat.END)
  }

  private fun onFilterClick(view: View) {
    viewModel.showFilters()
    binding.drawer.openDrawer(GravityCompat.END)
  }

  private fun onDisplayTypeClick(view: View) {
    viewModel.toggleViewMode()
  }

  private fun onShareClick(view: View) {
    viewModel.shareProducerLink()
  }

  private fun onFabUpClick(view: View) {
    binding.fabUp.hideInvisible()
    binding.rvOffers.smoothScrollToPosition(0)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Views are set up before observing so the first state has a list and adapter to render into.
    // The result listeners are registered last.
    setupViews()
    observeViewModel()
    registerResultListeners()
  }

  /**
   * Only display-type changes and scroll-to-start are handled here. Any other event type falls
   * through with no effect.
   */
  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    when (event) {
      is BaseViewModel.ChangeListDisplayType -> applyDisplayType(event.listDisplayType)
      is BaseViewModel.ScrollToBegin -> binding.rvOffers.scrollToPosition(0)
    }
  }

  fun isTopLevel(): Boolean = hasOffers

  companion object {

    /**
     * Builds the navigation action for this screen. The filters and UTM tags go into the bundle
     * even when null, so the receiving side sees their keys either way.
     */
    fun directions(
      producerTitle: String,
      producerName: String,
      filters: Map<String, List<String>>? = null,
      utmTags: UtmTags? = null,
    ): NavDirections = NavigationDirectionsWrapper(
      actionId = R.id.action_to_offersByProducer,
      arguments = bundleOf(
        "producer_title" to producerTitle,
        "producer_name" to producerName,
        "request_params" to filters,
        "ARG_UTM_TAGS" to utmTags
      )
    )
  }
}
