/*
 * Hosts the fat menu screen: it builds a two-column grid of FatMenuAdapter rows, fills it from the
 * ViewModel's UI state and turns ViewModel events into navigation. Clicks go from the holders
 * through the adapter Listener into FatMenuViewModel, which emits events that are observed here,
 * while each state change reaches the list through submitList. setupRecycler has to run before
 * observeViewModel, because renderState reads the adapter by casting recyclerView.adapter.
 */
package ua.com.eldera.shop.screen.fatmenu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.screen.barcode_scanner.BarcodeScannerFragment
import ua.com.eldera.shop.screen.base.BaseScreen
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.ui.search.SearchFragment
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateTo

class FatMenuFragment : BaseViewModelFragment<FatMenuViewModel>(R.layout.fragment_fat_menu, R.id.fatMenu, "FatMenu"), BaseScreen {
    override val viewModel: FatMenuViewModel by viewModels()
    /**
     * This is looked up again on each access through requireView, so it works only while the
     * fragment's view exists.
     */
    private val recyclerView get() = requireView().findViewById<RecyclerView>(ViewIds.ID_FAT_MENU)
    /**
     * The cast relies on setupRecycler having installed a FatMenuAdapter.
     */
    private val recyclerAdapter get() = recyclerView.adapter as FatMenuAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Both observers are tied to viewLifecycleOwner, so updates stop when the view is
        // destroyed and never touch a stale RecyclerView.
        viewModel.uiStateFlow.asLiveData().observe(viewLifecycleOwner, ::renderState)
        viewModel.liveEvents.observe(viewLifecycleOwner, ::handleEvent)
    }

    /**
     * Each state applies loading, error and list together, so every emission replaces all three.
     */
    private fun renderState(state: FatMenuViewModel.UiState) = with(state) {
        showLoading(loadingType)
        showError(errorType)
        recyclerAdapter.submitList(items)
    }

    private fun handleEvent(event: BaseViewModel.Event?) {
        // A Finish event opens the premium screen here; events not matched below, null among them,
        // are ignored.
        when (event) {
            is FatMenuViewModel.SearchEvent -> findNavController().navigateTo(SearchFragment.directions())
            is FatMenuViewModel.OpenSectionEvent -> findNavController().navigateTo(SectionDirections.actionToSection(event.section))
            is BaseViewModel.Finish -> findNavController().navigateTo(PremiumFragment.directions())
            is BaseViewModel.OpenContent -> open(event)
            is FatMenuViewModel.ScannerEvent -> findNavController().navigateTo(BarcodeScannerFragment.directions())
        }
    }

    private fun setupRecycler() = recyclerView
        .apply { addItemDecoration(ListDividerDecoration(context, listOf(FatMenuItem.Type.TOP_SECTION.ordinal), false, false)) }
        .apply { setHasFixedSize(true) }
        .apply {
            // The listener maps each adapter callback to a ViewModel call; onSearchClick and
            // openScanner come from SearchListener.
            val listener = object : FatMenuAdapter.Listener {
                override fun onPremiumBannerClick() = viewModel.onPremiumBannerClick()
                override fun onSearchClick() = viewModel.onSearchClick()
                override fun onBannerClick(banner: MarketingBanner) = viewModel.onBannerClick(banner)
                override fun onSectionClick(section: Section) = viewModel.onTopSectionClick(section)
                override fun openScanner() = viewModel.onScannerClick()
            }
            adapter = FatMenuAdapter(listener)
        }
        .apply {
            layoutManager = GridLayoutManager(fragmentContext(), 2)
                .apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // A row with no position gets a null view type, which falls to the
                            // single-span branch below.
                            val viewType = if (position == RecyclerView.NO_POSITION) null else adapter?.getItemViewType(position)

                            // With 2 spans, the search, banner and premium rows fill a whole line
                            // while top sections take half, so [Search, Banner, A, B, C] lays out
                            // as Search / Banner / A|B / C.
                            return when (viewType) {
                                FatMenuItem.Type.SEARCH.ordinal,
                                FatMenuItem.Type.BANNER.ordinal,
                                FatMenuItem.Type.PREMIUM_BANNER.ordinal -> 2
                                else -> 1
                            }
                        }
                    }
                }
        }

    /**
     * Calling the screen as a function scrolls the list back to its first row.
     */
    override operator fun invoke() = run { recyclerView.scrollToPosition(0) }
}
