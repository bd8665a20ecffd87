/*
 * Shows a grid of offers from other sellers and renders the view model's UI state into it.
 * onViewCreated builds the grid before it starts observing, because each emission goes through
 * recyclerAdapter, which reads the adapter set up in setupRecyclerView. Each emission updates the
 * header offer if there is one, submits the item list and passes the error type to showError.
 * Adapter callbacks and the wishlist fragment result are all forwarded to the view model. The
 * companion builds the navigation action that opens this screen with an offer argument.
 */
package ua.com.eldera.shop.ui.offer.taball.othersellers

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import databinding.FragmentOtherSellersBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.util.GridItemDecoration
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.utils.exts.columnCount
import viewbinding.viewBinding

class OtherSellersFragment : OfferBaseFragment<OtherSellersViewModel>(R.layout.fragment_other_sellers, R.id.OtherSellersFragment, "ProductListing") {

    private var needsReload = false
    override fun shouldReload() = needsReload

    override val viewModel: OtherSellersViewModel by viewModels()
    private val bindingDelegate = viewBinding(FragmentOtherSellersBinding::bind)
    private val binding by bindingDelegate
    /**
     * This casts on every access and fails if it runs before setupRecyclerView has assigned the
     * adapter.
     */
    private val recyclerAdapter get() = binding.rvOffers.adapter as OfferItemsListAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeData()
        registerResultListener()
    }

    private fun observeData() = viewModel.uiStateLive.observe(viewLifecycleOwner) {
        // The header keeps its previous offer when the state carries none, while the list and the
        // error are applied on every emission.
        it.offer?.let(binding.vOffer::setOffer)
        recyclerAdapter.submitList(it.items)
        showError(it.errorType)
    }

    private fun registerResultListener() {
        // The request key and the bundle keys must match what the wishlist screen sets, and getInt
        // yields 0 for any key that is missing.
        setFragmentResultListener("new_wishlist_fragment") { _, result ->
            val wishlistId = result.getInt("result_wishlist_id")
            val offerId = result.getInt("result_offer_id")
            viewModel.onWishlistChosen(wishlistId, offerId)
        }
    }

    private fun setupRecyclerView() = with(binding) {
        setTitle(R.string.offer_all_other_sellers)
        rvOffers.setHasFixedSize(true)
        rvOffers.addItemDecoration(GridItemDecoration(rvOffers.context))
        val adapter = OfferItemsListAdapter(object : OfferItemsListAdapter.Listener {
            override fun onWishlistClick(offer: Offer, position: Int) = viewModel.onWishlistChosen(position, offer.id)
            override fun onAddToCart(offer: Offer) = viewModel.onAddToCart(offer)
            override fun onOfferClick(offer: Offer, position: Int) = viewModel.onOfferClick(offer, position)
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onListAction(action)
        })

        // The column count comes from the screen width together with the view model's
        // LAYOUT_GRID_MAX_COUNT.
        var columns = columnCount(screenWidth, viewModel.LAYOUT_GRID_MAX_COUNT)
        val manager = GridLayoutManager(rvOffers.context, columns)
        rvOffers.layoutManager = manager
        rvOffers.adapter = adapter
    }

    companion object {
        /**
         * bundleOf throws IllegalArgumentException unless Offer is a type that a Bundle can hold,
         * and the destination reads it back under the "offer" key.
         */
        fun actionToOtherSellers(offer: Offer): NavDirections = NavigationDirectionsWrapper(R.id.action_global_other_sellers, bundleOf("offer" to offer))
    }
}
