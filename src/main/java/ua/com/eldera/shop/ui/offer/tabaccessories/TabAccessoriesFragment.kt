/*
 * Lists the accessories of the current offer in a grid and forwards user actions to an
 * OfferViewModel scoped to the parent fragment, so it shares state with the parent screen.
 * onViewCreated must install the adapter before it starts observing, because every state emission
 * is pushed straight into that adapter. Each AccessoriesState updates the list items, the loading
 * indicator and the error view together. A retry only asks the view model to reload, and the new
 * state arrives through the same observer.
 */
package ua.com.eldera.shop.ui.offer.tabaccessories

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.listeners.ScrollToggleListener
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOfferTabAccessoriesBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.util.ext.getSpanCount

/**
 * Shows the list of accessories for the current offer, using the parent fragment's [OfferViewModel].
 */
class TabAccessoriesFragment : BaseScreenFragment(R.layout.fragment_offer_tab_accessories, "product_accessories") {
    /**
     * The view model lives in the parent fragment's store, so requireParentFragment throws if this
     * fragment is not hosted inside another fragment.
     */
    private val viewModel: OfferViewModel by viewModels(::getParentViewModelStoreOwner)

    /**
     * The cast only works after setupRecyclerView has set the adapter; reading it earlier fails.
     */
    private val offersAdapter: OfferItemsListAdapter get() = binding.list.adapter as OfferItemsListAdapter
    private val binding by viewBinding(FragmentOfferTabAccessoriesBinding::bind)

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, which keeps
        // the binding from being touched after that point.
        viewModel.accessoriesLiveData.observe(viewLifecycleOwner, ::onOffersStateChanged)
    }

    private fun onOffersStateChanged(state: OfferViewModel.AccessoriesState) {
        // The loading and error states are applied after the items, so each emission fully
        // replaces what was shown before.
        offersAdapter.submitList(state.items)
        showLoadingState(state.loadingType)
        showErrorState(state.errorType)
    }

    private fun getParentViewModelStoreOwner(): ViewModelStoreOwner = requireParentFragment()

    override fun onRetry() {
        viewModel.reloadAccessories()
    }

    private fun setupRecyclerView() {
        binding.list.run {
            addItemDecoration(ListDividerDecoration(context))
            layoutManager = GridLayoutManager(
                context,
                getRequiredContext().getSpanCount(viewModel.categoryId)
            )
            adapter = OfferItemsListAdapter(
                object : OfferItemsListAdapter.OfferListener {
                    override fun onOfferClicked(offer: Offer) {
                        viewModel.onAccessoryClicked(offer)
                    }

                    override fun onBuyClicked(offer: Offer) {
                        viewModel.onBuyClicked(offer)
                    }

                    override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                        viewModel.onAdapterAction(action)
                    }

                    override fun onQuantityChanged(offer: Offer, quantity: Int) {
                        // A change in quantity is handled as adding the accessory to the cart with
                        // that quantity.
                        viewModel.addAccessoryToCart(offer, quantity)
                    }

                    override fun onOfferMoved(offer: Offer, position: Int) {
                        // This callback is routed to onListOfferClicked and tagged with the list
                        // name "accessories".
                        viewModel.onListOfferClicked(offer, position, "accessories")
                    }
                }
            )

            // Scrolling that hides the toggle resets the bottom bar, and scrolling that shows it
            // brings the bar back.
            addOnScrollListener(object : ScrollToggleListener() {
                override fun onHide() {
                    viewModel.resetBottomBar()
                }

                override fun onShow() {
                    viewModel.showBottomBar()
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before observeViewModel, because onOffersStateChanged relies on the
        // adapter already being set.
        setupRecyclerView()
        observeViewModel()
    }
}
