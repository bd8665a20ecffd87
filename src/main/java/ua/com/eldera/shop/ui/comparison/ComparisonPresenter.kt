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
     * Characteristics are loaded once per offer id, so loading is complete only when their count
     * matches the number of ids.
     */
    private fun isDataLoaded() = getModel().getCharacteristics().size == getModel().getOffersIds().size

    private fun loadCharacteristics() {
        // Each offer id gets its own request; one failure shows the error view even if the others
        // succeed.
        getModel().getOffersIds().forEach { offerId ->
            launch {
                when (val result = getModel().loadCharacteristics(offerId)) {
                    is ApiResult.Success -> {
                        val records = result.data.records
                        getModel().addCharacteristics(offerId, records)
                        showData()
                    }
                    is ApiResult.Failure -> {
                        handleError()
                        getView()?.showErrorView()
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
            when (val result = getModel().loadOffers(getModel().getOffersIds())) {
                is ApiResult.Success -> {
                    val records = result.data.records
                    getModel().setOffers(records)
                    // -1 means no section is set yet, so the first offer's section is used;
                    // first() throws if the response has no records.
                    if (getModel().getSectionId() == -1) getModel().setSectionId(records.first().sectionId)
                    sortOffersThenShowData()
                }
                is ApiResult.Failure -> {
                    showMessage(R.string.request_failure)
                    getView()?.showErrorView()
                }
                is ApiResult.NetworkError -> {
                    handleError()
                    onNetworkError()
                }
            }
        }
    }

    private fun showData() {
        // Offers and characteristics load in parallel and both call this, so only the request that
        // finishes last passes the check and renders.
        if (!(getModel().getOffers().isEmpty() || !isDataLoaded())) {
            getView()?.showSort(getModel().getSort())
            getView()?.showOffersCount(getModel().getOffers().size)
            getView()?.showOffers(getModel().getOffers())
            getView()?.showOffersHeader(getModel().getOffers())
            getView()?.showCharacteristics(getModel().getOffers(), getModel().getCharacteristics())
            getView()?.showProgress(false)
            getView()?.applyToggle(getModel().isToggled())
        }
    }

    private fun sortOffersThenShowData() {
        launch {
            val sortedOffers = computeInBackground {
                // Offers that compare equal keep the order of the offers ids
                var comparator: Comparator<Offer> = OffersOrderComparator(getModel().getOffersIds())
                when (getModel().getSort()) {
                    ComparisonSort.ADDITION -> Unit
                    // Offers with equal prices fall back to the order of the offers ids.
                    ComparisonSort.CHEAP_FIRST -> comparator = compareBy<Offer> { it.price }.then(comparator)
                    ComparisonSort.EXPENSIVE_FIRST -> comparator = compareByDescending<Offer> { it.price }.then(comparator)
                    ComparisonSort.COMMENTS -> comparator = compareByDescending<Offer> { it.commentsCount }.then(comparator)
                }
                getModel().getOffers().sortedWith(comparator)
            }
            getModel().setOffers(sortedOffers)
            showData()
        }
    }

    private suspend fun addOfferToWishList(offer: Offer, wishListId: Int) {
        withLoading {
            getModel().addToWishList(offer.id, wishListId)
            showMessage(R.string.added_to_wish_list)
        }
    }

    fun onCartClick(offer: Offer) = launch {
        if (getModel().isInCart(offer.id)) {
            getView()?.showCart()
        } else {
            getModel().addToCart(offer)
            showMessage(R.string.add_offer_to_cart)
        }
    }

    fun onDeleteClick(offer: Offer, position: Int) = launch {
        getModel().removeOffer(offer)
        getModel().deleteFromComparison(offer.id)

        // The model is updated first so the characteristics table is redrawn for the remaining
        // offers only.
        getView()?.removeOfferAt(position)
        getView()?.showCharacteristics(getModel().getOffers(), getModel().getCharacteristics())
        getView()?.applyToggle(getModel().isToggled())
    }

    fun toggleSortOrder() {
        getModel().setToggled(!getModel().isToggled())
        getView()?.applyToggle(getModel().isToggled())
    }

    fun showSectionId() {
        getView()?.showSection(getModel().getSectionId())
    }

    fun onSortChosen(sort: ComparisonSort) {
        // Choosing the current sort again is ignored, which avoids a needless re-sort and save.
        if (getModel().getSort() == sort) return

        getModel().setSort(sort)
        getModel().saveSort(sort)

        sortOffersThenShowData()
    }

    fun showCurrentSort() {
        getView()?.showSortDialog(getModel().getSort())
    }

    fun onWishClick(offer: Offer) = launch {
        if (getModel().isInWishList(offer.id)) {
            getView()?.showAlreadyInWishList(getModel().getOfferWishList(offer.id))
        } else {
            // With a single wish list there is nothing to choose from
            if (getModel().getWishLists().size == 1) {
                addOfferToWishList(offer, getModel().getWishLists().first().id)
            } else {
                getModel().setPendingWishOffer(offer)
                getView()?.showWishListsDialog()
            }
        }
    }

    fun onWishlistChosen(wishListId: Int) = launch {
        // -1 asks for a new wish list instead of naming an existing one.
        if (wishListId == -1) {
            getView()?.showCreateWishList()
        } else {
            // The pending offer is the one stored by onWishClick when several wish lists were
            // offered.
            getModel().getPendingWishOffer()?.let { addOfferToWishList(it, wishListId) }
        }
    }

    override fun loadData() {
        // With no ids given, the comparison shows the offers of the model's section.
        if (getModel().getOffersIds().isEmpty()) {
            getModel().setOffersIds(getModel().getSectionOffersIds(getModel().getSectionId()))
        }

        // Both requests run again unless every offer and its characteristics are already held.
        if (getModel().getOffers().isEmpty() || !isDataLoaded()) {
            getView()?.showProgress(true)

            loadOffersInfo()
            loadCharacteristics()
        } else showData()
    }
}
