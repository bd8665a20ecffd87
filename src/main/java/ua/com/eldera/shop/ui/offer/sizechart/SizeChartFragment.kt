/*
 * Displays an offer's size chart as a horizontal grid whose span count comes from the view model.
 * buildDirections packs the offer, producer, mpath, size option and selected value into navigation
 * arguments. Once the view is created, the RecyclerView is set up first and the view model's state
 * is observed second. Success fills the title, span count, items and measure link, while Loading
 * and Error go to the base fragment's showLoading and showError.
 */
package ua.com.eldera.shop.ui.offer.sizechart

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSizeChartBinding
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import viewbinding.viewBinding

@AndroidEntryPoint(ua.com.eldera.shop.ui.base.BaseViewModelFragment::class)
class SizeChartFragment : Hilt_SizeChartFragment(R.layout.fragment_size_chart, R.id.screen_size_chart, "size_chart") {
    override val viewModel: SizeChartViewModel by viewModels()

    private val binding by viewBinding(FragmentSizeChartBinding::bind)
    /**
     * Read back from the RecyclerView on each access, so the cast fails if it is used before
     * initViews assigns the adapter.
     */
    private val itemsAdapter: SizeChartItemsAdapter
        get() = binding.rvItems.adapter as SizeChartItemsAdapter
    private val layoutManager: GridLayoutManager
        get() = binding.rvItems.layoutManager as GridLayoutManager

    override val isStateKept = false

    companion object {
        fun buildDirections(offerId: Int, producerId: Int, mpath: String, sizeOption: String?, selected: String?): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_to_SizeChartFragment, bundleOf(
                        "offer_id" to offerId,
                        "producer_id" to producerId,
                        "mpath" to mpath,
                        "arg_size_option" to sizeOption,
                        "selected" to selected
                )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.size_chart_title)
        initViews()
        // Must come after initViews, because the state observer uses the adapter and layout
        // manager created there.
        initData()
    }

    private fun initData() {
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is SizeChartViewModel.ViewState.Success -> {
                    binding.tvTitle.text = it.title
                    // In a horizontal grid each span is a row, so a rows value of 3 with 9 items
                    // lays them out as 3 columns of 3.
                    layoutManager.spanCount = it.rows
                    itemsAdapter.setItems(it.items)
                    binding.tvMeasure.isVisible = it.showMeasure
                }
                is SizeChartViewModel.ViewState.Loading -> showLoading(it.type)
                is SizeChartViewModel.ViewState.Error -> showError(it.type)
            }
        }
    }

    private fun initViews() {
        with(binding.rvItems) {
            setHasFixedSize(true)
            addItemDecoration(SimpleDividerItemDecoration(context))
            // Starts with one span until a Success state supplies the row count.
            layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
            adapter = SizeChartItemsAdapter()
        }

        binding.tvMeasure.setDebouncedClickListener { viewModel.showMeasureInfo() }
    }
}
