/*
 * Shows a grid of offers whose content and dialogs are driven by RecentViewModel. Clicks on the
 * title, the sections layout and the adapter rows go to the view model. The view model answers
 * through its state LiveData, which redraws the list and the count, and through its dialogs
 * LiveData, which opens section or wishlist choosers, a clear-all confirmation or the wishlist
 * tab. Results from those screens come back through fragment result listeners keyed by string and
 * are passed back to the view model. View getters look views up on each access, so the non-null
 * (!!) uses only hold while the view exists.
 */
package ua.com.eldera.shop.screen.recent

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.screen.wishlists.ChooseWishlistDialog
import ua.com.eldera.shop.ui.adapter.AdapterItem
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.getGridSpanCount
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.setViewFragmentResultListener

class RecentFragment : BaseViewModelFragment<RecentViewModel>(
    R.layout.fragment_recent,
    R.id.recent,
    "RecentHistory"
) {

    override val viewModel: RecentViewModel by viewModels()

    /**
     * Casts the adapter installed in setupViews, so any read before setupViews, or after the view
     * is gone, throws instead of returning null.
     */
    private val recentAdapter: RecentAdapter
        get() = recyclerView!!.adapter as RecentAdapter

    /**
     * Looked up on every access rather than cached, so a recreated view is never served a stale
     * reference; null whenever the fragment has no view.
     */
    private val titleView get() = view?.findViewById<TextView>(ViewIds.recentTitle)

    private val recyclerView get() = view?.findViewById<RecyclerView>(ViewIds.recentList)

    private val countView get() = view?.findViewById<TextView>(ViewIds.recentCount)

    private val sectionsLayout get() = view?.findViewById<LinearLayout>(ViewIds.recentSections)

    // *************** OVERRIDE ***************//

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than per view, so a dialog result still reaches the view
        // model when the view is recreated while the dialog is open.
        initFragmentResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeViewModel, because a Success state reads
        // recentAdapter, which only exists once setupViews has set the adapter.
        setupViews()
        observeViewModel()
        initViewResults()
    }

    override fun openFatMenu() {
        MainActivity.start(requireContext(), Tab.FAT_MENU)
    }

    // *************** PRIVATE ***************//

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner, ::handleState)
        viewModel.dialogs.observe(viewLifecycleOwner, ::handleEvent)
    }

    /**
     * On Success, the count shown comes from selectedSectionsCount, not from the size of the
     * offers list.
     */
    private fun handleState(state: RecentViewModel.ViewState) {
        when (state) {
            is RecentViewModel.ViewState.Loading -> showLoading(state.type)
            is RecentViewModel.ViewState.Error -> showError(state.type)
            is RecentViewModel.ViewState.Success -> {
                hidePlaceholder()
                showSections(state.offers)
                showOffersCount(state.selectedSectionsCount)
            }
        }
    }

    private fun hidePlaceholder() {
        emptyView?.isVisible = false
    }

    private fun handleEvent(event: RecentViewModel.DialogEvent) {
        when (event) {
            is RecentViewModel.DialogEvent.ResetFilter -> showClearAllDialog()
            is RecentViewModel.DialogEvent.ShowChooseSectionsDialog -> openChooseSections(
                event.sections,
                event.sectionsIds
            )
            is RecentViewModel.DialogEvent.ShowWishLists -> openChooseWishlist()
            is RecentViewModel.DialogEvent.ShowWishList -> openWishlist(event.wishListId)
        }
    }

    private fun initFragmentResults() {
        setFragmentResultListener("CHOOSE_SECTIONS_DIALOG") { _, bundle ->
            val sectionIds = bundle.getIntegerArrayList("RESULT_SELECTED_SECTIONS_IDS")?.toList().orEmpty()
            viewModel.onSectionsSelected(sectionIds)
        }
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle ->
            val wishListId = bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID")
            viewModel.onWishListSelect(wishListId)
        }
    }

    private fun initViewResults() {
        // Scoped to the view lifecycle. If the result has no Wishlist or no id, onWishListSelect
        // is not called.
        setViewFragmentResultListener("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id
                ?.let(viewModel::onWishListSelect)
        }
    }

    private fun setupViews() {
        setToolbarTitleRes(R.string.menu_recent)
        titleView!!.setOnClickListener { onTitleClick() }
        sectionsLayout!!.setOnClickListener { onSectionsClick() }
        recyclerView!!
            .apply {
                setHasFixedSize(true)
                addItemDecoration(ListDividerDecoration(context))
                // The span count comes from the context extension, so the grid width follows what
                // it computes for the current configuration.
                layoutManager = GridLayoutManager(requireContext(), requireContext().getGridSpanCount())
                adapter = RecentAdapter(
                    object : RecentAdapter.Listener {
                        // Offer actions are ignored here. The other callbacks forward offer and
                        // position unchanged.
                        override fun onOfferAction(position: Int, index: Int, offer: Offer) = Unit
                        override fun onRemoveClick(offer: Offer, position: Int) =
                            viewModel.onRemoveClick(offer, position)
                        override fun onWishClick(offer: Offer, position: Int) =
                            viewModel.onWishClick(offer, position)
                        override fun onOfferClick(position: Int, offer: Offer, imagePosition: Int) =
                            viewModel.onOfferClick(position, offer, imagePosition)
                        override fun onCartClick(position: Int, offer: Offer) =
                            viewModel.onCartClick(position, offer)
                    })
            }
    }

    private fun onTitleClick() = viewModel.onFilterClick()

    private fun onSectionsClick() = viewModel.onSelectSectionsClick()

    /**
     * Passes every available section plus the currently selected ids, which presumably lets the
     * dialog show the current selection.
     */
    private fun openChooseSections(sections: List<OfferSection>, sectionIds: List<Int>) =
        findNavController().navigateTo(ChooseSectionsDialog.createDirections(sections, sectionIds))

    private fun openChooseWishlist() =
        findNavController()
            .navigateTo(
                ChooseWishlistDialog.createDirections()
            )

    private fun showClearAllDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.common_popup_clear_all_title)
            .setMessage(R.string.viewed_popup_clear_all_really)
            .setPositiveButton(R.string.common_delete) { _, _ -> onClearConfirmed() }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    private fun onClearConfirmed() = viewModel.onClearAllClick()

    private fun openWishlist(wishlistId: Int) =
        tabHost?.navigateToTab(Tab.WISHLISTS, WishlistFragment.getDirections(wishlistId))

    private fun showOffersCount(offersCount: Int) {
        // For example, 3 gives the plural count string formatted with 3, while 0 or a negative
        // value shows the no-categories text instead.
        countView!!.text = when {
            offersCount > 0 -> resources.getQuantityString(
                R.plurals.offers_search_count,
                offersCount,
                offersCount
            )
            else -> getString(R.string.common_categories_no)
        }
    }

    private fun showSections(offers: List<AdapterItem.OfferItem>) {
        recentAdapter.setItems(offers)
    }

    companion object {
        /**
         * Directions that other screens use to navigate here.
         */
        fun getDirections(): NavDirections = RecentDirections.actionRecent()
    }
}
