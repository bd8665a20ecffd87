/*
 * Lists comparison sections by passing ComparisonsAdapter callbacks to ComparisonsViewModel and
 * rendering its uiState (items, loading and error) along with its one-off events. A ShowComparison
 * event navigates to the comparison screen. A ShowNeedOffer event opens ComparisonNeedOfferDialog;
 * its confirm result comes back through the listener registered in onCreate and opens that section
 * in MainActivity's FAT_MENU tab. The row menu's add entry opens a section the same way, but also
 * passes the title.
 */
package ua.com.eldera.shop.screen.comparisons

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.comparison.ComparisonFragment
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.navigateSafely
import ua.com.eldera.shop.utils.exts.obtainContext

class ComparisonsFragment : BaseViewModelFragment<ComparisonsViewModel>(
    R.layout.fragment_comparisons,
    R.id.comparisons,
    "CompareList"
) {
    override val viewModel by viewModels<ComparisonsViewModel>()
    /**
     * The view is looked up on every access. requireView throws if this is called outside the span
     * between onViewCreated and view destruction.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(ViewIds.comparisonsList)
    /**
     * The cast works only after setupList has installed the adapter.
     */
    private val itemsAdapter get() = recyclerView.adapter as ComparisonsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, once per fragment instance, instead of each time the view is
        // recreated.
        registerResultListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        // setupList must run first so the adapter exists when the first state reaches
        // onStateChanged.
        observeViewModel()
    }

    private fun setupList() {
        setToolbarTitleRes(R.string.comparisons_title)

        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(obtainContext())
            isNestedScrollingEnabled = false
            isFocusable = false
            adapter = ComparisonsAdapter(object : ComparisonsAdapter.ItemActionListener {
                override fun onRemove(item: ComparisonsItem) = viewModel.removeItem(item)
                override fun onItemClick(item: ComparisonsItem) = viewModel.onItemClick(item)
                override fun onOpenSection(item: ComparisonsItem) {
                    MainActivity.start(obtainContext(), Tab.FAT_MENU, SectionFragment.createDirections(item.sectionId, item.title))
                }
            })
        }

    }

    private fun observeViewModel() {
        // Scoped to viewLifecycleOwner, so observers are removed with the view and are not doubled
        // when the view is recreated.
        viewModel.uiState.observe(viewLifecycleOwner) { onStateChanged(it) }
        viewModel.events4.observe(viewLifecycleOwner) { onEvent(it) }
    }

    private fun onStateChanged(state: ComparisonsViewModel.ComparisonsUiState) {
        // The whole list is handed over each time, and the adapter's diff decides which rows
        // change.
        itemsAdapter.showItems(state.items)
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun onEvent(event: ComparisonsViewModel.ComparisonsEvent) {
        when (event) {
            is ComparisonsViewModel.ComparisonsEvent.ShowNeedOffer -> openNeedOfferDialog(event.sectionId)
            is ComparisonsViewModel.ComparisonsEvent.ShowComparison -> openComparison(event.sectionId)
        }
    }

    private fun openComparison(sectionId: Int) = findNavController().navigateSafely(ComparisonFragment.toDirections(sectionId))

    private fun openNeedOfferDialog(sectionId: Int) =
        findNavController().navigate(ComparisonNeedOfferDialog.toDirections(sectionId))

    private fun registerResultListener() = setFragmentResultListener("comparison_need_offer_dialog") { _, bundle ->
        val sectionId = bundle.getInt("section_id", -1)
        // Only the section id is passed here, unlike onOpenSection, which also passes the title.
        MainActivity.start(obtainContext(), Tab.FAT_MENU, SectionFragment.createDirections(sectionId))
    }

    companion object {
        /**
         * The action carries no arguments.
         */
        fun toDirections(): NavDirections = NavigationDirectionsWrapper(R.id.action_global_comparisons)
    }
}
