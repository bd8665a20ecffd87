/*
 * Shows the offer's accessories in a grid and forwards item, wishlist, cart and scroll events to
 * an OfferViewModel shared with the parent fragment. onViewCreated must build the RecyclerView and
 * its adapter before observing, because the observer writes into that adapter. Each addressState
 * emission replaces the list and drives the base fragment's loading and error display. Clearing an
 * error retries the load.
 */
package ua.com.eldera.shop.screen.offer.tabaccessories

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listener.ScrollEdgeListener
import ua.com.eldera.shop.listener.ScrollListener
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.offer.OfferViewModel
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.gridSpanCount

class TabAccessoriesFragment : BaseFragment(R.layout.fragment_offer_tab_accessories, "ProductAccessories") {

    /**
     * Scoped to the parent fragment, so tabs under the same parent share this instance and its
     * state.
     */
    private val viewModel by viewModels<OfferViewModel>({ requireParentFragment() })

    /**
     * Looked up on each access, and null before the view exists or after it is destroyed.
     */
    private val recyclerView: RecyclerView?
        get() = view?.findViewById(ViewIds.rvAccessories)

    /**
     * Force-unwraps and casts, so it works only after setupRecyclerView has installed an
     * OffersItemsAdapter.
     */
    private val itemsAdapter: OffersItemsAdapter
        get() = recyclerView!!.adapter as OffersItemsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        observeViewModel()
    }

    override fun onErrorCleared() {
        viewModel.onLoadMoreAccessories()
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner so emissions stop with the view, and the adapter getter is
        // not reached without one.
        viewModel.addressState.observe(
            viewLifecycleOwner,
            Observer { addressState ->
                itemsAdapter.items = addressState.items
                showLoading(addressState.loadingType)
                showError(addressState.errorType)
            }
        )
    }

    private fun setupRecyclerView() {
        recyclerView!!.apply {
            addItemDecoration(ListDividerDecoration(context))

            layoutManager = GridLayoutManager(context, fragmentContext().gridSpanCount())
            adapter = OffersItemsAdapter(object : OffersItemsAdapter.OffersListener {

                override fun onPhotoClick(position: Int, offer: Offer, offerPosition: Int) {
                    viewModel.onAccessoryClick(position, offer, offerPosition)
                }

                override fun onWishlistSelected(offerId: Int, offerPosition: Int, offer: Offer) {
                    viewModel.addToWishlist(offer, offerPosition, "accessory", offerId)
                }

                override fun onCartClick(offerId: Int, offer: Offer) {
                    viewModel.addToCart(offer, offerId)
                }
            })

            // Each scroll this listener reports sends a load-more request, so the view model
            // receives repeated calls while the user scrolls.
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    viewModel.onLoadMoreAccessories()
                }
            })

            // Reaching the bottom edge reloads the whole offer, while reaching the top resets the
            // content state.
            addOnScrollListener(object : ScrollEdgeListener() {
                override fun onBottomReached() {
                    viewModel.reloadOffer()
                }

                override fun onTopReached() {
                    viewModel.resetContentState()
                }
            })
        }
    }
}
