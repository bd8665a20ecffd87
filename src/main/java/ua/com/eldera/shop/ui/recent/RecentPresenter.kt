/*
 * Drives the recently viewed offers screen: it fetches up to 50 offers, from the server for a
 * signed-in user or by stored ids for a guest, keeps them in the model, and renders a
 * section-filtered list. showOffers is the single rendering path and reads model.loadOffers() and
 * model.selectedSectionsIds, so each action updates the model first and renders after. Deletions
 * change the local list at once while their server or history removal runs in a coroutine. Adding
 * to a wishlist can span several calls: offerToAddInWishlist holds the offer across the chooser,
 * and createdWishlistId carries a new list's id until the next load.
 */
package ua.com.eldera.shop.ui.recent

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter

class RecentPresenter(model: RecentModel = RecentModel()) :
    BasePresenter<RecentModel, RecentView>(model) {

    /**
     * Runs in a coroutine. The ids go to saveRecentOfferIds first, then are deleted on the server
     * for a signed-in user or removed from local history for a guest.
     */
    private fun deleteOffers(offers: List<Offer>) = launch {
        val offerIds = offers.map { it.id }
        model.saveRecentOfferIds(offerIds)
        if (model.isUserLoggedIn) {
            model.deleteOffers(offerIds)
        } else {
            model.removeOffersFromHistory(offerIds)
        }
    }

    private fun getFilteredOffers(): List<Offer> {
        val sectionsIds: List<Int> = model.selectedSectionsIds
        // An empty selection means no filter; with selection [3], only offers whose sectionId is 3
        // remain.
        return model.loadOffers().filter { sectionsIds.isEmpty() || it.sectionId in sectionsIds }
    }

    private fun loadRecentOffers() = launch {

        // Returns at once while isLoading is set, so repeated load calls don't start a second
        // request.
        if (isLoading) return@launch

        isLoading = true
        showProgress()

        if (!model.isUserLoggedIn) {
            // Guests request at most the first 50 stored ids; with none stored, the network is
            // skipped and the empty state is shown.
            val offerIds = model.getRecentOfferIds().take(50)
            if (offerIds.isEmpty()) {
                model.setOffers(listOf())
                showOffers()
                hideProgress()
            } else {
                val result = model.loadOffersByIds(offerIds)
                hideProgress()
                when (result) {
                    is ApiResult.Success -> {
                        model.setOffers(result.data.records)
                        showOffers()
                    }
                    is ApiResult.NetworkError -> showNetworkError()
                    is ApiResult.Failure -> showFailure()
                }
            }
        } else {
            val result = model.loadRecentOffers(count = 50)
            hideProgress()

            when (result) {
                is ApiResult.Success -> {
                    model.setOffers(result.data.records)
                    showOffers()
                }
                is ApiResult.NetworkError -> showNetworkError()
                is ApiResult.Failure -> showFailure()
            }
        }
    }

    private fun showOffers() {
        val offers = getFilteredOffers()
        if (offers.isEmpty()) {
            view?.showEmpty()

        } else {
            view?.setItems(offers.map { AdapterItems.OfferItem(it) })
            // The count is 0 when no sections are selected, otherwise the filtered size; for
            // example, 7 offers in the chosen sections gives 7.
            view?.setCount(if (model.selectedSectionsIds.isEmpty()) 0 else offers.size)
        }
    }

    fun onCartClick(offer: Offer, position: Int) = launch {
        // An offer already in the cart is not added again; the view is told instead.
        if (model.isInCart(offer.id)) {
            view?.showAddedToCart(offer, position)
        } else {
            model.addToCart(offer)
            model.addOfferToHistory(offer, position)
            showMessage(R.string.add_offer_to_cart)
        }
    }

    fun clearRecentOffers() {
        val deleted = getFilteredOffers()
        deleteOffers(deleted)
        // The local list drops the deleted ids without reloading, and the filter is then reset so
        // offers from other sections become visible.
        model.setOffers(model.loadOffers().filter { o -> deleted.none { it.id == o.id } })
        model.selectedSectionsIds = emptyList()
        showOffers()
    }

    fun deleteOffer(offer: Offer) {
        deleteOffers(listOf(offer))
        model.setOffers(model.loadOffers().filter { it.id != offer.id })

        view?.removeOfferView(offer.id)
        // This checks the unfiltered list, so with a filter active the empty state appears only
        // when no offers remain at all.
        if (model.loadOffers().isEmpty()) view?.showEmpty()
    }

    fun onSectionsSelected(selectedSectionsIds: List<Int>) {
        model.selectedSectionsIds = selectedSectionsIds
        showOffers()
    }

    fun onSelectSectionsClick() {
        // Section choices come from the loaded offers. Duplicates are removed by OfferSection
        // equality and ordered by its natural ordering.
        val sections = model.loadOffers()
            .asSequence()
            .map { OfferSection(it.sectionId, it.sectionTitle) }
            .distinct()
            .sorted()
            .toList()

        view?.showSectionsDialog(sections, model.selectedSectionsIds)
    }

    fun onWishClick(offer: Offer) = launch {
        when {
            model.isInWishlist(offer.id) -> {
                view?.showOfferInWishlist(model.wishlistIdOf(offer.id))
            }
            // With zero or several wishlists, the offer is kept pending and the user chooses; with
            // exactly one, it is added directly.
            model.getWishlists().size != 1 -> {
                model.offerToAddInWishlist = offer
                view?.showWishlistChooser()
            }
            else -> {
                model.addToWishlist(offer.id, model.getWishlists()[0].id)
                showMessage(R.string.added_to_wish_list)
            }
        }
    }

    fun onWishListChosen(wishlistId: Int) = launch {
        // -1 asks to create a new wishlist, and the offer stays pending until load sees
        // createdWishlistId. Any other id receives the pending offer, which is then cleared;
        // nothing happens if no offer is pending.
        when (wishlistId) {
            -1 -> view?.showCreateWishlist()
            else -> model.offerToAddInWishlist?.let { offer ->
                model.addToWishlist(offer.id, wishlistId)
                showMessage(R.string.added_to_wish_list)
                model.offerToAddInWishlist = null
            }
        }
    }

    fun onWishlistCreated(id: Int) {
        // -1 means no new wishlist; load consumes this value.
        model.createdWishlistId = id
    }

    override fun load() {
        if (model.createdWishlistId != -1) {
            val createdWishlistId = model.createdWishlistId
            // Reset before use so a created id is applied only once.
            model.createdWishlistId = -1
            model.offerToAddInWishlist?.let { offer ->
                launch { model.addToWishlist(offer.id, createdWishlistId) }
                // The message is shown without waiting for the add coroutine to finish.
                showMessage(R.string.added_to_wish_list)
                model.offerToAddInWishlist = null
            }
        }
        // Cached offers render immediately, then a fresh fetch replaces them.
        showOffers()
        loadRecentOffers()
    }
}
