/*
 * Lets the user pick one order from a paged list and hands the chosen order's id back to the
 * previous screen under the result key PICK_ORDER_NUMBER_FRAGMENT. The view model's uiState fills
 * the adapter and the error display, and list events and scrolling are sent back to the view
 * model. An auth result listener is registered once in onCreate and closes the screen when
 * authorization fails.
 */
package ua.com.eldera.shop.ui.promotion.registration.pickordernumber

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import listener.LoadMoreListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPickOrderNumberBinding
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.orders.OrderListItem
import ua.com.eldera.shop.ui.orders.OrdersItemsAdapter
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.showMessageDialog
import viewbinding.viewBinding

class PickOrderNumberFragment : BaseViewModelFragment<PickOrderNumberViewModel>(
    R.layout.fragment_pick_order_number,
    R.id.PickOrderNumberFragment,
    "PickOrderNumber"
) {

    override val viewModel by viewModels<PickOrderNumberViewModel>()

    private val binding by viewBinding { FragmentPickOrderNumberBinding.bind(it) }
    /**
     * Casts the RecyclerView's current adapter on each access, so it only works after setupViews
     * has installed an OrdersItemsAdapter.
     */
    private val ordersAdapter: OrdersItemsAdapter
        get() = binding.list.adapter as OrdersItemsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onViewCreated, so the listener is added once per
        // fragment instance and not on every view recreation.
        initFragmentResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Must run after setupViews, because the observer submits lists through ordersAdapter.
        observeViewModel()
    }

    private fun initFragmentResults() {
        // Drops any result already stored under this key, so a pending result does not reach the
        // new listener right away.
        clearFragmentResult("AUTH_FRAGMENT")
        setFragmentResultListener("AUTH_FRAGMENT") { _, bundle ->
            // Leave the screen when authorization did not succeed
            if (!bundle.getBoolean("success", false)) {
                onBackPressed()
            }
        }
    }

    private fun observeViewModel() = viewModel.uiState.observe(viewLifecycleOwner) {
        showError(it.errorType)
        ordersAdapter.submitList(it.items)
    }

    private fun setupViews() {
        setTitle(R.string.orders_title)

        binding.list.layoutManager = LinearLayoutManager(fragmentContext)
        binding.list.adapter = OrdersItemsAdapter(object : OrdersItemsAdapter.OnOrderActionListener {
            override fun onRefresh() {}
            // Only list events and order selection reach the view model or the caller; most other
            // callbacks do nothing here.
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.handleAction(action)
            override fun onOrderAction(order: Order) {}
            override fun onOrderClick(item: OrderListItem.OrderListItemEntry) {}
            override fun onQueueTicketClick(queueTicket: Order.QueueTicket) {}
            override fun onOrderOpen(order: Order) {}
            override fun onOrderSelected(order: Order) {
                // The result is set before leaving, so the previous screen receives the id when it
                // resumes.
                setFragmentResult("PICK_ORDER_NUMBER_FRAGMENT", bundleOf("RESULT_ORDER_ID" to order.id))
                onBackPressed()
            }

            override fun onItemShown(position: Int) {}
            override fun onRetryClick() {}
            override fun onQueueInfo(message: String) {
                fragmentContext.showMessageDialog(
                    title = fragmentContext.getString(R.string.orders_queue_info_title),
                    message = message
                )
            }
        })
        binding.list.addOnScrollListener(object : LoadMoreListener() {
            // Every scroll callback from LoadMoreListener calls loadMore, and this fragment
            // applies no throttling of its own.
            override fun onScrolled(dx: Int, dy: Int) = viewModel.loadMore()
        })
    }

    companion object
}
