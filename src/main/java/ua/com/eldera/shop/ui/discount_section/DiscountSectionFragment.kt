/*
 * Shows a promo section as a grid of discount items, with a right-side drawer for filters, sorts
 * and sections, all driven by DiscountSectionViewModel. onViewCreated wires the views, then
 * observes the view model's promo and filter LiveData, then registers fragment result listeners.
 * bindPromo and bindFilters turn each emitted state into widget changes, while clicks, drawer
 * callbacks and results from other screens go back to the view model. Video header items share
 * players through the injected PlayerCache: on resume the first visible header becomes the active
 * player, play info is saved on pause, and header players are released when the view is destroyed.
 */
package ua.com.eldera.shop.ui.discount_section

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.hideKeyboard
import app.ui.ext.scrollToTopFast
import app.ui.listeners.DrawerCallbacks
import app.ui.listeners.LoadMoreScrollListener
import app.ui.views.ListDividerDecoration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentDiscountSectionBinding
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.discount.DiscountHeaderItem
import ua.com.eldera.shop.ui.discount.DiscountItemsAdapter
import ua.com.eldera.shop.ui.discounts.DiscountsFragment
import ua.com.eldera.shop.ui.notifications.NotificationCenterViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.getSpanCount

@AndroidEntryPoint
class DiscountSectionFragment :
    DiscountSectionHiltFragment(R.layout.fragment_discount_section, R.id.screen_discount_section, "promo_page") {

    override val viewModel by viewModels<DiscountSectionViewModel>()
    /**
     * Reads go through the fragment's view, so binding, and the adapter getter built on it, are
     * only touched from view-lifecycle callbacks and listeners attached to those views.
     */
    private val binding by viewBinding(FragmentDiscountSectionBinding::bind)

    companion object {
        // Packs the arguments into a bundle under fixed string keys, which the destination must
        // read back with the same keys. Only promoName and sectionId are required; the image,
        // title and tags default to null and requestParams to an empty map.
        fun createDirections(
            promoName: String,
            promoImage: String? = null,
            sectionId: String,
            sectionTitle: String? = null,
            requestParams: Map<String, List<String>> = mutableMapOf(),
            tags: UtmTags? = null
        ): NavDirections {
            val bundle = bundleOf(
                "promo_name" to promoName,
                "promo_image" to promoImage,
                "section_id" to sectionId,
                "section_title" to sectionTitle,
                "request_params" to requestParams,
                "ARG_UTM_TAGS" to tags
            )
            // The wrapper pairs the navigation action id with the bundle, so callers can pass the
            // result straight to navigate.
            return NavigationDirectionsWrapper(R.id.action_discount_section, bundle)
        }
    }

    /**
     * Injected by Hilt before the view is created, so setupViews can hand it to the adapter.
     */
    @Inject lateinit var exoPlayerManager: PlayerCache

    val isEnabled get() = enabled

    private var enabled: Boolean = false


    /**
     * Makes the first fully laid-out row drive video playback. Example: if position 0 is a
     * DiscountHeaderItem, its videoUrl becomes the active player, and a null URL is passed as an
     * empty string. If the first visible item is of any other type, the active player is left
     * unchanged.
     */
    private fun reportFirstVisibleSection() {
        val manager = binding.rvList.layoutManager as GridLayoutManager
        val first = manager.findFirstVisibleItemPosition()
        // The check rejects NO_POSITION (-1), and guards against a list shorter
        // than the layout reports.
        if (first >= 0 && first < adapter.itemCount) {
            val item = adapter.currentList[first]
            if (item is DiscountHeaderItem) {
                exoPlayerManager.setActivePlayer(item.videoUrl.orEmpty())
            }
        }
    }

    /**
     * Re-reads rvList on every access and casts it to DiscountItemsAdapter. It is only valid after
     * setupViews has assigned the adapter.
     */
    private val adapter get() = binding.rvList.adapter as DiscountItemsAdapter


    private fun observeViewModel()  {
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again when it is recreated.
        viewModel.promoLiveData.observe(viewLifecycleOwner, ::bindPromo)
        viewModel.filtersLiveData.observe(viewLifecycleOwner, ::bindFilters)
    }

    /**
     * With filtersCount 3 the subtitle becomes "<section text> (3)", the alternate title and the
     * filter-on icon are shown, and the counter is hidden. With 0 the plain texts and the off icon
     * return and the counter is shown again.
     */
    private fun bindFilters(state: DiscountSectionViewModel.FiltersUiState)  {
        if (state.filtersCount > 0) {
            with(binding.subtitleText) {
                text = String.format("%s (%d)", getString(R.string.discount_section_text), state.filtersCount)
            }
            binding.titleText.text = getString(R.string.discount_section_title_text_2)
            binding.imageLeft.setImageResource(R.drawable.ic_filter_on)
            binding.counterView.isVisible = false
        } else {
            binding.subtitleText.setText(R.string.discount_section_text)
            binding.titleText.text = getString(R.string.discount_section_title_text)
            binding.imageLeft.setImageResource(R.drawable.ic_filter_off)
            binding.counterView.isVisible = true
        }
        // Progress is always updated. After that, at most one panel is shown, checked in the order
        // filters, sorts, sections. If none of the three flags is set, the menu keeps whatever
        // panel it already has.
        binding.rightMenu.run {
            showProgress(state.showLoading)
            if (state.showFilters) {
                showFilters(state.filterItems, state.showBack, state.showApply)
            } else if (state.showSorts) {
                showSorts(state.sortItems)
            } else if (state.showSections) {
                showSections(state.sectionItems)
            }
        }
    }

    /**
     * A single showBar flag toggles the sort, filter and section controls together. The counter
     * receives offset and total here and the last visible position from the scroll listener.
     */
    private fun bindPromo(state: DiscountSectionViewModel.UiState) {
        setTitle(state.title)
        binding.ivSort.isVisible = state.showBar
        binding.llFilter.isVisible = state.showBar
        binding.llSections.isVisible = state.showBar
        binding.counterView.run {
            setOffset(state.offset)
            setTotal(state.total)
        }
        adapter.submitList(state.items)
        binding.vEmpty.isVisible = state.showEmpty
    }

    private fun registerFragmentResults() {
        // These keys must match the ones the wishlist and confirm screens use when they set their
        // results.
        setFragmentResultListener("new_wishlist_fragment", ::onWishlistResult)
        setFragmentResultListener("CONFIRM_DIALOG") { key, result -> onConfirmResult(key, result) }
    }

    private fun onWishlistResult(requestKey: String, result: Bundle)  {
        // getInt yields 0 when a key is missing, so a result without these extras is forwarded as
        // wishlist 0 and offer 0.
        val wishlistId = result.getInt("result_wishlist_id")
        val offerId = result.getInt("result_offer_id")
        viewModel.onWishlistChosen(wishlistId, offerId)
    }

    private fun onConfirmResult(requestKey: String, result: Bundle)  {
        // A missing popup id arrives as -1, and buttonText is null when that extra is absent.
        val popupId = result.getInt("RESULT_POPUP_ID", -1)
        val buttonText = result.getString("RESULT_BUTTON_TEXT")
        viewModel.onConfirmPopupResult(popupId, buttonText)
    }

    private fun setupViews() {
        binding.drawerLayout.interceptTouchEventChildId = R.id.rightMenu
        binding.ivSort.setOnClickListener(::onSortClick)
        binding.llFilter.setOnClickListener(::onFilterClick)
        binding.llSections.setOnClickListener(::onSectionsClick)
        with(binding.rvList) {
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(context, listOf(R.layout.item_discount_divider_1, R.layout.item_discount_divider_2, R.layout.item_discount_divider_3)))
            // The span count comes from the view model's viewType. The same count goes to
            // SectionSpanSizeLookup, so full-width rows span exactly the grid width.
            val spanCount = getSpanCount(getRequiredContext(), viewModel.viewType)
            val manager = GridLayoutManager(context, spanCount)
            manager.spanSizeLookup = SectionSpanSizeLookup(this, spanCount)
            layoutManager = manager
            // The adapter gets the player cache so header items can play video. Every offer
            // callback is forwarded to the view model.
            this.adapter = DiscountItemsAdapter(exoPlayerManager, object : OfferItemsListAdapter.OfferListener {
                override fun onQuantityChanged(offer: Offer, quantity: Int) {
                    viewModel.onOfferClick(offer)
                }

                override fun onOfferClicked(offer: Offer) {
                    viewModel.onBuyClick(offer)
                }

                override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                    viewModel.onAction(event)
                }

                override fun onBuyClicked(offer: Offer) {
                    viewModel.onCompareClick(offer)
                }

                override fun onOfferMoved(offer: Offer, position: Int) {
                    viewModel.onWishlistChosen(position, offer.id)
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // GridLayoutManager extends LinearLayoutManager, so this cast holds for the
                    // manager set above.
                    val lastVisible = (this@with.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    binding.counterView.setLastVisible(lastVisible)
                }
            })
            // The page and totalItemsCount arguments are ignored, so each trigger is just a
            // loadMore call to the view model.
            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    viewModel.loadMore()
                }
            })
        }
        // Hides the soft keyboard every time the drawer closes, however it was closed.
        binding.drawerLayout.addDrawerListener(object : DrawerCallbacks {
            override fun onDrawerClosed(drawerView: View) {
                binding.drawerLayout.hideKeyboard()
            }
        })
        // Most callbacks only forward to the view model. Choosing a sort or closing the menu also
        // shuts the end drawer, and choosing a subsection hides the keyboard first.
        binding.rightMenu.setClickListener(object : DiscountSectionRightMenuView.FilterMenuListener {
            override fun onRetry() {
                viewModel.retryLoad()
            }

            override fun onApplyFilters() {
                viewModel.applyFilters()
            }

            override fun onFilterClicked(groupName: String) {
                viewModel.onFilterClick(groupName)
            }

            override fun onFilterValueSelected(groupName: String, id: String) {
                viewModel.onValueChecked(groupName, id)
            }

            override fun onSubsectionSelected(query: String) {
                binding.drawerLayout.hideKeyboard()
                viewModel.onSubsectionClick(query)
            }

            override fun onFilterValueRemoved(groupName: String, strRange: String) {
                viewModel.onValueUnchecked(groupName, strRange)
            }

            override fun onFilterSearch(groupName: String, query: String) {
                viewModel.onFilterQueryChanged(query)
            }

            override fun onFilterItemRemoved(id: String) {
                viewModel.onResetFilter(id)
            }

            override fun onSortSelected(name: String) {
                viewModel.onSortChosen(name)
                binding.drawerLayout.closeDrawer(Gravity.END)
            }

            override fun onClose() {
                binding.drawerLayout.closeDrawer(Gravity.END)
            }

            override fun onClearFilters() {
                viewModel.resetFilters()
            }

            override fun onSectionSelected(section: String) {
                viewModel.onSectionClick(section)
            }
        })
        binding.fabUp.setOnClickListener(::onScrollToTopClick)
        binding.vEmpty.setOnClick { onEmptyRetry() }
    }

    /**
     * Each of the three panel buttons first tells the view model which panel to show, then opens
     * the drawer. The panel contents arrive later through filtersLiveData and bindFilters.
     */
    private fun onSortClick(view: View) {
        viewModel.showSorts()
        binding.drawerLayout.openDrawer(Gravity.END)
    }

    private fun onFilterClick(view: View) {
        viewModel.showFilterPanel()
        binding.drawerLayout.openDrawer(Gravity.END)
    }

    private fun onSectionsClick(view: View) {
        viewModel.showSections()
        binding.drawerLayout.openDrawer(Gravity.END)
    }

    private fun onScrollToTopClick(view: View) {
        // The button is hidden before the jump to the top of the list.
        binding.fabUp.hideInvisible()
        binding.rvList.scrollToTopFast()
    }

    private fun onEmptyRetry() {
        // Retrying from the empty view re-applies the current filters.
        viewModel.applyFilters()
    }

    private fun onPromoCodeResult(event: BaseViewModel.Event, result: Boolean) {
        // The cast holds because the only caller, onEvent, passes a ShowCodeCopied event. The code
        // is applied to the view model before the confirmation message is shown.
        viewModel.applyPromoCode((event as NotificationCenterViewModel.ShowCodeCopied).code)
        showMessage(R.string.discount_section_message)
    }

    /**
     * Returns whatever onFiltersBack returns, so a caller outside this fragment can act on it.
     */
    fun handleBack() = viewModel.onFiltersBack()

    override fun onDestroyView() {
        // Releases players for all header items. Runs before super.onDestroyView() so
        // the list is read while the view still exists.
        adapter.currentList.forEach { discount ->
            if (discount is DiscountHeaderItem) {
                exoPlayerManager.releasePlayer(discount.videoUrl.orEmpty())
            }
        }
        super.onDestroyView()
    }


    override fun onPause() {
        super.onPause()
        // Play info is saved after the base pause handling has run.
        exoPlayerManager.savePlayInfos()
    }

    override fun onResume() {
        super.onResume()
        // Once the view is visible again, the active player is re-picked from the first visible
        // item.
        reportFirstVisibleSection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must come before observeViewModel, because bindPromo calls submitList on the
        // adapter that setupViews installs.
        setupViews()
        observeViewModel()
        registerFragmentResults()
    }

    /**
     * The base handling runs first. BlockedEvent navigates to the discounts list, and
     * ShowCodeCopied copies the code to the clipboard under the label "promo_code", then continues
     * in onPromoCodeResult. Any other event is handled by the base class only.
     */
    override fun onEvent(event: BaseViewModel.Event) {
        super.onEvent(event)
        when (event) {
            is DiscountSectionViewModel.BlockedEvent -> navigate(DiscountsFragment.getDirections())
            is NotificationCenterViewModel.ShowCodeCopied ->
                getRequiredContext().copyToClipboard("promo_code", event.code) { result ->
                    onPromoCodeResult(event, result)
                }
        }
    }

    // Full-width view types take the whole row, the rest one column each
    class SectionSpanSizeLookup(private val view: RecyclerView, private val spanCount: Int) :
        GridLayoutManager.SpanSizeLookup() {

        /**
         * View types here are layout ids. With spanCount 2, an item_loading row takes 2 spans and
         * any other type takes 1. A missing adapter gives a null type, which also falls back to 1.
         */
        override fun getSpanSize(position: Int) =
            when (view.adapter?.getItemViewType(position)) {
                R.layout.item_loading,
                R.layout.item_video_player,
                R.layout.item_web_view,
                R.layout.item_discount_plate,
                R.layout.item_offers_carousel,
                R.layout.item_promo_background -> spanCount
                else -> 1
            }
    }
}
