/*
 * Runs a product comparison screen by fetching offer details and per-offer characteristics into a
 * shared model, then rendering them. loadData settles the offer ids first and then starts one
 * offers request plus one characteristics request per id, all as concurrent coroutines. Each
 * successful response calls showData, which renders only when both offers and characteristics are
 * complete, so whichever request finishes last draws the screen. Sorting rebuilds model.offers in
 * the background and renders again, while cart, wish list, delete and toggle actions update the
 * model and push changes to the view.
 */
package ua.com.eldera.shop.ui.comparison

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BasePresenter

class ComparisonPresenter(
    modelId: Int,
    offersIds: List<Int>,
    model: ComparisonModel = ComparisonModel(modelId, offersIds)
) : BasePresenter<ComparisonModel, ComparisonView>(model) {

    /**
     * Loading counts as complete once characteristics are stored for as many entries as there are
     * offer ids, e.g. 3 ids need 3 stored results.
     */
    private fun isDataLoaded() = model.characteristics.size == model.offersIds.size

    private fun loadCharacteristics() {
        // One coroutine per id, so responses arrive in any order, and each success retries
        // showData until the last one lands.
        model.offersIds.forEach { offerId ->
            launch {
                when (val result = model.fetchCharacteristics(offerId)) {
                    is ApiResult.Success -> {
                        val records = result.data.records
                        model.putCharacteristics(offerId, records)
                        showData()
                    }
                    is ApiResult.Failure -> {
                        handleError()
                        view?.showErrorView()
                    }
                    is ApiResult.NetworkError -> {
                        handleError()
                        onNetworkError()
                    }
                }
            }
        }
    }

    private fun loadOffersInfo() {
        launch {
            when (val result = model.fetchOffers(model.offersIds)) {
                is ApiResult.Success -> {
                    val records = result.data.records
                    model.offers = records
                    // A sectionId of -1 means none is known yet, so it is taken from the first
                    // returned offer, and the record list must then be non-empty.
                    if (model.sectionId == -1) model.sectionId = records.first().sectionId
                    sortOffersThenShowData()
                }
                is ApiResult.Failure -> {
                    // Unlike the characteristics path, a failed offers request shows a message
                    // rather than calling handleError.
                    showMessage(R.string.request_failure)
                    view?.showErrorView()
                }
                is ApiResult.NetworkError -> {
                    handleError()
                    onNetworkError()
                }
            }
        }
    }

    private fun showData() {
        // With 2 of 3 characteristic responses in, nothing is drawn yet, and the final response
        // triggers the full render.
        if (!(model.offers.isEmpty() || !isDataLoaded())) {
            view?.showSort(model.sort)
            view?.showOffersCount(model.offers.size)
            view?.showOffers(model.offers)
            view?.showOffersHeader(model.offers)
            view?.showCharacteristics(model.offers, model.characteristics)
            view?.showProgress(false)
            view?.applyToggle(model.isOnlyDifference)
        }
    }

    private fun sortOffersThenShowData() {
        launch {
            val sortedOffers = computeInBackground {
                // Offers that compare equal keep the order of the offers ids
                var comparator: Comparator<Offer> = OffersOrderComparator(model.offersIds)
                // ADDITION keeps the ids-order comparator alone, so offers appear in the order
                // their ids were given.
                when (model.sort) {
                    ComparisonSort.ADDITION -> Unit
                    ComparisonSort.CHEAP_FIRST -> comparator = compareBy<Offer> { it.price }.then(comparator)
                    ComparisonSort.EXPENSIVE_FIRST -> comparator = compareByDescending<Offer> { it.price }.then(comparator)
                    ComparisonSort.COMMENTS -> comparator = compareByDescending<Offer> { it.commentsCount }.then(comparator)
                }
                model.offers.sortedWith(comparator)
            }
            // The sorted list replaces model.offers only after the background work returns, and is
            // then rendered.
            model.offers = sortedOffers
            showData()
        }
    }

    private suspend fun addOfferToWishList(offer: Offer, wishListId: Int) {
        withLoading {
            model.addToWishList(offer.id, wishListId)
            showMessage(R.string.added_to_wish_list)
        }
    }

    fun onCartClick(offer: Offer) = launch {
        // An offer already in the cart opens the cart instead of being added again.
        if (model.isInCart(offer.id)) {
            view?.showCart()
        } else {
            model.addToCart(offer)
            showMessage(R.string.add_offer_to_cart)
        }
    }

    fun onDeleteClick(offer: Offer, position: Int) = launch {
        // The list and characteristics are redrawn from the model without refetching.
        model.removeOffer(offer)
        model.deleteFromCache(offer.id)

        view?.removeOfferAt(position)
        view?.showCharacteristics(model.offers, model.characteristics)
        view?.applyToggle(model.isOnlyDifference)
    }

    fun toggleSortOrder() {
        // Flips only the show-differences flag, and sort order is untouched.
        model.isOnlyDifference = !model.isOnlyDifference
        view?.applyToggle(model.isOnlyDifference)
    }

    fun showSectionId() {
        view?.showSection(model.sectionId)
    }

    fun onSortChosen(sort: ComparisonSort) {
        // Picking the current sort does nothing, while a new one is saved and the offers
        // re-sorted.
        if (model.sort == sort) return

        model.sort = sort
        model.saveSort(sort)

        sortOffersThenShowData()
    }

    fun showCurrentSort() {
        view?.showSortDialog(model.sort)
    }

    fun onWishClick(offer: Offer) = launch {
        if (model.isInWishList(offer.id)) {
            view?.showAlreadyInWishList(model.getOfferWishList(offer.id))
        } else {
            // With a single wish list there is nothing to choose from
            if (model.getWishlists().size == 1) {
                addOfferToWishList(offer, model.getWishlists().first().id)
            } else {
                // Held so onWishlistChosen can add it once the user picks a list.
                model.offerToAddInWishList = offer
                view?.showWishListsDialog()
            }
        }
    }

    fun onWishlistChosen(wishListId: Int) = launch {
        // An id of -1 opens wish list creation instead of adding the offer.
        if (wishListId == -1) {
            view?.showCreateWishList()
        } else {
            // If no offer was held, nothing is added.
            model.offerToAddInWishList?.let { addOfferToWishList(it, wishListId) }
        }
    }

    override fun loadData() {
        if (model.offersIds.isEmpty()) {
            // With no ids given, the comparison uses all offers of the current section.
            model.offersIds = model.getSectionOffersIds(model.sectionId)
        }

        // Data already in the model is shown again without new requests.
        if (model.offers.isEmpty() || !isDataLoaded()) {
            view?.showProgress(true)

            loadOffersInfo()
            loadCharacteristics()
        } else showData()
    }
}
