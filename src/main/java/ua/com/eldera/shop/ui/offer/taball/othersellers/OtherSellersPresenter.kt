/*
 * Loads the other sellers' offers for the model's offer once and keeps them in the model, so a
 * later onViewReady redraws without a new request. Cart and wishlist clicks are checked against
 * the model and their results are sent to the view, which is null while detached. A wishlist id of
 * -1 stores the offer as pending and opens the new-wishlist screen, and addPendingOfferToWishlist
 * later replays the click with the created id.
 */
package ua.com.eldera.shop.ui.offer.taball.othersellers

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.model.dto.result.GetSellersOffersByOfferIdResponse
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter

class OtherSellersPresenter(offer: Offer, model: OtherSellersModel = OtherSellersModel(offer)) :
    BasePresenter<OtherSellersModel, OtherSellersView>(model) {

  private fun loadOffers() {
    // While isLoading is set, a repeated call sends no second request.
    if (!isLoading) {
      showLoading()
      model.requestSellers(model.offer.id, object : ApiCallback<GetSellersOffersByOfferIdResponse> {
        override fun onSuccess(response: GetSellersOffersByOfferIdResponse) {
          this@OtherSellersPresenter.hideLoading()
          if (response.isSuccessResult()) {
            // Once records are stored, onViewReady no longer calls loadOffers.
            model.offers = response.result.records
            showOffers()
          } else {
            showMessage(R.string.request_failure)
          }
        }

        override fun onFailure() {
          showMessage(R.string.request_failure)
          this@OtherSellersPresenter.hideLoading()
        }

        override fun onComplete() {
          this@OtherSellersPresenter.hideLoading()
          showNetworkError()
        }
      })
    }
  }

  private fun showOffers() {
    // When offers is still null the view gets an empty list.
    view?.showItems(model.offers?.map(AdapterItems::OfferItem) ?: emptyList())
  }

  override fun onViewReady() {
    view?.showOffer(model.offer)
    if (model.offers == null) loadOffers()
    else showOffers()
  }

  fun onCartClick(position: Int, offer: Offer) {
    // Runs in a coroutine because addToCart suspends, so the view is told only after it returns.
    launch {
      if (model.isInCart(offer.id)) {
        view?.onCartAddFailed()
        view?.hideLoading()
      } else {
        model.addToCart(offer)
        view?.addToCart(position, offer)
        showMessage(R.string.add_offer_to_cart)
      }
    }
  }

  fun onWishlistClick(offer: Offer, wishlistId: Int, position: Int) {
    // The -1 case is checked first, so an offer already in a wishlist still becomes pending when
    // no list is given.
    when {
      wishlistId == -1 -> {
        model.offerToAddInWishList = offer
        view?.openNewWishlist()
      }
      model.isInWishlist(offer.id) -> {
        view?.openWishlist(model.getWishlistId(offer.id))
        view?.removeFromWishlist()
      }
      else -> {
        model.addToWishlist(offer.id, wishlistId)
        view?.addToWishlist(position, offer)
        showMessage(R.string.added_to_wish_list)
      }
    }
  }

  fun addPendingOfferToWishlist(wishlistId: Int) {
    // The pending offer is replayed with position -1 and is not cleared afterward, and nothing
    // happens if none was stored.
    model.offerToAddInWishList?.let { onWishlistClick(it, wishlistId, -1) }
  }
}
