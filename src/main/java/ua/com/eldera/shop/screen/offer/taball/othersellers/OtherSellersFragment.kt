/*
 * Shows one product's offer in a header view, with a grid of offers from other sellers below it,
 * all driven by `OtherSellersViewModel.uiState`. Adapter callbacks pass photo, wishlist and cart
 * clicks to the view model by position. When a new wishlist is created elsewhere, the returned id
 * retries the wish click. A `ShowCode` event opens the wishlists tab with its code.
 */
package ua.com.eldera.shop.screen.offer.taball.othersellers

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.widget.SimpleOfferView
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.gridSpanCount
import ua.com.eldera.shop.utils.exts.screenContext
import ua.com.eldera.shop.utils.exts.setResultListener

/**
 * Lists the offers of other sellers for a product
 */
class OtherSellersFragment :
    BaseViewModelFragment<OtherSellersViewModel>(R.layout.fragment_other_sellers, R.id.other_sellers, "ProductListing") {
    override val viewModel: OtherSellersViewModel by viewModels()

    /**
     * The cast throws if no `OffersItemsAdapter` is attached yet, so `initView` must run before
     * any state is rendered.
     */
    private val offersAdapter: OffersItemsAdapter
        get() = recyclerView.adapter as OffersItemsAdapter
    /**
     * Both views are looked up on every access via `requireView()`, so they are only usable while
     * the fragment's view exists.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(ViewIds.other_sellers_list)
    private val simpleOfferView: SimpleOfferView get() = requireView().findViewById(ViewIds.other_sellers_offer)

    /*
     * This functions registers observers to a live data in view model. If data is assigned all logic will
     * automatically invoked
     */
    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner, Observer { renderState(it) })
    }

    private fun renderState(state: OtherSellersViewModel.UiState) {
        // A null offer leaves the header showing whatever it was last bound to.
        state.offer?.let { simpleOfferView.bindOffer(it) }
        offersAdapter.setItems(state.items)

        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun initViewResults() {
        // Does nothing if the result bundle carries no wishlist or the wishlist has no id.
        setResultListener("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id?.let {
                viewModel.retryWishClick(it)
            }
        }
    }

    private fun initView() {
        setToolbarTitleRes(R.string.offer_all_other_sellers)
        // The column count comes from the screen context, so it can differ from device to device.
        val spanCount = screenContext().gridSpanCount()
        recyclerView.run {
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(context))
            layoutManager = GridLayoutManager(context, spanCount)
            adapter = OffersItemsAdapter(
                object : OffersItemsAdapter.OffersListener {
                    override fun onPhotoClick(position: Int, offer: Offer, photoIndex: Int) {
                        viewModel.onOfferClick(position, offer, photoIndex)
                    }

                    override fun onWishlistSelected(position: Int, wishlistId: Int, offer: Offer) {
                        viewModel.onWishClick(position, wishlistId, offer)
                    }

                    override fun onCartClick(position: Int, offer: Offer) {
                        viewModel.onCartClick(position, offer)
                    }
                }
            )
        }

    }

    /**
     * Only `ShowCode` is handled here; all other unhandled events are dropped.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        if (event is BaseViewModel.ShowCode) {
            navigateToTab(Tab.WISHLISTS, WishlistFragment.actionToWishlist(event.code))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before `observeViewModel`, because `renderState` reads the adapter that this
        // step installs.
        initView()
        observeViewModel()
        initViewResults()
    }

    companion object {
        /**
         * Passes the offer as the navigation argument under the key "offer".
         */
        fun toDirections(offer: Offer): NavDirections =
            NavigationDirectionsWrapper(R.id.action_global_other_sellers, bundleOf("offer" to offer))
    }
}
