/*
 * Lists the user's warranty tickets, driven by the state LiveData of WarrantyTicketsViewModel.
 * Loading and error states go to helpers in the base class. Success reveals the info menu item and
 * hands the tickets to the adapter. Scrolling asks the view model for more tickets. Row taps, the
 * info item and the empty-state button each navigate to another screen.
 */
package ua.com.eldera.shop.screen.warranty.tickets

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.WarrantyTicket
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.orders.OrdersFragment
import ua.com.eldera.shop.screen.warranty.tickets.WarrantyTicketsViewModel.ViewState
import ua.com.eldera.shop.utils.exts.navigateTo

class WarrantyTicketsFragment :
    BaseViewModelFragment<WarrantyTicketsViewModel>(R.layout.fragment_warranty_tickets,
        R.id.warrantyTicketsFragment, "Warranty") {

    override val viewModel: WarrantyTicketsViewModel by viewModels()

    /**
     * Assigned inside toolbar?.run in setupViews, which runs before the state observer is
     * attached.
     */
    private lateinit var infoMenuItem: MenuItem

    /**
     * Neither the adapter nor the list is cached; each access looks them up from the current view,
     * so they can be read only while the fragment's view exists.
     */
    private val ticketsAdapter: WarrantyTicketsAdapter get() = recyclerView.adapter as WarrantyTicketsAdapter
    private val recyclerView: RecyclerView
        get() = view?.findViewById<RecyclerView>(ViewIds.warrantyTicketsList) as RecyclerView

    // ---- lifecycle ------------------------------------------------------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must come first, because handleState uses infoMenuItem and the adapter, and
        // setupViews creates both.
        setupViews()
        observeViewModel()
    }

    // ---- viewModel ------------------------------------------------------------------------------------------------

    private fun observeViewModel() = viewModel.state.observe(viewLifecycleOwner) { handleState(it) }

    private fun handleState(state: ViewState) {
        when (state) {
            is ViewState.Loading -> showLoading(state.type)
            is ViewState.Success ->  {
                infoMenuItem.isVisible = true
                // setTickets replaces the whole list, so each Success has to carry every ticket to
                // be shown. A list holding only the newest page would drop the earlier rows.
                ticketsAdapter.setTickets(state.tickets)
            }
            is ViewState.Error -> showError(state.type)
        }
    }

    // ---- ui -------------------------------------------------------------------------------------------------------

    private fun setupViews() {
        setToolbarTitleRes(R.string.menu_warranty)
        toolbar?.run {
            setNavigationIcon(R.drawable.ic_arrow_back)
            inflateMenu(R.menu.info)
            infoMenuItem = menu.findItem(R.id.action_info)
            setOnMenuItemClickListener { onMenuItemClick(it) }
        }

        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = WarrantyTicketsAdapter(object : WarrantyTicketsAdapter.OnTicketClickListener {
                override fun onTicketClick(ticket: WarrantyTicket) {
                    // The view model is told about the tap before navigation to that ticket's
                    // screen starts.
                    viewModel.onTicketClick(ticket)
                    findNavController().navigateTo(WarrantyTicketFragment.getDirections(ticket))
                }
            })
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    // dx and dy are ignored here, so whether a page is actually fetched is decided
                    // by ScrollListener and the view model.
                    viewModel.loadMore()
                }
            })
        }
    }

    /**
     * The cast requires the empty view in this layout to be a WarrantyTicketsErrorView. Passing
     * true shows the full empty message; the button opens the orders list and links go through
     * openLink.
     */
    override fun showEmpty() {
        (emptyView as WarrantyTicketsErrorView).showEmpty(true, {
            findNavController().navigateTo(OrdersFragment.getDirections())
        }, { openLink(it) })
    }

    // ---- listeners ------------------------------------------------------------------------------------------------

    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Returns true only for the info item, marking it as handled. Every other item returns
        // false.
        return when (item.itemId) {
            R.id.action_info -> {
                findNavController().navigateTo(WarrantyTicketsInfoFragment.getDirections())
                true
            }
            else -> false
        }
    }

    // ---- helpers --------------------------------------------------------------------------------------------------

    companion object {
        /**
         * Callers use this to build the navigation action that leads to this screen.
         */
        fun getDirections(): NavDirections = WarrantyNavDirections.Actions.getTicketsDirections()
    }
}
