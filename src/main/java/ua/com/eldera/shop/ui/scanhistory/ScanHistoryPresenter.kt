/*
 * Runs the scan history screen: it loads stored scan records, fetches the matching offers by id,
 * derives distinct sections from those offers and shows the offers filtered by the selected
 * sections. The records, offers, sections and selection are all held on the model, and most
 * handlers change them and then redraw through showOffers, so the list, the filter and the count
 * stay in step. load fetches records only while the cached list is empty and offers only while
 * none are cached, so a repeat call just redraws. Swipe and undo change the stored history and the
 * in-memory lists together.
 */
package ua.com.eldera.shop.ui.scanhistory

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.ui.adapter.AdapterItems.OfferItem
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.util.ext.toArrayList

class ScanHistoryPresenter(
    model: ScanHistoryModel = ScanHistoryModel(),
    backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BasePresenter<ScanHistoryModel, ScanHistoryView>(model, backgroundDispatcher) {

    /**
     * Each result branch hides loading before acting. On success, offers and sections are both
     * rebuilt from the same records, so the sections always match the loaded offers.
     */
    private fun loadOffers(offerIds: List<Int>) {
        launch {
            showLoading()
            when (val result = model.fetchOffersByIds(offerIds)) {
                is ApiResult.Success -> {
                    hideLoading()
                    model.offers = result.data.records.toArrayList()
                    model.sections = result.data.records.toOfferSections()
                    showOffers()
                }
                is ApiResult.Failure -> {
                    hideLoading()
                    showError()
                }
                is ApiResult.ServerError -> {
                    hideLoading()
                    handleFailure()
                }
            }
        }
    }

    /**
     * Refills scanOffers in place inside withDefaultContext; clearing first keeps a reload from
     * duplicating records. The Boolean from addAll is ignored by load.
     */
    private suspend fun loadScanOffers(): Boolean = withDefaultContext {
        model.loadScanHistory().let { result ->
            model.scanOffers.let {
                it.clear()
                it.addAll(result)
            }
        }
    }

    private fun showOffers() {
        // An empty selection means no filter. For example, with section 3 selected and offers in
        // sections 3, 3 and 5, two items are shown.
        model.offers.filter { offer ->
            model.selectedSections.isEmpty() || model.selectedSections.any { it.id == offer.sectionId }
        }.map { OfferItem(it) }.also { list ->
            if (list.isEmpty()) view?.showEmpty()
            else {
                view?.showContent()
                view?.setDisplayType(model.displayType)
                view?.showItems(list)
                // The count is shown only while a filter is active and is 0 otherwise.
                view?.showCount(if (model.selectedSections.isNotEmpty()) list.size else 0)
            }
        }
    }

    /**
     * distinct drops repeated sections according to OfferSection's equality, keeping the order in
     * which they first appear.
     */
    private fun List<Offer>.toOfferSections() = map { OfferSection(it.sectionId, it.sectionTitle) }.distinct()

    override fun load() {
        launch {
            if (model.scanOffers.isEmpty()) loadScanOffers()

            model.scanOffers.let {
                when {
                    it.isEmpty() -> view?.showEmpty()
                    // Only the first load with records hits the network; later calls reuse the
                    // cached offers.
                    model.offers.isEmpty() -> loadOffers(it.map { it.offerId })
                    else -> showOffers()
                }
            }
        }
    }

    fun onCartClick(offer: Offer, position: Int) {
        launch {
            // For an offer already in the cart, the row is redrawn and an alert is shown; nothing
            // is added.
            if (model.isInCart(offer.id))
                view?.let {
                    it.notifyItemChanged(position)
                    it.showAlreadyInCart()
                }
            else {
                model.addToCart(offer)
                view?.showOfferAddedToCart(offer, position)
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    fun onClearClick() {
        launch {
            // Clears the in-memory lists, the stored history, the sections and the selection, so a
            // later load starts from an empty state.
            model.scanOffers.clear()
            model.offers.clear()
            model.clearScanHistory()
            model.selectedSections = emptyList()
            model.sections = emptyList()
            view?.showEmpty()
        }
    }

    fun updateCounters() {
        view?.showSections(model.sections, model.selectedSections)
    }

    fun onOfferUpdated(position: Int, offer: Offer, wishPosition: Int) {
        view?.updateCartItem(offer, position)
        view?.updateWishItem(offer, wishPosition)
    }

    fun onSwipeOffer(item: OfferItem, position: Int) {
        launch {
            val offer = item.offer
            // The record is matched by offer id; with no match, nothing is deleted and an error
            // message is shown.
            val history = model.scanOffers.firstOrNull { it.offerId == offer.id }
            if (history == null) view?.showErrorMessage(R.string.common_error)
            else {
                model.deleteScanHistory(history)
                model.scanOffers.remove(history)
                model.offers.remove(offer)

                // The removed offer was the last one of its section
                if (model.offers.none { it.sectionId == offer.sectionId }) {
                    // Dropping the vanished section from the selection keeps the filter from
                    // pointing at a section with no offers, which would otherwise leave the list
                    // empty.
                    model.sections = model.offers.toOfferSections()
                    model.selectedSections = model.selectedSections.filter { it.id != offer.sectionId }
                }
                // The record and position are handed to the view so that onUndoOffer can restore
                // them.
                view?.showOfferRemoved(offer, history, position)
                showOffers()
            }
        }
    }

    fun onUndoOffer(offer: Offer, scanOffer: ScanHistory, position: Int) {
        launch {
            // The offer goes back to its old index, but the record is appended to the end of
            // scanOffers. Sections are rebuilt and the selection is left unchanged.
            model.offers.add(position, offer)
            model.insertScanHistory(scanOffer)
            model.scanOffers.add(scanOffer)
            model.sections = model.offers.toOfferSections()
            showOffers()
        }
    }

    fun onWishClick(offer: Offer, wishListId: Int, position: Int) {
        launch {
            when (wishListId) {
                // No wish list chosen yet: keep the offer until one is selected
                -1 -> {
                    // The offer is kept on the model until onWishSelected supplies a list id.
                    model.offerToWithList = offer
                    view?.showWishRemoved()
                }
                else -> {
                    when {
                        model.isInWishList(offer.id) ->
                            view?.showWishAlreadyAdded(model.wishListIdOf(offer.id))

                        else -> {
                            model.addToWishList(offer.id, wishListId)
                            showMessage(R.string.added_to_wish_list)
                        }
                    }
                }
            }
        }
    }

    fun onWishSelected(wishListId: Int) {
        // Passes -1 as position, which onWishClick does not read.
        model.offerToWithList?.let { onWishClick(it, wishListId, -1) }
    }

    fun onSectionsSelected(selectedSections: List<OfferSection>) {
        // Replaces the whole selection, then redraws the filtered list and count.
        model.selectedSections = selectedSections
        showOffers()
    }
}
