/*
 * Shows a paged list of orders to pick from and hands the chosen order id back to the screen that
 * opened it. The view model drives the screen: its uiState LiveData fills the adapter and the
 * empty view, while adapter events and load-more requests flow back to it. Its one-off events
 * arrive through onUnhandledEvent. setupList must run before observation starts, because
 * renderState reads the adapter that setupList installs.
 */
package ua.com.eldera.shop.ui.promotion.registration.pick_order_number

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.requiredContext
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPickOrderNumberBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.orders.OrderListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.showDialog
import viewbinding.viewBinding

class PickOrderNumberFragment :
    PickOrderNumberFragmentBase(R.layout.fragment_pick_order_number, R.id.errorIconSize, "pick_order_number") {
    /**
     * viewModels() scopes this to the fragment, so it outlives a single view and keeps its state
     * across view recreation.
     */
    override val viewModel: PickOrderNumberViewModel by viewModels()
    private val binding by viewBinding(FragmentPickOrderNumberBinding::bind)
    /**
     * The cast holds only because setupList installs an OrderListAdapter; reading it before
     * then, or after the view is destroyed, throws.
     */
    private val ordersAdapter get() = binding.recycler.adapter as OrderListAdapter
    private val isPickable: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, before
        // binding would stop being valid.
        viewModel.uiState.observe(viewLifecycleOwner, ::renderState)
    }

    private fun renderState(state: PickOrderNumberViewModel.UiState) {
        with(binding) {
            // The empty view and the list come from the same state object, so they cannot
            // disagree.
            vEmpty.isVisible = state.showEmpty
            ordersAdapter.submitList(state.items)
        }
    }

    private fun setupList() {
        requiredContext.setTheme(2132018329)
        with(binding.recycler) {
            layoutManager = LinearLayoutManager(requiredContext)
            adapter = OrderListAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(event: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(event)
            })
            // The view model decides whether another page exists, and the page number and item
            // count this listener receives are ignored.
            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    viewModel.loadNextPageIfAvailable()
                }
            })
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is PickOrderNumberViewModel.CloseWithResult -> {
                // The result goes out under a fixed request key and bundle key, and the caller
                // must listen with the same two strings to receive the order id.
                setFragmentResult(
                    "PICK_ORDER_NUMBER_FRAGMENT",
                    bundleOf("RESULT_ORDER_ID" to event.orderId)
                )
                canNavigateUp()
            }

            is PickOrderNumberViewModel.ShowQueueInfoDialog -> {
                requiredContext.showDialog(
                    title = requiredContext.getString(R.string.attention),
                    message = event.message
                )
            }
        }
    }

    companion object {
        fun createDirections(): NavDirections = NavigationDirectionsWrapper(R.id.errorIconSize)

        fun navigateBack(): NavDirections =
            NavigationDirectionsWrapper(R.id.action_pickOrderNumber_back)
    }
}
