/*
 * Shows a size chart driven by SizeChartViewModel, which publishes a UiState that render copies
 * into the views: title, row count, items, and the measure and empty flags. onViewCreated sets the
 * title, then builds the recycler, then starts observing. render depends on that order, because it
 * reads the adapter and the grid layout manager that are set up first. Taps on the measure label
 * go back to the view model through showMeasureInfo, and createDirections bundles navigation
 * arguments that this class itself never reads.
 */
package ua.com.eldera.shop.ui.offer.size_chart

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import viewbinding.viewBinding
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSizeChartBinding
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class SizeChartFragment : SizeChartFragmentBase(
    R.layout.fragment_size_chart,
    R.id.sizeChartFragment,
    "size_chart"
) {
    override val viewModel by viewModels<SizeChartViewModel>()
    private val binding: FragmentSizeChartBinding by viewBinding(FragmentSizeChartBinding::bind)

    override fun isBottomBarShown() = false

    /**
     * The cast holds only after setupRecycler has installed a SizeChartAdapter, so reading it
     * earlier fails.
     */
    private val itemsAdapter: SizeChartAdapter
        get() = binding.recyclerView.adapter as SizeChartAdapter

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed even if the
        // fragment lives on.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner, Observer(::render))
    }

    /**
     * The grid is horizontal, so the spanCount set here counts rows: with rows = 3, items fill
     * three cells down one column before moving on to the next column.
     */
    private fun render(state: SizeChartViewModel.UiState) {
        binding.textView.text = state.title
        (binding.recyclerView.layoutManager as GridLayoutManager)
            .spanCount = state.rows
        itemsAdapter.submitList(state.items)
        binding.tvMeasure.isVisible = state.showMeasure
        binding.vEmpty.isVisible = state.showEmpty
    }

    private fun setupRecycler() {
        with(binding.recyclerView) {
            addItemDecoration(ListDividerDecoration(context))
            // Starts with one row, and render replaces the span count with state.rows for each
            // state.
            layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
            adapter = SizeChartAdapter()
        }
        binding.tvMeasure.setOnSafeClickListener(::onMeasureClick)
    }

    private fun onMeasureClick(view: View) {
        viewModel.showMeasureInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.picker_size)
        setupRecycler()
        observeViewModel()
    }

    companion object {
        private const val ARG_OFFER_ID = "ARG_OFFER_ID"
        private const val ARG_PRODUCER_ID = "ARG_PRODUCER_ID"
        private const val ARG_MPATH = "ARG_MPATH"
        private const val ARG_SIZE_OPTION = "ARG_SIZE_OPTION"
        private const val ARG_SELECTED = "ARG_SELECTED"

        fun createDirections(
            offerId: Int,
            producerId: Int,
            mpath: String,
            sizeOption: String?,
            selected: String?
        ): NavDirections =
            NavigationDirectionsWrapper(
                R.id.actionSizeChart,
                bundleOf(
                    ARG_OFFER_ID to offerId,
                    ARG_PRODUCER_ID to producerId,
                    ARG_MPATH to mpath,
                    ARG_SIZE_OPTION to sizeOption,
                    ARG_SELECTED to selected
                )
            )
    }
}
