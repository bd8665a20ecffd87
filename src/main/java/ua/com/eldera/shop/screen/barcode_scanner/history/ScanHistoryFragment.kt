/*
 * Shows the list of scanned offers with a filter row, a result count, a clear-all button and
 * swipe-to-delete with undo. Data flows one way: the view model's uiState is observed into
 * renderState, which fills the adapter and the header views. User actions are forwarded back as
 * view model calls, and one-off events come back through onUnhandledEvent as dialogs, snackbars or
 * navigation. swipeStateTracker is shared by the layout manager, the swipe callback and the
 * pause/resume hooks. The view must be set up before state is observed, because rendering relies
 * on the adapter installed in initViews.
 */
package ua.com.eldera.shop.screen.barcode_scanner.history

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.widget.swipe.SwipeCallback
import ua.com.eldera.shop.ui.widget.swipe.SwipeStateTracker
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.listenResult
import ua.com.eldera.shop.utils.exts.spanCount
import app.ui.ext.showSnackbar

class ScanHistoryFragment : BaseViewModelFragment<ScanHistoryViewModel>(
    R.layout.fragment_scan_history,
    R.id.ScanHistory,
    "ScanHistory"
) {

    /**
     * Shared swipe state: the swipe callback records the row being swiped, the layout manager
     * reads isSwiping to block scrolling, and onPause/onResume hand it the list.
     */
    private val swipeStateTracker = SwipeStateTracker<ScanHistoryAdapter.ViewHolder>()

    override val viewModel by viewModels<ScanHistoryViewModel>()

    /**
     * The cast only works after initViews has installed a ScanHistoryAdapter on the list.
     */
    private val scanHistoryAdapter get() = listView.adapter as ScanHistoryAdapter

    /**
     * Each view getter calls findViewById through requireView on every access, so these are usable
     * only while the fragment's view exists.
     */
    private val clearAllButton: Button get() = requireView().findViewById(R.id.scanHistory_clearAll)
    private val coordinator: CoordinatorLayout get() = requireView().findViewById(R.id.vCoordinator)
    private val countText: TextView get() = requireView().findViewById(R.id.scanHistory_count)
    private val filtersLayout: LinearLayout get() = requireView().findViewById(R.id.vFiltersLayout)
    private val listView: RecyclerView get() = requireView().findViewById(R.id.vList)
    private val filterButton: LinearLayout get() = requireView().findViewById(R.id.scanHistory_filterBtn)
    private val toolbarDivider: View get() = requireView().findViewById(R.id.vToolbarDivider)

    private fun observeState() = viewModel.uiState.observe(viewLifecycleOwner, ::renderState)

    private fun renderState(uiState: ScanHistoryViewModel.UiState) {
        // Filters and divider are hidden while a blocking load runs or when the error type is
        // EMPTY. For example, BLOCKING hides them whatever the error type is.
        val shouldShowFiltersAndDivider = uiState.loadingType != BaseViewModel.LoadingType.BLOCKING &&
                uiState.errorType != BaseViewModel.ErrorType.EMPTY
        toolbarDivider.isVisible = shouldShowFiltersAndDivider
        filtersLayout.isVisible = shouldShowFiltersAndDivider

        // With a filter applied, the count uses the plural form for the item count; for 3 items,
        // both the plural choice and the inserted number are 3. Without a filter, a fixed string
        // is shown instead of a count.
        countText.text = if (uiState.showFiltered)
            resources.getQuantityString(
                R.plurals.offers_search_count,
                uiState.items.size,
                uiState.items.size
            )
        else
            getString(R.string.common_filter_no)


        scanHistoryAdapter.setItems(uiState.items)
        showLoading(uiState.loadingType)
        showError(uiState.errorType)
    }

    private fun initViewResults() {
        // If the result bundle has no Wishlist, or the Wishlist has no id, nothing reaches the
        // view model.
        listenResult("NEW_WISHLIST_FRAGMENT") { _, result ->
            result.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")
                ?.id
                ?.let(viewModel::onWishlistChosen)
        }
    }

    private fun initViews() {
        setToolbarTitleRes(titleId = R.string.scan_history_title)
        clearAllButton.setOnClickListener { showClearAllDialog() }
        filterButton.setOnClickListener { viewModel.showFilters() }
        listView.apply {
            // Vertical scrolling is refused while a row is being swiped, so the list does not
            // scroll during a horizontal swipe.
            layoutManager = object : GridLayoutManager(fragmentContext, fragmentContext.spanCount()) {
                override fun canScrollVertically(): Boolean = !swipeStateTracker.isSwiping
            }
            // Adapter callbacks are mapped onto view model calls. onWishlistSelected drops the
            // position, and onCartClick passes offer and position in swapped order.
            adapter = ScanHistoryAdapter(object : OffersItemsAdapter.OffersListener {
                override fun onPhotoClick(position: Int, offer: Offer, photoPosition: Int) =
                    viewModel.onOfferClick(position, offer, photoPosition)

                override fun onWishlistSelected(position: Int, photoSelected: Int, offer: Offer) =
                    viewModel.onWishlistClick(offer, photoSelected)

                override fun onCartClick(position: Int, offer: Offer) =
                    viewModel.onCartClick(offer, position)
            })
            addItemDecoration(ListDividerDecoration(context))
            // Registers only ItemTouchHelper.LEFT as a swipe direction, with 0 passed in the other
            // slot. onSwipeStart hands the swiped holder to the tracker.
            ItemTouchHelper(
                SwipeCallback<ScanHistoryAdapter.ViewHolder>(0, ItemTouchHelper.LEFT, object : SwipeCallback.SwipeListener {
                    override fun onSwipeStart(viewHolder: SwipeCallback.SwipeViewHolder) =
                        swipeStateTracker.track(viewHolder)

                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
                        // The offer is read from the adapter by position, and the view model
                        // receives both the offer and the position.
                        viewModel.onSwipeOffer(scanHistoryAdapter.getItem(position), position)
                    }
                })
            ).attachToRecyclerView(this)
        }
    }

    // dialogs
    private fun showClearAllDialog() = MaterialAlertDialogBuilder(fragmentContext)
        .setTitle(R.string.common_popup_clear_all_title)
        .setMessage(R.string.scan_history_clear_all_really)
        .setPositiveButton(R.string.common_delete) { _: DialogInterface, _: Int -> viewModel.onClearClick() }
        .setNegativeButton(R.string.common_cancel) { _: DialogInterface, _: Int -> }
        .create()
        .show()

    /**
     * Dialog for choosing sections. It works on a mutable copy of the selected ids, so cancelling
     * the dialog changes nothing in the view model.
     */
    private fun showSectionsDialog(
        sections: List<OfferSection>,
        selectedSections: List<OfferSection>
    ) {
        val selected = selectedSections.map(OfferSection::id).toMutableList()
        val items = sections.map(OfferSection::title).toTypedArray()
        // Initial checks are matched by id, not object equality. For sections with ids 1, 2 and 3
        // and selected ids [2], the statuses are false, true, false.
        val statuses = BooleanArray(sections.size) { i -> sections[i].id in selected }
        MaterialAlertDialogBuilder(fragmentContext)
            .apply {
                setTitle(R.string.common_categories)
                // The index i lines up with sections, because items was built from sections in the
                // same order. Checking id 3 in the example gives selected [2, 3].
                setMultiChoiceItems(items, statuses) { _, i, selectedItem ->
                    if (selectedItem) selected += sections[i].id else selected -= sections[i].id
                }
                // Apply keeps the order of sections, not the click order, so [2, 3] yields the
                // sections with ids 2 and 3 in list order.
                setPositiveButton(R.string.common_apply) { _: DialogInterface, _: Int ->
                    viewModel.applySectionFilter(sections.filter { it.id in selected })
                }
                // The negative button clears the filter by applying an empty list, not by
                // cancelling.
                setNegativeButton(R.string.main_all) { _: DialogInterface, _: Int ->
                    viewModel.applySectionFilter(listOf())
                }
                create()
                show()
            }
    }

    /**
     * Handles SectionFilterState, OfferSwipeState and ShowCode here; any other event goes to the
     * base class. The undo snackbar returns the offer, history entry and position, which lets the
     * view model put the item back where it was.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is SectionFilterState -> showSectionsDialog(event.sections, event.selectedSections)
            is OfferSwipeState -> coordinator.showSnackbar(
                deleteRecoveryRes = R.string.scan_history_item_undo,
                deleteRecoveryActionRes = R.string.scan_history_undo,
                deleteRecoveryTimeout = Snackbar.LENGTH_SHORT,
            ) {
                viewModel.onUndoOffer(event.offer, event.scanHistory, event.position)
            }
            is BaseViewModel.ShowCode -> navigateToTab(Tab.WISHLISTS, WishlistFragment.actionToWishlist(event.code))
            else -> super.onUnhandledEvent(event)
        }
    }

    /**
     * The tracker is paused before super.onPause and resumed after super.onResume.
     */
    override fun onPause() {
        swipeStateTracker.pause(listView)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        swipeStateTracker.resume(listView)
    }

    /*** Lifecycle ***/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before observeState, because renderState casts listView.adapter.
        initViews()
        observeState()
        initViewResults()
    }

    /**
     * Runs the base behaviour first, then starts MainActivity through its launcher on the FAT_MENU
     * tab.
     */
    override fun openFatMenu() {
        super.openFatMenu()
        MainActivity.launcher.start(fragmentContext, Tab.FAT_MENU)
    }

    companion object {
        /**
         * Wraps the global scan-history action id as NavDirections for navigating to this screen.
         */
        fun navDirections(): NavDirections {
            return NavigationDirectionsWrapper(R.id.action_global_scan_history)
        }
    }
}
