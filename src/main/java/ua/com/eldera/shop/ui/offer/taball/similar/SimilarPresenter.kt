/*
 * Keeps the similar-offers list for one offer in a SimilarModel and drives SimilarView: it pages
 * results from the server, turns them into adapter items and handles cart and wish-list clicks.
 * model.total stays -1 until the first page arrives. That value decides whether onAttach fetches
 * or re-shows the offers already held. A wish-list click without a list id parks the offer in the
 * model until onWishlistSelected replays it with the chosen list.
 */
package ua.com.eldera.shop.ui.offer.taball.similar

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.model.dto.result.GetSimilarByOfferResponse
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Презентер похожих товаров
 */
class SimilarPresenter(offer: Offer, model: SimilarModel = SimilarModel(offer)) : BasePresenter<SimilarModel, SimilarView>(model) {

    fun onAttach() {
        view?.showOffer(model.offer)
        // -1 means nothing has loaded yet; otherwise the held offers are sent again rather than
        // fetched again.
        if (model.total == -1) {
            loadMore()
        } else {
            pushItemsToView()
        }
    }

    private fun pushItemsToView() {
        // The whole accumulated list is sent each time, not only the newest page.
        view?.showItems(model.offers.map { AdapterItems.OfferItem(it) })
    }

    fun onCartClick(position: Int, offer: Offer) {
        launch {
            // This runs inside launch because addToCart suspends.
            if (model.isInCart(offer.id)) {
                view?.run {
                    showAlreadyInCart()
                    trackSimilarEvent()
                }
            } else {
                model.addToCart(offer)
                view?.trackOfferView(position, offer)
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    fun onScrolledToEnd() {
        // With 20 offers held and a total of 45, another page is requested. At 45 of 45, or while
        // total is still -1 (0 < -1 is false), nothing happens.
        if (model.offers.size < model.total) {
            loadMore()
        }
    }

    fun loadMore() {
        if (!isLoading) {
            showLoading()
            // The offset is the number of offers already held, so each page is appended after the
            // last one.
            model.loadSimilar(model.offer.id, model.offers.size, object : ApiCallback<GetSimilarByOfferResponse> {
                override fun onSuccess(response: GetSimilarByOfferResponse) {
                    hideLoading()
                    if (response.isSuccessResult()) {
                        model.offers.addAll(response.result.records)
                        model.total = response.result.total
                        pushItemsToView()
                    } else {
                        showMessage(R.string.request_failure)
                    }
                }

                override fun onComplete() {
                    hideLoading()
                    showNetworkError()
                }

                override fun onFailure() {
                    hideLoading()
                    showMessage(R.string.request_failure)
                }

            })
        }
    }

    fun onWishlistClick(offer: Offer, wishlistId: Int, position: Int) {
        // -1 means no list was chosen; the offer waits in the model while the user creates a list.
        if (wishlistId == -1) {
            model.offerToAddInWishList = offer
            view?.openNewWishlist()
        } else {
            // An offer already in a wish list opens the list that holds it instead of being added
            // again.
            if (model.isInWishlist(offer.id)) {
                view?.run {
                    openWishlist(model.getWishlistId(offer.id))
                }
            } else {
                model.addToWishlist(offer.id, wishlistId)
                view?.trackWishlistAdd(position, offer)
                showMessage(R.string.added_to_wish_list)
            }
        }
    }

    fun onWishlistSelected(wishlistId: Int) {
        model.offerToAddInWishList?.let {
            // No list position is known here, so -1 is passed to the tracking call.
            onWishlistClick(it, wishlistId, -1)
        }
    }

}
