/*
 * Shows the scan history list, draws each UI state from ScanHistoryViewModel and passes user
 * actions back to it. onViewCreated sets up the views, starts observing uiStateLiveData, then
 * registers result listeners for the wishlist dialogs. The section filter is a round trip: a tap
 * asks the view model, which sends back a SectionFilterEvent. That event opens a multi-choice
 * dialog, and its confirmed choice returns through applySectionFilter. A deletion comes back as an
 * OfferDeletedEvent, shown as a snackbar whose undo action restores the offer at its old position.
 */
package ua.com.eldera.shop.ui.barcode_scanner.history

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.views.ListDividerDecoration
import app.ui.ext.getRequiredContext
import app.ui.ext.showSnackbar
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentScanHistoryBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getSpanCount
import viewbinding.viewBinding

class ScanHistoryFragment : Hilt_ScanHistoryFragment(R.layout.fragment_scan_history, R.id.screen_scan_history, "scan_history") {

    private val viewModelDelegate = viewModels<ScanHistoryViewModel>()
    override val viewModel by viewModelDelegate
    private val binding by viewBinding(FragmentScanHistoryBinding::bind)

    /**
     * The getter casts the recycler's adapter on every access, so it works only after setupViews
     * has set that adapter.
     */
    private val itemsAdapter: ScanHistoryItemsAdapter
        get() = binding.recycler.adapter as ScanHistoryItemsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeViewModel, because LiveData can deliver its current
        // state as soon as observation starts. renderState would then read itemsAdapter before an
        // adapter exists, and the cast would throw.
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
        // binding is never touched without a view.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun renderState(state: ScanHistoryViewModel.UiState) {
        binding.apply {
            // The filter header and the empty view are always opposite in visibility, because both
            // follow the single showEmpty flag.
            llFilters.isVisible = !state.showEmpty
            vEmpty.isVisible = state.showEmpty
            // In filtered mode the count is passed both as the plural selector and as the format
            // argument, so three items pick the plural form for 3 and print 3.
            tvFilters.text =
                if (state.showFiltered) {
                    resources.getQuantityString(R.plurals.list_items, state.items.size, state.items.size)
                } else {
                    getString(R.string.scan_history_empty_title)
                }
            image.setImageResource(if (state.showFiltered) R.drawable.ic_list_blank else R.drawable.ic_list)
        }
        itemsAdapter.submitList(state.items)
    }

    private fun registerResultListeners() {
        // These request keys must match the ones the dialogs use when they post results, or the
        // listeners never fire.
        setFragmentResultListener("ChooseWishlistDialog") { r, b -> onWishlistChosen(r, b) }
        setFragmentResultListener("new_wishlist_fragment") { r, b -> onNewWishlistCreated(r, b) }
    }

    /**
     * Both result handlers call the same view model method with a wishlist id and an offer id.
     * Here a missing key reads as -11 or -1, while the handler below uses getInt without a
     * default, so a missing key there reads as 0.
     */
    private fun onWishlistChosen(requestKey: String, result: Bundle) {
        viewModel.onWishlistChosen(
            result.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -11),
            result.getInt("RESULT_OFFER_ID", -1)
        )
    }

    private fun onNewWishlistCreated(requestKey: String, result: Bundle) {
        viewModel.onWishlistChosen(
            result.getInt("result_wishlist_id"),
            result.getInt("result_offer_id")
        )
    }

    private fun setupViews() {
        setTitle(R.string.scan_history_toolbar_title)
        binding.apply {
            button.setOnClickListener(::showClearConfirmation)
            layoutThird.setOnClickListener(::onClickAction)
            recycler.apply {
                setHasFixedSize(true)
                val context = context
                addItemDecoration(ListDividerDecoration(context))
                // The column count comes from getSpanCount on the context, given the view model's
                // itemLimit.
                val spanCount = context.getSpanCount(viewModel.itemLimit)
                layoutManager = GridLayoutManager(context, spanCount)
                // Each listener callback hands off directly to one view model method, so the
                // fragment keeps no per-item logic of its own.
                adapter = ScanHistoryItemsAdapter(
                    listener = object : ScanHistoryItemsAdapter.OfferHistoryListener {
                        override fun onDeleteClicked(offer: Offer) = viewModel.onDeleteClick(offer)
                        override fun onOfferClicked(offer: Offer) = viewModel.onCartClick(offer)
                        override fun onBuyClicked(offer: Offer) = viewModel.onCompareClick(offer)
                        override fun onItemEvent(event: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(event)
                        override fun onQuantityChanged(offer: Offer, quantity: Int) = viewModel.onOfferClick(offer, quantity)
                        override fun onOfferMoved(offer: Offer, position: Int) = viewModel.onWishClick(offer)
                    }
                )
            }
            vEmpty.setOnClick { openFatMenu() }
        }
    }

    private fun showClearConfirmation(v: View) {
        // Only the positive button clears the history. The negative button has no listener and
        // only closes the dialog.
        MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.attention)
            .setMessage(R.string.scan_history_clear_confirmation)
            .setPositiveButton(R.string.text_continue, ::onClearConfirmed)
            .setNegativeButton(R.string.action_cancel, null)
            .create()
            .show()
    }

    private fun onClearConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.onClearClick()
    }

    private fun onClickAction(v: View) {
        viewModel.onSectionsFilterClick()
    }

    private fun openFatMenu() {
        navigate(FatMenuFragment.navigationDirections)
    }

    private fun showSectionsDialog(sections: List<OfferSection>, selectedSections: List<OfferSection>) {
        // This mutable copy is changed by checkbox taps and is sent to the view model only when
        // Done is pressed. For example, with sections of ids 1, 2, 3 and id 2 selected,
        // checkedItems becomes false, true, false.
        val selectedSectionsIds = selectedSections.map { it.id }.toMutableList()
        val checkedItems = BooleanArray(sections.size) { i ->
            selectedSectionsIds.contains(sections[i].id)
        }
        val sectionTitles = Array(sections.size) { sections[it].title }

        MaterialAlertDialogBuilder(getRequiredContext()).apply {
            setTitle(R.string.dialog_sale_choose_section)
            setMultiChoiceItems(sectionTitles, checkedItems) { _, w, c ->
                onSectionChecked(selectedSectionsIds, sections, w, c)
            }
            setPositiveButton(R.string.action_done) { _, _ ->
                onSectionsConfirmed(sections, selectedSectionsIds)
            }
            setNegativeButton(R.string.action_reset) { _, _ -> onSectionsReset() }
            create()
            show()
        }
    }

    /**
     * which is the index of the tapped row in sections. The list stores that section's id, not the
     * index.
     */
    private fun onSectionChecked(selectedSectionsIds: MutableList<Int>, sections: List<OfferSection>, which: Int, isChecked: Boolean) {
        if (isChecked) {
            selectedSectionsIds.add(sections[which].id)
        } else {
            // On a MutableList<Int>, Kotlin's remove takes an element, so this removes the id by
            // value rather than by position.
            selectedSectionsIds.remove(sections[which].id)
        }
    }

    private fun onSectionsConfirmed(sections: List<OfferSection>, selectedSectionsIds: List<Int>) {
        // Filtering sections, rather than mapping the ids, keeps the dialog's section order no
        // matter what order the boxes were ticked in.
        viewModel.applySectionFilter(sections.filter { selectedSectionsIds.contains(it.id) })
    }

    private fun onSectionsReset() {
        // Reset sends an empty list, which clears the filter whatever boxes were ticked in the
        // dialog.
        viewModel.applySectionFilter(emptyList())
    }

    /**
     * Events other than these two and the base's own are ignored by this screen.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // Undo hands the event's offer, scan and position back, so the view model can put the
        // entry back where it was.
        when (event) {
            is ScanHistoryViewModel.SectionFilterEvent -> showSectionsDialog(event.sections, event.selectedSections)
            is ScanHistoryViewModel.OfferDeletedEvent -> binding.coordinatorLayout.showSnackbar(
                R.string.offer_removed_from_history,
                R.string.action_undo,
                -1
            ) { viewModel.onUndoOffer(event.offer, event.scan, event.position) }
        }
    }

    companion object {
        fun getNavDirections(): NavDirections = NavigationDirectionsWrapper(R.id.scanHistoryFragment)
    }
}
