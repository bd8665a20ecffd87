/*
 * Shows a grid of recent offers and keeps it in sync with RecentViewModel's UiState. The same
 * state drives the section-filter label, the clear button and the empty view. Adapter callbacks,
 * button taps, pull-to-refresh and fragment results from three dialogs are all forwarded to the
 * view model. The view model answers with events that open the clear confirmation or the section
 * chooser. Views must be set up before observing, because rendering casts the recycler's adapter.
 */
package ua.com.eldera.shop.ui.recent

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import ua.com.eldera.shop.model.dto.OfferSection
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentRecentBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import viewbinding.viewBinding
import app.ui.ext.setOnDebouncedClickListener

class RecentFragment : RecentFragmentBase(R.layout.fragment_recent, R.id.recent_fragment, "my_history") {

    /**
     * The view model is scoped to this fragment, so it and its state outlive view recreation
     * within the fragment.
     */
    override val viewModel by viewModels<RecentViewModel>()

    private val binding by viewBinding(FragmentRecentBinding::bind)

    /**
     * This is re-read on every access and casts whatever adapter is set, so it only works after
     * setupViews has assigned RecentItemsAdapter.
     */
    private val recentAdapter
        get() = binding.recyclerView.adapter as RecentItemsAdapter

    private fun observeViewModel() {
        // Tying the observer to viewLifecycleOwner stops updates when the view is destroyed, and
        // the latest state is delivered again to a recreated view.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner, ::renderState)
    }

    private fun renderState(state: RecentViewModel.UiState) {
        recentAdapter.submitList(state.items)
        updateCount(state.selectedSectionsCount)
        binding.run {
            // When showEmpty is true the section chooser and the clear button hide and vEmpty
            // shows; when it is false the reverse holds.
            llSections.isVisible = !state.showEmpty
            bClear.isVisible = !state.showEmpty
            vEmpty.isVisible = state.showEmpty
            // Every new state stops the refresh spinner, which is how a pull-to-refresh ends.
            refreshLayout.isRefreshing = false
        }
    }

    private fun registerResultListeners() {
        // Each listener fires only when a dialog sets a result under exactly this key.
        setFragmentResultListener("CHOOSE_SECTIONS_DIALOG") { _, bundle -> onSectionsSelected(bundle) }
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle -> onWishlistChosen(bundle) }
        setFragmentResultListener("new_wishlist_fragment") { _, bundle -> onNewWishlistResult(bundle) }
    }

    private fun onSectionsSelected(bundle: Bundle) {
        // A missing list becomes an empty list, and an empty list is still passed on as the
        // filter.
        val list = bundle.getIntegerArrayList("RESULT_SELECTED_SECTIONS_IDS")?.toList() ?: emptyList()
        viewModel.applySectionFilter(list)
    }

    private fun onWishlistChosen(bundle: Bundle) {
        // Missing keys yield -11 and -1, which reach the view model unchanged.
        val wishlistId = bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -11)
        val offerId = bundle.getInt("RESULT_OFFER_ID", -1)
        viewModel.addOfferToWishlist(wishlistId, offerId)
    }

    private fun onNewWishlistResult(bundle: Bundle) {
        // These reads give no default, so Bundle.getInt returns 0 for a missing key.
        val newWishlistId = bundle.getInt("result_wishlist_id")
        val offerId = bundle.getInt("result_offer_id")
        viewModel.addOfferToWishlist(newWishlistId, offerId)
    }

    private fun setupViews() {
        setTitle(R.string.history)

        binding.bClear.setOnDebouncedClickListener(::onClearClicked)

        binding.llSections.setOnDebouncedClickListener {
            onSectionsClicked()
        }

        binding.recyclerView.apply {
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(context))
            // The column count comes from the view model's historyLimit through getSpanCount.
            layoutManager = GridLayoutManager(context, context.getSpanCount(viewModel.historyLimit))
            adapter = RecentItemsAdapter(object : RecentItemsAdapter.RecentItemsListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(action)
                override fun onQuantityChanged(offer: Offer, quantity: Int) = viewModel.onOfferClick(offer, quantity)
                override fun onOfferMoved(offer: Offer, position: Int) = viewModel.onWishClick(offer)
                override fun onBuyClicked(offer: Offer) = viewModel.onCompareClick(offer)
                override fun onOfferClicked(offer: Offer) = viewModel.onAddToCart(offer)
                override fun onRemoveRecent(offer: Offer) = viewModel.onRemoveClick(offer)
            })
        }
        // Tapping the empty view opens FatMenuFragment through navigateHome.
        binding.vEmpty.setOnClick { openFatMenu() }
        binding.refreshLayout.setOnRefreshListener(::onRefresh)
    }

    private fun onClearClicked(view: View) = viewModel.onClearClick()

    private fun onSectionsClicked() = viewModel.showChooseSectionsDialog()

    private fun openFatMenu() = navigateHome(FatMenuFragment.navigationDirections)

    private fun onRefresh() = viewModel.onRefreshSwiped()

    private fun openChooseSections(sections: List<OfferSection>, sectionsIds: List<Int>) {
        // The chosen sections come back through the CHOOSE_SECTIONS_DIALOG result listener
        // registered in registerResultListeners.
        findNavController().navigateIfAvailable(ChooseSectionsDialog.buildDirections(sections, sectionsIds))
    }

    private fun showClearDialog() {
        // Only the positive button clears the history; cancel has no listener and just dismisses
        // the dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.action_clear)
            .setMessage(R.string.history_clear_dialog_message)
            .setPositiveButton(R.string.dialog_action_ok) { _, _ -> onClearConfirmed() }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }

    private fun onClearConfirmed() = viewModel.clearRecentOffers()

    /**
     * A positive count shows the pluralised count with the enabled filter icon. For example, 3
     * gives the plural form for 3 with 3 filled in. Zero or less (no section chosen) says that all sections are shown.
     */
    private fun updateCount(size: Int) {
        if (size > 0) {
            binding.emptyText.text = resources.getQuantityString(R.plurals.main_sections_count, size, size)
            binding.iconView.setImageResource(R.drawable.rc_ic_filter_enable)
        } else {
            binding.emptyText.setText(R.string.section_all)
            binding.iconView.setImageResource(R.drawable.ic_outline_filter_list_24)
        }
    }

    /**
     * The clear dialog appears only on ShowClearDialog. Events not listed here are ignored by this
     * fragment.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        // Any other event is passed to the base class handler.
        when (event) {
            is RecentViewModel.ShowClearDialog -> showClearDialog()
            is RecentViewModel.ShowChooseSectionsDialog -> openChooseSections(event.sections, event.sectionsIds)
            else -> super.handleEvent(event)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before observing, so recentAdapter's cast succeeds on the first rendered
        // state.
        setupViews()
        observeViewModel()
        // Listeners are registered on every view creation, so results delivered while the view was
        // gone are still handled.
        registerResultListeners()
    }

    companion object {
        /**
         * Lets other screens get directions to this fragment without creating an instance.
         */
        fun getNavDirections(): NavDirections = RecentItemsDirections.getDirections()
    }
}
