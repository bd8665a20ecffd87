/*
 * Shows the offers of a product set in a grid and sends every list interaction back to the
 * OfferViewModel. The ViewModel is scoped to the parent fragment, so this tab shares its state
 * with the parent and any sibling tabs using the same owner. onViewCreated builds the RecyclerView
 * and its adapter first. It then observes compositionLiveData for the view's lifetime and submits
 * each state's items to the adapter. Scrolling shows or resets the bottom bar through the same
 * ViewModel.
 */
package ua.com.eldera.shop.ui.offer.tab_set

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.listeners.ScrollToggleListener
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOfferTabComositionBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.util.ext.getSpanCount

class TabSetFragment : TabSetFragmentBase(R.layout.fragment_offer_tab_comosition, "product_set") {

    private val viewModel: OfferViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val binding: FragmentOfferTabComositionBinding by viewBinding(FragmentOfferTabComositionBinding::bind)

    /**
     * The cast only succeeds after setupRecyclerView has assigned the adapter; reading it earlier
     * fails.
     */
    private val listAdapter get() = binding.list.adapter as TabSetItemsListAdapter

    private fun setupRecyclerView() = with(binding.list) {
        setHasFixedSize(true)
        // The column count comes from the context's getSpanCount extension called with 0.
        layoutManager = GridLayoutManager(context, getRequiredContext().getSpanCount(0))
        addItemDecoration(ListDividerDecoration(context, listOf(R.layout.list_suite_offer_item)))
        // Showing the list calls showBottomBar and hiding it calls resetBottomBar, so the bar
        // follows scroll direction.
        addOnScrollListener(object : ScrollToggleListener() {
            override fun onShow() {
                viewModel.showBottomBar()
            }

            override fun onHide() {
                viewModel.resetBottomBar()
            }
        })

        val listener = object : OfferItemsListAdapter.OfferListener {
            // Tapping a set offer does nothing on this tab.
            override fun onOfferClicked(offer: Offer) {}
            override fun onBuyClicked(offer: Offer) {
                viewModel.onBuyClicked(offer)
            }

            override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                viewModel.onAdapterAction(action)
            }

            override fun onQuantityChanged(offer: Offer, quantity: Int) {
                // A quantity change is handled as a suite offer click, carrying the new quantity.
                viewModel.onSuiteOfferClick(offer, quantity)
            }

            override fun onOfferMoved(offer: Offer, position: Int) {
                // Moves are reported as list clicks tagged "suite" with the offer's position.
                viewModel.onListOfferClicked(offer, position, "suite")
            }
        }
        adapter = TabSetItemsListAdapter(listener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the observer is registered, so listAdapter exists when the first state
        // is delivered.
        setupRecyclerView()

        viewModel.compositionLiveData.observe(viewLifecycleOwner) {
            submitOffers(it)
        }
    }

    private fun submitOffers(data: OfferViewModel.CompositionUiState) {
        // Only the state's items are used; everything else in the composition state is ignored
        // here.
        listAdapter.submitList(data.items)
    }
}
