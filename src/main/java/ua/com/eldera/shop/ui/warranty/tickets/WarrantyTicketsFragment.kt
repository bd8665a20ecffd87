/*
 * Shows the user's warranty tickets as a paged list, driven by the view model's state LiveData.
 * setupViews runs before observeViewModel, so the toolbar menu and the adapter exist before any
 * state arrives. Loading and error states go to the inherited helpers, while a success state
 * reveals the info action and hands the tickets to the adapter. Tapping a ticket opens its detail
 * screen, scrolling asks the view model for more, and the info action and empty-state button open
 * the info and orders screens.
 */
package ua.com.eldera.shop.ui.warranty.tickets

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentWarrantyTicketsBinding
import ua.com.eldera.shop.model.dto.WarrantyTicket
import ua.com.eldera.shop.ui.orders.OrdersFragment
import viewbinding.viewBinding

class WarrantyTicketsFragment :
    InjectableWarrantyTicketsFragment(R.layout.fragment_warranty_tickets, R.id.cl_warranty_tickets, "my_service_requests") {
    override val viewModel: WarrantyTicketsViewModel by viewModels()
    private val binding: FragmentWarrantyTicketsBinding by viewBinding(FragmentWarrantyTicketsBinding::bind)
    /**
     * The cast only holds after setupViews has installed a WarrantyTicketsAdapter, so this must
     * not be read before onViewCreated.
     */
    private val ticketsAdapter: WarrantyTicketsAdapter get() = binding.recyclerView.adapter as WarrantyTicketsAdapter
    /**
     * Assigned from the toolbar menu in setupViews and read when a success state arrives.
     */
    private lateinit var infoMenuItem: MenuItem

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
        // binding is not touched afterwards.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state -> handleViewState(state) }
    }

    private fun handleViewState(state: WarrantyTicketsViewModel.ViewState) = when (state) {
        is WarrantyTicketsViewModel.ViewState.LoadingState -> showLoadingState(state.type)
        is WarrantyTicketsViewModel.ViewState.SuccessState -> {
            // The info action stays hidden until tickets have loaded once.
            infoMenuItem.isVisible = true
            ticketsAdapter.setTickets(state.tickets)
        }
        is WarrantyTicketsViewModel.ViewState.ErrorState -> showErrorState(state.type)
    }

    private fun setupViews() {
        setTitle(R.string.title_warranty)
        getToolbar()?.let {
            it.setNavigationIcon(R.drawable.ic_arrow_back)
            it.inflateMenu(R.menu.menu_info)
            infoMenuItem = it.menu.findItem(R.id.action_info)
            it.setOnMenuItemClickListener(::onInfoMenuItemClick)
        }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = WarrantyTicketsAdapter(object : WarrantyTicketsAdapter.OnTicketClickListener {
                override fun onTicketClick(ticket: WarrantyTicket) {
                    navigate(WarrantyTicketFragment.directions(ticket))
                }
            })
            // Requests the next page of tickets while scrolling
            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore(visibleItemCount: Int, totalItemCount: Int) {
                    // The item counts are ignored, and the view model decides whether another page
                    // is fetched.
                    viewModel.loadMoreIfNeeded()
                }
            })
        }
    }

    /**
     * Replaces the inherited empty state: the image is shown, the button opens orders and the link
     * uses the inherited openLink.
     */
    override fun showEmptyError() {
        (getErrorView() as WarrantyTicketsErrorView).showError(
            showImage = true,
            onButtonClick = ::openOrders,
            onLinkClick = ::openLink
        )
    }

    /**
     * Returning false for other ids leaves those menu clicks unhandled.
     */
    private fun onInfoMenuItemClick(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
        R.id.action_info -> {
            navigate(WarrantyTicketsInfoFragment.toDirections())
            true
        }
        else -> false
    }

    private fun openOrders() {
        navigate(OrdersFragment.toDirections())
    }

    companion object {
        fun toDirections(): NavDirections = WarrantyTicketsFragmentDirections.actionToWarrantyTickets()
    }
}
