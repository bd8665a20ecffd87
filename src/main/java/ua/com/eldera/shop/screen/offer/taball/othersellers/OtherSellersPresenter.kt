/*
 * Drives the other-sellers screen for one offer: each bind shows the main offer, then fetches the
 * other sellers' offers once and caches them in the model, so later binds reuse the cache. Cart
 * and wish-list taps first check the model, so an offer already added only points the user to the
 * existing entry. A wish tap without a list id parks the offer in the model until
 * onMainOfferWishClick supplies one.
 */
package ua.com.eldera.shop.screen.offer.taball.othersellers

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter

class OtherSellersPresenter(
    offer: Offer,
    model: OtherSellersModel = OtherSellersModel(offer)
) : BasePresenter<OtherSellersModel, OtherSellersView>(model) {

    override fun onBind() {
        view?.showMainOffer(model.offer)
        if (model.offers == null) loadOffers() else showOffers()
    }

    private fun loadOffers() = launch {
        // Stops a second request from starting when onBind runs again while a load is still
        // running.
        if (isLoading()) return@launch
        showProgress()
        val result = model.loadOtherSellers(model.offer.id)
        hideProgress()

        when (result) {
            is ApiResult.Success -> {
                model.offers = result.data.records
                showOffers()
            }
            is ApiResult.Failure -> showMessage(R.string.request_failure)
            is ApiResult.NetworkError -> showNoInternet()
        }
    }

    private fun showOffers() {
        // A null cache becomes an empty list, so the view is still given items to show.
        val items = model.offers?.map { AdapterItems.OfferItem(it) }.orEmpty()
        view?.showItems(items)
    }

    fun onCartClick(position: Int, offer: Offer) = launch {
        if (model.isInCart(offer.id)) {
            view?.showAlreadyInCart()
            view?.showCart()
            return@launch
        }
        model.addToCart(offer)
        view?.onOfferAddedToCart(position, offer)
        showMessage(R.string.add_offer_to_cart)
    }

    fun onWishClick(offer: Offer, wishListId: Int, position: Int) = launch {
        // A list id of -1 means no list was chosen yet, so the offer is kept in the model and
        // nothing is added.
        if (wishListId == -1) {
            model.offerToAddInWishList = offer
            view?.onWishRemoved()
            return@launch
        }

        if (model.isInWishList(offer.id)) {
            view?.showWishListItem(model.wishListIdOf(offer.id))
            view?.showAlreadyInWishList()
        } else {
            model.addToWishList(offer.id, wishListId)
            view?.onWishAdded(position, offer)
            showMessage(R.string.added_to_wish_list)
        }
    }

    fun onMainOfferWishClick(wishListId: Int) {
        model.offerToAddInWishList?.apply {
            // Passes -1 as the position because the pending offer comes from the main offer, not
            // from a list row.
            onWishClick(this, wishListId, -1)
        }
    }
}
