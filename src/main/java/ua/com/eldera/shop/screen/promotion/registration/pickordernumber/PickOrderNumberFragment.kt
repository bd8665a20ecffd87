/*
 * Shows a paged list of the user's orders and passes the chosen order's id back to the caller as a
 * fragment result under KEY_REQUEST, then closes. The view model's UiState drives the loader, the
 * error state and the adapter items, and scrolling asks the view model for more pages. When the
 * view model reports that authentication is needed, the fragment launches the auth activity and
 * closes itself if that flow returns null.
 */
package ua.com.eldera.shop.screen.promotion.registration.pickordernumber

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.orders.OrderListItem
import ua.com.eldera.shop.screen.orders.OrdersItemsAdapter
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.utils.exts.requireActivityContext

@AndroidEntryPoint
class PickOrderNumberFragment : BaseFragment(R.layout.fragment_pick_order_number, R.id.PickOrderNumberFragment, "PickOrderNumber") {

    private val viewModelLazy: Lazy<PickOrderNumberViewModel> = viewModels()

    override val viewModel: PickOrderNumberViewModel get() = viewModelLazy.value

    /**
     * Registered in a property initializer so the launcher exists before the fragment is created,
     * which the Activity Result API requires.
     */
    private val authLauncher = registerForActivityResult(AuthActivity.AuthContract()) { onAuthResult(it) }
    private fun onAuthResult(result: Unit?) {
        // A null result closes the screen, while a non-null Unit leaves it open.
        if (result == null) close()
    }

    override fun setLoading(isLoading: Boolean) {
        // Loading is shown as a loader row inside the adapter.
        ordersAdapter.setLoaderVisible(isLoading)
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is PickOrderNumberViewModel.AuthRequiredEvent -> authLauncher.launch(AuthActivity.AuthContract.AuthInput())
            else -> Unit
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeViewModel, because renderState reads ordersAdapter,
        // which casts the recycler's adapter and would fail if none were set yet.
        setupViews()
        observeViewModel()
    }

    // UI
    // ===========================================================
    private val ordersAdapter: OrdersItemsAdapter
        get() = recyclerView.adapter as OrdersItemsAdapter

    /**
     * Looked up through requireView on each access, so it and ordersAdapter may only be read while
     * the view exists.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(ViewIds.ordersRecyclerView)

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { renderState(it) }
    }

    /**
     * Passes loading and error types to the base fragment, then replaces the adapter contents with
     * the whole accumulated list rather than appending a page.
     */
    private fun renderState(state: PickOrderNumberViewModel.UiState) {
        loadingType = state.loadingType
        errorType = state.errorType
        ordersAdapter.updateItems(state.items)
    }

    private fun setupViews() {
        setTitle(R.string.orders_title)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireActivityContext())
            adapter = OrdersItemsAdapter(object : OrdersItemsAdapter.OrderActionListener {

                override fun onItemClick(item: OrderListItem.OrderItem) {}
                // Of all the callbacks, only an order tap does anything here; it sends order.id
                // under RESULT_ORDER_ID and closes the screen.
                override fun onOrderClick(order: Order) {
                    setFragmentResult(KEY_REQUEST, bundleOf(
                        RESULT_ORDER_ID to order.id
                    ))
                    close()
                }
                override fun onQueueTicketClick(queueTicket: Order.QueueTicket) {}
                override fun onLoadMoreClick() {}
                override fun onRefresh() {}
                override fun onRetryClick() {}
                override fun onCounterChanged(count: Int) {}
            })

            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    // Runs on every scroll event; the view model decides whether another page is
                    // due and ignores calls while a load is running.
                    viewModel.loadMoreIfNeeded()
                }
            })
        }
    }

    companion object {
        /**
         * Callers listen on this key and read RESULT_ORDER_ID from the returned bundle.
         */
        const val KEY_REQUEST = "PICK_ORDER_NUMBER_FRAGMENT"
        const val RESULT_ORDER_ID = "RESULT_ORDER_ID"
    }
}
