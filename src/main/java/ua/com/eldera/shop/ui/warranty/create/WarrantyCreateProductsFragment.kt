/*
 * Lists an order's products for a warranty return or repair, lets the user select them and moves
 * on. onViewCreated sets up the list and the Continue button before observing, because the
 * observers reach the adapter through the RecyclerView. Selection taps and Continue go to the
 * shared WarrantyCreateViewModel. Its product list sets the title and the rows, a ticket code
 * opens the ticket list, and the ResetForm and ShowConfirmation events navigate to the reasons or
 * confirmation screen.
 */
package ua.com.eldera.shop.ui.warranty.create

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentWarrantyCreateProductsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.warranty.tickets.WarrantyTicketsFragment
import viewbinding.viewBinding
import app.ui.views.FilteredSpaceDecoration

class WarrantyCreateProductsFragment :
    BaseWarrantyCreateProductsFragment(R.layout.fragment_warranty_create_products, R.id.cl_content, "warranty_product") {

    private var needsRefresh = false
    /**
     * Scoped to the warranty_nav_graph navigation graph, so this screen shares one view model
     * and its selections with the other screens of that graph.
     */
    override val viewModel: WarrantyCreateViewModel by hiltNavGraphViewModels(R.id.warranty_nav_graph)

    fun isRefreshEnabled() = needsRefresh

    private val binding by viewBinding(FragmentWarrantyCreateProductsBinding::bind)
    /**
     * Reads the adapter on each access, so it works only after setupRecyclerView has set it and
     * while the view exists; before that the cast throws.
     */
    private val productsAdapter: WarrantyProductsAdapter get() = binding.recyclerView.getAdapter() as WarrantyProductsAdapter

    private fun observeViewModel() {
        // A type of "return" picks the return title, and any other type picks the repair title.
        viewModel.productItems.observe(viewLifecycleOwner) { items ->
            setTitle(if (items.type == "return") R.string.warranty_create_return_panel else R.string.warranty_create_repair_products_panel)
            productsAdapter.submitList(items.items)
        }
        // The emitted code is not read, so any emission opens the ticket list.
        viewModel.ticketCodes.observe(viewLifecycleOwner) { code ->
            canNavigateUp()
            navigate(WarrantyTicketsFragment.toDirections())
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            setLayoutManager(LinearLayoutManager(context))
            addItemDecoration(FilteredSpaceDecoration(context, drawTop = true))
            isNestedScrollingEnabled = false

            adapter = WarrantyProductsAdapter(object : WarrantyProductsAdapter.SelectionListener {
                // The add flag is passed through unchanged.
                override fun onProductSelected(key: String, add: Boolean) {
                    viewModel.selectProduct(key, add)
                }

                override fun onReturnAllClicked() {
                    viewModel.selectReturnAll()
                }
            })
        }

        binding.bContinue.setOnDebouncedClickListener {
            viewModel.onNext()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    /**
     * Receives events the base class left unhandled; events other than these two are ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is WarrantyCreateViewModel.ResetForm -> navigate(WarrantyCreateReasonsFragment.directions)
            is WarrantyCreateViewModel.ShowConfirmation -> navigate(WarrantyCreateFragment.directions())
            else -> Unit
        }
    }

    companion object {
        /**
         * Packs the order id, its creation time and the type into the arguments of the
         * warranty_create_products destination.
         */
        fun toDirections(orderId: Int, orderCreatedTime: Long, type: String): NavDirections = NavigationDirectionsWrapper(
            R.id.warranty_create_products,
            bundleOf(
                "ARG_ORDER_ID" to orderId,
                "ARG_ORDER_CREATED_TIME" to orderCreatedTime,
                "ARG_TYPE" to type
            )
        )
    }
}
