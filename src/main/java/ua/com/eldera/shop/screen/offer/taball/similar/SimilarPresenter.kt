/*
 * Loads similar offers in pages and handles cart and wishlist taps for SimilarActivity. Offers and
 * total live in SimilarModel, so a restored presenter redisplays them. Each page is requested with
 * an offset equal to the number of offers already held, then appended. A wishlist tap with no
 * chosen list parks the offer in the model until onWishlistChosen supplies the new list's id.
 */
package ua.com.eldera.shop.screen.offer.taball.similar

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.ListItems
import ua.com.eldera.shop.ui.base.BasePresenter

class SimilarPresenter(offer: Offer, model: SimilarModel = SimilarModel(offer)) :
    BasePresenter<SimilarModel, SimilarView>(model) {

    override fun onViewReady() {
        view()?.showOffer(model().offer)
        // Total stays -1 until the first successful page arrives, so a failed first load is
        // retried on the next resume.
        if (model().total == -1) {
            loadOffers()
        } else {
            showOffers()
        }
    }

    fun onCartClick(position: Int, offer: Offer) {
        launch {
            if (model().isInCart(offer.id)) {
                view()?.showAlreadyInCart()
                view()?.sendAnalytics()
            } else {
                model().addToCart(offer)
                view()?.onCartAdded(position, offer)
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    fun loadMoreIfNeeded() {
        // For example, with 20 loaded and a total of 45, the next page is fetched at offset 20;
        // with 45 loaded it stops. While total is still -1, 0 < -1 is false, so scrolling never
        // triggers a load.
        if (model().offers.size < model().total) {
            loadOffers()
        }
    }

    private fun loadOffers() {
        launch {
            // This skips the call while a load is still running, so scroll events cannot start
            // duplicate requests.
            if (isLoading()) return@launch

            showProgress()
            val result = model().fetchSimilarOffers(
                model().offer.id,
                offset = model().offers.size
            )
            hideProgress()

            when (result) {
                is NetworkResult.Success -> {
                    model().offers.addAll(result.data.records)
                    model().total = result.data.total
                    showOffers()
                }
                is NetworkResult.Failure -> showMessage(R.string.request_failure)
                is NetworkResult.ConnectionError -> showConnectionError()
            }

        }
    }

    private fun showOffers() {
        view()?.showItems(model().offers.map { ListItems.OfferItem(it) })
    }

    fun onWishClick(offer: Offer, wishListId: Int, position: Int) {
        launch {
            // No wishlist chosen yet: remember the offer and let the user create one
            if (wishListId == -1) {
                model().offerToAddInWishList = offer
                view()?.openNewWishlist()
                return@launch
            }
            if (model().isInWishlist(offer.id)) {
                view()?.openWishlist(model().getOfferWishlistId(offer.id))
                view()?.showAlreadyInWishlist()
            } else {
                model().addToWishlist(offer.id, wishListId)
                view()?.onWishAdded(position, offer)
                showMessage(R.string.added_to_wish_list)
            }
        }
    }

    fun onWishlistChosen(wishlistId: Int) {
        // -1 is passed because no grid position applies here; if no offer was parked, nothing
        // happens.
        model().offerToAddInWishList?.also { onWishClick(it, wishlistId, -1) }
    }
}
