/*
 * A size chart screen driven by SizeChartViewModel. onViewCreated sets the toolbar title, sets up
 * a horizontal grid list and the measure button, then observes the view model's state. A Success
 * state fills the title, the grid's row count, the items and the measure button's visibility.
 * Loading and Error states go to the base class helpers. The items and gridLayoutManager getters
 * cast whatever setupViews installed, so setupViews must run before any state is handled.
 */
package ua.com.eldera.shop.screen.offer.sizechart

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.offer.OfferFragmentDirections
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class SizeChartFragment : BaseViewModelFragment<SizeChartViewModel>(R.layout.fragment_size_chart, R.id.SizeChartFragment, name = "SizeChart") {

    override val viewModel: SizeChartViewModel by viewModels()

    /**
     * These casts throw if they are read before setupViews has installed the adapter and the grid
     * layout manager.
     */
    private val items get() = (recyclerView.adapter as SizeChartItemsAdapter)
    private val gridLayoutManager get() = recyclerView.layoutManager as GridLayoutManager
    private val recyclerView: RecyclerView get() = requireView().findViewById(ViewIds.sizeChartList)
    private val measureButton: Button get() = requireView().findViewById(ViewIds.sizeChartMeasure)
    private val titleView: TextView get() = requireView().findViewById(ViewIds.sizeChartTitle)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitleRes(R.string.offer_size_chart)
        setupViews()

        // Observation starts after setupViews so that the first state handled already finds the
        // adapter and layout manager in place.
        observeState()
    }

    private fun observeState() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and the
        // requireView lookups would fail.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            handleState(state)
        }
    }


    private fun handleState(state: SizeChartViewModel.State) {
        when (state) {
            is SizeChartViewModel.State.Success -> {
                titleView.text = state.title
                // With HORIZONTAL orientation the span count is the number of rows. For example,
                // rows = 3 fills each column with three cells from top to bottom before starting
                // the next column.
                gridLayoutManager.spanCount = state.rows
                items.setItems(state.items)
                measureButton.visibility = if (state.showMeasure) View.VISIBLE else View.GONE
            }
            is SizeChartViewModel.State.Loading -> showLoading(state.type)
            is SizeChartViewModel.State.Error -> showError(state.type)
        }
    }

    private fun setupViews() {
        recyclerView.run {
            // Tells the RecyclerView that changes in adapter content do not change its own size.
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(context))
            // The span count of 1 is only a starting value. Each Success state replaces it with
            // state.rows.
            layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
            adapter = SizeChartItemsAdapter()
        }

        measureButton.setDebouncedClickListener {
            // The debounced listener ignores taps that come too quickly after the last one. What
            // showInfo does is up to the view model.
            viewModel.showInfo()
        }
    }

    companion object {
        /**
         * Passes the arguments straight to the generated navigation action. param may be null.
         */
        fun actionToSizeChart(offerId: Int, categoryId: Int, mpath: String, param: String?): NavDirections =
            OfferFragmentDirections.actionToSizeChart(offerId, categoryId, mpath, param)
    }
}
