/*
 * Shows the catalog tab's menu as a grid fed by the activity-scoped FatMenuViewModel.
 * onViewCreated builds the recycler first and then observes uiState, submitting each emitted item
 * list to the adapter. This order matters because itemsAdapter casts whatever adapter the recycler
 * holds. Adapter clicks go to viewModel.onAdapterAction, and the view model's search and scanner
 * events come back through onUnhandledEvent as navigation. Reselecting the tab scrolls the grid
 * back to the top.
 */
package ua.com.eldera.shop.ui.fatmenu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.FragmentFatMenuBinding
import app.ui.views.ListDividerDecoration
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.barcode_scanner.BarcodeScannerFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getListSpanCount
import viewbinding.viewBinding

class FatMenuFragment : FatMenuInjectableFragment(
    R.layout.fragment_fat_menu,
    R.id.bottom_nav_catalog,
    "fat_menu"
), MainActivity.TabReselectListener {
    /**
     * activityViewModels shares the instance across fragments of the same activity, so the menu
     * state is scoped to the activity rather than to this fragment.
     */
    override val viewModel: FatMenuViewModel by activityViewModels()
    private val binding by viewBinding(FragmentFatMenuBinding::bind)
    /**
     * The getter casts on every access and only works after setupRecycler has set the adapter.
     */
    private val itemsAdapter get() = binding.recyclerView.adapter as FatMenuItemsAdapter

    override fun onReselected() {
        binding.recyclerView.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeViewModel()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is FatMenuViewModel.SearchAction -> navigate(SearchFragment.createNavigation(voice = event.voice))
            is FatMenuViewModel.ScannerAction -> navigate(BarcodeScannerFragment.createNavDirections())
        }
    }

    private fun setupRecycler() {
        val recyclerView = binding.recyclerView
        recyclerView.addItemDecoration(
            ListDividerDecoration(recyclerView.context, listOf(R.layout.list_item), false, false)
        )
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = FatMenuItemsAdapter(object : ItemsListAdapter.ItemListener {
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                viewModel.onAdapterAction(action)
            }
        })
        val spanCount = getRequiredContext().getListSpanCount()
        val gridLayoutManager = GridLayoutManager(getRequiredContext(), spanCount).apply {
            // Search and banner rows take the full width, the rest one cell each
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // A NO_POSITION lookup yields null and falls back to a span of 1. For example,
                // with spanCount 3 a banner returns 3 and fills its row, while section items
                // return 1 and sit three to a row.
                override fun getSpanSize(position: Int): Int = when (
                    position.takeIf { it != RecyclerView.NO_POSITION }
                        ?.let { recyclerView.adapter?.getItemViewType(it) }
                ) {
                    R.layout.list_item_search, R.layout.item_offer_placeholder, R.layout.list_item_banner -> spanCount
                    else -> 1
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding is not touched afterward.
        viewModel.uiState.asLiveData()
            .observe(viewLifecycleOwner) { itemsAdapter.submitList(it.items) }
    }

    companion object {
        /**
         * The getter builds a new wrapper for the global action on every access.
         */
        val navigationDirections get() = NavigationDirectionsWrapper(R.id.action_global_fatmenu)
    }
}
